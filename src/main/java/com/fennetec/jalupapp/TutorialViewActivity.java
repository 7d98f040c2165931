/*
 * Steps a user through a numbered series of tutorial cards for one of four decks, showing each
 * card as a three-row list of HTML with inline drawables. The card number is a double kept
 * app-wide in GlobalVariables: onCreate reads it, and the Forward and Back handlers raise or lower
 * it, write it back, then call pickTutorialCard, which fills three text fields that loadTableData
 * renders. Four integer lists decide, per card number, whether Back reads Quit, whether Forward
 * reads Start or Next→, and which numbers close the screen. Quitting, or reaching the first review
 * card of a deck, writes a card number into that deck's row of the SQLite user table and finishes
 * the activity.
 */
package com.fennetec.jalupapp;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The four Integer lists are searched with contains after the double card number is cast to int,
 * so 16.0 matches 16. Numbers run 1 to 22 for the deck keyed kc, 23 to 52 for jb, 53 to 87 for kk
 * and 88 to 112 for ji, matching the end numbers the quit handlers pass to
 * quitTutorialAndSaveChanges. One card can sit in several lists: card 16 is in hidesBackButton,
 * changeLastForwardButton and finishCardValues. Changing how a card behaves therefore means
 * editing the lists together and keeping them in step with the texts in pickTutorialCard.
 */
public class TutorialViewActivity extends AppCompatActivity {

    //title text and instructions that can change per Tutorial card
    String tutorialText;
    //the image shown below the instructions
    String tutorialCardImage;
    //the image shown above the instructions
    String tutorialImage;
    //list of all cards that hide the back button
    ArrayList<Integer> hidesBackButton = new ArrayList<>(Arrays.asList(1, 5, 9, 12, 13, 14, 16, 17, 18, 19, 20, 21, 23, 28, 34, 37, 39, 43, 45, 46, 47, 48, 49, 50, 51, 53, 58, 65, 69, 72, 75, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 88, 93, 98, 101, 102, 103, 105, 106, 107, 108, 109, 110, 111));
    //Back button, shown as Quit on some cards
    Button backButtonLabel;
    //Forward button
    Button forwardButtonLabel;
    //cards on which going back reverts the Forward button from Start to Next
    ArrayList<Integer> revertsLastForwardButton = new ArrayList<>(Arrays.asList(3, 7, 10, 11, 12, 13, 14, 26, 32, 35, 37, 41, 43, 44, 45, 46, 47, 48, 49, 50, 56, 63, 67, 70, 73, 75, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 91, 96, 99, 100, 101, 103, 104, 105, 106, 107, 108, 109, 110));
    //list of all cards that change the Forward button to Start
    ArrayList<Integer> changeLastForwardButton = new ArrayList<>(Arrays.asList(4, 8, 11, 12, 13, 15, 16, 17, 18, 19, 20, 21, 27, 33, 36, 38, 42, 44, 45, 46, 47, 48, 49, 50, 51, 57, 64, 68, 71, 74, 76, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 92, 97, 100, 101, 102, 104, 105, 106, 107, 108, 109, 110, 111));
    //the card value of the current Tutorial card
    double currentTutorialCard;
    //prevents double tapping on the Next button
    boolean buttonPressed;
    //prevents double tapping of back button
    long mLastClickTime;
    //list of all the user settings
    ArrayList<User> userSettingsArray = new ArrayList<>();
    //cards that close the tutorial screen when reached with the Forward button
    ArrayList<Integer> finishCardValues = new ArrayList<>(Arrays.asList(5, 9, 12, 13, 14, 16, 17, 18, 19, 20, 21, 22, 28, 34, 37, 39, 43, 45, 46, 47, 48, 49, 50, 51, 52, 58, 65, 69, 72, 75, 77, 78, 79, 80, 81, 82, 83, 84, 85, 86, 87, 93, 98, 101, 102, 103, 105, 106, 107, 108, 109, 110, 111, 112));
    //the deck that is currently loaded
    String loadDeck;

    /**
     * Has the single-View signature used by layout onClick attributes. It calls backButtonFunction
     * directly, without the 500 ms tap guard that the listener set in onCreate applies.
     */
    public void backButton(View view) {
        backButtonFunction();
    }

    /**
     * Steps back one card. The number is decremented first, so the checks below look at the card
     * being returned to, and the card being left is currentTutorialCard + 1. If the card being
     * left is in hidesBackButton, its Back button was showing Quit. In that case a confirmation
     * dialog opens and pickTutorialCard is not called, so the card on screen stays the same.
     * Example: on card 23 the user taps Quit. The number becomes 22, and since 23 is in
     * hidesBackButton the dialog appears while card 23's text stays visible. The decremented
     * number is written to GlobalVariables before the dialog decides anything; Cancel writes the
     * card on screen back.
     */
    public void backButtonFunction()
    {
        //go to prior tutorial card
        currentTutorialCard = currentTutorialCard - 1;
        //send variable to global variables
        currentTutorialCardAction("set", currentTutorialCard);


        //find the Back and Forward buttons
        backButtonLabel = findViewById(R.id.backButton);
        // Both lookups are needed on every call because onCreate assigns these fields only when
        // the starting card is in one of the label lists, so they can still be null here.
        forwardButtonLabel = findViewById(R.id.forwardButton);

        //check if current card hides Back button/shows Quit button
        if(hidesBackButton.contains((int)currentTutorialCard))
        {
            // Returning to a card in hidesBackButton shows a red Quit. Nothing in this method sets
            // the label back to ←Back, so on other cards it keeps whatever text it had.
            backButtonLabel.setTextColor(Color.RED);
            backButtonLabel.setText("Quit");

        }
        //going back from a card that hides the back button means quitting
        if(hidesBackButton.contains((int)currentTutorialCard + 1))
        {
            //check if user really wants to quit
            new AlertDialog.Builder(this)
                    .setTitle("Quit this tutorial?")
                    .setMessage("Are you sure? You only get one chance to go through this tutorial.\n \n" +
                            "*Resetting a deck will allow you to repeat the tutorial but you will " +
                            "lose all your progress.")
                    // Cancel only closes the dialog: the dismiss listener below steps the number
                    // back up, so it is raised once and the card on screen stays the same.
                    .setNegativeButton("Cancel", null)
                    .setPositiveButton("Quit", (dialog, which) -> {
                        //load user settings
                        userSettings();

                        //switch to determine which deck the user entered
                        switch (loadDeck) {
                            //kana conqueror
                            case "kc":
                                // quitTutorialAndSaveChanges stores 22 in settings row 9 and sets
                                // both the field and GlobalVariables to 22. The dismiss listener
                                // then still runs and lifts the field to 23, but the global stays
                                // at 22.
                                quitTutorialAndSaveChanges(9, 22);
                                break;
                            //jalup beginner
                            case "jb":
                                // Row 10 holds the jb tutorial position; 52 is the last number of
                                // that deck's range.
                                quitTutorialAndSaveChanges(10, 52);
                                break;
                            //kanji
                            case "kk":
                                // Row 11 holds the kk tutorial position; 87 is the last number of
                                // that deck's range.
                                quitTutorialAndSaveChanges(11, 87);
                                break;
                            //jalup intermediate
                            case "ji":
                                // Row 12 holds the ji tutorial position; 112 is the last number of
                                // that deck's range. A loadDeck that matches none of the four
                                // cases saves nothing, and the dialog simply closes.
                                quitTutorialAndSaveChanges(12, 112);
                                break;
                        }
                    })
                    .setOnDismissListener(dialog -> {
                        //step the card number forward again when the dialog closes, by Cancel too
                        currentTutorialCard = currentTutorialCard + 1;
                        // After Cancel the card on screen is stored app-wide again. After Quit the
                        // screen is closing and keeps the deck's end number.
                        if (!isFinishing())
                        {
                            // Restores the value lowered at the top of backButtonFunction.
                            // Example: Quit on card 23 lowered the number to 22; Cancel brings
                            // both the field and GlobalVariables back to 23. Without this write,
                            // the next onCreate would read 22 and open one card early.
                            currentTutorialCardAction("set", currentTutorialCard);
                        }
                    })
                    .show();
        }
        else {
            //show the tutorial card for the current tutorial card number
            pickTutorialCard();
        }

        //return the forward button back to normal
        if(revertsLastForwardButton.contains((int)currentTutorialCard))
        {
            // show() returns before the user answers, so this check runs in both branches and sees
            // the lowered number. Example: going back from card 4, which shows Start, to card 3,
            // which is in revertsLastForwardButton, turns Forward back to a black Next→.
            forwardButtonLabel.setText("Next→");
            forwardButtonLabel.setTextColor(Color.BLACK);
        }
    }


