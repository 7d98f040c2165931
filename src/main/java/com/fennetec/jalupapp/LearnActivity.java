/*
 * Runs a study session: it loads the learn-mode cards of one deck, or a single card by number,
 * from the app's private SQLite database and renders each card as HTML in a WebView. On each Learn
 * press it moves the card to review with new due, multiplier, study time and XP values.
 * linkAndRubyQuery turns link and reading markup in the card text into anchors and ruby tags.
 * Tapping an anchor swaps cardArray for the linked cards until closeCardLink restores the home
 * snapshot. Handlers share state through fields, chiefly cardArrayChosenCard and
 * userSettingsArray, which onCreate must fill before any card renders.
 */
package com.fennetec.jalupapp;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every handler works through the fields below, so cardArray and cardArrayChosenCard must describe
 * a real card before loadCurrentCard, playSound or any button that reads the current card is used.
 */
public class LearnActivity extends AppCompatActivity {


    //Load Learn Activity
    WebView webkit;
    /**
     * At most one player is kept: playSound releases the previous one through cleanUpMediaPlayer
     * before creating the next, and onDestroy releases the last.
     */
    MediaPlayer mediaPlayer;
    /**
     * Rows of the user table in the order the query returns them. Code reads them by list
     * position: 0 XP total, 2 auto-play, 5 due choice, 7 kk display, 8 dark mode, 9 to 12 tutorial
     * progress per deck, 13 session limit, 20 and 21 kanji assist count and time, 22 font. Writes
     * target settingnumber, so positions are taken to match setting numbers.
     */
    ArrayList<User> userSettingsArray = new ArrayList<>();
    ImageButton statsButtonLabel;
    TextView cardNumberLabel;
    String cardNumberLabelText;
    /**
     * Holds the font, styling, deck and kanji-assist state used when building card HTML; its
     * currentDeck and homeDeck decide which sound button layout is shown.
     */
    CardLearn cardLearn = new CardLearn();



    //Values passed in from the calling activity
    String loadDeck;
    /**
     * 99999 runs a learn session over the whole deck; any other value makes loadItems fetch only
     * that card number in search mode. onCreate replaces this initial value with the intent extra.
     */
    int cardNumberFromTableTap = 99999;


    /**
     * The cards on screen: the deck's learn-mode cards during a session, or the cards matching a
     * link key while links are open. cardArrayChosenCard must be a valid index into it whenever a
     * card is rendered.
     */
    ArrayList<Card> cardArray = new ArrayList<>();
    /**
     * Values of the last learned card from before it was saved, always in the order mode, due,
     * lastdone, multiplier; the title long-press writes them back. An empty list means there is
     * nothing to undo.
     */
    ArrayList<Object> undoCardArray = new ArrayList<>();
    /**
     * Tutorial card values at which undo is allowed; any other value of currentTutorialCard blocks
     * undo.
     */
    ArrayList<Integer> undoOnTutorialCheck = new ArrayList<>(Arrays.asList(0, 22, 52, 87, 112));
    /**
     * Set each time a card is shown; learnButtonFunction subtracts it from cardFinishTime to get
     * the milliseconds spent on the card.
     */
    Date cardStartTime;
    Date cardFinishTime;
    double cardTotalTime;
    /**
     * Count of all cards of loadDeck in any mode, set by totalCardCheck; exactly 100 selects the
     * sample-deck message in the finished dialogs.
     */
    int cardsInDeck;
    /**
     * True from a link tap until closeCardLink. While true, loadCurrentCard leaves the home
     * snapshot alone, swipes are ignored and the Learn button closes links instead of learning.
     */
    boolean viewingCardLinks = false;
    /**
     * Working text and its kind (sentence, meaning or note) that linkAndRubyQuery and
     * kanjiKingdomAnnotation rewrite in place; callers set both before the call and read query
     * afterwards.
     */
    String query = "";
    String typeOfQuery = "";
    String cardLinkText = "";
    /**
     * Link keys in the order their anchors were numbered on the current card; the number carried
     * by a tapped anchor is an index into this list.
     */
    ArrayList<String> linksArray = new ArrayList<>();
    /**
     * Stack of link keys followed from the home card; linkGroupPosition is the index of its top,
     * and -1 means the home card is showing.
     */
    ArrayList<String> allLinksGroup = new ArrayList<>();
    int linkGroupPosition = -1;
    /**
     * Next anchor number. It keeps counting across sentence, meaning and note so each anchor
     * matches its linksArray index, and it is reset to 0 whenever linksArray is cleared.
     */
    int linksSubstituteNumber = 0;
    /**
     * Set by any link tap; the next Learn press turns the +0.02 multiplier base into -0.02 and
     * clears it.
     */
    boolean cardLinkClicked = false;
    /**
     * True while a swipe has left the screen on a card other than the session card; it blocks
     * undo.
     */
    boolean cardSwipeActivated = false;
    int cardArrayChosenCard = 0;
    /**
     * Index of the card the session is waiting on. swipeAndFade enables Learn only when the
     * learn-mode card shown is this one.
     */
    int swipingHomeCard = 0;
    String currentCardNumber = "";
    String currentSentence = "";
    String currentMeaning = "";
    String currentNote = "";
    String currentUserNote = "";
    String currentSound1 = "";
    String currentSound2 = "";
    /**
     * Separators are filled only when the section they lead into has content, so empty sections
     * leave no stray rules or open spans.
     */
    String noteGap = "";
    String meaningGap = "";
    String imageGap = "";
    String userNoteGap = "";
    String currentImage = "";
    String currentEngForKK = "";
    String currentFrozen = "white";
    boolean darkMode = false;
    double currentXPPoints = 0;
    /**
     * Name of the sound to play next; playSound adds an x prefix for sample cards.
     */
    String soundFile = "";
    String imageFile = "";
    View volumeButtonView;


    //Home Screen Variables
    String homeSentence = "";
    String homeMeaning = "";
    String homeNote = "";
    String homeUserNote = "";
    String homeSound1 = "";
    String homeSound2 = "";
    String homeImage = "";
    String homeEngForKK = "";
    int cardArrayhomeChosenCard = 0;
    /**
     * Copy of cardArray taken when the home card was shown. ArrayList.clone is shallow, so the
     * Card objects are shared and mode changes on them show in both lists.
     */
    ArrayList<Card> homeCardArray = new ArrayList<>();
    ArrayList<String> homeLinksArray = new ArrayList<>();

    //Card Buttons
    private ImageButton soundButton1Label;
    private ImageButton soundButton2Label;
    private ImageButton soundButton3Label;
    /**
     * Elapsed-realtime stamp of the last accepted Learn tap, used by the 500 ms guard installed in
     * onCreate.
     */
    long mLastClickTime = 0;

    /**
     * Tutorial card values that open the tutorial screen when saveTutorialCardFromLearn reaches
     * them after a Learn press.
     */
    ArrayList<Integer> runTutorialValue = new ArrayList<>(Arrays.asList(5, 9, 12, 13, 28, 34, 37, 39, 58, 65, 69, 72, 93, 98, 101, 102));
    /**
     * Local copy of the tutorial number kept on the application object; call
     * currentTutorialCardAction("get", 0) to refresh it before comparing.
     */
    double currentTutorialCard;

    //Review Stats
    int userLevel;

    //Learn Activity Limt or Timer
    Timer timer = new Timer();
    /**
     * Cards left under a card-count limit, lowered on each Learn press while above 0.
     */
    int displayCardsRemaining = 0;
    /**
     * Seconds left under a time limit, counted down by learnButtonDisplay.
     */
    int displayTimer = 0;
    int timerInterval = 0;


