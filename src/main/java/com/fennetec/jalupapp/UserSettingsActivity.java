/*
 * Shows a list of settings backed by the "user" table of the "Jalup" SQLite database and lets the
 * user change each setting through dialogs. A tapped row opens a dialog, and the chosen value goes
 * to setReloadSave. setReloadSave updates one settingnumber row, then calls loadTableData, which
 * rereads every setting into userSettingsArray and rebuilds the row labels. Settings are read by
 * list position in userSettingsArray but written by settingnumber, so the two numberings must line
 * up. Two bulk actions change the "card" table instead: resetDeck puts a deck back into learn
 * mode, and timeWarp moves every review card's due time by a number of seconds.
 */
package com.fennetec.jalupapp;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity whose state lives in the database. Fields only cache rows between a reload and the next
 * write, so any change must be written through the database to survive.
 */
public class UserSettingsActivity extends AppCompatActivity {

    String[] settingsArray = {"Reset your progress",
                              "Interval Timing",
                              "Auto-Play",
                              "Font",
                              "Reviews Due",
                              "Vacation Mode",
                              "Kanji Kingdom Display",
                              "Dark Mode",
                              "Buttons",
                              "Kanji Assist",
                              "Time Warp"};

    /**
     * Working list of cards. loadAllCards fills it with review-mode cards only, and timeWarp walks
     * it. resetDeck clears it without refilling.
     */
    ArrayList<Card> cardArray = new ArrayList<>();
    /**
     * Cached copy of every "user" row, rebuilt from scratch by userSettings. Code reads it with
     * get(n), so index n has to hold the row whose settingnumber is n, for example get(20) for
     * Kanji Assist.
     */
    ArrayList<User> userSettingsArray = new ArrayList<>();

    /**
     * Shared between the Buttons menu and buttonAlert. The menu sets it just before calling
     * buttonAlert, which uses it to choose between the short learn list and the longer review
     * list.
     */
    String learnOrReview = "review";