    /**
     * Stores a tutorial position for one deck and closes the screen. rowNumber picks the
     * user-table row by its settingnumber column (9 to 12 in the callers here) and lastCard
     * becomes that row's value. If no row matches, update changes nothing, yet the field and
     * GlobalVariables are still set and the activity still finishes.
     */
    public void quitTutorialAndSaveChanges(int rowNumber, int lastCard)
    {
        //save the tutorial progress in the user settings
        SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        // ContentValues holds only the value column, so update leaves the other columns of the
        // matched row as they were.
        ContentValues userTutorials = new ContentValues();
        // lastCard is an int, so the stored value is a whole number, such as 22 for a kc Quit or
        // 16 for reaching the first kc review card.
        userTutorials.put("value", lastCard);
        // The row is matched through a bound argument, so rowNumber is passed as its decimal
        // string: 10 becomes "10" and replaces the ? in the where clause.
        myDatabase.update("user", userTutorials, "settingnumber = ?", new String[]{Integer.toString(rowNumber)});

        //send variable to global variables
        currentTutorialCardAction("set", currentTutorialCard = lastCard);

        // The database is closed before finish. finish only asks the system to tear the activity
        // down and does not stop the caller, so code after this call, such as a dialog's dismiss
        // listener, still runs.
        myDatabase.close();
        TutorialViewActivity.this.finish();
    }


    /**
     * Advances one card. buttonPressed blocks a second tap until the Handler callback at the end
     * clears it 400 ms later, so a fast double tap does not move two cards. Each accepted tap
     * raises and stores the number, adjusts both labels for the new number, then either closes the
     * screen (numbers in finishCardValues) or shows the new card through pickTutorialCard.
     */
    public void forwardButton(View view)
    {
        if(!buttonPressed) {
            // Set before any other work, so a tap that arrives before the reset falls through the
            // if and does nothing.
            buttonPressed = true;
            // Fetched on every tap because the fields may still be null when onCreate found no
            // label to change.
            backButtonLabel = findViewById(R.id.backButton);
            forwardButtonLabel = findViewById(R.id.forwardButton);

            //go to next tutorial
            currentTutorialCard = currentTutorialCard + 1;
            //set variable in global variables
            currentTutorialCardAction("set", currentTutorialCard);
            Log.i("thecurrenttutorial", Double.toString(currentTutorialCard));

            //check if current card shows Back button
            if (!finishCardValues.contains((int) currentTutorialCard)) {
                //set back button to tappable
                backButtonLabel.setTextColor(Color.BLACK);
                // A card that does not close the screen gets a plain black ←Back, undoing a Quit
                // from the card before. Example: 1 → 2 turns Quit back to ←Back. A closing number
                // skips this, since the screen is about to go.
                backButtonLabel.setText("←Back");
            }

            //check if current card must change the Forward button
            if(changeLastForwardButton.contains((int)currentTutorialCard))
            {
                //change the forward button text to start
                forwardButtonLabel.setText("Start");
                // Example: 3 → 4 shows a green Start, and the next tap reaches 5, which is in
                // finishCardValues and closes the screen. The label change also happens for
                // closing numbers such as 16, which are in both lists.
                forwardButtonLabel.setTextColor(Color.rgb(0,100,0));
            }

            //check if current card belongs to ending cards for deck
            if (finishCardValues.contains((int) currentTutorialCard)) {
                //save progress when the review part of a deck's tutorial begins, otherwise just close
                switch ((int) currentTutorialCard) {
                    //kana conqueror
                    case 16:
                        // Reaching 16, the first kc review card, stores 16 in row 9 and closes.
                        // GlobalVariables also holds 16, so a later onCreate opens on card 16 with
                        // Quit and Start labels, because 16 is in both of those lists.
                        quitTutorialAndSaveChanges(9, 16);
                        break;
                    //jalup beginner
                    case 45:
                        // Same for jb: 45 is its first review card and is stored in row 10 before
                        // the screen closes.
                        quitTutorialAndSaveChanges(10, 45);
                        break;
                    //kanji
                    case 77:
                        // Same for kk: 77 is its first review card and is stored in row 11 before
                        // the screen closes.
                        quitTutorialAndSaveChanges(11, 77);
                        break;
                    //jalup intermediate
                    case 105:
                        // Same for ji: 105 is its first review card and is stored in row 12 before
                        // the screen closes.
                        quitTutorialAndSaveChanges(12, 105);
                        break;
                    // Every other closing number closes without a database write. Example: Forward
                    // on card 4 reaches 5; GlobalVariables keeps 5, so a later onCreate shows card
                    // 5, with Quit since 5 is in hidesBackButton.
                    default:
                        TutorialViewActivity.this.finish();

                }
            } else {
                //show the tutorial card for the current tutorial card number
                pickTutorialCard();
            }

            //remove from quick double tap
            final Handler handler = new Handler();
            // new Handler() binds to the calling thread's Looper, here the main thread, so the
            // flag is cleared on the same thread that reads it, 400 ms after the tap. The reset is
            // posted even when finish was called above.
            handler.postDelayed(() -> buttonPressed = false, 400);
        }
    }


    //load Tutorial cards either for Kana Conqueror, Jalup Beginner, Kanji Kingdom or Jalup Intermediate depending on the deck clicked
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must provide backButton, forwardButton and tutorialTableView; every
        // findViewById in this class looks up one of these ids.
        setContentView(R.layout.activity_tutorial_view);

        //hide the action bar
        if (getSupportActionBar() != null)
        {
            // getSupportActionBar returns null when the theme has no action bar, hence the check
            // before hiding it.
            getSupportActionBar().hide();
        }

        //get current tutorial card from global variables
        currentTutorialCardAction("get", 0);
        Log.i("tutorialnumberget", Double.toString(currentTutorialCard));


        //get the deck passed in by the caller
        Intent intent = getIntent();
        // getStringExtra returns null when the caller sent no loadDeck. The value is read only by
        // the Quit handlers, and a String switch on null throws NullPointerException, so callers
        // are expected to set this extra.
        loadDeck = intent.getStringExtra("loadDeck");


        //check if current card hides Back button and shows Quit button
        if(hidesBackButton.contains((int)currentTutorialCard))
        {
            // Restores the label state for a card reopened from GlobalVariables, read just above.
            // Example: after Forward on card 4 closed the screen at 5, reopening shows card 5 with
            // a red Quit, since 5 is in hidesBackButton.
            backButtonLabel = findViewById(R.id.backButton);
            backButtonLabel.setTextColor(Color.RED);
            backButtonLabel.setText("Quit");

        }

        //check if the current card shows the forward button as Start
        if(changeLastForwardButton.contains((int)currentTutorialCard))
        {
            // Same idea for Forward. Example: reopening on 16, which is in
            // changeLastForwardButton, shows a green Start at once instead of waiting for a
            // Forward tap.
            forwardButtonLabel = findViewById(R.id.forwardButton);
            //set color to green
            forwardButtonLabel.setTextColor(Color.rgb(0,100,0));
            //set text
            forwardButtonLabel.setText("Start");
        }