    // Menu Button for Card Options ****************************************************************
    public void noteButton(View view) {

        // Opens a dialog to edit the user note kept in data3. The value b stands for no note, so
        // the box starts empty. Stored notes use <br> for line breaks, converted to and from
        // newlines for the EditText. OK with empty text saves nothing, and Delete writes b. Each
        // write updates both the row and the in-memory card, then loadCurrentCard redraws.
        final SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        final ContentValues cardToolCV = new ContentValues();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        final EditText edittext = new EditText(this);

        if (cardArray.get(cardArrayChosenCard).data3.equals("b")) {
            edittext.setText("");
        } else {
            String userNote = cardArray.get(cardArrayChosenCard).data3;
            userNote = userNote.replace("<br>", "\n");
            edittext.setText(userNote);
        }


        builder.setTitle("Add a note");

        builder.setView(edittext);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                if (edittext.getText().toString().equals("")) {
                    Toast.makeText(LearnActivity.this, "Enter text to save a note", Toast.LENGTH_SHORT).show();
                } else {
                    String userNote = edittext.getText().toString();
                    userNote = userNote.replace("\n", "<br>");
                    cardToolCV.put("data3", userNote);
                    // cardArrayChosenCard is read when OK is pressed, not when the dialog opened,
                    // and the row is matched by card number.
                    myDatabase.update("card", cardToolCV, "cardnumber = ?", new String[]{Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber)});
                    Toast.makeText(LearnActivity.this, "Note added", Toast.LENGTH_SHORT).show();
                    cardArray.get(cardArrayChosenCard).data3 = userNote;
                    loadCurrentCard();
                }
            }
        });

        builder.setNeutralButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Canceled.
            }
        });

        builder.setNegativeButton("Delete", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                cardToolCV.put("data3", "b");
                myDatabase.update("card", cardToolCV, "cardnumber = ?", new String[]{Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber)});
                Toast.makeText(LearnActivity.this, "Note deleted", Toast.LENGTH_SHORT).show();
                cardArray.get(cardArrayChosenCard).data3 = "b";
                loadCurrentCard();


            }
        });


        builder.show();
    }


    /**
     * Star and freeze share the frozen column: 0 plain, 1 frozen, 2 starred. Starring a frozen
     * card therefore sets 2 and unfreezes it, and unstarring sets 0. The label colour is set
     * directly and the row is updated by card number.
     */
    public void starButton(View view) {
        SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        ContentValues starCV = new ContentValues();


        if (cardArray.get(cardArrayChosenCard).frozen == 0|| cardArray.get(cardArrayChosenCard).frozen == 1) {
            cardArray.get(cardArrayChosenCard).frozen = 2;
            cardNumberLabel.setTextColor(Color.YELLOW);
            starCV.put("frozen", "2");
            Toast.makeText(LearnActivity.this, "You starred this card, allowing you to search for it later.", Toast.LENGTH_SHORT).show();
        }

        else {
            cardArray.get(cardArrayChosenCard).frozen = 0;
            cardNumberLabel.setTextColor(Color.WHITE);
            starCV.put("frozen", "0");
            Toast.makeText(LearnActivity.this, "You unstarred this card.", Toast.LENGTH_SHORT).show();
        }

        myDatabase.update("card", starCV, "cardnumber = ?", new String[]{Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber)});
    }


    public void freezeButton(View view) {

        // Asks for confirmation before freezeButtonFunctionality runs; Cancel does nothing.
        new AlertDialog.Builder(this)
                .setCancelable(true)
                .setTitle("Freeze this card?")
                .setMessage("You can unfreeze it through the search function or by editing your backup data directly.")
                .setPositiveButton("Freeze", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        freezeButtonFunctionality();

                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {


            }
        })
                .show();
    }

    // This method toggles a card's frozen state:
    // (1) It changes the card title between white and blue
    // (2) It saves the frozen value so that Learn, Review and Listen skip the card
    // In Learn mode the card is then removed from the array and the next card is shown
    public void freezeButtonFunctionality() {

        // Undo is cleared because removing a card below shifts the indexes the saved values refer
        // to.
        undoCardArray.clear();
        SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        ContentValues freezeCV = new ContentValues();

        freezeCV.put("frozen", "1");

        // Plain (0) and starred (2) cards become frozen; a frozen card goes back to 0. Each branch
        // overwrites the value put above.
        if (cardArray.get(cardArrayChosenCard).frozen == 0 || cardArray.get(cardArrayChosenCard).frozen == 2){
            cardArray.get(cardArrayChosenCard).frozen = 1;
            changeTitleColor("blue");
            freezeCV.put("frozen", "1");
            Toast.makeText(LearnActivity.this, "You froze this card. It will no longer appear in Learn, Review, or Listen.", Toast.LENGTH_SHORT).show();
        }

        else {
            cardArray.get(cardArrayChosenCard).frozen = 0;
            changeTitleColor("white");
            freezeCV.put("frozen", "0");
            Toast.makeText(LearnActivity.this, "You unfroze this card.", Toast.LENGTH_SHORT).show();
        }

        myDatabase.update("card", freezeCV, "cardnumber = ?", new String[]{Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber)});


        // Only a learn session drops the card; in search mode the single card stays on screen with
        // its new colour.
        if (cardNumberFromTableTap == 99999) {
            // On the last card there is no next card, so the session ends with the finished dialog
            // instead of removing it.
            if (cardArrayChosenCard == cardArray.size() - 1) {
                totalCardCheck();
                if (cardsInDeck == 100) {
                    new AlertDialog.Builder(LearnActivity.this)
                            .setCancelable(false)
                            .setTitle("You've finished learning the 100 Sample Cards in this deck!")
                            .setMessage("Go to the Item Store to purchase the full deck.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();

                                }
                            })
                            .show();
                } else {
                    new AlertDialog.Builder(LearnActivity.this)
                            .setCancelable(false)
                            .setTitle("You've finished learning all the cards in this deck!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();

                                }

                            })
                            .show();
                }
            } else {
                // Removing the element slides the next card into the same index, so
                // cardArrayChosenCard already points at it and is not incremented.
                cardArray.remove(cardArrayChosenCard);
                linksSubstituteNumber = 0;
                linksArray.clear();
                swipingHomeCard = cardArrayChosenCard;
                loadCurrentCard();
                soundFile = currentSound1;
                // Setting 2 equal to 1 enables auto-play; kk, jm and jc cards are never played
                // automatically.
                if (userSettingsArray.get(2).value == 1 && !(loadDeck.equals("kk") || loadDeck.equals("jm") || loadDeck.equals("jc"))) {
                    playSound();
                }
                cardStartTime = new Date();
            }
        }
    }




    // Sound Buttons********************************************************************************

    public void playSound1(View view) {
        // Each sound button picks one of the card's two sound names before playing.
        soundFile = currentSound1;
        playSound();
    }

    public void playSound2(View view) {
        soundFile = currentSound2;
        playSound();
    }


    // Main Learn Button Functionalities **********************************************************************

    public void learnButton(View view) {
        learnButtonFunction();
    }

    public void learnButtonFunction() {
        // Learns the current card, or closes the link view when one is open. It saves the old
        // values for undo, writes the new mode, dates, multiplier, study time and XP, may record
        // tutorial progress, and then shows the next card or the finished dialog.
        if (!viewingCardLinks) {
            undoCardArray.clear();
            undoCardArray.add(cardArray.get(cardArrayChosenCard).mode);
            undoCardArray.add(cardArray.get(cardArrayChosenCard).due);
            undoCardArray.add(cardArray.get(cardArrayChosenCard).lastdone);
            undoCardArray.add(cardArray.get(cardArrayChosenCard).multiplier);


            //get card number of current tutorial card
            currentTutorialCardAction("get", 0);

            // For Tutorial Cards only, close this screen
            if (currentTutorialCard == 14.0 || currentTutorialCard == 43.0 || currentTutorialCard == 75.0 || currentTutorialCard == 103.0) {
                Log.i("returnhome", "returning now");
                GlobalVariables globalVariable = (GlobalVariables) getApplicationContext();
                globalVariable.setLoadDeckVariable(loadDeck);
                // finish() only asks the activity to close; the method keeps running, so this card
                // is still saved and the index still advances below.
                finish();
            }

            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
            ContentValues learnCV = new ContentValues();
            learnCV.put("mode", "review");

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String lastdone = dateFormat.format(new Date());
            learnCV.put("lastdone", lastdone);

            String due;

            // Setting 5 equal to 1 makes the card due now. Otherwise due is one second before
            // today's midnight, 23:59:59 of the previous day, so it is already due. lastdone was
            // put into learnCV before this branch, so the stored lastdone stays the current time
            // even though the local variable is reused here.
            if (userSettingsArray.get(5).value == 1) {
                due = lastdone;

            } else {
                Calendar mCal = Calendar.getInstance();
                mCal.setTime(new Date());
                mCal.set(Calendar.HOUR_OF_DAY, 0);
                mCal.set(Calendar.MINUTE, 0);
                mCal.set(Calendar.SECOND, 0);
                mCal.add(Calendar.SECOND, -1);
                Date dDate = mCal.getTime();
                lastdone = dateFormat.format(dDate);
                due = lastdone;

            }

            learnCV.put("due", due);


            // The base change is +0.02, or -0.02 when a link was opened on this card; a time band
            // is added below.
            double addToMultiplier = 0.02;

            if (cardLinkClicked) {
                addToMultiplier = -0.02;
                cardLinkClicked = false;
            }

            cardFinishTime = new Date();
            // Milliseconds since the card was shown.
            long diff = cardFinishTime.getTime() - cardStartTime.getTime();
            cardTotalTime = diff;

            // Max for a card's study time is 120 seconds
            learnCV.put("studytime", Math.min((cardTotalTime / 1000), 120));

            // Faster cards get a larger multiplier. 12 s with no link gives 0.02 + 2.62 = 2.64; 45
            // s after a link gives -0.02 + 2.54 = 2.52; 90 s or more adds 2.48. The value replaces
            // the card's multiplier rather than adding to it.
            if (cardTotalTime / 1000 < 15) {
                addToMultiplier = addToMultiplier + 2.62;
            } else if (cardTotalTime / 1000 < 20) {
                addToMultiplier = addToMultiplier + 2.6;
            } else if (cardTotalTime / 1000 < 25) {
                addToMultiplier = addToMultiplier + 2.58;
            } else if (cardTotalTime / 1000 < 40) {
                addToMultiplier = addToMultiplier + 2.56;
            } else if (cardTotalTime / 1000 < 50) {
                addToMultiplier = addToMultiplier + 2.54;
            } else if (cardTotalTime / 1000 < 70) {
                addToMultiplier = addToMultiplier + 2.52;
            } else if (cardTotalTime / 1000 < 90) {
                addToMultiplier = addToMultiplier + 2.5;
            } else {
                addToMultiplier = addToMultiplier + 2.48;
            }

            learnCV.put("multiplier", addToMultiplier);

            // XP per card is 15 plus 0.85 per user level, added to the card's stored XP. At level
            // 10 a card holding 5 XP is written as 5 + 23.5 = 28.5.
            double xpPointChange = 15.0 + (userLevel * .85);
            xpPointChange += cardArray.get(cardArrayChosenCard).xppoints;

            learnCV.put("xppoints", xpPointChange);

            ContentValues levelCV = new ContentValues();

            // currentXPPoints is the running total since settings were last loaded. Setting 0 is
            // written as the value loaded into userSettingsArray plus that total.
            currentXPPoints = currentXPPoints + 15 + (userLevel * .85);

            // With setting 0 loaded as 1000 and two cards learned at level 10, the writes are
            // 1023.5 and then 1047.
            levelCV.put("value", userSettingsArray.get(0).value + currentXPPoints);
            myDatabase.update("user", levelCV, "settingnumber = ?", new String[]{Integer.toString(0)});


            myDatabase.update("card", learnCV, "cardnumber = ?", new String[]{Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber)});




            //If user finished learning all the cards in a tutorial level (old card is less than the new current tutorial card), show tutorial videos
            if (loadDeck.equals("kc") && userSettingsArray.get(9).value < 14) {

                // Each deck keeps its tutorial progress in its own setting: kc in 9 below 14, jb
                // in 10 below 43, kk in 11 below 75, ji in 12 below 103. At or above those values
                // this step is skipped.
                saveTutorialCardFromLearn(myDatabase, 9);
            } else if (loadDeck.equals("jb") && userSettingsArray.get(10).value < 43) {

                saveTutorialCardFromLearn(myDatabase, 10);
            } else if (loadDeck.equals("kk") && userSettingsArray.get(11).value < 75) {

                saveTutorialCardFromLearn(myDatabase, 11);
            } else if (loadDeck.equals("ji") && userSettingsArray.get(12).value < 103) {

                saveTutorialCardFromLearn(myDatabase, 12);

            }
            // The connection is closed before loadCurrentCard, which may open its own to spend a
            // kanji assist use.
            myDatabase.close();

            // The in-memory card is marked too, so swiping back to it shows it as learned.
            cardArray.get(cardArrayChosenCard).mode = "review";



            // After the last card the array is emptied and the buttons disabled, so nothing can
            // index into it while the dialog is up.
            if (cardArrayChosenCard == cardArray.size() - 1) {
                disableAllButtons();
                cardArray.clear();
                totalCardCheck();
                if (cardsInDeck == 100) {
                    new AlertDialog.Builder(LearnActivity.this)
                            .setCancelable(false)
                            .setTitle("You've finished learning the 100 Sample Cards in this deck!")
                            .setMessage("Go to the Item Store to purchase the full deck.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();

                                }
                            })
                            .show();
                } else {
                    new AlertDialog.Builder(LearnActivity.this)
                            .setCancelable(false)
                            .setTitle("You've finished learning all the cards in this deck!")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();

                                }

                            })
                            .show();
                }
            } else {

                linksSubstituteNumber = 0;
                linksArray.clear();
                homeLinksArray.clear();
                // Both indexes move to the next card; swipeAndFade compares them to decide whether
                // Learn is active.
                swipingHomeCard = (cardArrayChosenCard = cardArrayChosenCard + 1);
                loadCurrentCard();
                soundFile = currentSound1;
                if (userSettingsArray.get(2).value == 1 && !(loadDeck.equals("kk") || loadDeck.equals("jm") || loadDeck.equals("jc"))) {
                    playSound();
                }
                cardStartTime = new Date();
            }

            // Only a card-count limit uses this counter; it stops at 0, and the label is refreshed
            // when setting 13 is above 60.
            if (displayCardsRemaining > 0) {
                displayCardsRemaining = displayCardsRemaining - 1;
            }
            if (userSettingsArray.get(13).value > 60) {
                learnButtonDisplay();
            }

        } else {
            closeCardLink();
        }
    }

    /**
     * Writes the shared tutorial number into setting i, then opens the tutorial screen when that
     * number is listed in runTutorialValue. With the shared value at 12 the setting becomes 12 and
     * the tutorial opens; at 11 it is only saved. The set-then-get pair stores the same value
     * again and refreshes currentTutorialCard.
     */
    public void saveTutorialCardFromLearn(SQLiteDatabase myDatabase, int i) {

        //get the current tutorial card
        currentTutorialCardAction("get", 0);

        //update the tutorial card after finishing learning the current tutorial card
        ContentValues tutorialCV = new ContentValues();
        tutorialCV.put("value", currentTutorialCard);
        myDatabase.update("user", tutorialCV, "settingnumber = ?", new String[]{Integer.toString(i)});
        Log.i("mycurrenttutorial", Double.toString(currentTutorialCard));
        if (runTutorialValue.contains((int) currentTutorialCard)) {
            currentTutorialCardAction("set", currentTutorialCard);
            currentTutorialCardAction("get", 0);
            Log.i("mycurrenttutorial2", Double.toString(currentTutorialCard));
            Intent intent = new Intent(getApplicationContext(), TutorialViewActivity.class);
            intent.putExtra("loadDeck", loadDeck);
            startActivity(intent);
        }
    }


    // FUNCTIONS FOR CARD LINKS ********************************************************************

    // Moves on to the next card and loads it
    public void deckLinkingCrashCheck() {

        linksSubstituteNumber = 0;
        linksArray.clear();
        // Advances both indexes by one and renders that card; soundFile is prepared but nothing is
        // played.
        swipingHomeCard = (cardArrayChosenCard = cardArrayChosenCard + 1);

        loadCurrentCard();
        soundFile = currentSound1;


    }


    /**
     * Walks cardArray forward size-1 times, writing mode review for each card it lands on. Started
     * at index 0 with four cards, it marks indexes 1, 2 and 3 and ends on 3; the starting card is
     * not written and in-memory modes are unchanged.
     */
    public void loopCrashingStart() {

        SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        ContentValues learnCV = new ContentValues();
        learnCV.put("mode", "review");

        int i = 0;
        while (i < cardArray.size() - 1) {

            deckLinkingCrashCheck();
            i++;

            myDatabase.update("card", learnCV, "cardnumber = ?", new String[]{Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber)});

        }
        myDatabase.close();
    }

    // Arrow buttons to switch between looked up cards via card links
    public void cardLinkBackward(View view) {

        // Both arrows are enabled first, with the forward one dimmed to 178, the int value of 255
        // × 0.7. Reaching index 0 hides and disables the backward arrow.
        setArrowButtons(true, 255, true, (int) (255 * .7));
        cardArrayChosenCard--;
        loadCurrentCard();
        if (cardArrayChosenCard == 0) {
            setArrowButtons(false, 0, true, (int) (255 * .7));
        }
    }

    public void cardLinkForward(View view) {

        // Mirror of cardLinkBackward: reaching the last matching card hides and disables the
        // forward arrow.
        setArrowButtons(true, (int) (255 * .7), true, 255);
        cardArrayChosenCard++;
        loadCurrentCard();
        if (cardArrayChosenCard == cardArray.size() - 1) {
            setArrowButtons(true, (int) (255 * .7), false, 0);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Builds the screen in a fixed order. It reads the intent, then calls userSettings and
        // loadItems, which need loadDeck and cardNumberFromTableTap. It applies dark mode, the
        // font and the kanji-assist reset and wires the link and swipe handlers. Then it either
        // shows the first card with limit, sound and tutorial handling or, with no cards, the
        // finished dialog.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_learn);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide(); // hide the title bar
        }

        // The tutorial number is loaded before anything compares against it.
        currentTutorialCardAction("get", 0);


        //Load the Learn Activity, enter the current card, and play the sound

        statsButtonLabel = findViewById(R.id.statsButtonLabel);
        cardNumberLabel = findViewById(R.id.cardNumberLabel);
        Intent myIntent = getIntent();
        loadDeck = myIntent.getStringExtra("loadDeck");
        cardNumberFromTableTap = myIntent.getIntExtra("cardNumberFromTableTap", 0);


        soundButton1Label = findViewById(R.id.soundButtonLabel1);
        soundButton2Label = findViewById(R.id.soundButtonLabel2);
        soundButton3Label = findViewById(R.id.soundButtonLabel3);
        volumeButtonView = findViewById(R.id.volumeButtons);

        // The sound button layout for the deck is chosen before any card renders.
        cardLearn.setSoundButtons(loadDeck, soundButton1Label, soundButton2Label, soundButton3Label, volumeButtonView);

        // Link arrows start hidden; only loadCardLink and the arrow handlers show them.
        setArrowButtons(false, 0, false, 0);
        userSettings();
        loadItems();
        cardStartTime = new Date();


        // Setting 8 equal to 1 turns on dark mode, whose flag cardStyling also reads.
        if (userSettingsArray.get(8).value == 1) {
            darkMode();
        }

        //load user's selected font setting
        switch ((int) userSettingsArray.get(22).value) {
            // Setting 22 picks the font: 0 and 1 use the first family at 185% and 225%, while 2
            // and 3 use the bundled asset font at 225% and 270%, declared with an @font-face rule.
            case 0:
                cardLearn.fontFamily = "Verdana";
                cardLearn.fontSize = "185%";
                break;
            case 1:
                cardLearn.fontFamily = "Verdana";
                cardLearn.fontSize = "225%";
                break;
            case 2:
                cardLearn.fontFamily = "S2G-Moon-font-PRO";
                cardLearn.fontSize = "225%";
                cardLearn.customFont = "@font-face {font-family: 'S2G-Moon-font-PRO';" + "src: url(\"file:///android_asset/font/moonp.ttf\")}";
                break;
            case 3:
                cardLearn.fontFamily = "S2G-Moon-font-PRO";
                cardLearn.fontSize = "270%";
                cardLearn.customFont = "@font-face {font-family: 'S2G-Moon-font-PRO';" + "src: url(\"file:///android_asset/font/moonp.ttf\")}";
                break;
            default:
                System.out.println("error with font");
        }


        //Kanji assist resets twelve hours after activation
        if (userSettingsArray.get(20).value >= 0 && (((new Date().getTime()) - userSettingsArray.get(21).value) / 1000) >= 43200.0) {
            // Setting 21 holds the activation time in milliseconds and 43200 s is the interval; a
            // negative setting 20 skips the reset. The count goes back to 5 and the time to now,
            // both rows are written, and userSettings reloads the list.
            System.out.println("Activate kanji assist reset");
            userSettingsArray.get(20).value = 5.0;
            userSettingsArray.get(21).value = (new Date().getTime());
            ContentValues assistCV = new ContentValues();
            SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
            assistCV.put("value", userSettingsArray.get(20).value);
            myDatabase.update("user", assistCV, "settingnumber = ?", new String[]{Integer.toString(20)});
            assistCV.put("value", userSettingsArray.get(21).value);
            myDatabase.update("user", assistCV, "settingnumber = ?", new String[]{Integer.toString(21)});
            userSettings();
        }


        //Card Link Handling
        webkit = findViewById(R.id.webkit);
        webkit.setVerticalScrollBarEnabled(true);
        webkit.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                try {

                    // The flag is set before loadCardLink so loadCurrentCard keeps the home
                    // snapshot; the Learn button is enabled because it now acts as Close.
                    viewingCardLinks = true;
                    Button bl = findViewById(R.id.learnButtonLabel);
                    bl.setEnabled(true);
                    cardLinkClicked = true;
                    // Dimming applies only in light mode.
                    if (userSettingsArray.get(8).value == 0) {
                        webkit.setAlpha((float) .7);
                    }
                    // The anchor's href has no digits except its link number, so stripping the
                    // rest leaves the index into linksArray. The third anchor on a card carries 2
                    // and opens linksArray.get(2).
                    String numberOnly = url.replaceAll("[^0-9]", "");
                    cardLinkText = linksArray.get(Integer.parseInt(numberOnly));

                    // Pushes the key onto the link stack; a tap from the home card makes
                    // linkGroupPosition 0.
                    allLinksGroup.add(cardLinkText);
                    linkGroupPosition++;
                    loadCardLink();

                } catch (Exception e) {
                    // Any failure, such as a number outside linksArray, is only printed; the tap
                    // is still consumed.
                    e.printStackTrace();
                }
                // Returning true keeps the WebView from navigating to the URL.
                return true;
            }

        });

        //Swiping Left / Right Between Cards on Home WebKit Screen

        webkit.setOnTouchListener(new OnSwipeTouchListener(LearnActivity.this) {

            public void onSwipeRight() {

                // Swipes move only through the home cards, never while links are open.
                // swipingHomeCard is not changed, so swipeAndFade shows other cards as learned or
                // waiting.
                if (cardArrayChosenCard != 0 && !viewingCardLinks) {

                    cardArrayChosenCard--;
                    loadCurrentCard();
                    swipeAndFade();
                    soundFile = currentSound1;

                    // Slides the new card in from one width to the left over 350 ms; fillAfter
                    // keeps the final position.
                    TranslateAnimation animate = new TranslateAnimation(0 - webkit.getWidth(), 0, 0, 0);
                    animate.setDuration(350);
                    animate.setFillAfter(true);
                    webkit.startAnimation(animate);

                }
            }

            public void onSwipeLeft() {

                // A forward swipe stops at the last card.
                if (cardArrayChosenCard != cardArray.size() - 1 && !viewingCardLinks) {

                    cardArrayChosenCard++;

                    loadCurrentCard();
                    swipeAndFade();
                    soundFile = currentSound1;
                    TranslateAnimation animate = new TranslateAnimation(webkit.getWidth(), 0, 0, 0);
                    animate.setDuration(350);
                    animate.setFillAfter(true);
                    webkit.startAnimation(animate);
                }
            }
        });


        if (cardArray.size() != 0) {

            // The level is read only when there is a card to learn, because userLevel feeds the XP
            // formula.
            Levels levels = new Levels(getApplicationContext());
            String[] levelDetails = levels.levelCheck();
            userLevel = Integer.parseInt(levelDetails[0]);

            loadCurrentCard();
            soundFile = currentSound1;
            // Setting 13 encodes the session limit. Above 60 it is a card count times 100, so 2500
            // gives 25 cards. Above 4 up to 60 it is minutes, so 10 gives 600 seconds. Other
            // values set no limit.
            if (userSettingsArray.get(13).value > 60) {
                displayCardsRemaining = (int) (userSettingsArray.get(13).value / 100);
                learnButtonDisplay();

            } else if (userSettingsArray.get(13).value > 4 && userSettingsArray.get(13).value <= 60) {
                displayTimer = (int) (userSettingsArray.get(13).value * 60);
                // The timer fires every 1000 ms starting now on a background thread; each tick
                // posts learnButtonDisplay to the UI thread, where views may be changed.
                timer.scheduleAtFixedRate(new TimerTask() {

                    @Override
                    public void run() {
                        runOnUiThread(new TimerTask() {
                            @Override
                            public void run() {
                                learnButtonDisplay();


                            }
                        });


                    }

                }, 0, 1000);


            }


            if (userSettingsArray.get(2).value == 1 && !(loadDeck.equals("kk") || loadDeck.equals("jm") || loadDeck.equals("jc"))) {
                playSound();
            }

            // Only a learn session checks tutorials; each deck passes its progress setting and the
            // value below which the tutorial screen opens. Other decks and search mode set the
            // tutorial number to 0.
            if (cardNumberFromTableTap == 99999) {

                switch (loadDeck) {

                    case "kc":
                        loadTutorialFromOnCreate(9, 22);
                        break;
                    case "jb":
                        loadTutorialFromOnCreate(10, 52);
                        break;
                    case "kk":
                        loadTutorialFromOnCreate(11, 87);
                        break;
                    case "ji":
                        loadTutorialFromOnCreate(12, 112);
                        break;
                    default:
                        currentTutorialCard = 0;
                        currentTutorialCardAction("set", currentTutorialCard);
                        break;
                }
            } else {
                currentTutorialCard = 0;
                currentTutorialCardAction("set", currentTutorialCard);
            }

        } else
         {
            // No learn-mode cards remain, so the session ends at once.
            disableAllButtons();
            cardArray.clear();
            totalCardCheck();
            if (cardsInDeck == 100) {
                new AlertDialog.Builder(LearnActivity.this)
                        .setCancelable(false)
                        .setTitle("You've finished learning the 100 Sample Cards in this deck!")
                        .setMessage("Go to the Item Store to purchase the full deck.")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();

                            }
                        })
                        .show();
            } else {
                new AlertDialog.Builder(LearnActivity.this)
                        .setCancelable(false)
                        .setTitle("You've finished learning all the cards in this deck!")
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();

                            }

                        })
                        .show();
            }

        }

        //Handling of early tutorial card categories is done here
        if ((loadDeck.equals("kc") && userSettingsArray.get(9).value < 22) || (loadDeck.equals("jb") && userSettingsArray.get(10).value < 52) || (loadDeck.equals("kk") && userSettingsArray.get(11).value < 87) || (loadDeck.equals("ji") && userSettingsArray.get(12).value < 112)) {
            // While a deck's progress is below 22, 52, 87 or 112, Learn taps go through this
            // listener, which drops any tap within 500 ms of the last accepted one.
            findViewById(R.id.learnButtonLabel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mis-clicking prevention, using threshold of 500 ms
                    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    learnButtonFunction();
                    Log.i("pressednow", "pressedintime");

                }
            });
        }


        //Undo and Home Buttons

        cardNumberLabel.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Undo needs saved values, the home cards, no swipe away and a tutorial number
                // listed in undoOnTutorialCheck. Which message is shown depends only on the
                // tutorial check.
                if (undoCardArray.size() == 0 || viewingCardLinks || cardSwipeActivated || !undoOnTutorialCheck.contains((int) currentTutorialCard)) {
                    if (undoOnTutorialCheck.contains((int) currentTutorialCard)) {
                        Toast.makeText(LearnActivity.this, "No card to undo", Toast.LENGTH_SHORT).show();
                    } else {
                        Log.i("Currenttutorialcard", Double.toString(currentTutorialCard));
                        Toast.makeText(LearnActivity.this, "Can't undo cards while on a tutorial", Toast.LENGTH_SHORT).show();
                    }

                } else {

                    // The learned card sits one index back because learning advanced the index;
                    // swipingHomeCard moves with it so Learn stays active.
                    cardArrayChosenCard--;
                    swipingHomeCard--;
                    SQLiteDatabase myDatabase = LearnActivity.this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
                    ContentValues undoCV = new ContentValues();
                    undoCV.put("mode", undoCardArray.get(0).toString());
                    undoCV.put("due", undoCardArray.get(1).toString());
                    undoCV.put("lastdone", undoCardArray.get(2).toString());
                    undoCV.put("multiplier", undoCardArray.get(3).toString());
                    // Only mode, due, lastdone and multiplier are restored; xppoints, studytime
                    // and setting 0 keep what learning wrote.
                    myDatabase.update("card", undoCV, "cardnumber = ?", new String[]{Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber)});
                    loadCurrentCard();
                    // Clearing the list limits undo to one step.
                    undoCardArray.clear();
                    // Mode is reset after loadCurrentCard so the restored card can be learned
                    // again on the next press.
                    cardArray.get(cardArrayChosenCard).mode = "learn";
                    Toast.makeText(LearnActivity.this, "Last card undone", Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        cardNumberLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap on the title goes back one link level, or leaves the activity from the
                // home card.
                homeBackButton();


            }
        });

    }

    // Close current card link and go back one


    public void homeBackButton() {

        // -1 means the home card, so the activity finishes. 0 means one link deep, so the home
        // card returns. Higher values pop the top key and show the one below. For home, tap A, tap
        // B, the position is 1: back shows A at 0, and back again returns home.
        if (linkGroupPosition == -1) {

            finish();

        } else if (linkGroupPosition == 0) {

            closeCardLink();

        } else {

            // Restores the home deck's sound buttons when leaving a kk card reached from another
            // deck.
            if (!cardLearn.homeDeck.equals("kk") && (cardLearn.currentDeck.equals("kk"))) {
                cardLearn.setSoundButtons(loadDeck, soundButton1Label, soundButton2Label, soundButton3Label, volumeButtonView);
            }
            allLinksGroup.remove(linkGroupPosition);
            cardLinkText = allLinksGroup.get(--linkGroupPosition);
            loadCardLink();

        }
    }

    public void loadTutorialFromOnCreate(int i, int n) {

        // i is the deck's progress setting and n the value below which the tutorial screen opens.
        // Below n the shared number takes the saved progress and the tutorial starts. Otherwise
        // the shared number takes the saved progress and the local copy becomes n, which
        // undoOnTutorialCheck lists. For kc with setting 9 at 30, 30 is stored and the local copy
        // becomes 22.
        if (userSettingsArray.get(i).value < n) {

            currentTutorialCardAction("set", userSettingsArray.get(i).value);
            Intent intent = new Intent(this.getApplicationContext(), TutorialViewActivity.class);
            intent.putExtra("loadDeck", loadDeck);
            startActivity(intent);
        } else {
            currentTutorialCardAction("set", userSettingsArray.get(i).value);
            currentTutorialCard = n;


        }
    }

    //CHANGE THE COLOR OF THE TITLE TO MATCH CARDS FILTERS OR CARDS THE USER FREEZE / STAR FOR LATER
    public void changeTitleColor(String color) {
        // Any other name leaves the colour unchanged.
        switch (color) {
            case "white":
                cardNumberLabel.setTextColor(Color.WHITE);
                break;
            case "yellow":
                cardNumberLabel.setTextColor(Color.YELLOW);
                break;
            case "blue":
                cardNumberLabel.setTextColor(Color.rgb(153, 255, 255));
                break;
        }

    }


    //LOAD USER SETTING, STORE IN ARRAY FITEMS
    public void userSettings() {
        // The list is cleared first so repeated calls do not append duplicates.
        userSettingsArray.clear();
        // The reloaded setting 0 already holds the XP written so far, so the running total
        // starts again from 0.
        currentXPPoints = 0;
        SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        try {

            String query = "SELECT * FROM user";
            // No ORDER BY is used, so list positions follow the order SQLite returns the rows.
            Cursor cursor = myDatabase.rawQuery(query, null);
            int settingNumberColumn = cursor.getColumnIndex("settingnumber");
            int settingNameColumn = cursor.getColumnIndex("settingname");
            int valueColumn = cursor.getColumnIndex("value");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Number and value are both read as doubles.
                userSettingsArray.add(new User((cursor.getString(settingNameColumn)), cursor.getDouble(settingNumberColumn), cursor.getDouble(valueColumn)));
                cursor.moveToNext();
            }
            cursor.close();
            myDatabase.close();
        } catch (Exception e) {
            // Errors are printed, and the list keeps whatever rows were read before the failure.
            e.printStackTrace();
        }
    }

    public void loadItems() {

        // Search mode greys out and disables Learn, so the single card can only be viewed,
        // starred, frozen or annotated.
        if (cardNumberFromTableTap != 99999) {
            Button bl = findViewById(R.id.learnButtonLabel);
            bl.setBackgroundColor(Color.LTGRAY);
            bl.setText("Search Mode");
            bl.setEnabled(false);
        }

        SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        try {
            Cursor cursor;
            if (cardNumberFromTableTap == 99999) {
                // Learn session: the deck's learn-mode cards that are not frozen, lowest card
                // number first; starred cards are included.
                String query = "SELECT * FROM " + "card" + " WHERE " + "deck" + " = ? AND " + "mode" + " = 'learn'" + " AND " + "frozen" + " != " + "'1'" + " ORDER BY " + "cardnumber" + " ASC";
               cursor = myDatabase.rawQuery(query, new String[]{loadDeck});
            } else {
                String query = "SELECT * FROM " + "card" + " WHERE " + "cardnumber" + " = '" + cardNumberFromTableTap + "' ";
                cursor = myDatabase.rawQuery(query, null);
            }
            int sentenceColumn = cursor.getColumnIndex("sentence");
            int meaningColumn = cursor.getColumnIndex("meaning");
            int noteColumn = cursor.getColumnIndex("note");
            int sound1Column = cursor.getColumnIndex("soundone");
            int sound2Column = cursor.getColumnIndex("soundtwo");
            int cardNumberColumn = cursor.getColumnIndex("cardnumber");
            int multiplierColumn = cursor.getColumnIndex("multiplier");
            int xpColumn = cursor.getColumnIndex("xppoints");
            int deckColumn = cursor.getColumnIndex("deck");
            int correctColumn = cursor.getColumnIndex("correct");
            int incorrectColumn = cursor.getColumnIndex("incorrect");
            int cardAttemptColumn = cursor.getColumnIndex("cardattempt");
            int timeAddedColumn = cursor.getColumnIndex("timeadded");
            int setIDColumn = cursor.getColumnIndex("setid");
            int dueColumn = cursor.getColumnIndex("due");
            int frozenColumn = cursor.getColumnIndex("frozen");
            int modeColumn = cursor.getColumnIndex("mode");
            int studyTimeColumn = cursor.getColumnIndex("studytime");
            int imageColumn = cursor.getColumnIndex("image");
            int plainSentenceColumn = cursor.getColumnIndex("plainsentence");
            int data1Column = cursor.getColumnIndex("data1");
            int data2Column = cursor.getColumnIndex("data2");
            int lastDoneColumn = cursor.getColumnIndex("lastdone");
            int data3Column = cursor.getColumnIndex("data3");
            cursor.moveToFirst();
            // Rows are appended to cardArray without clearing it first.
            while (!cursor.isAfterLast()) {
                cardArray.add(new Card((cursor.getString(sentenceColumn)), (cursor.getString(meaningColumn)), (cursor.getString(noteColumn)), (cursor.getString(sound1Column)), (cursor.getString(sound2Column)), cursor.getInt(cardNumberColumn), cursor.getDouble(multiplierColumn), cursor.getDouble(xpColumn), (cursor.getString(deckColumn)), cursor.getInt(correctColumn), cursor.getInt(incorrectColumn), cursor.getInt(cardAttemptColumn), cursor.getDouble(timeAddedColumn), (cursor.getString(setIDColumn)), (cursor.getString(dueColumn)), cursor.getInt(frozenColumn), (cursor.getString(modeColumn)), cursor.getDouble(studyTimeColumn), (cursor.getString(imageColumn)), (cursor.getString(plainSentenceColumn)), (cursor.getString(data1Column)), cursor.getDouble(data2Column), (cursor.getString(lastDoneColumn)), (cursor.getString(data3Column))));
                cursor.moveToNext();
            }
            cursor.close();
            myDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }


    public void totalCardCheck() {
        // Counts every card of loadDeck whatever its mode or frozen state; callers compare the
        // result with 100.
        SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        try {
            String query = "SELECT * FROM " + "card" + " WHERE " + "deck" + " = ?";
            Cursor cursor = myDatabase.rawQuery(query, new String[]{loadDeck});
            cursor.moveToFirst();
            cardsInDeck = cursor.getCount();
            Log.i("totalcardz", Integer.toString(cardsInDeck));
            cursor.close();
            myDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    // Loads the current card from the card array into the Learn webkit view ***********************

    public void loadCurrentCard() {

        // Builds the title from card number ranges, each deck offset so its cards start at 1: 1234
        // gives JI234, 7100 gives KC100, 8100 gives KK100. Numbers from 7233 to 8000 or above
        // 10300 match no branch and keep the previous label text.
        if (cardArray.get(cardArrayChosenCard).cardnumber <= 1000) {
            currentCardNumber = "JB" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 2000) {
            currentCardNumber = "JI" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 1000);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 3000) {
            currentCardNumber = "JA" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 2000);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 4000) {
            currentCardNumber = "JE" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 3000);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 5000) {
            currentCardNumber = "JH" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 4000);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 6000) {
            currentCardNumber = "JM" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 5000);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 7000) {
            currentCardNumber = "JC" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 6000);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 7232) {
            currentCardNumber = "KC" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 7000);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 10300) {
            currentCardNumber = "KK" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 8000);
        }
        cardNumberLabelText = " ← " + currentCardNumber + " ";
        cardNumberLabel.setText(cardNumberLabelText);

        //Check what deck-status the cards has, and color the title accordingly
        switch (cardArray.get(cardArrayChosenCard).frozen) {

            case 0:
                changeTitleColor("white");
                break;
            case 1:
                changeTitleColor("blue");
                break;
            case 2:
                changeTitleColor("yellow");
                break;

        }


        // Numbering restarts for each rendered card so anchor numbers match this card's
        // linksArray.
        linksSubstituteNumber = 0;
        linksArray.clear();
        cardLearn.currentDeck = cardArray.get(cardArrayChosenCard).deck;

        // The home deck follows the card only while no link is open; during links it stays the
        // deck the session started from.
        if (!viewingCardLinks) {
            cardLearn.homeDeck = cardLearn.currentDeck;
        }

        // Only kk cards set the keyword prefix, so every other card shows none.
        currentEngForKK = "";
        // Sentence, meaning and note are rewritten in this order; because link numbers run on,
        // anchors in the meaning continue after those in the sentence.
        typeOfQuery = "sentence";
        query = cardArray.get(cardArrayChosenCard).sentence;
        linkAndRubyQuery(query);
        currentSentence = query;

        typeOfQuery = "meaning";
        query = cardArray.get(cardArrayChosenCard).meaning;
        linkAndRubyQuery(query);
        currentMeaning = query;

        // Notes show unless a kk card is viewed through a link from a non-kk home card. In that
        // case the kk sound layout is used, the note is hidden, and each such view spends one use
        // from setting 20, which is saved and reloaded at once.
        if (cardLearn.homeDeck.equals("kk") || !cardLearn.currentDeck.equals("kk")) {

            typeOfQuery = "note";
            query = cardArray.get(cardArrayChosenCard).note;
            linkAndRubyQuery(query);
            currentNote = query;
        } else {
            cardLearn.setSoundButtons("kk", soundButton1Label, soundButton2Label, soundButton3Label, volumeButtonView);
            currentNote = "";
            if (userSettingsArray.get(20).value > 0) {

                ContentValues assistCV = new ContentValues();
                SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
                System.out.println(userSettingsArray.get(20).value - 1);
                assistCV.put("value", (userSettingsArray.get(20).value - 1));
                myDatabase.update("user", assistCV, "settingnumber = ?", new String[]{Integer.toString(20)});
                myDatabase.close();
                // Reloading also zeroes currentXPPoints, while setting 0 comes back holding the XP
                // written so far.
                userSettings();
            }
            // When uses run out, both assist texts are blanked.
            if (userSettingsArray.get(20).value == 0) {
                cardLearn.currentKanjiAssist = "";
                cardLearn.homeKanjiAssist = "";
            }
        }

        currentSound1 = cardArray.get(cardArrayChosenCard).soundone;
        currentSound2 = cardArray.get(cardArrayChosenCard).soundtwo;

        // Only kc and kk cards show a picture, taken from the matching asset folder by the card's
        // image name plus .png.
        if (cardLearn.currentDeck.equals("kc")) {
            imageFile = cardArray.get(cardArrayChosenCard).image;
            currentImage = "<img src='file:///android_asset/kcimages/" + imageFile + ".png'>";
        } else if (cardLearn.currentDeck.equals("kk")) {
            imageFile = cardArray.get(cardArrayChosenCard).image;
            currentImage = "<img src='file:///android_asset/kkimages/" + imageFile + ".png'>";
        } else {
            currentImage = "";
        }

        currentUserNote = cardArray.get(cardArrayChosenCard).data3;

        // b in data3 means no user note.
        if (currentUserNote.equals("b")) {
            currentUserNote = "";
        }

        // Kanji assist is built only for non-kk cards while uses remain. loadKanjiAssist works on
        // the joined sentence, meaning and note, linkAndRubyQuery marks that result up as a
        // sentence, and the final query becomes the assist text.
        if (cardArray.get(cardArrayChosenCard).deck.equals("kk") || !(userSettingsArray.get(20).value > 0)) {
            cardLearn.currentKanjiAssist = "";

        } else {
            typeOfQuery = "sentence";
            query = currentSentence + currentMeaning + currentNote;
            query = cardLearn.loadKanjiAssist(query);
            linkAndRubyQuery("");
            cardLearn.currentKanjiAssist =  query;
        }

        noteGap = currentNote.equals("") ? "" : "</span>";
        meaningGap = currentNote.equals("") ? "" : "<br><hr> <span style = 'font-size: 70%'>";
        imageGap = currentImage.equals("") ? "" : "<br><hr>";
        // The header prints the remaining uses with no decimals, so 4.0 shows as 4.
        cardLearn.kanjiAssistGap = cardLearn.currentKanjiAssist.equals("") ? "" : "<br><hr><em>Kanji(" + String.format("%1.0f", userSettingsArray.get(20).value) + "):</em><br>";
        userNoteGap = currentUserNote.equals("") ? "" : "<br><hr> <span style = 'font-size: 70%'><strong>User Note:<br></strong> ";

        String baseURL = "file:///android_asset/";
        // Sections render in this order: sentence, meaning with the kk keyword prefix, note, kanji
        // assist, user note, image. Relative asset paths resolve against the asset base URL.
        webkit.loadDataWithBaseURL(baseURL, cardLearn.cardStyling(true, darkMode) + "<span style = 'padding-left: 0%'>" + currentSentence + " </span> <hr> <span style = 'font-size: 70%; padding-left: 0%'>" + currentEngForKK + currentMeaning + "</span>" + meaningGap + currentNote + noteGap + cardLearn.kanjiAssistGap + cardLearn.currentKanjiAssist + userNoteGap + currentUserNote + imageGap + currentImage, "text/html", "UTF-8", null);


        // Saving the snapshot only when no link is open lets closeCardLink restore the exact home
        // card and its link keys.
        if (!viewingCardLinks) {
            homeSentence = currentSentence;
            homeMeaning = currentMeaning;
            homeNote = currentNote;
            homeUserNote = currentUserNote;
            cardLearn.homeDeck = cardLearn.currentDeck;
            cardLearn.homeKanjiAssist = cardLearn.currentKanjiAssist;
            homeSound1 = currentSound1;
            homeSound2 = currentSound2;
            homeImage = currentImage;
            homeEngForKK = currentEngForKK;
            cardArrayhomeChosenCard = cardArrayChosenCard;
            homeCardArray = (ArrayList<Card>) cardArray.clone();
            homeLinksArray = (ArrayList<String>) linksArray.clone();
        }

    }

    // Loads card from card link, which includes adding buttons to toggle backward and forward between cards if a link has multiple matches


    public void loadCardLink() {

        // Freezing is disabled while links are shown because cardArray then holds the linked
        // cards.
        enableFreeze(false);

        cardArray.clear();
        SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        try {

            // All cards whose keyword equals the tapped key, lowest number first, whatever their
            // deck, mode or frozen state.
            String query = "SELECT * FROM " + "card" + " WHERE " + "keyword" + " = ? ORDER BY " + "cardnumber" + " ASC";
            Cursor cursor = myDatabase.rawQuery(query, new String[]{cardLinkText});
            int sentenceColumn = cursor.getColumnIndex("sentence");
            int meaningColumn = cursor.getColumnIndex("meaning");
            int noteColumn = cursor.getColumnIndex("note");
            int sound1Column = cursor.getColumnIndex("soundone");
            int sound2Column = cursor.getColumnIndex("soundtwo");
            int cardNumberColumn = cursor.getColumnIndex("cardnumber");
            int multiplierColumn = cursor.getColumnIndex("multiplier");
            int xpColumn = cursor.getColumnIndex("xppoints");
            int deckColumn = cursor.getColumnIndex("deck");
            int correctColumn = cursor.getColumnIndex("correct");
            int incorrectColumn = cursor.getColumnIndex("incorrect");
            int cardAttemptColumn = cursor.getColumnIndex("cardattempt");
            int timeAddedColumn = cursor.getColumnIndex("timeadded");
            int setIDColumn = cursor.getColumnIndex("setid");
            int dueColumn = cursor.getColumnIndex("due");
            int frozenColumn = cursor.getColumnIndex("frozen");
            int modeColumn = cursor.getColumnIndex("mode");
            int studyTimeColumn = cursor.getColumnIndex("studytime");
            int imageColumn = cursor.getColumnIndex("image");
            int plainSentenceColumn = cursor.getColumnIndex("plainsentence");
            int data1Column = cursor.getColumnIndex("data1");
            int data2Column = cursor.getColumnIndex("data2");
            int lastDoneColumn = cursor.getColumnIndex("lastdone");
            int data3Column = cursor.getColumnIndex("data3");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                cardArray.add(new Card((cursor.getString(sentenceColumn)), (cursor.getString(meaningColumn)), (cursor.getString(noteColumn)), (cursor.getString(sound1Column)), (cursor.getString(sound2Column)), cursor.getInt(cardNumberColumn), cursor.getDouble(multiplierColumn), cursor.getDouble(xpColumn), (cursor.getString(deckColumn)), cursor.getInt(correctColumn), cursor.getInt(incorrectColumn), cursor.getInt(cardAttemptColumn), cursor.getDouble(timeAddedColumn), (cursor.getString(setIDColumn)), (cursor.getString(dueColumn)), cursor.getInt(frozenColumn), (cursor.getString(modeColumn)), cursor.getDouble(studyTimeColumn), (cursor.getString(imageColumn)), (cursor.getString(plainSentenceColumn)), (cursor.getString(data1Column)), cursor.getDouble(data2Column), (cursor.getString(lastDoneColumn)), (cursor.getString(data3Column))));
                cursor.moveToNext();
            }
            cursor.close();
            myDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
        // With matches, the first is shown, the button and title are dimmed, and the forward arrow
        // is enabled only when there is more than one.
        if (cardArray.size() > 0) {

            cardArrayChosenCard = 0;
            loadCurrentCard();

            Button learnButtonChange = findViewById(R.id.learnButtonLabel);
            learnButtonChange.setAlpha((float) .7);

            // The Close label is set only without a session limit, since otherwise the button
            // shows a count or a time.
            if (userSettingsArray.get(13).value == 0) {
                learnButtonChange.setText("Close");
            }

            if (cardArray.size() > 1) {
                setArrowButtons(false, 0, true, (int) (255 * .7));
            } else {
                setArrowButtons(false, 0, false, 0);
            }

            cardNumberLabel.setAlpha((float) .7);
        } else {

            String title;
            String text;

            // The title and message depend on whether the link key contains the text matched here.
            if (cardLinkText.contains("\u766akan")) {
                title = "This kanji was not introduced in Kanji Kingdom";
                text = "Either it's very rare, or learning the kanji by itself (not as part of a word) is of minimal value.";
            } else {
                title = "You don't own the card where this link comes from";
                text = "You may only access card links from the decks you have purchased or the free samples.\n\n" + "*If you receive this message despite owning the deck, there may be a linking mistake for this specific word - please contact support to let us know!";
            }

            new AlertDialog.Builder(LearnActivity.this)
                    .setCancelable(false)
                    .setTitle(title)
                    .setMessage(text)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }

                    })
                    .show();

            // With no matches the view returns to the home card at once; the dialog's OK does
            // nothing more.
            closeCardLink();

        }


    }


    // Plays the sound for the current card in the Learn view ***********************
    public void playSound() {
        // Any earlier player is released first so sounds do not overlap. Sample cards, whose setid
        // is sample, play a raw resource named x plus the sound name; others play the file of that
        // name in the app's files directory.
        cleanUpMediaPlayer();
        if (cardArray.get(cardArrayChosenCard).setid.equals("sample")) {
            soundFile = "x" + soundFile;
            mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier(soundFile, "raw", getPackageName()));
        } else {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(getFilesDir().getPath() + File.separator + soundFile));
        }
        mediaPlayer.start();
    }

    public void cleanUpMediaPlayer() {
        // Stopping before release ends playback at once, and nulling the field lets later calls
        // skip this block.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    // Turns the card link and furigana markup in the query field into HTML links and ruby tags ***
    public void linkAndRubyQuery(String text) {


        //For KK, these changes need to occur before the furigana is added
        if (cardArray.get(cardArrayChosenCard).deck.equals("kk")) {

            // The kk annotation runs before the markers are converted, and its ruby tags contain
            // no parentheses to be rewritten.
            kanjiKingdomAnnotation();

        }

        //Temporarily convert the "|" key to "~~" to avoid collision with furigana markers |, （,）
        query = query.replace("|", "~~");

        //Temporarily convert the "（" "）" values into special sign ##, && to avoid collision between an already-ruby cardword
        //Meaning and note only get this conversion for the ji, ja, je, jh, jm and jc decks

        if (typeOfQuery.equals("meaning") || typeOfQuery.equals("note")) {
            if (cardArray.get(cardArrayChosenCard).deck.equals("ji") || cardArray.get(cardArrayChosenCard).deck.equals("ja") || cardArray.get(cardArrayChosenCard).deck.equals("je")  || cardArray.get(cardArrayChosenCard).deck.equals("jh") || cardArray.get(cardArrayChosenCard).deck.equals("jm") || cardArray.get(cardArrayChosenCard).deck.equals("jc")) {

                query = query.replace("(", "##");
                query = query.replace(")", "&&");
            }

        } else {
            // Sentences always have their parentheses converted.
            query = query.replace("(", "##");
            query = query.replace(")", "&&");
        }

        // Brackets become `` and __ so the reading inside (X[y]) survives until links are cut out.
        query = query.replace("[", "``");
        query = query.replace("]", "__");


        // The match is non-greedy, so each pair of former | marks is one link: |a-b| and |c-d|
        // give two matches.
        Matcher m = Pattern.compile("~~(.*?)~~").matcher(query);
        ArrayList<String> matches = new ArrayList<>();
        while (m.find()) {
            matches.add(m.group(1));
        }


        // Here we protect key|value pairs from being touched in subsequent substitutions to add furigana, which would create nested tags
        int i;
        for (i = 0; i < matches.size(); i++) {
            String old = "~~" + matches.get(i) + "~~";
            // Text before the first hyphen is shown and text after it is the key, so |word-key|
            // gives an anchor showing word, with key stored at this anchor's number. With more
            // hyphens only the second part is kept.
            String[] newMatch = matches.get(i).split("-");
            linksArray.add(newMatch[1]);
            //we replace the other content above with an <a href> set to an arbitrary number that we'll later interpret as plucking a card from the linksArray by the number of its exact position
            matches.set(i, "<a href='" + "https://google.com" + linksSubstituteNumber + "'>" + newMatch[0] + "</a>");
            linksSubstituteNumber++;
            // replace swaps every copy of the same marked text, so a link written twice gets the
            // first number in both places while linksArray still gains two entries.
            query = query.replace(old, matches.get(i));
        }

        // Turn the placeholders into ruby markup


        query = query.replace("##", "<ruby><rb>");
        query = query.replace("``", "</rb><rt>");
        query = query.replace("__&&", "</rt></ruby>");

    }

    // For 'Close' card link button *****************************************************************
    public void closeCardLink() {

        // Restores the home card from the snapshot saved by loadCurrentCard instead of re-reading
        // the database, so the markup and link numbers are the home card's.
        enableFreeze(true);

        // Only a kk card reached from a non-kk home needs the home sound layout put back.
        if (cardLearn.homeDeck.equals("kk") || !cardLearn.currentDeck.equals("kk")) {

        } else {
            cardLearn.setSoundButtons(loadDeck, soundButton1Label, soundButton2Label, soundButton3Label, volumeButtonView);
        }
        currentSentence = homeSentence;
        currentMeaning = homeMeaning;
        currentNote = homeNote;
        currentUserNote = homeUserNote;
        cardLearn.currentDeck = cardLearn.homeDeck;
        cardLearn.currentKanjiAssist = cardLearn.homeKanjiAssist;
        currentSound1 = homeSound1;
        currentSound2 = homeSound2;
        currentImage = homeImage;
        currentEngForKK = homeEngForKK;
        // Copies are restored so later link views do not change the snapshot lists.
        cardArray = (ArrayList<Card>) homeCardArray.clone();
        cardArrayChosenCard = cardArrayhomeChosenCard;
        linksArray = (ArrayList<String>) homeLinksArray.clone();

        // The user note is read again from the Card rather than from the snapshot string.
        currentUserNote = cardArray.get(cardArrayChosenCard).data3;

        if (currentUserNote.equals("b")) {
            currentUserNote = "";
        }

        // The gaps are rebuilt because the link view overwrote them.
        noteGap = currentNote.equals("") ? "" : "</span>";
        meaningGap = currentNote.equals("") ? "" : "<br><hr> <span style = 'font-size: 70%'>";
        imageGap = currentImage.equals("") ? "" : "<br><hr>";
        cardLearn.kanjiAssistGap = cardLearn.currentKanjiAssist.equals("") ? "" : "<br><hr><em>Kanji(" + String.format("%1.0f", userSettingsArray.get(20).value) + "):</em><br>";
        userNoteGap = currentUserNote.equals("") ? "" : "<br><hr> <span style = 'font-size: 70%'><strong>User Note:<br></strong> ";

        // Uses the same label ranges as loadCurrentCard.
        if (cardArray.get(cardArrayChosenCard).cardnumber <= 1000) {
            currentCardNumber = "JB" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 2000) {
            currentCardNumber = "JI" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 1000);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 3000) {
            currentCardNumber = "JA" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 2000);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 4000) {
            currentCardNumber = "JE" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 3000);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 5000) {
            currentCardNumber = "JH" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 4000);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 6000) {
            currentCardNumber = "JM" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 5000);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 7000) {
            currentCardNumber = "JC" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 6000);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 7232) {
            currentCardNumber = "KC"+ Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 7000);
        } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 10300) {
            currentCardNumber = "KK" + Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber - 8000);
        }
        cardNumberLabelText = " ← " + currentCardNumber + " ";
        cardNumberLabel.setText(cardNumberLabelText);

        //Check what deck-status the cards has, and color the title accordingly
        switch (cardArray.get(cardArrayChosenCard).frozen) {

            case 0:
                changeTitleColor("white");
                break;
            case 1:
                changeTitleColor("blue");
                break;
            case 2:
                changeTitleColor("yellow");
                break;
        }

        String baseURL = "file:///android_asset/";
        // Removes the dimming applied by a link tap.
        webkit.setAlpha((float) 1);
        webkit.loadDataWithBaseURL(baseURL, cardLearn.cardStyling(true, darkMode) + "<span style = 'padding-left: 0%'>" + currentSentence + " </span> <hr> <span style = 'font-size: 70%; padding-left: 0%'>" + currentEngForKK + currentMeaning + "</span>" + meaningGap + currentNote + noteGap + cardLearn.kanjiAssistGap + cardLearn.currentKanjiAssist + userNoteGap + currentUserNote + imageGap + currentImage, "text/html", "UTF-8", null);


        Button learnButtonChange = findViewById(R.id.learnButtonLabel);

        // A learn session brings the button back; search mode keeps it disabled.
        if (cardNumberFromTableTap == 99999) {
            learnButtonChange.setAlpha((float) 1);
            if (userSettingsArray.get(13).value == 0) {
                learnButtonChange.setText("Learn");
            }
        } else {
            learnButtonChange.setText("Search Mode");
            learnButtonChange.setEnabled(false);
        }
        setArrowButtons(false, 0, false, 0);
        viewingCardLinks = false;
        // swipeAndFade then sets the button for the restored card's mode.
        if (cardNumberFromTableTap == 99999) {
            swipeAndFade();
        }
        // With the stack empty, the next back press or title tap leaves the activity.
        linkGroupPosition = -1;
        allLinksGroup.clear();
        cardNumberLabel.setAlpha((float) 1);

    }

    @Override
    public void onBackPressed() {
        // While links are open, back steps out one link level instead of leaving; otherwise the
        // timer is stopped before the activity closes.
        if (viewingCardLinks) {
            homeBackButton();
        } else {
            timer.cancel();
            timer.purge();
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The title tap and the finished-deck dialogs leave without the back key, so the timer
        // and the last sound's player are let go here too.
        timer.cancel();
        cleanUpMediaPlayer();
        super.onDestroy();
    }




    // For Kanji Kingdom; turns each "keyword(kanji)" piece into the keyword / kanji display chosen in the settings

    public void kanjiKingdomAnnotation() {

        // Splits on spaces and handles each piece holding a parenthesis. The piece Word(K) gives
        // keyword word, kanji K, and ruby markup with K over word.
        String queryPieces[] = query.split(" ");

        for (String v : queryPieces) {
            if (v.contains("(")) {
                String[] pieceList = v.split("\\(");
                String englishOnly = pieceList[0].toLowerCase();
                // For these card numbers the keyword is capitalised, so word becomes Word.
                if (Arrays.asList(8073, 9673, 9495, 9568, 8557, 8766, 10120, 8482, 10088, 10297, 10008, 10184, 10215).contains(cardArray.get(cardArrayChosenCard).cardnumber)) {
                    englishOnly = englishOnly.substring(0, 1).toUpperCase() + englishOnly.substring(1).toLowerCase();
                }
                // The prefix shown before the meaning comes from the last annotated piece.
                currentEngForKK = englishOnly + ": ";
                String kanjiOnly = pieceList[1].replace(")", "");
                String furiganaOnly = "<ruby>" + kanjiOnly + "<rt>" + englishOnly + "</rt></ruby>";


                // Setting 7 picks the display on kk home cards: 0 replaces just the piece with the
                // ruby, 1 makes the whole text the ruby, 2 the keyword alone, 3 the kanji alone.
                // Cases 1 to 3 drop the rest of the text. Seen through a link from another deck,
                // the text becomes the ruby.
                if (cardLearn.homeDeck.equals("kk")) {
                    switch ((int) userSettingsArray.get(7).value) {

                        case 0:
                            query = query.replace(v, furiganaOnly);
                            break;
                        case 1:
                            query = furiganaOnly;
                            break;
                        case 2:
                            query = englishOnly;
                            break;
                        case 3:
                            query = kanjiOnly;
                            break;
                        default:
                            Log.i("Kanji Error", "Switch Error");
                            break;
                    }
                } else {
                    query = furiganaOnly;
                }
            }
        }
    }
    public void darkMode() {
        // cardStyling reads this flag each time a card renders.
        darkMode = true;
        int blackBackground = Color.rgb(32, 33, 36);
        // This is a colour resource id; ContextCompat resolves it to a colour below.
        int whiteFont = android.R.color.white;
        View volumeButtons = findViewById(R.id.volumeButtons);
        volumeButtons.setBackgroundColor(blackBackground);
        ImageButton bs1 = findViewById(R.id.soundButtonLabel1);
        ImageButton bs2 = findViewById(R.id.soundButtonLabel2);
        ImageButton bs3 = findViewById(R.id.soundButtonLabel3);
        ImageButton bs4 = findViewById(R.id.cardLinkBackwardLabel);
        ImageButton bs5 = findViewById(R.id.cardLinkForwardLabel);
        bs1.setColorFilter(ContextCompat.getColor(this, whiteFont));
        bs2.setColorFilter(ContextCompat.getColor(this, whiteFont));
        bs3.setColorFilter(ContextCompat.getColor(this, whiteFont));
        bs4.setColorFilter(ContextCompat.getColor(this, whiteFont));
        bs5.setColorFilter(ContextCompat.getColor(this, whiteFont));

    }

    /**
     * "get" copies the shared tutorial card into currentTutorialCard; any other action stores
     * tutorialCard.
     */
    public void currentTutorialCardAction(String setOrGetTutorialCard, double tutorialCard) {
        // The number lives on the application object, not in this activity.
        final GlobalVariables globalVariable = (GlobalVariables) getApplicationContext();

        if (setOrGetTutorialCard.equals("get")) {
            currentTutorialCard = globalVariable.getCurrentCardTutorial();
        } else {
            globalVariable.setCurrentCardTutorial(tutorialCard);
        }
    }


    /**
     * The image alphas run from 0 to 255.
     */
    public void setArrowButtons(boolean backwardEnabled, int backwardAlpha, boolean forwardEnabled, int forwardAlpha) {
        ImageButton backwardArrow = findViewById(R.id.cardLinkBackwardLabel);
        backwardArrow.setImageAlpha(backwardAlpha);
        backwardArrow.setEnabled(backwardEnabled);
        ImageButton forwardArrow = findViewById(R.id.cardLinkForwardLabel);
        forwardArrow.setImageAlpha(forwardAlpha);
        forwardArrow.setEnabled(forwardEnabled);

    }

    public void statsButton(View view) {
        // The stats screen opens on top, and this activity stays in the back stack.
        startActivity(new Intent(getApplicationContext(), UserStatsActivity.class));
    }

    public void disableAllButtons() {

        // Used when the session ends, so neither Learn nor the sound buttons can reach into the
        // emptied cardArray.
        Button bl = findViewById(R.id.learnButtonLabel);
        bl.setEnabled(false);
        ImageButton bs1 = findViewById(R.id.soundButtonLabel1);
        ImageButton bs2 = findViewById(R.id.soundButtonLabel2);
        ImageButton bs3 = findViewById(R.id.soundButtonLabel3);
        bs1.setEnabled(false);
        bs2.setEnabled(false);
        bs3.setEnabled(false);

    }

    public void enableFreeze(boolean enabled) {
        ImageButton freeze = findViewById(R.id.freezeButtonLabel);
        if (enabled) {
            // A null filter removes the grey tint.
            freeze.setColorFilter(null);
        } else {
            freeze.setColorFilter(Color.argb(255, 220, 220, 220));
        }
        freeze.setEnabled(enabled);
    }

    public void swipeAndFade() {

        // Sets the Learn button for the card now shown. A review card reads Learned and a learn
        // card other than swipingHomeCard reads Will Learn; both are greyed and disabled, and they
        // block freeze and undo. The session card gets the active colour back. Labels change only
        // when setting 13 is 0, since otherwise the button shows the limit.
        Button bl = findViewById(R.id.learnButtonLabel);
        if (cardArray.get(cardArrayChosenCard).mode.equals("review")) {
            bl.setBackgroundColor(Color.LTGRAY);
            if (userSettingsArray.get(13).value == 0) {
                bl.setText("Learned");
            }
            bl.setEnabled(false);
            cardSwipeActivated = true;
            enableFreeze(false);

        } else if (cardArray.get(cardArrayChosenCard).mode.equals("learn") && (cardArrayChosenCard != swipingHomeCard)) {
            bl.setBackgroundColor(Color.LTGRAY);
            if (userSettingsArray.get(13).value == 0) {
                bl.setText("Will Learn");
            }
            bl.setEnabled(false);
            cardSwipeActivated = true;
            enableFreeze(false);

        } else {
            bl.setBackgroundColor(Color.rgb(0, 87, 146));
            if (userSettingsArray.get(13).value == 0) {
                bl.setText("Learn");
            }

            bl.setEnabled(true);
            cardSwipeActivated = false;
            enableFreeze(true);
        }


    }

    public void learnButtonDisplay() {

        Log.i("timeron", Integer.toString(timerInterval));

        Button bl = findViewById(R.id.learnButtonLabel);
        // The label depends on setting 13: 0 shows Learn, 5 to 60 shows an mm:ss countdown, and
        // any other value shows the cards left.
        if (userSettingsArray.get(13).value == 0) {

            bl.setText("Learn");
        } else {

            if (!(userSettingsArray.get(13).value >= 5 && userSettingsArray.get(13).value <= 60)) {
                bl.setText(Integer.toString(displayCardsRemaining));
            } else {
                if (displayTimer > 0) {

                    timerInterval = displayTimer;
                    SimpleDateFormat simple = new SimpleDateFormat("mm:ss");
                    // Format the remaining seconds as a duration, independent of the device time zone
                    simple.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Seconds become a Date that many seconds after the epoch, so 600 formats as
                    // 10:00 and 75 as 01:15.
                    String timeGo = simple.format(new Date((timerInterval * 1000)));
                    Log.i("timergo", timeGo);
                    bl.setText(timeGo);
                    // Each call removes one second, so the countdown matches real time only
                    // because the timer calls it once per second.
                    displayTimer--;

                } else {
                    bl.setText("00:00");
                    // At zero the timer is cancelled and the label stays 00:00.
                    timer.cancel();
                    timer.purge();

                }

            }

        }

    }

}