    /**
     * Builds the screen and attaches one click listener to the settings list. The row labels
     * themselves are filled by loadTableData from onResume, which runs after onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_settings);
        getSupportActionBar().setTitle("Settings");

        // Loads the settings cache before any dialog can read it. The Kanji Assist handler, for
        // example, checks userSettingsArray.get(20) directly.
        userSettings();

        //table view
        ListView settingsTable = findViewById(R.id.settingsTableView);
        // Row positions 0 to 10 follow the order of menuList built in loadTableData, so adding or
        // moving a row means changing both places.
        settingsTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                if (position == 0) {

                    AlertDialog.Builder builder = new AlertDialog.Builder(UserSettingsActivity.this);

                    builder.setTitle("Choose a Deck to Reset");

                    // Item index maps to a deck code in the switch below. "all" is the one code
                    // that resetDeck treats as every card, and index 10 is a plain cancel.
                    String[] dbs = {"ALL DECKS","Kana Conqueror","Jalup Beginner","Kanji Kingdom","Jalup Intermediate","Jalup Advanced","Jalup Expert","Jalup Hero","Jalup Master","Jalup Champion","CANCEL"};

                    builder.setItems(dbs, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {

                                case 0:
                                    deleteAlert("all","ALL DECKS");
                                    break;
                                case 1:
                                    deleteAlert("kc","Kana Conqueror");
                                    break;
                                case 2:
                                    deleteAlert("jb","Jalup Beginner");
                                    break;
                                case 3:
                                    deleteAlert("kk","Kanji Kingdom");
                                    break;
                                case 4:
                                    deleteAlert("ji","Jalup Intermediate");
                                    break;
                                case 5:
                                    deleteAlert("ja","Jalup Advanced");
                                    break;
                                case 6:
                                    deleteAlert("je","Jalup Expert");
                                    break;
                                case 7:
                                    deleteAlert("jh","Jalup Hero");
                                    break;
                                case 8:
                                    deleteAlert("jm","Jalup Master");
                                    break;
                                case 9:
                                    deleteAlert("jc","Jalup Champion");
                                    break;
                                // CANCEL needs no action because tapping any list item already
                                // dismisses the dialog.
                                case 10:
                            }
                        }
                    });

                    AlertDialog deck = builder.create();
                    deck.show();
                }
                else if (position == 1) {

                    // Writes to setting 1 through the four-item list, because value4 is non-zero.
                    // Choosing "Short" stores 0.66, which loadTableData later matches exactly to
                    // show "Interval Timing - Short".
                    settingAlert("Adjust the length of time between reviews","This only affects new reviews done after changing this setting",4,1,"Normal",1,"Short",0.66,"Long",1.33,"Very Long",2.5);
                }
                else if (position == 2) {

                    // Setting 2 is passed, but settingAlert sends the third and fourth items to
                    // setting 3. So "Learn-On" writes 1 to setting 2, and "Review-On" writes 1 to
                    // setting 3, the two flags shown as L and R in the row label.
                    settingAlert("Auto-Play","Automatically play audio when learning a new card and/or after flipping a review card",4,2,"Learn-Off",0,"Learn-On",1,"Review-Off",0,"Review-On",1);

                }
                else if (position == 3) {

                    // Font choice is stored in setting 22 as 0 to 3, the same numbers
                    // loadTableData switches on to rebuild the label.
                    settingAlert("Change the font style and/or font size","",2,22,"Standard - Default",0,"Standard - Big",1,"Handwriting - Default",2,"Handwriting - Big",3);

                }
                else if (position == 4) {

                    // value4 is 0, so settingAlert shows a three-button dialog. The button
                    // labelled "" would write 0, "Trickle In" writes 1 and "Once Daily" writes 0
                    // to setting 5.
                    settingAlert("How your reviews become due","Do you want your reviews to trickle in whenever they become due or receive them in bulk once daily at midnight? \n\nWarning: \"Once Daily\" won't show reviews of newly learned cards until the following day after they are learned (this may delay a tutorial completion)",2,5,"",0,"Trickle In",1,"Once Daily",0,"",0);

                }
                else if (position == 5) {

                    // Vacation Mode only offers switching on. Any non-zero value in setting 6
                    // makes the row read "On".
                    new AlertDialog.Builder(UserSettingsActivity.this)
                            .setTitle("Take a vacation")
                            .setMessage("No worrying about a mountain of reviews due on your return.\n\nAll due dates will be pushed into the future by the length of your vacation. When you return you will have the same amount of reviews due as when you left.\n\n*You might want to take a backup before you go into vacation mode.")

                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                }
                            })
                            .setPositiveButton("On", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // Current epoch milliseconds are stored as a double. A double
                                    // holds integers exactly up to 2^53, so a value like 1.7e12 ms
                                    // keeps every digit.
                                    Date currentTime = new Date();
                                    double nowMillis = currentTime.getTime();

                                    setReloadSave(6, nowMillis);
                                    // Closing right after the save means the user leaves the
                                    // settings screen once vacation mode is stored.
                                    finish();
                                }
                            })
                            .show();
                }
                else if (position == 6) {

                    // Four-item list writing 0 to 3 into setting 7, read back by the Kanji Kingdom
                    // switch in loadTableData.
                    settingAlert("Choose your Kanji Kingdom Display","Kanji Kingdom presents you with a long mnemonic chain of previously learned and new kanji to practice on every card, equipped with both Japanese and English keywords. This can be a lot, and some people like to study with less information.\\n\\n Here you can adjust what you see per card.",4,7,"Full (Recommended)",0,"J/E-Keywords Only",1,"E-Keyword Only",2,"J-Keyword Only",3);

                }
                else if (position == 7) {

                    // value4 is 0, so this is the three-button form. "Off" writes 0 and "On"
                    // writes 1 to setting 8.
                    settingAlert("Change to a dark background with light text","",2,8,"",0,"Off",0,"On",1,"",0);

                }
                else if (position == 8) {

                    // Picks which button to configure. Learn, Flip, Incorrect and Correct map to
                    // settings 13, 14, 15 and 16.
                    AlertDialog.Builder builder2 = new AlertDialog.Builder(UserSettingsActivity.this);

                    builder2.setTitle("Change button display information");

                    String[] stuff = {"Learn","Flip","Incorrect", "Correct", "CANCEL"};

                    builder2.setItems(stuff, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {

                                // Only the Learn button uses the learn list. learnOrReview must be
                                // assigned before buttonAlert runs, because buttonAlert reads it
                                // when building its items.
                                case 0:
                                    learnOrReview = "learn";

                                    buttonAlert("Learn",13);
                                    break;
                                case 1:
                                    // Flip, Incorrect and Correct all get the review list. Index
                                    // 4, CANCEL, has no case and just closes the menu.
                                    learnOrReview = "review";

                                    buttonAlert("Flip",14);
                                    break;
                                case 2:
                                    learnOrReview = "review";

                                    buttonAlert("Flip",15);
                                    break;
                                case 3:
                                    learnOrReview = "review";

                                    buttonAlert("Flip",16);

                                    break;
                            }
                        }

                    });

                    AlertDialog alertDeck2 = builder2.create();
                    alertDeck2.show();

                }
                else if (position == 9) {

                    // Kanji Assist keeps its state in setting 20, where any negative value is
                    // shown as "Off".
                    new AlertDialog.Builder(UserSettingsActivity.this)
                            .setTitle("Link Kanji Kingdom to all decks")
                            .setMessage("A list of tappable kanji will appear at the bottom of every sentence card\n\n*You are limited to 5 kanji assists every 12 hours. This is intentional to keep you from over-relying on English. Think of them as a special weapon you should only use when you absolutely need to. If you want more, you'll have to go through the more time-consuming search feature.")

                            .setNegativeButton("Off", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Off always stores -1, whatever the previous value was.
                                    setReloadSave(20, -1);
                                    finish();
                                }
                            })
                            .setPositiveButton("On", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {

                                    // Only a stored -2 leads to the fuller start: 5 goes into
                                    // setting 20 and the current time into setting 21. Any other
                                    // value, -1 included, becomes 0.
                                    if (userSettingsArray.get(20).value == -2) {
                                        setReloadSave(20, 5);

                                        Date currentTime = new Date();
                                        double nowMillis = currentTime.getTime();

                                        // Timestamp in epoch milliseconds, stored the same way as
                                        // the vacation time.
                                        setReloadSave(21, nowMillis);

                                        finish();
                                    }
                                    else {
                                        // Turns the feature on with 0, which is non-negative and
                                        // so displays as "On", without touching setting 21.
                                        setReloadSave(20, 0);
                                        finish();
                                    }


                                }
                            })
                            .show();
                }
                else if (position == 10) {

                    // Both the builder and the text field are final so the button listeners below
                    // can read the entered text when they fire.
                    final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(UserSettingsActivity.this);
                    final EditText edittext = new EditText(UserSettingsActivity.this);

                    // Number-class input keeps the field to digits. The parse below still guards
                    // against an empty field.
                    edittext.setInputType(InputType.TYPE_CLASS_NUMBER);
                    edittext.setText("");
                    edittext.setHint("Enter # of days");

                    dialogBuilder.setTitle("Time Warp");
                    dialogBuilder.setMessage("Warp all your review due dates X days forward or backwards.\n\n1. Forward: cards become due later.\n2. Backward: Cards become due earlier\n3. Can't be undone - make a backup!\n4. Max warp of 60 years...");

                    dialogBuilder.setView(edittext);
                    dialogBuilder.setPositiveButton("Forward", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            // Double.parseDouble("") throws NumberFormatException, so an empty
                            // field only shows a toast and warps nothing.
                            if (edittext.getText().toString().equals("")) {
                                Toast.makeText(UserSettingsActivity.this,"Please enter a number",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                // Parsed as a double, but the fractional part is dropped by the
                                // cast on the next line.
                                double userInput = Double.parseDouble(edittext.getText().toString());

                                if (userInput <= 21900) { //60 years - leap years
                                    // The cast applies to userInput before the multiply, so 3.9
                                    // days gives 3 * 86400 = 259200 seconds. The largest allowed
                                    // entry, 21900 days, gives 1,892,160,000 seconds, which still
                                    // fits in an int (max 2,147,483,647).
                                    int warpSeconds = (int) userInput * 86400;
                                    timeWarp(warpSeconds);
                                } else {

                                    //cap at 60 years in seconds
                                    int warpSeconds = 525600 * 60 * 60;
                                    // 525600 minutes per year times 60 seconds times 60 years
                                    // equals 1,892,160,000 seconds, the same as 21900 days. Any
                                    // larger entry is therefore clamped to exactly the limit
                                    // above.
                                    timeWarp(warpSeconds);
                                }
                            }

                        }
                    });
                    // Cancel has no action. The dialog dismisses itself on any button.
                    dialogBuilder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    });

                    dialogBuilder.setNegativeButton("Backward", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            if (edittext.getText().toString().equals("")) {
                                Toast.makeText(UserSettingsActivity.this,"Please enter a number",Toast.LENGTH_SHORT).show();
                            }
                            else {
                                double userInput = Double.parseDouble(edittext.getText().toString());

                                if (userInput <= 21900) { //60 years - leap years
                                    // Same conversion as Forward, negated after the multiply, so
                                    // 10 days becomes -864000 seconds. Negating a value at most
                                    // 1,892,160,000 stays inside the int range.
                                    int warpSeconds = (int) userInput * 86400 * -1;
                                    timeWarp(warpSeconds);
                                } else {

                                    //cap at 60 years in seconds
                                    int warpSeconds = 525600 * 60 * 60;
                                    // Clamped backward warp of -1,892,160,000 seconds.
                                    timeWarp(warpSeconds * -1);

                                }
                            }

                        }
                    });

                    AlertDialog b = dialogBuilder.create();
                    b.show();

                }
                else {
                    // Reached only for positions past 10.
                    Toast.makeText(UserSettingsActivity.this, "Do more", Toast.LENGTH_SHORT).show();
                }
            }

        });
        //end of tableview

    }

    /**
     * Rebuilds the labels every time the screen returns to the front, including right after
     * onCreate, so values changed on other screens show up.
     */
    @Override
    protected void onResume()
    {
        /** Called when the activity will start interacting with the user. */
        super.onResume();

        loadTableData();
    }