        // The table lists the current card's three rows; pickTutorialCard below fills it for the
        // number read from GlobalVariables.
        ListView tutorialTable = findViewById(R.id.tutorialTableView);
        tutorialTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v,
                                    int position, long id) {
                // Do nothing here
            }
        });

        //show the current tutorial card
        pickTutorialCard();


        //handle back button taps with a double-tap guard
        findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {
            // This listener replaces any click handling set earlier on backButton, so taps on it
            // go through the guard below before backButtonFunction.
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks, using threshold of half a second
                if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
                    // A tap within 500 ms of the last accepted one is dropped. mLastClickTime
                    // starts at 0 and elapsedRealtime counts from boot, so the first tap passes.
                    return;
                }
                // Only accepted taps move the reference time, so fast taps are measured from the
                // first one: taps at 1000, 1300 and 1600 ms run at 1000 and 1600 only.
                mLastClickTime = SystemClock.elapsedRealtime();

                //perform Action when user clicks
                backButtonFunction();
            }
        });
    }


    //reload data when user comes back to this page
    @Override
    protected void onResume() {
        super.onResume();
        // On first start onCreate's pickTutorialCard has already set an adapter, so this sets
        // another from the same fields; after returning from another screen it redraws the current
        // card.
        loadTableData();
    }


    //if user clicks on the android back button instead of our back button
    @Override
    public void onBackPressed() {
        //check if user really wants to quit
        new AlertDialog.Builder(this)
                .setTitle("Quit this tutorial?")
                .setMessage("Are you sure? You only get one chance to go through this tutorial.\n \n" +
                        "*Resetting a deck will allow you to repeat the tutorial but you will " +
                        "lose all your progress.")
                // Nothing lowered the card number here, so Cancel leaves it as it is.
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Quit", (dialog, which) -> {
                    //load user settings
                    userSettings();

                    //switch to determine which deck the user entered
                    switch (loadDeck) {
                        //kana conqueror
                        case "kc":
                            // Unlike backButtonFunction, nothing lowered the number first and
                            // there is no dismiss listener. Quit here stores 22 in row 9, sets the
                            // field and GlobalVariables to 22 and closes the screen.
                            quitTutorialAndSaveChanges(9, 22);
                            break;
                        //jalup beginner
                        case "jb":
                            quitTutorialAndSaveChanges(10, 52);
                            // The deck keys, rows and end numbers are the same pairs as in
                            // backButtonFunction's dialog, so editing one switch means editing the
                            // other.
                            break;
                        //kanji
                        case "kk":
                            quitTutorialAndSaveChanges(11, 87);
                            break;
                        //jalup intermediate
                        case "ji":
                            quitTutorialAndSaveChanges(12, 112);
                            break;
                    }
                })
                .show();
    }


    //Load the Tutorial for the current deck and card number
    public void loadTableData()
    {
        // A new adapter is set on each call, which makes the ListView rebuild every row from the
        // fields as they are now. pickTutorialCard relies on this after it changes the fields.
        ListView tutorialTable = findViewById(R.id.tutorialTableView);

        // The three strings only fix the row count at three; getView ignores the item text and
        // builds each row from tutorialImage, tutorialText and tutorialCardImage at the moment it
        // is drawn.
        ArrayList<String> tutorialTableArray = new ArrayList<>(Arrays.asList("", "", ""));

        //the rows show HTML with images loaded through ImageGetter
        tutorialTable.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tutorialTableArray) {
            // super.getView inflates or reuses a simple_list_item_1 view and puts the placeholder
            // string in text1. A reused view still carries an earlier row's colour and text, so
            // size, colours, text and gravity are all set on every call.
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                {
                    //for each row inside the ListView
                    View view = super.getView(position, convertView, parent);
                    //Get access to the TextView
                    TextView tutorialMessageView = view.findViewById(android.R.id.text1);
                    //Set the text size and color of the TextView
                    tutorialMessageView.setTextSize(18);
                    // setTextSize with one argument uses sp, so 18 scales with the user's font
                    // setting.
                    tutorialMessageView.setTextColor(Color.rgb(0, 87, 146)); //jalup blue color

                    //[Row 0]: the tutorial image
                    //[Row 1]: the tutorial text
                    //[Row 2]: the card image
                    //set the color of respective rows
                    switch (position) {
                        // Rows 0 and 1 get a white background and row 2, the card image, a blue
                        // one. The default branch cannot be reached while the adapter holds three
                        // items.
                        case 0:
                            tutorialMessageView.setBackgroundColor(Color.rgb(255, 255, 255)); // white color
                            break;
                        case 1:
                            tutorialMessageView.setBackgroundColor(Color.rgb(255, 255, 255)); // white color
                            break;
                        case 2:
                            tutorialMessageView.setBackgroundColor(Color.rgb(0, 87, 144)); // blue color
                            break;
                        default:
                            tutorialMessageView.setBackgroundColor(Color.rgb(255, 255, 255)); // white color
                            break;
                    }
                    //Set the text of the TextView from HTML
                    switch (position) {
                        // Html.fromHtml passes the src text to ImageGetter.getDrawable, so
                        // tutorialImage must be a drawable resource name, such as tutorial02 for
                        // card 1.
                        case 0: //the tutorial image
                            tutorialMessageView.setText(Html.fromHtml("<img src='" + tutorialImage + "' />" +
                                    "<br>", new ImageGetter(), null));
                            break;
                        case 1: //the tutorial text
                            // tutorialText is already HTML: its <br> tags become line breaks. Any
                            // <img> tag in it would also be resolved through ImageGetter.
                            tutorialMessageView.setText(Html.fromHtml(tutorialText +
                                    "<br>", new ImageGetter(), null));
                            break;
                        case 2: //the card image
                            // The <br> before and after pad the card image inside its blue row.
                            tutorialMessageView.setText(Html.fromHtml("<br><img src='" + tutorialCardImage + "' /><br>", new ImageGetter(), null));
                            break;
                        default:
                            tutorialMessageView.setText(Html.fromHtml("", new ImageGetter(), null));
                    }
                    //Align the text in the center of the row cells
                    tutorialMessageView.setGravity(Gravity.CENTER);
                    //return the view
                    return view;
                }
            }
        });
    }

    //set the text and images shown for the current tutorial card
    public void pickTutorialCard()
    {
        // Each case sets the three fields for one card number, then loadTableData redraws. The
        // double is truncated by the int cast, so 5.0 selects case 5. A number with no case shows
        // an Error toast and keeps the fields the last card set, so the earlier content is drawn
        // again.
        Log.i("mytutorialcard", Double.toString(currentTutorialCard));
        //compare tutorial number
        switch ((int)currentTutorialCard)
        {
            //kana conqueror
            case 1:
                // Card 1 opens the kc range; tutorial02 is drawn above the text and kc1 in the
                // blue row, both looked up as drawables by ImageGetter.
                tutorialText = "Ahh! That's the sound of you beginning Japanese and \"hiragana,\" the first Japanese alphabet. You can click on the left sound icon to listen to it again.";
                tutorialCardImage = "kc1";
                tutorialImage = "tutorial02";
                break;
            case 2:
                tutorialText = "Now say it out loud. If you need a visual hint how to pronounce it, look at how the character is written out in \"romaji,\" the English lettering of the Japanese language. The first English letter is the official romaji spelling, and the letters in parentheses help you sound it out.";
                tutorialCardImage = "kc1";
                tutorialImage = "tutorial26";
                break;
            case 3:
                tutorialText = "How about writing it down for extra practice? At the very bottom is the \"stroke order,\" and how you write out the hiragana. Get out an ancient notepad and pen, and follow the number order. Your pen starts where each number is and continues till the end of that line.";
                tutorialCardImage = "kc1";
                tutorialImage = "tutorial05";
                break;
            case 4:
                // The text tells the user to press the green Start button, matching card 4's place
                // in changeLastForwardButton; moving the Start label to another card means editing
                // both the list and this text.
                tutorialText = "Congrats! You just learned your first hiragana character. Click the green Start button. Then click \"Learn\" to add this card to your reviews, so you can practice it again later when the time is right.";
                tutorialCardImage = "kc1";
                tutorialImage = "tutorial06";
                break;
            case 5:
                // Card 5 is in finishCardValues, so Forward on card 4 closes the screen instead of
                // showing it; it is shown when the screen is reopened on 5, with Quit, since 5 is
                // also in hidesBackButton.
                tutorialText = "Whenever you learn a card, you'll first hear the new hiragana you are introduced to. Then you'll have 2 sound icons to choose from:<br><br>Left icon: the hiragana by itself<br>Right icon: the hiragana used as part of a sentence<br><br>Sentences already? Yes. You don't need to worry about the meaning at all. We don't include the meanings as to not overwhelm you. It's better to focus on one thing at a time. You'll be learning the meanings a little later.<br><br>This deck is only about learning how to pronounce the Japanese language. The more practice you can get on sounds you've already learned, the better.<br><br>Now repeat the hiragana い and the full sentence いい out loud. You can listen to it again if you need to or use the romaji as guidance.";
                tutorialCardImage = "kc2";
                tutorialImage = "tutorial10";
                break;
            case 6:
                tutorialText = "Don't forget to read the note. You'll see these on cards that require a little deeper explanation. When hiragana combine with other hirgana, they sometimes sound different than you'd expect. Remember, this is Japanese. Always expect the unxpected.";
                tutorialCardImage = "kc2";
                tutorialImage = "tutorial24";
                break;
            case 7:
                tutorialText = "Did you follow the stroke order and write it down? No? You should, but you don't have to. Most people find that writing down hiragana as they practice makes their life a lot easier.";
                tutorialCardImage = "kc2";
                tutorialImage = "tutorial31";
                break;
            case 8:
                tutorialText = "Click the Start button to begin this card, click \"Learn\" to add this card to your reviews, and march on!";
                tutorialCardImage = "kc2";
                tutorialImage = "tutorial39";
                break;
            case 9:
                tutorialText = "You probably remember あ from two cards ago. But what is this mysterious 会? Why is the あ small? Why is it on top of 会?<br><br>会 is a \"kanji,\" the major writing system you will eventually learn. You pronounce kanji using hiragana. Kanji are included here to warm you up to seeing these complex shapes you will one day face, and so that when you do reach kanji, this deck will provide a new challenge. For now, 100% ignore the kanji and only look at the little hiragana on top of it. You'll know it's a kanji if you see a hiragana on top of it (this phenomenon is called \"furigana\")";
                tutorialCardImage = "kc3";
                tutorialImage = "tutorial28";
                break;
            case 10:
                tutorialText = "When you hear the audio for a card, you'll first hear the new hiragana う. Click on the left sound icon above to hear it again. Then click on the right sound icon to hear the whole sentence.<br><br>Did you already forget what あ is? Whenever you have a lapse in memory, simply click on the hiragana. The card where you learned that hiragana will appear. Memory refreshed! You can also swipe left or right to go between cards.<br><br>1. Read that whole sentence out loud あ、あう.<br>2. Write out all the hiragana in the sentence (stop looking at that kanji!) or write out just the current hiragana, or nothing at all!";
                tutorialCardImage = "kc3";
                tutorialImage = "tutorial23";
                break;
            case 11:
                tutorialText = "Learn this card.";
                tutorialCardImage = "kc3";
                tutorialImage = "tutorial34";
                break;
            case 12:
                tutorialText = "Easy, right? One hiragana, one sound. Right now you are going through the vowel sounds. After this, one more vowel to go. Just like English!<br><br>1. Listen<br>2. Say out loud<br>3. Write (ignore the kanji!)<br>4. Tap the Learn button";
                tutorialCardImage = "kc4";
                tutorialImage = "tutorial25";
                break;
            case 13:
                tutorialText = "The sentences will start to get longer, but they will always only test you on what you've already learned. Because of this repetition, you'll effortlessly get used to the earlier hiragana.<br><br>You can always click on a hiragana if you forgot it.<br><br>1. Listen<br>2. Say out loud<br>3. Write<br>4. Tap the Learn button";
                tutorialCardImage = "kc5";
                tutorialImage = "tutorial30";
                break;
            case 14:
                tutorialText = "The more cards you learn here, the more cards you'll have to review, and the larger your deck grows. A good pace is learning anywhere between 5 to 15 new cards a day. It'll take a little time to find what feels most comfortable to you. Go as fast or slow as you want.";
                tutorialCardImage = "kcmai";
                tutorialImage = "tutorial01";
                break;
            case 15:
                tutorialText = "Reviews refresh you on everything you've learned in the past, to make sure you never forget what you've learned. We automatically time your reviews to appear exactly when we think you'll need them. You can review combined cards from different decks, or each deck individually, but let's start with individually first. Tap on Kana Conqueror and then tap on the Review button.";
                tutorialCardImage = "kcmai";
                tutorialImage = "tutorial32";
                break;
            case 16:
                // Card 16 is the first kc review card; reaching it with Forward stores 16 in row 9
                // before the screen closes, so it is shown when the tutorial is reopened.
                tutorialText = "You've got your first card staring you in the face. Reviewing it is easy.<br><br>Based on your memory:<br><br>1. Try to say the whole sentence out loud<br>2. Write it down<br>3. Then flip it over.<br><br>Don't worry if you already forgot it!";
                tutorialCardImage = "kc1a";
                tutorialImage = "tutorial38";
                break;
            case 17:
                tutorialText = "How'd you do? Were you able to pronounce the sentence and write it out?<br><br>If yes, hit the green button with the \"time to next review\" text.<br>Did you have trouble remembering it? Hit the red button.";
                tutorialCardImage = "kc1b";
                tutorialImage = "tutorial22";
                break;
            case 18:
                tutorialText = "Your reviewed card is complete and you are given your next challenge. If you hit the red button, expect to see it in your reviews again soon. If you hit the green button, it will return as a review after the listed time passes.<br><br>Let's review this next card.<br><br>1. Say it out loud<br>2.Write it down.<br>3. Flip that card!";
                tutorialCardImage = "kc2a";
                tutorialImage = "tutorial33";
                break;
            case 19:
                tutorialText = "How'd you do? Were you able to pronounce the sentence and write it out?<br><br>If yes, hit the green button with the \"time to next review\" text.<br>Did you have trouble remembering it? Hit the red button.";
                tutorialCardImage = "kc2b";
                tutorialImage = "tutorial35";
                break;
            case 20:
                tutorialText = "You're a card reviewing animal!<br><br>How does card review timing work? There's a lot of magic behind it. But what you need to know is that you directly affect it based on:<br><br>1. Whether you hit the red or green button<br>2. How many times you've hit these buttons in the past<br>3. How long it takes to learn, flip, and answer a card<br>4. Whether you click on card links to refresh your memory<br><br>Now flip the card and review it.";
                tutorialCardImage = "kc3a";
                tutorialImage = "tutorial40";
                break;
            case 21:
                tutorialText = "How'd you do? Remember, you can check your understanding of previous hiragana by clicking on them in the sentence. You can also swipe left or right to go between cards. <br><br>A good pace to review is anywhere between 25 to 100 old cards a day, or more simply, whatever you have due. Go out and conquer! For now:<br><br>1. Finish reviewing these cards<br>2. Click Learn and Kana Conqueror to study new cards.";
                tutorialCardImage = "kc3b";
                tutorialImage = "tutorial29";
                break;
            //jalup beginner
            case 23:
                // Card 23 opens the jb range. It is in hidesBackButton, so its Back reads Quit,
                // and quitting from this range stores 52 in row 10.
                tutorialText = "こんにちは！ Hello! You knew that (probably). It's time to dive right in.<br><br>You can click on the sound icon to listen to it again.";
                tutorialCardImage = "jb1";
                tutorialImage = "tutorial12";
                break;
            case 24:
                tutorialText = "Read the word, saying it out loud. Can't read hiragana? Then you better start with Kana Conqueror first, since Jalup Beginner expects you to be able to read hiragana and katakana, the first two Japanese alphabets.";
                tutorialCardImage = "jb1";
                tutorialImage = "tutorial30";
                break;
            case 25:
                tutorialText = "How about writing it down for extra practice? Get out an ancient notepad and pen and let the ink flow!";
                tutorialCardImage = "jb1";
                tutorialImage = "tutorial25";
                break;
            case 26:
                tutorialText = "Read the definition of the word below.<br><br>Don't forget to read the note. You'll see these on cards that require a little deeper explanation. Sometimes a note will become more useful later.";
                tutorialCardImage = "jb1";
                tutorialImage = "tutorial33";
                break;
            case 27:
                tutorialText = "Congrats! You just learned your first Japanese word ever.  Click the green Start button. Then click \"Learn\" to add this card to your reviews, so you can practice it again later when the time is right.";
                tutorialCardImage = "jb1";
                tutorialImage = "tutorial40";
                break;
            case 28:
                tutorialText = "You thought you'd just be learning words? Sentences is where it's at! After all, you don't talk in mere words. You talk in full sentences.<br><br>Every new card introduces you to one new word (which may be grammar, vocabulary, or some kind of new usage). That new word is combined with what you previously learned to create a fun Japanese sentence.";
                tutorialCardImage = "jb2";
                tutorialImage = "tutorial16";
                break;
            case 29:
                tutorialText = "Did you already forget the meaning of こんにちは? Don't worry, it happens. Whenever you have a lapse in memory, you can click on any part of a sentence. The card where you learned the word will appear. Memory refreshed! You can also swipe left or right to go between cards.";
                tutorialCardImage = "jb2";
                tutorialImage = "tutorial08";
                break;
            case 30:
                tutorialText = "The new word you are learning in this card is 鈴木. The pronunciation of this word appears in furigana (small hiragana) over the kanji 鈴木.<br><br>Didn't learn kanji, the third major Japanese alphabet yet? Not to worry. You will be learning them now. You learn kanji as you learn words in Jalup Beginner.<br><br>1. If you have already started kanji in Kanji Kingdom, this is where you learn how to actually pronounce/use the kanji you learned there. The order of kanji introduced in Jalup Beginner is completely different than in Kanji Kingdom. As you work deeper through Kanji Kingdom, you will start noticing how to use those kanji in Jalup Beginner.<br><br>2. If you aren't doing Kanji Kingdom (which is not a requirement), you'll learn the kanji usage here, one word at a time. Doing it this way is completely fine as well.";
                tutorialCardImage = "jb2";
                tutorialImage = "tutorial28";
                break;
            case 31:
                tutorialText = "Read the sentence out loud. Your goal is to try to understand what the full sentence means. Using your deductive reasoning, you combine the word you previously learned こんにちは (hello) and the new word here 鈴木 (Suzuki), and what do you get?<br><br>Hello Suzuki!<br><br>This is what we refer to as \"puzzle solving.\" You are only given one new piece of the puzzle, and must combine all your previous pieces to complete it. This is an easy and obvious example, but the more pieces you work with, the more challenging (and fun) it becomes.";
                tutorialCardImage = "jb2";
                tutorialImage = "tutorial19";
                break;
            case 32:
                tutorialText = "You can write out the sentence for extra practice, but you don't need to.<br><br>If this is the first time you are seeing the kanji, and you don't know how to write it (ex. you haven't seen it yet in Kanji Kingdom, or you just don't remember it) then skip writing the kanji part.";
                tutorialCardImage = "jb2";
                tutorialImage = "tutorial24";
                break;
            case 33:
                tutorialText = "You'll be sailing smooth through this deck in no time. Click the Start button to begin the card, and then the Learn button.";
                tutorialCardImage = "jb2";
                tutorialImage = "tutorial10";
                break;
            case 34:
                tutorialText = "1. Listen to the sentence<br>2. Read the definition of the newest word<br>3. Say the sentence out loud<br>4. (Optionally) write it out";
                tutorialCardImage = "jb3";
                tutorialImage = "tutorial06";
                break;
            case 35:
                tutorialText = "Did you forget a part of the sentence again? Click on it to refresh your memory.<br><br>You now have a new piece of the puzzle, さん. Combine it with the other words in the sentence, and attempt to understand what the sentence means.";
                tutorialCardImage = "jb3";
                tutorialImage = "tutorial11";
                break;
            case 36:
                tutorialText = "Finished? Click Start and then click Learn!";
                tutorialCardImage = "jb3";
                tutorialImage = "tutorial39";
                break;
            case 37:
                tutorialText = "Too easy, right?! The first cards in this deck are simple. You are just beginning. As with all games, slowly the difficulty will increase. The sentences will get longer, and the puzzles will get harder. Enjoy the newbie material now.<br><br>1. Listen to the sentence<br>2. Read the definition of the newest word<br>3. Say the sentence out loud<br>4. (Optionally) write it out<br>5. Try to solve the puzzle for this sentence.<br><br>There's only one word. Puzzle solved!";
                tutorialCardImage = "jb4";
                tutorialImage = "tutorial20";
                break;
            case 38:
                tutorialText = "Learn that card!";
                tutorialCardImage = "jb4";
                tutorialImage = "tutorial01";
                break;
            case 39:
                tutorialText = "Up till now, you've been solving easy puzzles. Combining one or two easy words together results in instant understanding. But as these cards go on, you'll notice your understanding will be a little hazy. It will depend on the difficulty of the words, the difficulty of the sentence structure, and just your general ability to put it all together.<br><br>This is normal. It just takes time. Sometimes you need to see how words are used in different context and different cards to finally complete a puzzle. Don't stress yourself when you get stuck. Give your best attempt at understanding and move on.";
                tutorialCardImage = "jb5";
                tutorialImage = "tutorial09";
                break;
            case 40:
                tutorialText = "Remember that your goal is not to translate the sentences into English. It is to understand them.<br><br>In future cards, you'll notice the Japanese sentence structure is ordered very differently from English. If you try to directly translate them, you end up with a jumble of words. Your goal is to figure out how those words connect best together so that you can make sense of what is going on.";
                tutorialCardImage = "jb5";
                tutorialImage = "tutorial38";
                break;
            case 41:
                tutorialText = "Why not just translate every sentence for you, and give it to you at the bottom of every card?<br><br>Because that takes away the skill of you playing with the words to achieve understanding. It takes away that addicting and challenging element. You probably aren't used to learning like this. But you will grow to love it.";
                tutorialCardImage = "jb5";
                tutorialImage = "tutorial18";
                break;
            case 42:
                tutorialText = "Learn the card like you did with the others.";
                tutorialCardImage = "jb5";
                tutorialImage = "tutorial36";
                break;
            case 43:
                tutorialText = "The more cards you learn here, the more cards you'll have to review, and the larger your deck grows. A good pace is learning anywhere between 5 to 15 new cards a day. It'll take a little time to find what feels most comfortable to you. Go as fast or slow as you want.";
                tutorialCardImage = "jbmai";
                tutorialImage = "tutorial21";
                break;
            case 44:
                tutorialText = "Reviews refresh you on everything you've learned in the past, to make sure you never forget what you've learned. We automatically time your reviews to appear exactly when we think you'll need them. You can review combined cards from different decks, or each deck individually, but let's start with individually first. Tap on Jalup Beginner and then tap on the Review button.";
                tutorialCardImage = "jbmai";
                tutorialImage = "tutorial32";
                break;
            case 45:
                // Card 45 is the first jb review card; forwardButton stores 45 in row 10 when it
                // is reached.
                tutorialText = "You've got your first Jalup Beginner card staring you in the face. Reviewing it is easy.<br><br>1. Try to read the whole sentence out loud.<br>2. Understand (not translate) what it means.<br>3. Flip that card!";
                tutorialCardImage = "jb1a";
                tutorialImage = "tutorial34";
                break;
            case 46:
                tutorialText = "How'd you do? Were you able to understand the card? Were you able to pronounce the card?<br><br>If yes, hit the green button with the \"time to next review\" text.<br>Did you have trouble remembering it? Hit the red button.";
                tutorialCardImage = "jb1b";
                tutorialImage = "tutorial29";
                break;
            case 47:
                tutorialText = "Your reviewed card is complete and you are given your next challenge. If you had hit the red button, expect to see it in your reviews again soon. If you had hit green button, it will return as a review due after the listed time passes.<br><br>Let's review this next card. This time there is kanji in the sentence. Where's the furigana (small hiragana) above the kanji? You are also testing yourself on your ability to remember the pronunciation of the kanji.<br><br>1. Try to read the whole sentence out loud.<br>2. Understand (not translate) what it means.<br>3. Flip that card!";
                tutorialCardImage = "jb2a";
                tutorialImage = "tutorial35";
                break;
            case 48:
                tutorialText = "How'd you do? Were you able to understand the card? Were you able to pronounce the sentence (including the kanji without seeing the furigana)?<br><br>If yes, hit the green button with the \"time to next review\" text.<br>Did you have trouble remembering it? Hit the red button.<br><br>Remember: you can check your understanding of previous words by clicking on them in the sentence or definition. You can also swipe left or right to go between cards.";
                tutorialCardImage = "jb2b";
                tutorialImage = "tutorial13";
                break;
            case 49:
                tutorialText = "You are dominating those sentences!<br><br>How does card review timing work? There's a lot of magic behind it. But what you need to know is that you directly affect it based on:<br><br>1. Whether you hit the red or green button<br>2. How many times you've hit these buttons in the past<br>3. How long it takes to learn, flip, and answer a card<br>4. Whether you click on card links to refresh your memory";
                tutorialCardImage = "jb3a";
                tutorialImage = "tutorial15";
                break;
            case 50:
                tutorialText = "A good pace to review is anywhere between 25 to 100 cards a day, or more simply, whatever you have due. Let's review this current card!";
                tutorialCardImage = "jb3b";
                tutorialImage = "tutorial22";
                break;
            case 51:
                tutorialText = "1. Try to read the whole sentence out loud<br>2. Understand (not translate) what it means.<br>3. Flip it!<br>4. Judge yourself with the red or green button based on your understanding and whether you could pronounce the sentence (including any kanji without seeing furigana).<br>5. Finish reviewing these cards. Click Learn and Jalup Beginner to study new cards.";
                tutorialCardImage = "jb4a";
                tutorialImage = "tutorial02";
                break;
            case 52:
                tutorialText = "";
            //kanji kingdom
            case 53:
                // Card 53 opens the kk range; quitting from this range stores 87 in row 11.
                tutorialText = "Kanji. A word that strikes fear in the heart of most Japanese learners. But not you. Kanji is the major writing system, and you have thousands of characters to learn. However, we're going to take you through this one step at a time until you laugh in the face of every kanji you see!<br><br>Kanji Kingdom should be learned at the same time as Jalup Beginner. A good pace is to learn 10 cards in one, then 10 cards in the other, and continue alternating like this.<br><br>If you're more interested in learning conversation, or don't want to go in depth into reading/writing right now, you can skip Kanji Kingdom completely.";
                tutorialCardImage = "kk1";
                tutorialImage = "tutorial13";
                break;
            case 54:
                tutorialText = "In order to understand what a kanji means, at the top of a card you'll find an English sentence with some Japanese mixed in.<br><br>The small English text above the hiragana describes the core of the kanji and is the kanji’s English keyword. The Japanese hiragana below the English keyword is the Japanese keyword. It's one of the most common ways the kanji is read. Your goal is not to learn the Japanese keyword yet so ignore it 100% for now.";
                tutorialCardImage = "kk1";
                tutorialImage = "tutorial29";
                break;
            case 55:
                tutorialText = "In your first card, you are trying to learn the English keyword \"latter.\" This word seems like a strange choice to start, doesn't it?<br><br>Kanji Kingdom orders the kanji by complexity of how they're written. This means that you may get some less common words earlier. But learning simpler looking kanji first makes your life easier.<br><br>Below the English sentence is the specific kanji you are learning here 乙. Below that is the kanji chain (more on this in the next card). And finally is the kanji stroke order, and how to write it.";
                tutorialCardImage = "kk1";
                tutorialImage = "tutorial34";
                break;
            case 56:
                tutorialText = "Confused yet? It's easier than you think.<br><br>Read the English sentence in your head focusing on the target kanji keyword \"latter.\" Now write out the kanji 乙. At the very bottom is the \"stroke order,\" and how you write it out. Get out an ancient notepad and pen, and follow the number order. Your pen starts where each number is and continues till the end of that line.<br><br>If you don’t like or don’t want writing practice, you can use your finger instead. Or just visualize the kanji in your head.";
                tutorialCardImage = "kk1";
                tutorialImage = "tutorial11";
                break;
            case 57:
                tutorialText = "Congrats! You just learned your first kanji character. Click the green Start button. Then click \"Learn\" to add this card to your reviews, so you can practice it again later when the time is right.";
                tutorialCardImage = "kk1";
                tutorialImage = "tutorial21";
                break;
            case 58:
                tutorialText = "Does this sentence look familiar? It should. It's the same sentence you just did, with one difference. The English keyword \"latter\" has been replaced with its kanji.";
                tutorialCardImage = "kk2";
                tutorialImage = "tutorial28";
                break;
            case 59:
                tutorialText = "Your first step is to read the sentence in your head. But since kanji has now invaded the English sentence, you need to mentally replace the kanji with the English keyword you know.<br><br>You see \"It's the 乙 one(いち)\"<br><br>You think \"It's the latter one(いち)\"";
                tutorialCardImage = "kk2";
                tutorialImage = "tutorial35";
                break;
            case 60:
                tutorialText = "Uh oh. Did you forget that 乙 is \"latter?\" Not to worry. Whenever you have a lapse in memory, simply click on the kanji. The card where you learned the kanji will appear. Memory refreshed! You can also swipe left or right to go between cards.";
                tutorialCardImage = "kk2";
                tutorialImage = "tutorial14";
                break;
            case 61:
                tutorialText = "Now it's time to learn the new kanji on this card 一. The English keyword above the hiragana is \"one.\" You also know not to worry about the Japanese keyword (the hiragana), as that's for much much later.";
                tutorialCardImage = "kk2";
                tutorialImage = "tutorial10";
                break;
            case 62:
                tutorialText = "Write out the kanji 一. Follow the stroke order and write it down using your pen, finger, or visual mind. Want more practice? Write out the other kanji 乙 that appears in the sentence as well. Want even more practice? Write out the hiragana as well.<br><br>You can decide to do as much or as little as you want with each kanji card. Find what works for you.";
                tutorialCardImage = "kk2";
                tutorialImage = "tutorial05";
                break;
            case 63:
                tutorialText = "Now let's talk about what you are seeing in between the stroke order diagram at the bottom and the typed out kanji above it.<br><br>You see 乙一<br><br>In Kanji Kingdom, similar kanji are grouped (\"chained\"; together based on how many strokes they have, and whether they look similar or have similar elements.<br><br>Learning similar kanji in groups makes your life easier. While the first 2 kanji cards have only 2 kanji in a chain, every card after this will have 3 or 4 per group.";
                tutorialCardImage = "kk2";
                tutorialImage = "tutorial08";
                break;
            case 64:
                tutorialText = "You'll get the hang of this soon. Click the Start button to begin the card, and then the Learn button.";
                tutorialCardImage = "kk2";
                tutorialImage = "tutorial15";
                break;
            case 65:
                tutorialText = "Read the English sentence in your head. You should be able to think:<br><br>One person (ひと) will enter at eight.<br><br>If you forgot what 一 meant, click on it.";
                tutorialCardImage = "kk3";
                tutorialImage = "tutorial30";
                break;
            case 66:
                tutorialText = "Learn the new kanji 人 on this card. Ignore the hiragana. You'll notice 3 rows.<br><br>Row 1: how the kanji is typed in a book or computer<br><br>Row 2: this kanji grouped together with 2 other similar kanji<br><br>Row 3: how you write the kanji by hand";
                tutorialCardImage = "kk3";
                tutorialImage = "tutorial09";
                break;
            case 67:
                tutorialText = "Write out the kanji 人 with a pen, finger, or your mind, following the stroke order. You are now up to kanji with 2 strokes instead of one! Wasn't that quick? Optionally you can write out the other kanji 一 and the hiragana ひと for extra practice.";
                tutorialCardImage = "kk3";
                tutorialImage = "tutorial25";
                break;
            case 68:
                tutorialText = "This kanji belongs to the kanji chain 人入八. These look pretty similar, don't they? Click Start and then click Learn!";
                tutorialCardImage = "kk3";
                tutorialImage = "tutorial06";
                break;
            case 69:
                tutorialText = "Uh oh. There is more than one kanji in this sentence. The further you go, the more previously learned kanji will start to appear. This is good. More practice = better memory = happier you.";
                tutorialCardImage = "kk4";
                tutorialImage = "tutorial16";
                break;
            case 70:
                tutorialText = "Hey wait... there's a period in the hiragana. What's going on? You aren't supposed to be worrying about that hiragana! Ignore the periods found together with the hiragana. This is a learning tool that helps with kanji pronunciation later on.";
                tutorialCardImage = "kk4";
                tutorialImage = "tutorial17";
                break;
            case 71:
                tutorialText = "Stop thinking about the hiragana. You're learning kanji now! Learn the card and write it like you've been doing with the previous cards.";
                tutorialCardImage = "kk4";
                tutorialImage = "tutorial19";
                break;
            case 72:
                tutorialText = "See? Kanji isn't so bad after all. You could do this in your sleep!";
                tutorialCardImage = "kk5";
                tutorialImage = "tutorial20";
                break;
            case 73:
                tutorialText = "You may be wondering what you are actually learning by doing Kanji Kingdom. You understand the meaning of the kanji, but can't pronounce it, or use it in words.<br><br>Kanji is complicated. Taking it one aspect at a time is key to success. By using Kanji Kingdom to focus on meaning, and how to write the kanji, you are fighting one battle at a time. You'll learn how to read, pronounce and use the kanji in Jalup Beginner and beyond.<br><br>You may feel a little doubt because some other people study everything about each kanji all at once. But keep going and you'll start to see the power of doing it like we do here.";
                tutorialCardImage = "kk5";
                tutorialImage = "tutorial27";
                break;
            case 74:
                tutorialText = "Learn the card like you did with the others";
                tutorialCardImage = "kk5";
                tutorialImage = "tutorial02";
                break;
            case 75:
                tutorialText = "The more cards you learn here, the more cards you'll have to review, and the larger your deck grows. A good pace is learning anywhere between 5 to 15 new cards a day. It'll take a little time to find what feels most comfortable to you. Go as fast or slow as you want.";
                tutorialCardImage = "kkmai";
                tutorialImage = "tutorial21";
                break;
            case 76:
                tutorialText = "Reviews refresh you on everything you've learned in the past, to make sure you never forget what you've learned. We automatically time your reviews to appear exactly when we think you'll need them. You can review combined cards from different decks, or each deck individually, but let's start with individually first. Tap on Kanji Kingdom and then tap on the Review button.";
                tutorialCardImage = "kkmai";
                tutorialImage = "tutorial32";
                break;
            case 77:
                // Card 77 is the first kk review card; forwardButton stores 77 in row 11 when it
                // is reached.
                tutorialText = "You've got your first Kanji Kingdom card staring you in the face. Reviewing it is easy. Based on your memory:<br><br>1. Try to read the whole sentence in your mind (ignoring the hiragana). The very first sentence doesn't have any kanji in it, so you skip right to the next step.<br><br>2. Look at the English kanji keyword in small text above the hiragana.<br><br>3. Either write the kanji down with a pen, your finger, or merely just visualize it.<br><br>Did you forget the stroke order of the kanji? While it's true that writing with the proper stroke order will make your kanji look better, if you can't remember it, it's not worth worrying about.<br><br>You practice writing to remember the kanji better. That's the goal. Most of your eventual kanji writing will be done by keyboard or mobile phone, so the time it takes to memorize all the stroke orders may be better spent elsewhere. You can decide for yourself how important it is.<br><br>Now flip that card!";
                tutorialCardImage = "kk1a";
                tutorialImage = "tutorial38";
                break;
            case 78:
                tutorialText = "How'd you do? Were you able to write out (or visualize) the kanji for the English keyword?<br><br>If yes, hit the green button with the \"time to next review\" text.<br><br>Did you have trouble remembering it? Hit the red button.";
                tutorialCardImage = "kk1b";
                tutorialImage = "tutorial40";
                break;
            case 79:
                tutorialText = "Your reviewed card is complete and you are given your next challenge. If you had hit the red button, expect to see it in your reviews again soon. If you had hit green button, it will return as a review due after the listed time passes.<br><br>Let's review this next card.<br><br>1. Try to read the whole sentence in your mind (ignoring the hiragana), and replacing every kanji in the sentence with its English keyword.<br><br>2. Look at the English kanji keyword above the hiragana.<br><br>3. Try to write its kanji down with a pen, your finger, or merely just visualize it.<br><br>4. Flip that card!";
                tutorialCardImage = "kk2a";
                tutorialImage = "tutorial33";
                break;
            case 80:
                tutorialText = "How'd you do? Were you able to replace all the kanji with their English keywords? Were you able to write out (or visualize) the kanji for the current English keyword?<br><br>If yes, hit the green button with the \"time to next review\" text.<br><br>Did you have trouble remembering it? Hit the red button.<br><br>Remember: you can check your understanding of previous kanji by clicking on them in the sentence. You can also swipe left or right to go between cards.";
                tutorialCardImage = "kk2b";
                tutorialImage = "tutorial36";
                break;
            case 81:
                tutorialText = "You are dominating those sentences!<br><br>How does card review timing work? There's a lot of magic behind it. But what you need to know is that you directly affect it based on:<br><br>1. Whether you hit the red or green button<br>2. How many times you've hit these buttons in the past<br>3. How long it takes to learn, flip, and answer a card<br>4. Whether you click on card links to refresh your memory";
                tutorialCardImage = "kk3a";
                tutorialImage = "tutorial39";
                break;
            case 82:
                tutorialText = "A good pace to review is anywhere between 25 to 100 cards a day, or more simply, whatever you have due. Let's review this current card!";
                tutorialCardImage = "kk3b";
                tutorialImage = "tutorial22";
                break;
            case 83:
                tutorialText = "You may notice that there is more than one English keyword on this card (enter and eight). Since each kanji is grouped into 3 or 4, when you review them you'll usually have multiple English keywords in a sentence. However, you don't want to overdo it. When you review a card:<br><br>1. Turn the kanji in the sentence into English in your head.<br>2. Write out the 1 kanji for the English keyword that appears in small text above the hiragana.<br>3. Don't try to write the kanji for the other English keyword(s) you may see.<br><br> Flip that card!";
                tutorialCardImage = "kk4a";
                tutorialImage = "tutorial03";
                break;
            case 84:
                tutorialText = "There's a lot ahead, but finish it, and you'll be unstoppable.<br><br>Reviewing Kanji Kingdom by itself with nothing else for weeks or months can be discouraging. It is highly recommended that you work through Kanji Kingdom while you are also using Jalup Beginner and then Jalup Intermediate. Doing them together makes doing both easier. Try it like this:<br><br>First: 1,000 Kanji Kingdom cards + 1,000 Jalup Beginner cards.<br><br>Next: 1,000 Kanji Kingdom cards + 1,000 Jalup Intermediate cards.<br><br>Remember: A good pace is to learn 10 cards in one, then 10 cards in the other, and continue alternating like this.<br><br>Finish reviewing this card!";
                tutorialCardImage = "kk4b";
                tutorialImage = "tutorial26";
                break;
            case 85:
                tutorialText = "One final note. There are 2,300 kanji in Kanji Kingdom. However, cards 2050-2300 contain the lesser used, rarer kanji. Once you enter these, they are no longer organized based on their stroke order or complexity, but how little they are used in real Japanese. We saved them for the end because they aren't nearly as important as everything that comes before them.<br><br>Since they aren't absolutely essential, if you are burnt out on kanji by this point, you can skip them or save them for another time.<br><br>You will make it through this. Flip this final tutorial card! ";
                tutorialCardImage = "kk5a";
                tutorialImage = "tutorial04";
                break;
            case 86:
                tutorialText = "You are off on your own now with Kanji Kingdom. Finish reviewing this last card. Click Learn and Kanji Kingdom to study new cards. And go start Jalup Beginner as well.<br><br>Good luck!";
                tutorialCardImage = "kk5b";
                tutorialImage = "tutorial23";
                break;
            case 87:
                tutorialText = "";
            //jalup intermediate
            case 88:
                // Card 88 opens the ji range; quitting from this range stores 112 in row 12.
                tutorialText = "You've come far and are now ready to remove your English shackles. We believe the sooner you remove English from your studying, the better. When you learn Japanese through Japanese, you gain a deeper understanding of how the language works that isn't possible otherwise.<br><br>Easy to say, but harder to do when you are facing Japanese and more Japanese. Where do you start?";
                tutorialCardImage = "ji1";
                tutorialImage = "tutorial16";
                break;
            case 89:
                tutorialText = "The top of the line is the sentence you need to understand. Below the line, to the left of the : is the new word that you are learning. After the : is the Japanese definition of the new word. You will sometimes see a note on a card when a deeper explanation is required. We use the symbol ※ from now on to represent a note. You will also sometimes see brackets「 」 surrounding words, which are the Japanese equivalent of quotation marks.<br><br>If you have completed Jalup Beginner, you should know every word in the sentence, except for the new word being introduced. If you forgot a word, click on that part of the sentence to refresh your memory. The Jalup Beginner card, with the word you forgot, will appear.<br><br>If you are starting Jalup Intermediate having never completed Jalup Beginner, you won’t be able to access the card links from Jalup Beginner. Only the card links from Jalup Intermediate will be tappable.";
                tutorialCardImage = "ji1";
                tutorialImage = "tutorial08";
                break;
            case 90:
                tutorialText = "1. Read the sentence out loud.<br>2. Go to the definition for 物事 (All the Japanese words in the definition also come from Jalup Beginner).<br>3. Understand the definition of the new word.<br>4. Put together all the pieces you know.<br>5. Tap on any part of the definition you forgot to bring up the original cards where you learned them.<br><br>Remember, you are not translating the new Japanese word or its Japanese definition into English. You are trying to understand it.";
                tutorialCardImage = "ji1";
                tutorialImage = "tutorial30";
                break;
            case 91:
                tutorialText = "With your grasp of what the Japanese definition 物事 is, look at the sentence above the line again, and try to understand what it means. This will feel a little weird at first. Understanding Japanese without English feels different. Don't expect to have that clear image in your mind like you did with English.<br><br> Your puzzles are about to get harder, but more rewarding with every one you finish.";
                tutorialCardImage = "ji1";
                tutorialImage = "tutorial13";
                break;
            case 92:
                tutorialText = "Understand the new word and the sentence? Great. You've finished your first Japanese-only card! Feels pretty good, doesn't it? Click the green Start button. Then click \"Learn\" to add this card to your reviews, so you can practice it again later when the time is right.";
                tutorialCardImage = "ji1";
                tutorialImage = "tutorial02";
                break;
            case 93:
                tutorialText = "Nope, still no English! Here's your next Japanese sentence. Similar to Jalup Beginner, every new card introduces you to one new word (which may be grammar, vocabulary, or some kind of new usage). That new word is combined with what you previously learned, to create a fun Japanese sentence.";
                tutorialCardImage = "ji2";
                tutorialImage = "tutorial15";
                break;
            case 94:
                tutorialText = "Read the sentence out loud. Next go to the definition 変える. Hey wait, the definition 変える is different than the sentence which has 変えたい.<br><br>The sentence is using a conjugated form of the verb. The definition is giving you the base form. Unlike Jalup Beginner, you don't learn a specific conjugation per card. You already know most of the conjugations now. At this point it's better to learn the word's base form. You can then click on the word in the sentence to see how it is being conjugated.";
                tutorialCardImage = "ji2";
                tutorialImage = "tutorial09";
                break;
            case 95:
                tutorialText = "Now you must understand the definition of the new word 変える.<br><br>Put together all the pieces of Japanese you know, and click on any part of the definition to bring up the original cards where you learned them. The word you just learned 物事 is in there. If you clicked on that, you get the Japanese-only definition. You are learning Japanese definitions with Japanese definitions. That's deep!<br><br>Don't translate. Just understand. Don't try to pick what the word would be in English. Of course your brain will try automatically to translate it for you. In the beginning, it is hard to prevent this automatic translation. Give it some time, and your brain will stop doing this.";
                tutorialCardImage = "ji2";
                tutorialImage = "tutorial05";
                break;
            case 96:
                tutorialText = "With your grasp of what the Japanese definition 変える is, look at the sentence above the line again, and try to understand what it means.<br><br>Click on any part of the sentence you are unclear with. You can also swipe left or right to go between cards. Try to combine the 変える puzzle piece with the rest of the pieces in the sentence.";
                tutorialCardImage = "ji2";
                tutorialImage = "tutorial11";
                break;
            case 97:
                tutorialText = "Understand the new word and the sentence? Victory! Click the Start button to begin the card, and then the Learn button.";
                tutorialCardImage = "ji2";
                tutorialImage = "tutorial10";
                break;
            case 98:
                tutorialText = "Not feeling confident? No one does at first. You will though.<br><br>1. Read the sentence out loud<br>2. Work through the Japanese-only definition to understand the new word<br>3. Fit that new word into the sentence to understand what the full sentence means.";
                tutorialCardImage = "ji3";
                tutorialImage = "tutorial18";
                break;
            case 99:
                tutorialText = "The further you go into Jalup Intermediate (Japanese-only Land), the less you will be able to rely on English the way you used to. This can make you nervous. If you aren't confident about one card, what happens when the second card relies on that first card? And when the 3rd card relies on the 2nd card?<br><br>Just like with Jalup Beginner, as you progress, your understanding may be hazy. It will depend on the difficulty of the words, definitions, and sentence structures, and your general ability to put it all together.<br><br>This is normal. Don't let it throw you off. Sometimes you need to see how words are used in different contexts, and on different cards, to figure out how to complete a particular puzzle. Don't stress when you get stuck. Give it your best attempt at understanding, then move on.";
                tutorialCardImage = "ji3";
                tutorialImage = "tutorial37";
                break;
            case 100:
                tutorialText = "Click Start and then click Learn!";
                tutorialCardImage = "ji3";
                tutorialImage = "tutorial06";
                break;
            case 101:
                tutorialText = "1. Read the sentence out loud.<br>2. Work through the Japanese-only definition to understand the new word.<br>3. Fit that new word into the sentence to understand what the full sentence means.<br><br> Show this card how fearless you are and click learn!";
                tutorialCardImage = "ji4";
                tutorialImage = "tutorial33";
                break;
            case 102:
                tutorialText = "1. Read the sentence out loud.<br>2. Work through the Japanese-only definition to understand the new word.<br>3. Fit that new word into the sentence to understand what the full sentence means.<br><br> See? It all makes sense now. Learn this card like you did with the others.";
                tutorialCardImage = "ji5";
                tutorialImage = "tutorial09";
                break;
            case 103:
                tutorialText = "The more cards you learn here, the more cards you'll have to review, and the larger your deck grows. A good pace is learning anywhere between 5 to 15 new cards a day. It'll take a little time to find what feels most comfortable to you. Go as fast or slow as you want.";
                tutorialCardImage = "jimai";
                tutorialImage = "tutorial21";
                break;
            case 104:
                tutorialText = "Reviews refresh you on everything you've learned in the past, to make sure you never forget what you've learned. We automatically time your reviews to appear exactly when we think you'll need them. You can review combined cards from different decks, or each deck individually, but let's start with individually first. Tap on Jalup Intermediate and then tap on the Review button.";
                tutorialCardImage = "jimai";
                tutorialImage = "tutorial32";
                break;
            case 105:
                // Card 105 is the first ji review card; forwardButton stores 105 in row 12 when it
                // is reached.
                tutorialText = "You've got your first Jalup Intermediate card staring you in the face. Reviewing it is easy.<br><br>1. Try to read the whole sentence out loud.<br>2. Understand (not translate) what it means.<br>3. There is no furigana above the kanji because you are also testing yourself on your ability to remember the pronunciation of the kanji.<br>4.Flip that card!";
                tutorialCardImage = "ji1a";
                tutorialImage = "tutorial38";
                break;
            case 106:
                tutorialText = "How'd you do? Were you able to understand the card? Were you able to pronounce the sentence (including the kanji without seeing the furigana)?<br><br>If yes, hit the green button with the \"time to next review\" text.<br><br>Did you have trouble remembering it? Hit the red button.";
                tutorialCardImage = "ji1b";
                tutorialImage = "tutorial29";
                break;
            case 107:
                tutorialText = "Your reviewed card is complete and you are given your next challenge. If you had hit the red button, expect to see it in your reviews again soon. If you had hit green button, it will return as a review due after the listed time passes.<br><br>Let's review this next card.<br><br>1. Try to read the whole sentence out loud and understand (not translate) what it means.<br><br>2. There is no furigana above the kanji because you are also testing yourself on your ability to remember the pronunciation of the kanji.<br><br>3. Flip that card!";
                tutorialCardImage = "ji2a";
                tutorialImage = "tutorial35";
                break;
            case 108:
                tutorialText = "How'd you do? Were you able to understand the card? Were you able to pronounce the sentence (including the kanji without seeing the furigana)?<br><br>If yes, hit the green button with the \"time to next review\" text.<br><br>Did you have trouble remembering it? Hit the red button.<br><br>Remember: you can check your understanding of previous words by clicking on them in the sentence or definition. You can also swipe left or right to go between cards.";
                tutorialCardImage = "ji2b";
                tutorialImage = "tutorial28";
                break;
            case 109:
                tutorialText = "You are dominating those sentences!<br><br>How does card review timing work? There's a lot of magic behind it. But what you need to know is that you directly affect it based on:<br><br>1. Whether you hit the red or green button<br>2. How many times you've hit these buttons in the past<br>3. How long it takes to learn, flip, and answer a card<br>4. Whether you click on card links to refresh your memory";
                tutorialCardImage = "ji3a";
                tutorialImage = "tutorial36";
                break;
            case 110:
                tutorialText = "A good pace to review is anywhere between 25 to 100 cards a day, or more simply, whatever you have due. Let's review this current card!";
                tutorialCardImage = "ji3b";
                tutorialImage = "tutorial22";
                break;
            case 111:
                tutorialText = "1. Try to read the whole sentence out loud<br>2. Understand (not translate) what it means.<br>3. Flip it!<br>4. Judge yourself with the red or green button based on your understanding and whether you could pronounce the sentence (including any kanji without seeing furigana).<br>5. Finish reviewing these cards. Click Learn and Jalup Intermediate to study new cards.";
                tutorialCardImage = "ji4a";
                tutorialImage = "tutorial23";
                break;
            case 112:
                tutorialText = "";
            default:
                // The toast only signals the unmatched number; execution still reaches
                // loadTableData below, which draws the fields left from the last matched card.
                Toast.makeText(TutorialViewActivity.this, "Error", Toast.LENGTH_SHORT).show();
                break;

        }

        //refresh contents of table now that the card is assigned
        loadTableData();
    }


    //loads all the user settings
    public void userSettings()
    {
        // Cleared first so that repeated calls rebuild the list instead of appending duplicate
        // rows.
        userSettingsArray.clear();

        // openOrCreateDatabase creates an empty database named Jalup when none exists. The query
        // below then fails because there is no user table, the catch prints the exception, and the
        // list stays empty.
        SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        try
        {
            // SELECT * returns every column; the columns are found by name below, so their order
            // in the table does not matter.
            Cursor readUser = myDatabase.rawQuery("SELECT * FROM user", null);

            //identify a column index for user settings
            int settingNumIndexTutorialUser = readUser.getColumnIndex("settingnumber");
            int settingNameIndexTutorialUser = readUser.getColumnIndex("settingname");
            // The indexes are looked up once, before the loop. On an empty result moveToFirst
            // finds no row and isAfterLast is true, so the loop adds nothing.
            int valueIndexTutorialUser = readUser.getColumnIndex("value");

            //identify the starting point in the table
            readUser.moveToFirst();
            //read rows until the end of the table
            while (!readUser.isAfterLast())
            {
                // Each row becomes a User built from the name and the two numeric columns read as
                // doubles. Example: a row with settingnumber 10 and value 52 yields 10.0 and 52.0.
                userSettingsArray.add(new User(
                        readUser.getString(settingNameIndexTutorialUser),
                        readUser.getDouble(settingNumIndexTutorialUser),
                        readUser.getDouble(valueIndexTutorialUser)));
                //move the reader to the next row
                readUser.moveToNext();
            }
            // The cursor is closed after the last row is read, before finally closes the database.
            readUser.close();
        }
        catch (Exception e)
        {
            // Read errors are only printed. The list keeps the rows added before the failure, and
            // finally still closes the database.
            e.printStackTrace();
        }
        finally
        {
            //close the database once everything is read, or the read failed
            myDatabase.close();
        }
    }


    //set and get the value of the current tutorial card being accessed by any class
    //use GlobalVariables
    public void currentTutorialCardAction(String setOrGetTutorialCard, double tutorialCard)
    {
        //app-wide storage for the current tutorial card
        GlobalVariables globalVariable = (GlobalVariables) getApplicationContext();
        //get the current tutorial card, or set it to what you send
        if (setOrGetTutorialCard.equals("get")) {
            // Any first argument other than "get" counts as a set. With "get" the second argument
            // is ignored, which is why onCreate passes 0. The cast requires the app's Application
            // object to be GlobalVariables; another class throws ClassCastException.
            currentTutorialCard = globalVariable.getCurrentCardTutorial();
        } else //set the current tutorial card
            globalVariable.setCurrentCardTutorial(tutorialCard);
    }


    //This is a Nested class that implements the ImageGetter method for the HTML.fromHtml() utility
    //The ImageGetter method is used to fetch the drawable of the image to be displayed
    private class ImageGetter implements Html.ImageGetter {
        /**
         * Turns an <img> src into a drawable by resource name, trying this app's package first and
         * then the platform's android package.
         */
        @Override
        public Drawable getDrawable(String source) {
            int id;
            id = getResources().getIdentifier(source, "drawable", getPackageName());
            // getIdentifier returns 0 when no drawable has that name, which moves the search to
            // the platform's resources.
            if (id == 0) {
                // image not found in the app, try the system drawables
                id = getResources().getIdentifier(source, "drawable", "android");
            }
            // Null is returned when neither package has the name, and Html decides how the missing
            // image is shown.
            if (id == 0) {
                // no drawable found
                return null;
            } else {
                Drawable d = getResources().getDrawable(id);
                // Html sizes the image from the drawable's bounds, and a new drawable's bounds
                // start empty; setting them to the intrinsic size draws it at its own size, so a
                // 200 by 100 image keeps 200 by 100.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }
    }
}