    /**
     * Rebuilds all eleven row labels from fresh settings and replaces the list adapter. It is
     * called from onResume and after every setReloadSave.
     */
    public void loadTableData() {

        // Rereads the database first, so the labels never reflect a stale cache.
        userSettings();

        String intervalName = "";

        // Exact double equality works here because the dialog stores these same literals. Any
        // value other than 1, 0.66 or 1.33, 2.5 included, falls through to "Very Long".
        if (userSettingsArray.get(1).value == 1)
            intervalName = "Interval Timing - Normal";
        else if (userSettingsArray.get(1).value == 0.66)
            intervalName = "Interval Timing - Short";
        else if (userSettingsArray.get(1).value == 1.33)
            intervalName = "Interval Timing - Long";
        else
            intervalName = "Interval Timing - Very Long";

        // Combines two settings into one label: setting 2 for learning (L) and setting 3 for
        // reviews (R). Only a value of exactly 1 counts as On.
        String autoplayName = "Auto Play \u2192 ";

        if (userSettingsArray.get(2).value == 1) {

            autoplayName = autoplayName + "L-On";
        }
        else {

            autoplayName = autoplayName + "L-Off";
        }

        if (userSettingsArray.get(3).value == 1) {

            autoplayName = autoplayName + " : R-On";
        }
        else {

            autoplayName = autoplayName + " : R-Off";
        }

        String fontStyle = "Standard - Default";

        // Casting to int truncates before the switch. A value outside 0 to 3 matches no case and
        // keeps the "Standard - Default" label set above.
        switch ((int) userSettingsArray.get(22).value) {

            case 0:
                fontStyle = "Standard - Default";
                break;
            case 1:
                fontStyle = "Standard - Big";
                break;
            case 2:
                fontStyle = "Handwriting - Default";
                break;
            case 3:
                fontStyle = "Handwriting - Big";
                break;
        }

        String fontName = "Font \u2192 " + fontStyle;

        String dueName = "Reviews Due - ";

        // Only 1 reads as "Trickle In". 0 and any other value read as "Once Daily".
        if (userSettingsArray.get(5).value == 1)
            dueName = dueName + "Trickle In";
        else
            dueName = dueName + "Once Daily";

        String vacationName = "Vacation Mode - ";

        // 0 means off. Any stored vacation timestamp is non-zero and so reads "On".
        if (userSettingsArray.get(6).value == 0)
            vacationName = vacationName + "Off";
        else
            vacationName = vacationName + "On";

        String darkName = "";
        String kanjiName = "Kanji Kingdom Display - ";

        // Placing default next to case 0 makes any unexpected value, for example 5, display as
        // "Full".
        switch ((int) userSettingsArray.get(7).value) {

            default:
            case 0:
                kanjiName = kanjiName + "Full";
                break;
            case 1:
                kanjiName = kanjiName + "J&E";
                break;
            case 2:
                kanjiName = kanjiName + "E Only";
                break;
            case 3:
                kanjiName = kanjiName + "J Only";
                break;
        }
        if (userSettingsArray.get(8).value == 0)
            darkName = "Dark Mode - Off";
        else
            darkName = "Dark Mode - On";

        String buttonName = "Buttons - L " + settingDisplayButton(13) + " F " + settingDisplayButton(14) + " I " + settingDisplayButton(15) + " C " + settingDisplayButton(16);

        String kanjiAssistName = "";

        // Both -1 and -2 read as "Off". 0, 5 and other non-negative values read as "On".
        if (userSettingsArray.get(20).value < 0)
            kanjiAssistName = "Kanji Assist - Off";
        else
            kanjiAssistName = "Kanji Assist - On";

        //table view
        ListView settingsTable = findViewById(R.id.settingsTableView);

        // This order defines the row positions handled in onItemClick. Entry 0 is always "Reset
        // your progress" and entry 10 is always "Time Warp".
        final ArrayList<String> menuList = new ArrayList<String>(Arrays.asList("Reset your progress", intervalName, autoplayName, fontName, dueName, vacationName, kanjiName, darkName, buttonName, kanjiAssistName,"Time Warp"));

        // Anonymous subclass that only enlarges the text of the built-in one-line item layout.
        final ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1,
                menuList) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                // setTextSize(float) uses scaled pixels, so 19 follows the user's system font
                // scale.
                textView.setTextSize(19);

                return view;
            }

        };

        // A new adapter replaces the old one on each call, so the list always matches the labels
        // built just above.
        settingsTable.setAdapter(adapter);

    }

    /**
     * Resets every card of one deck, or of all decks when given "all", back to learn mode with
     * fresh counters. It also rewrites the related tutorial settings.
     */
    public void resetDeck(final String deck) {

        final ProgressDialog nDialog;
        nDialog = new ProgressDialog(UserSettingsActivity.this);
        nDialog.setMessage("Preparing you for a brand new beginning...");
        nDialog.setIndeterminate(false);
        nDialog.setCancelable(false);

        // Showing a dialog on a finishing activity can fail, so the dialog is skipped then and the
        // reset still runs.
        if ( !isFinishing() ) {
            nDialog.show();
        }

        // The Handler is bound to the main thread's looper. The one-second delay lets the progress
        // dialog appear before the database work runs on that same thread.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                cardArray.clear();

                SQLiteDatabase db;

                // Opens its own connection, which is closed only after all updates and tutorial
                // writes below.
                db = openOrCreateDatabase("Jalup", Context.MODE_PRIVATE, null);

                ContentValues values = new ContentValues();
                Cursor c;
                int count = 0;

                //count the cards to reset
                try {
                    // Counts the cards that will be touched. If the query throws, count stays 0,
                    // no card is updated, and the tutorial settings are still rewritten.
                    if (!deck.equals("all"))
                        c = db.rawQuery("SELECT * FROM card WHERE deck = ?", new String[]{deck});
                    else
                        c = db.rawQuery("SELECT * FROM card", null);

                    c.moveToFirst();

                    count = c.getCount();

                    c.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Runs once per counted card. With "all", each pass updates one row by rowid; with
                // a single deck, each pass runs the deck-wide update.
                for (int i = 1; i <= count; i++) {

                    values.put("cardattempt", 1);
                    values.put("timeadded", 43200);
                    values.put("multiplier", 1.0);

                    // Uses the same "yyyy-MM-dd HH:mm:ss" local-time format that timeWarp parses,
                    // so reset cards can be warped later.
                    values.put("due", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    values.put("lastdone", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));

                    values.put("mode", "learn");

                    values.put("studytime", 0);
                    values.put("correct", 0);
                    values.put("incorrect", 0);
                    values.put("frozen", 0);
                    values.put("data2", 0);
                    values.put("data3", "b");

                    // The "all" path addresses rows as rowid 1 to count. It therefore reaches
                    // every card only while rowids run from 1 with no gaps.
                    if (deck.equals("all"))
                        db.update("card", values, "rowid = ?", new String[]{Integer.toString(i)});
                    else
                        db.update("card", values, "deck = ?", new String[]{deck});
                }

                // Rewrites fixed values into settings 9 to 12 for the decks listed. "all" rewrites
                // all four, and decks without a case reset only their cards.
                switch (deck) {
                    case "jb":
                        resetTutorial(db,10,23);
                        break;
                    case "kk":
                        resetTutorial(db,11,53);
                        break;
                    case "ji":
                        resetTutorial(db,12,88);
                        break;

                    case "kc":
                        resetTutorial(db,9,1);
                        break;
                    case "all":
                        resetTutorial(db,9,1);
                        resetTutorial(db,10,23);
                        resetTutorial(db,11,53);
                        resetTutorial(db,12,88);
                        break;
                }

                // The dialog is dismissed and the connection closed only after every update, since
                // all of it runs in this one callback.
                nDialog.dismiss();
                db.close();

                Toast.makeText(UserSettingsActivity.this, "Progress successfully reset", Toast.LENGTH_SHORT).show();

            }
        }, 1000);
    }

    /**
     * Shifts the due time of every review-mode card by timeInterval seconds, forward when positive
     * and backward when negative. Learn-mode cards are left as they are.
     */
    public void timeWarp(final Integer timeInterval) {

        final ProgressDialog nDialog;
        nDialog = new ProgressDialog(UserSettingsActivity.this);
        nDialog.setMessage("Warping through time...");
        nDialog.setIndeterminate(false);
        nDialog.setCancelable(false);

        if ( !isFinishing() ) {
            nDialog.show();
        }


        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                cardArray.clear();
                // Fills cardArray with review-mode cards only. loadAllCards opens and closes its
                // own connection, which is why a second one is opened next.
                loadAllCards();

                SQLiteDatabase db;

                db = openOrCreateDatabase("Jalup", Context.MODE_PRIVATE, null);

                ContentValues values = new ContentValues();

                Calendar cal = Calendar.getInstance();
                Date oldDate = null;
                Date newDate = null;
                // The pattern must match how due dates are written, as in resetDeck, or parse
                // fails for that card.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // Each card is handled and updated on its own, one update per card.
                for (int i = 0; i < cardArray.size(); i++) {
                    try {
                        oldDate = format.parse(cardArray.get(i).due);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        oldDate = null;
                    }

                    // Calendar.add carries over into minutes, hours, days and years. A due time of
                    // 23:00 plus 7200 seconds becomes 01:00 on the next day.
                    cal.setTime(oldDate);
                    cal.add(Calendar.SECOND, timeInterval);
                    newDate = cal.getTime();

                    values.put("due", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(newDate));
                    // Keyed by cardnumber, so each update touches only the card just shifted.
                    db.update("card", values, "cardnumber = ?", new String[] { Integer.toString(cardArray.get(i).cardnumber)});

                }

                nDialog.dismiss();
                db.close();

                Toast.makeText(UserSettingsActivity.this, "Time Warp Complete!", Toast.LENGTH_SHORT).show();

            }
        }, 1000);

    }

    /**
     * Confirmation step before resetDeck. deckID is the value matched against the card table's
     * deck column, or "all".
     */
    public void deleteAlert(final String deckID, String deckName) {

        new AlertDialog.Builder(this)
                .setTitle("WARNING: This can't be undone!")
                .setMessage("Are you sure you want to reset all of your progress from " + deckName + "? Maybe export a backup first?")

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                })
                .setPositiveButton("RESET", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        // Nothing changes until RESET is pressed; Cancel just closes the dialog.
                        resetDeck(deckID);
                    }
                })
                .show();
    }

    /**
     * Builds either a three-button dialog or a four-item list for one setting and saves the picked
     * value through setReloadSave. value4 == 0 selects the button form, which ignores button4.
     */
    public void settingAlert(String title,String message, int type, final int settingNumber, String button1, final double value1, String button2, final double value2, String button3, final double value3, String button4, final double value4) {

        if (value4 == 0) {

            new AlertDialog.Builder(this)
                    .setTitle(title)
                    .setMessage(message)

                    .setNeutralButton(button1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Neutral button saves value1. Neutral, negative and positive map to
                            // the first three values in that order.
                            setReloadSave(settingNumber, value1);

                        }
                    })
                    .setNegativeButton(button2, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            setReloadSave(settingNumber, value2);
                        }
                    })
                    .setPositiveButton(button3, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                            setReloadSave(settingNumber, value3);
                        }
                    })
                    .show();
        }
        else {
            // Four-item list used whenever value4 is non-zero, for example by Interval Timing,
            // Auto-Play, Font and Kanji Kingdom Display.
            AlertDialog.Builder builder2 = new AlertDialog.Builder(UserSettingsActivity.this);

            builder2.setTitle(title);

            String[] stuff = {button1,button2,button3,button4};

            builder2.setItems(stuff, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {

                        case 0:
                            setReloadSave(settingNumber, value1);

                            break;
                        case 1:

                            setReloadSave(settingNumber, value2);

                            break;
                        case 2:

                            // Special case for Auto-Play: items 2 and 3 are the review choices, so
                            // a call for setting 2 writes them to setting 3. For any other
                            // setting, all four items write to the given setting.
                            int sNumber = settingNumber;

                            if (sNumber == 2)
                                sNumber = 3;
                            setReloadSave(sNumber, value3);
                            break;

                        case 3:
                            int sNumber2 = settingNumber;

                            if (sNumber2 == 2)
                                sNumber2 = 3;
                            setReloadSave(sNumber2, value4);

                            break;
                    }
                }

            });

            AlertDialog deck = builder2.create();
            deck.show();

        }
    }

    /**
     * Single write path for every dialog choice in this activity. It stores value in the "user"
     * row whose settingnumber matches, then refreshes the screen.
     */
    public void setReloadSave(int setting, double value) {
        SQLiteDatabase db;

        db = openOrCreateDatabase("Jalup", Context.MODE_PRIVATE, null);

        ContentValues values = new ContentValues();

        values.put("value", value);

        // update only changes existing rows. If no row has this settingnumber, nothing is stored
        // and the label stays unchanged.
        db.update("user", values, "settingnumber = ?", new String[] { Integer.toString(setting)});

        db.close();

        // Rebuilds the list at once so the new value shows as soon as the dialog closes.
        loadTableData();

    }

    /**
     * Loads every card in mode 'review' into cardArray, earliest due first, using a connection it
     * closes itself.
     */
    public void loadAllCards() {

        //new card deck always starts fresh
        cardArray.clear();

        SQLiteDatabase db;

        db = openOrCreateDatabase("Jalup", Context.MODE_PRIVATE, null);

        try {
            // Learn-mode cards are excluded here, which is what limits timeWarp to review cards.
            Cursor c = db.rawQuery("SELECT * FROM card WHERE mode = 'review' ORDER BY due ASC ", null);

            int sentenceIndex = c.getColumnIndex("sentence");
            int meaningIndex = c.getColumnIndex("meaning");
            int noteIndex = c.getColumnIndex("note");
            int soundOneIndex = c.getColumnIndex("soundone");
            int soundTwoIndex = c.getColumnIndex("soundtwo");
            int cardnumberIndex = c.getColumnIndex("cardnumber");
            int multiplierIndex = c.getColumnIndex("multiplier");
            int xppointsIndex = c.getColumnIndex("xppoints");
            int deckIndex = c.getColumnIndex("deck");
            int correctIndex = c.getColumnIndex("correct");
            int incorrectIndex = c.getColumnIndex("incorrect");
            int cardattemptIndex = c.getColumnIndex("cardattempt");
            int timeaddedIndex = c.getColumnIndex("timeadded");
            int setidIndex = c.getColumnIndex("setid");
            int dueIndex = c.getColumnIndex("due");
            int frozenIndex = c.getColumnIndex("frozen");
            int modeIndex = c.getColumnIndex("mode");
            int studytimeIndex = c.getColumnIndex("studytime");

            int imageIndex = c.getColumnIndex("image");
            int plainSentenceIndex = c.getColumnIndex("plainsentence");
            int data1Index = c.getColumnIndex("data1");
            int data2Index = c.getColumnIndex("data2");
            int lastDoneIndex = c.getColumnIndex("lastdone");
            int data3Index = c.getColumnIndex("data3");

            c.moveToFirst();

            while (!c.isAfterLast()) {

                // Arguments follow the Card constructor's parameter order. Moving a column here
                // shifts the value into the wrong field.
                cardArray.add(new Card(c.getString(sentenceIndex), c.getString(meaningIndex), c.getString(noteIndex), c.getString(soundOneIndex),c.getString(soundTwoIndex), c.getInt(cardnumberIndex), c.getDouble(multiplierIndex), c.getDouble(xppointsIndex), c.getString(deckIndex), c.getInt(correctIndex), c.getInt(incorrectIndex), c.getInt(cardattemptIndex), c.getDouble(timeaddedIndex), c.getString(setidIndex), c.getString(dueIndex), c.getInt(frozenIndex), c.getString(modeIndex), c.getDouble(studytimeIndex), c.getString(imageIndex), c.getString(plainSentenceIndex), c.getString(data1Index), c.getDouble(data2Index), c.getString(lastDoneIndex), c.getString(data3Index)));

                c.moveToNext();
            }

            c.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even if the query throws, so this connection is always released.
            db.close();
        }
    }

    /**
     * Rebuilds userSettingsArray from every row of the "user" table. Callers then index it by
     * setting number.
     */
    public void userSettings() {

        // Cleared first so repeated calls, one per loadTableData, don't pile up duplicate entries.
        userSettingsArray.clear();

        SQLiteDatabase db;

        db = openOrCreateDatabase("Jalup", Context.MODE_PRIVATE, null);

        try {
            Cursor c = db.rawQuery("SELECT * FROM user", null);

            int settingnumberIndex = c.getColumnIndex("settingnumber");
            int settingnameIndex = c.getColumnIndex("settingname");
            int valueIndex = c.getColumnIndex("value");

            c.moveToFirst();

            while (!c.isAfterLast()) {

                // The settingnumber column is read as a double and passed as the second User
                // argument.
                userSettingsArray.add(new User(c.getString(settingnameIndex), c.getDouble(settingnumberIndex), c.getDouble(valueIndex)));

                c.moveToNext();
            }

            c.close();
            db.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Writes one value into the "user" row with this settingnumber. It uses the caller's open
     * connection and leaves closing to the caller.
     */
    public void resetTutorial(SQLiteDatabase db, int settingNumber, int value) {

        ContentValues values = new ContentValues();

        values.put("value", value);

        db.update("user", values, "settingnumber = ?", new String[] { Integer.toString(settingNumber)});

    }

    /**
     * Turns the stored display value of button setting i into a symbol for the Buttons row label.
     */
    public String settingDisplayButton(int i) {

        double value = userSettingsArray.get(i).value;

        // Values 0 to 3 each get their own symbol, 5 to 60 get the timer symbol, and everything
        // else gets the goal symbol. For example, 45 gives the timer symbol, while 500, 50000 and
        // also 4 give the goal symbol.
        if (value == 0) //disabled
            return "\u2610";
        else if (value == 1) //due date
            return "\uD83D\uDCC5";
        else if (value == 2) //cards remaining
            return "\uD83D\uDD22";
        else if (value == 3) //card stats
            return "\uD83D\uDCAF";
        else if (value >= 5 && value <= 60) //study timer
            return "\uD83D\uDD52";
        else //goal countdown
            return "\uD83C\uDFAF";

    }

    /**
     * Offers display choices for button setting i and stores an encoded value. Nothing = 0, due
     * date = 1, cards remaining = 2, stats = 3, timer = minutes, learn goal = cards × 100, review
     * goal = cards × 10000.
     */
    public void buttonAlert(String type,final int i) {

        final AlertDialog.Builder builder2 = new AlertDialog.Builder(this);

        builder2.setTitle("Change button display information");

        final String stuff[];

        // Items 0 to 2 mean the same in both lists. In the learn list, index 3 is CANCEL, which
        // the switch below must not treat as "Due Date".
        if (learnOrReview.equals("learn"))
            stuff = new String[]{"Nothing","Timer","Goal Countdown","CANCEL"};
        else
            stuff = new String[]{"Nothing","Timer","Goal Countdown","Due Date","Cards Remaining","Card Stats","CANCEL"};

        builder2.setItems(stuff, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                switch (which) {

                    // Stores 0, shown as the "disabled" symbol.
                    case 0:
                        //nothing
                        setReloadSave(i, 0);

                        break;
                    // Minutes are stored as they are, 5 to 60. This is the range
                    // settingDisplayButton treats as a timer.
                    case 1: {

                        final AlertDialog.Builder builder2 = new AlertDialog.Builder(UserSettingsActivity.this);
                        builder2.setTitle("Set a study timer for how many minutes?");

                        final String stuff[] = {"5","10","15","20","30","45","60","CANCEL"};

                        builder2.setItems(stuff, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {

                                    case 0:
                                        //5 minutes
                                        setReloadSave(i, 5);

                                        break;
                                    case 1:
                                        //10 minutes
                                        setReloadSave(i, 10);

                                        break;
                                    case 2:
                                        //15 minutes
                                        setReloadSave(i, 15);

                                        break;
                                    case 3:
                                        //20 minutes
                                        setReloadSave(i, 20);

                                        break;
                                    case 4:
                                        //30 minutes
                                        setReloadSave(i, 30);

                                        break;
                                    case 5:
                                        //45 minutes
                                        setReloadSave(i, 45);

                                        break;
                                    case 6:
                                        //60 minutes
                                        setReloadSave(i, 60);

                                        break;
                                    // CANCEL only closes the list.
                                    case 7:
                                        break;
                                }
                            }

                        });

                        AlertDialog alertDeck = builder2.create();
                        alertDeck.show();
                        break;
                    }
                    // Goal counts are scaled so they can't be mistaken for timer minutes or the
                    // small codes 0 to 3.
                    case 2:

                        final AlertDialog.Builder builder3 = new AlertDialog.Builder(UserSettingsActivity.this);

                        if (learnOrReview.equals("learn")) {

                            builder3.setTitle("Learn how many new cards per session?");

                            final String stuff2[] = {"5", "10", "15", "20", "25", "30", "40", "CANCEL"};

                            builder3.setItems(stuff2, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {

                                        // Learn goal of 5 cards is stored as 5 × 100 = 500.
                                        case 0:
                                            //5 Learn
                                            setReloadSave(i, 500);

                                            break;
                                        case 1:
                                            //10 Learn
                                            setReloadSave(i, 1000);

                                            break;
                                        case 2:
                                            //15 Learn
                                            setReloadSave(i, 1500);

                                            break;
                                        case 3:
                                            //20 Learn
                                            setReloadSave(i, 2000);

                                            break;
                                        case 4:
                                            //25 Learn
                                            setReloadSave(i, 2500);

                                            break;
                                        case 5:
                                            //30 Learn
                                            setReloadSave(i, 3000);

                                            break;
                                        case 6:
                                            //40 Learn
                                            setReloadSave(i, 4000);

                                            break;
                                        case 7:
                                            break;
                                    }
                                }

                            });
                        }
                        else {

                            builder3.setTitle("Review how many cards per session?");

                            final String stuff2[] = {"5", "10", "25", "50", "75", "100", "150", "CANCEL"};

                            builder3.setItems(stuff2, new DialogInterface.OnClickListener() {

                                public void onClick(DialogInterface dialog, int which) {
                                    switch (which) {

                                        // Review goal of 5 cards is stored as 5 × 10000 = 50000,
                                        // keeping review goals apart from learn goals, which top
                                        // out at 4000.
                                        case 0:
                                            //5 Review
                                            setReloadSave(i, 50000);

                                            break;
                                        case 1:
                                            //10 Review
                                            setReloadSave(i, 100000);

                                            break;
                                        case 2:
                                            //25 Review
                                            setReloadSave(i, 250000);

                                            break;
                                        case 3:
                                            //50 Review
                                            setReloadSave(i, 500000);

                                            break;
                                        case 4:
                                            //75 Review
                                            setReloadSave(i, 750000);

                                            break;
                                        case 5:
                                            //100 Review
                                            setReloadSave(i, 1000000);

                                            break;
                                        case 6:
                                            //150 Review
                                            setReloadSave(i, 1500000);

                                            break;
                                        case 7:
                                            break;
                                    }
                                }

                            });
                        }

                        AlertDialog alertDeck = builder3.create();
                        alertDeck.show();

                        break;
                    // In the learn list, index 3 is CANCEL, so nothing is written there. For
                    // review buttons it stores 1, the due-date code.
                    case 3:

                        //due date (not offered for learn)
                        if (!learnOrReview.equals("learn")) {
                            setReloadSave(i, 1);
                        }

                        break;
                    // Index 4 exists only in the review list, so this is a review button choice.
                    // It stores 2, the cards-remaining code.
                    case 4:
                        //cards left learn/review
                        setReloadSave(i, 2);

                        break;
                    case 5:
                        //Card stats
                        setReloadSave(i, 3);
                        break;
                }
            }

        });

        // Index 6 in the review list is CANCEL and has no case, so it only closes the dialog.
        AlertDialog alertDeck2 = builder2.create();
        alertDeck2.show();

    }

}
