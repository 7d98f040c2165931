/*
 * Plays a looping audio playlist for one deck and awards practice points while it plays. onCreate
 * fills either cardArray with the deck's review cards from the card table, or listenArray from the
 * listen table for the jbs and jis sets, and then starts the first track. playSound alternates two
 * kinds of clip under the silenceGap flag: a card's audio, then a silence clip whose length the
 * gap button chooses. A completed clip calls nextSong, which picks the next index from the random
 * and repeat settings. A java.util.Timer posts updateScrubSlider to the UI thread every 100 ms;
 * pausing cancels it, resuming or skipping rebuilds it, and onDestroy releases it along with the
 * player and the database.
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
import android.os.Handler;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class ListenActivity extends AppCompatActivity {

    // BUTTON VARIABLES
    ImageButton secondGapLabel;
    ImageButton playPauseButton;
    ImageButton previousButtonLabel;
    ImageButton nextButtonLabel;
    /**
     * Set by playSong when it pauses and cancels the slider timer. checkIfPaused reads it on a
     * skip and builds a new timer, because the new track starts playing on its own.
     */
    boolean isPausedForSkip = false;

    // GENERAL VARIABLES
    ContentValues cv = new ContentValues();
    /**
     * Opened by loadItems or deckOwnershipCheck during onCreate and kept open for userSettings and
     * the point updates in playSound until onDestroy.
     */
    SQLiteDatabase myDatabase;
    ArrayList<User> userSettingsArray = new ArrayList<>();
    ArrayList<Card> cardArray = new ArrayList<>();
    ArrayList<Listen> listenArray = new ArrayList<>();
    MediaPlayer mediaPlayer;
    TextView trackTime;
    TextView scriptText;
    TextView titleView;
    SeekBar scrubAudio;
    /**
     * A cancelled java.util.Timer cannot take new tasks, so playSong and checkIfPaused replace
     * this field with a fresh Timer whenever they restart the slider updates.
     */
    Timer timer = new Timer();
    /**
     * Counts calls to updateScriptText; once it passes 49, the card-mode transcript is wiped and
     * counting starts again.
     */
    int scriptCounter = 0;
    boolean randomOn = false;
    boolean repeatOn = false;
    StringBuilder stringBuilder = new StringBuilder();
    /**
     * Seconds of silence between clips, 0 to 5, kept in step with silenceAudio, which is the raw
     * resource name of the gap clip.
     */
    int secondGap = 0;
    /**
     * -1 means repeat is off, 0 loops the current card, and 1 to 3 give that many extra plays
     * before moving on (see nextSong).
     */
    int repeatAmount = -1;
    /**
     * Plays of the current card so far, minus one. Reset to -1 on every card change in nextSong
     * and raised in playSound when a card's audio loads with repeat on and repeatAmount not 0.
     */
    int repeatIndex = -1;
    int roundScrubAudio;
    String silenceAudio = "silence0";
    /**
     * True while a card's audio is the loaded clip, false while the silence clip is loaded or
     * before the first track. The non-prev paths of playSound flip it on every call, and nextSong,
     * updateScriptText and updateScrubSlider all branch on it.
     */
    boolean silenceGap = false;
    /**
     * Index into cardArray in card mode or into listenArray in story mode. After nextSong steps
     * past the end it can briefly equal totalArrayCount, and playSound then wraps it to 0.
     */
    int cardArrayChosenCard = 0;
    String currentCardNumber = "";
    /**
     * True once playSound has created a player. The slider update and next() check it before
     * touching mediaPlayer.
     */
    boolean mediaLoaded = false;
    /**
     * Card range taken from the intent, where 0 means no range. loadItems shifts both ends into
     * the deck's card-number block in place.
     */
    int listenRangeMinInput = 0;
    int listenRangeMaxInput = 0;

    // STORY VARIABLES
    String storyMode = "off";
    /**
     * In story mode, before the first track, this holds the jb or ji card count from
     * deckOwnershipCheck. After that, resetListenVariables sets it to the size of the active
     * array.
     */
    int totalArrayCount = 0;
    String targetDeck = "";
    String targetSound = "";
    String preTargetText = "";
    String targetText = "";
    String targetTitle = "";
    /**
     * Holds the current card's setid. playSound treats the value sample as a bundled raw resource
     * rather than a file in app storage.
     */
    String targetMode = "";
    /**
     * The current story item's soundone with its first three characters removed, used as the
     * number in its title.
     */
    String targetTitleNum = "";

    // PASSED VARIABLES
    String loadDeck;


    /**
     * Each tap moves the gap one step through 0, 1, 2, 3, 4, 5 and back to 0, swapping the icon
     * and the silence clip name. The new length takes effect at the next gap that playSound loads,
     * and any value outside that range resets to 0.
     */
    public void secondGapButton(View view) {
        ImageButton sgButton = findViewById(R.id.secondGapLabel);

        switch(secondGap) {
            case 0:
                sgButton.setImageResource(R.drawable.timer1image);
                secondGap = 1;
                silenceAudio = "silence1";
                break;
            case 1:
                sgButton.setImageResource(R.drawable.timer2image);
                secondGap = 2;
                silenceAudio = "silence2";
                break;
            case 2:
                sgButton.setImageResource(R.drawable.timer3image);
                secondGap = 3;
                silenceAudio = "silence3";
                break;
            case 3:
                sgButton.setImageResource(R.drawable.timer4image);
                secondGap = 4;
                silenceAudio = "silence4";
                break;
            case 4:
                sgButton.setImageResource(R.drawable.timer5image);
                secondGap = 5;
                silenceAudio = "silence5";
                break;
            case 5:
                sgButton.setImageResource(R.drawable.timer0image);
                secondGap = 0;
                silenceAudio = "silence0";
                break;
            default:
                sgButton.setImageResource(R.drawable.timer0image);
                secondGap = 0;
                silenceAudio = "silence0";
        }
    }

    /**
     * Toggles random order, shown by a white tint when on and dark gray when off. prevSong and
     * nextSong read randomOn when they pick the next index.
     */
    public void randomButton(View view) {
        ImageButton rButton = findViewById(R.id.randomButtonLabel);

        if (randomOn) {
            rButton.setColorFilter(ContextCompat.getColor(this, android.R.color.darker_gray));
            randomOn = false;
        } else {
            randomOn = true;
            rButton.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
        }
    }

    /**
     * Cycles repeatAmount through -1, 0, 1, 2, 3 and back to -1. Leaving -1 turns repeatOn on with
     * a white tint; going from 3 back to -1 turns it off and greys the icon. Example: at 1,
     * nextSong replays the card once, so it is heard twice.
     */
    public void repeatButton(View view) {
        ImageButton reButton = findViewById(R.id.repeatButtonLabel);

        switch(repeatAmount) {
            case -1:
                reButton.setImageResource(R.drawable.repeat0);
                repeatAmount = 0;
                repeatOn = true;
                reButton.setColorFilter(ContextCompat.getColor(this, android.R.color.white));
                break;
            case 0:
                reButton.setImageResource(R.drawable.repeat1);
                repeatAmount = 1;
                break;
            case 1:
                reButton.setImageResource(R.drawable.repeat2);
                repeatAmount = 2;
                break;
            case 2:
                reButton.setImageResource(R.drawable.repeat3);
                repeatAmount = 3;
                break;
            case 3:
                reButton.setImageResource(R.drawable.repeat00);
                repeatAmount = -1;
                reButton.setColorFilter(ContextCompat.getColor(this, android.R.color.darker_gray));
                repeatOn = false;
                break;
            default:
        }
    }

    /**
     * Runs on the UI thread every 100 ms through the timer. While a card's clip is loaded
     * (silenceGap true), it moves the slider to the player position and shows that position as
     * mm:ss. During the silence clip it pins the slider at 0, shows Shadow, and blocks the
     * controls until nextSong frees them 400 ms after the next track change.
     */
    public void updateScrubSlider(){
        if (mediaLoaded) {
            // The controls lock during the last 300 ms of a clip so a tap cannot race the
            // automatic advance. For a 2000 ms clip this happens once progress passes 1700.
            if (scrubAudio.getProgress() > (mediaPlayer.getDuration()-300)) {
                playPauseButton.setClickable(false);
                previousButtonLabel.setClickable(false);
                nextButtonLabel.setClickable(false);
            }
            if (silenceGap) {
                scrubAudio.setProgress(mediaPlayer.getCurrentPosition());
                roundScrubAudio = mediaPlayer.getCurrentPosition();
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                // Format the position as a duration, independent of the device time zone
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // Example: a position of 75000 ms formats as 01:15.
                Date resultdate = new Date(roundScrubAudio);
                String time = sdf.format(resultdate);
                trackTime.setText(time);
            } else {
                scrubAudio.setProgress(0);
                roundScrubAudio = mediaPlayer.getCurrentPosition();
                trackTime.setText("Shadow");
                playPauseButton.setClickable(false);
                previousButtonLabel.setClickable(false);
                nextButtonLabel.setClickable(false);
                scrubAudio.setClickable(false);
            }
        } else {
            scrubAudio.setProgress(0);
            roundScrubAudio = 0;
        }
    }

    /**
     * The button only toggles playback; playSong also swaps the icon and stops or restarts the
     * slider timer.
     */
    public void playPause(View view) {
        playSong();
    }

    /**
     * playSong first toggles playback. A playing track is therefore paused, its timer cancelled
     * and isPausedForSkip set, and the checkIfPaused call inside prevSong then rebuilds the timer.
     */
    public void prev(View view) {
        playSong();
        prevSong();
    }

    /**
     * The button is locked at once so repeated taps cannot skip several tracks; nextSong frees it
     * after 400 ms. Pressing it while a card plays loads the silence gap first, because nextSong
     * advances the index only once the gap is the loaded clip.
     */
    public void next(View view) {
        nextButtonLabel.setClickable(false);
        if (mediaLoaded) {
            playSong();
            nextSong();
        }
    }

    /**
     * Reads loadDeck and an optional range from the intent, loads the playlist, and applies dark
     * mode from setting 8. It then either shows a blocking dialog when nothing was loaded, or
     * plays the first clip and wires up the slider timer, the completion listener and seeking. The
     * loaders open the database, so userSettings must run after them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_listen);

        //hides the title bar at the top
        if(getSupportActionBar()!=null)
            getSupportActionBar().hide();

        //creates an instance of intent
        Intent intent = getIntent();

        //attaches passed deck info to variable here
        loadDeck = intent.getStringExtra("loadDeck");

        //attaches passed listen range info here (if there is a range)
        listenRangeMinInput = intent.getIntExtra("listenRangeMinInput",0);
        listenRangeMaxInput = intent.getIntExtra("listenRangeMaxInput",0);

        //attaches buttons and slider defined in XML with labeled variables here
        secondGapLabel = findViewById(R.id.secondGapLabel);
        trackTime = findViewById(R.id.trackTime);
        playPauseButton = findViewById(R.id.playPauseButton);
        previousButtonLabel = findViewById(R.id.previousButtonLabel);
        nextButtonLabel = findViewById(R.id.nextButtonLabel);

        //situation/story sets load from the listen table
        if (loadDeck.equals("jbs") || loadDeck.equals("jis")) {
            loadSituationsStories(loadDeck);
        }
        //any other deck loads its learned cards
        else {
            loadItems();
            // Card mode plays only from cardArray, so listenArray is kept empty for the emptiness
            // check below.
            listenArray.clear();
        }

        //loads current user settings for dark mode check
        userSettings();

        //turns on the dark mode if set as on by the user
        if (userSettingsArray.get(8).value == 1.0) {
            darkMode();
        }

        //nothing to play: disable controls and leave after the user confirms
        if (cardArray.size() == 0 && listenArray.size() == 0) {
            disableAllButtons();

            // create an alert builder
            new AlertDialog.Builder(ListenActivity.this).setCancelable(false)
                    .setTitle("You haven't learned any cards in this deck yet.")
                    .setMessage("Only learned cards will appeared in your listening playlist.")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finish();
                        }
                    }).show();
        } else {
            //sets the playPause button image on load to pause
            playPauseButton.setImageResource(android.R.drawable.ic_media_pause);

            //plays the first track on open
            playSound();
            mediaPlayer.start();

            //attaches titleView text variable to text view displayed on screen
            titleView = findViewById(R.id.titleView);
            titleView.setText(currentCardNumber);

            //sets duration of mediaplayer to seekbar for scrubbing
            scrubAudio = findViewById(R.id.scrubAudio);
            // The slider works in milliseconds, so its maximum is the clip length. prevSong and
            // nextSong reset it for every new clip.
            scrubAudio.setMax(mediaPlayer.getDuration());

            //timer to update scrubaudio and time text
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new TimerTask() {
                        @Override
                        public void run() {
                            updateScrubSlider();
                        }
                    });
                }
            }, 0, 100);

            // In story mode, loadSituationsStories has already styled this view; here it only
            // gains scrolling and starts empty.
            scriptText = findViewById(R.id.scriptText);
            scriptText.setMovementMethod(new ScrollingMovementMethod());
            scriptText.setText("");

            // silenceGap is true at this point, so the first card's text is shown.
            updateScriptText();

            //auto move to next track when song is over
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    // Every finished clip, whether a card or a silence gap, calls nextSong, which
                    // keeps the card-gap-card cycle running without user input.
                    nextSong();
                }
            });

            scrubAudio.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                //user starts scrubbing sound
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                //user stops scrubbing sound
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Seeking happens only when the finger lifts, so dragging does not jump the
                    // audio at every progress step.
                    mediaPlayer.seekTo(scrubAudio.getProgress());
                }
            });
        }
    }


    /**
     * super.onBackPressed() ends the screen first. The stop below runs only when a count has been
     * set, which the empty-playlist path leaves at 0 in card mode.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        //code to stop MediaPlayer playback before exiting activity
        if (totalArrayCount != 0) {
            randomOn = false;
            repeatOn = false;
            mediaPlayer.stop();
            // cancel stops the slider timer, and purge drops its cancelled tasks.
            timer.cancel();
            timer.purge();
            isPausedForSkip = false;
        }
        // The player, the slider timer and the database are let go in onDestroy.
    }

    @Override
    protected void onDestroy() {
        // Whichever way the screen goes (back, rotation, the system), playback, the slider timer
        // and the database end with it. mediaLoaded is cleared first, so a slider update already
        // queued leaves the released player alone.
        mediaLoaded = false;
        timer.cancel();
        cleanUpMediaPlayer();
        // onCreate always runs one of the loaders that open myDatabase before this point can be
        // reached.
        myDatabase.close();
        super.onDestroy();
    }

    /**
     * Moves back one item, wrapping from the first to the last, or jumps to a random index when
     * random is on. Clearing silenceGap first makes playSound load the chosen card's audio rather
     * than a gap. Example: with 5 cards at index 0, the new index is 4. The new player has no
     * listener, so autoplay is attached again below.
     */
    public void prevSong() {
        if (!randomOn) {
            if (cardArrayChosenCard != 0) {
                checkIfPaused();
                cardArrayChosenCard -= 1;
                silenceGap = false;
                playSound();
            } else {
                checkIfPaused();
                cardArrayChosenCard = totalArrayCount-1;
                silenceGap = false;
                playSound();
            }
        } else {
            checkIfPaused();
            Random random = new Random();
            cardArrayChosenCard = random.nextInt(totalArrayCount);
            silenceGap = false;
            playSound();
        }

        // playSound has just set currentCardNumber and targetText for the new card, so the title
        // and script are refreshed from them.
        titleView.setText(currentCardNumber);
        updateScriptText();

        //turns on autoplay
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                nextSong();
            }
        });

        //sets the playPause button image on load to pause
        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        scrubAudio.setMax(mediaPlayer.getDuration());
    }

    //for use when next button is pressed
    public void nextSong() {
        // Chooses the next clip after a completion or a next tap. The index changes only when
        // silenceGap is false, meaning the silence clip was the one loaded; otherwise the call
        // just loads the gap after the current card. Repeat without random replays the card while
        // repeatIndex < repeatAmount. Repeat with random does the same and then picks a random
        // card. With repeat off, the index steps forward or is random.
        scrubAudio.setProgress(0);

        //code for repeat words above 2 that is excluedd from rand loop
        if (repeatOn && !randomOn && repeatIndex < repeatAmount) {
            checkIfPaused();
            playSound();
        //code for when both repeat and random is both on
        } else if (repeatOn && randomOn) {
            if (repeatIndex < repeatAmount) {
                checkIfPaused();
                playSound();
            } else {
                checkIfPaused();
                Random random = new Random();
                int randomCard = random.nextInt(totalArrayCount);
                if (silenceGap == false) {cardArrayChosenCard = randomCard; repeatIndex = -1;}
                playSound();
                titleView.setText(currentCardNumber);
                updateScriptText();
            }
            //all other repeat variables with out random on
        } else if (!randomOn) {
            // Stepping past the last card leaves the index equal to totalArrayCount, and playSound
            // wraps it to 0. Example with 3 cards: from index 2 the gap plays, then the index
            // becomes 3 and card 0 plays.
            if (cardArrayChosenCard < totalArrayCount) {
                checkIfPaused();
                if (silenceGap == false) {cardArrayChosenCard += 1; repeatIndex = -1;}
                playSound();
            } else {
                checkIfPaused();
                cardArrayChosenCard = 0;
                playSound();
            }

            titleView.setText(currentCardNumber);
            updateScriptText();

            //if the random button is on
        } else {
            checkIfPaused();
            Random random = new Random();
            int randomCard = random.nextInt(totalArrayCount);
            if (silenceGap == false) {cardArrayChosenCard = randomCard; repeatIndex = -1;}
            playSound();
            titleView.setText(currentCardNumber);
            updateScriptText();
        }

        //turns on autoplay
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                nextSong();
            }
        });

        // Controls locked near the end of a clip or during a gap become usable again 400 ms after
        // every track change. If a gap is playing, its next slider update locks them again.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // re-enables the controls after the track change
                playPauseButton.setClickable(true);
                previousButtonLabel.setClickable(true);
                nextButtonLabel.setClickable(true);
                scrubAudio.setClickable(true);
            }
        }, 400);

        //sets the playPause button image on load to pause
        playPauseButton.setImageResource(android.R.drawable.ic_media_pause);
        scrubAudio.setMax(mediaPlayer.getDuration());
    }






    //used for pressing the pause/play button
    public void playSong() {
        //makes the media player play the sound when the the play button icon is pressed
        if (mediaPlayer.isPlaying() == false) {
            // Resuming clears isPausedForSkip so a later skip does not start a second timer
            // alongside this one.
            mediaPlayer.start();
            isPausedForSkip = false;
            playPauseButton.setImageResource(android.R.drawable.ic_media_pause);

            timer = new Timer();

            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new TimerTask() {
                        @Override
                        public void run() {
                            updateScrubSlider();
                        }
                    });
                }
            }, 0, 100);
        } else {
            // Pausing sets isPausedForSkip so that a skip, which restarts playback in playSound,
            // also restarts the slider timer cancelled here.
            mediaPlayer.pause();
            isPausedForSkip = true;
            playPauseButton.setImageResource(android.R.drawable.ic_media_play);
            timer.cancel();
        }
    }

    /**
     * Called after every track change, but the script changes only while silenceGap is true, that
     * is, just after a card's audio was loaded. Card mode prepends each sentence and a blank line,
     * so the newest is on top. Story mode shows only the current item's text, scrolled to the
     * start.
     */
    public void updateScriptText() {
        // scriptCounter counts every call, gaps included, so the card-mode history is wiped on the
        // 51st call and every 50 calls after that.
        if (scriptCounter > 49) {
            stringBuilder.setLength(0);
            scriptCounter = 0;
        }
        scriptCounter+=1;

        if (silenceGap) {
            if (storyMode.equals("off")) {
                stringBuilder.insert(0, targetText + "\n\n");
                scriptText.setText(stringBuilder);
            } else {
                scriptText.setText(targetText);
                scriptText.scrollTo(0, 0);
            }
        }
    }


    /**
     * Replaces the player with the next clip and starts it. With silenceGap true it loads the
     * chosen silence clip and clears the flag. Otherwise it wraps the index, reads the item
     * through resetListenVariables, loads its audio, builds the title and sets the flag. In card
     * mode it then adds points to the current card and to user setting 0 on every call, gap clips
     * included.
     */
    public void playSound() {
        mediaLoaded = false;

        //Clean up and release any existing MediaPlayer object
        cleanUpMediaPlayer();

        if (silenceGap == true) {
            //silenceGap is used to create a timer in between audio samples
            mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier(silenceAudio, "raw", getPackageName()));
            silenceGap = false;
        } else {
            //if silenceGap is false, the regular player runs.

            if (repeatOn && repeatAmount != 0) {
                // Counts one more play of the current card for the repeat check in nextSong.
                // repeatAmount 0 skips this, so repeatIndex stays -1 and the card loops.
                repeatIndex++;
            }

            // nextSong may step one past the end, and this wraps the index before
            // resetListenVariables reads the array. In card mode totalArrayCount is still 0 on the
            // first call, which also lands here and keeps index 0.
            if (cardArrayChosenCard == totalArrayCount) {
                cardArrayChosenCard = 0;
            }

            resetListenVariables();

            String currentSound = targetSound;

            // Bundled sounds are raw resources looked up by name: story items use soundone as is,
            // and sample cards add an x in front. Every other card's audio is read from a file of
            // that name in the app's files directory.
            if (targetMode.equals("sample") || targetDeck.equals("jbs") || targetDeck.equals("jis")) {

                if (targetDeck.equals("jbs") || targetDeck.equals("jis")) {
                    mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier(currentSound, "raw", getPackageName()));
                } else {
                    currentSound = "x" + currentSound;
                    mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier(currentSound, "raw", getPackageName()));
                }
            } else {
                System.out.println("made it to here");
                mediaPlayer = MediaPlayer.create(this, Uri.parse(getFilesDir().getPath() + File.separator + currentSound));
            }

            if (storyMode.equals("off")) {
                //builds the displayed card label from the range the db card number falls in
                if (cardArray.get(cardArrayChosenCard).cardnumber <= 1000) {
                    String firstHalfJB = "JB";
                    String secondHalfJB = Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber);
                    currentCardNumber = firstHalfJB + secondHalfJB;
                } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 2000) {
                    String firstHalfJI = "JI";
                    String secondHalfJI = Integer.toString((cardArray.get(cardArrayChosenCard).cardnumber) - 1000);
                    currentCardNumber = firstHalfJI + secondHalfJI;
                } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 3000) {
                    String firstHalfJA = "JA";
                    String secondHalfJA = Integer.toString((cardArray.get(cardArrayChosenCard).cardnumber) - 2000);
                    currentCardNumber = firstHalfJA + secondHalfJA;
                } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 4000) {
                    String firstHalfJE = "JE";
                    String secondHalfJE = Integer.toString((cardArray.get(cardArrayChosenCard).cardnumber) - 3000);
                    currentCardNumber = firstHalfJE + secondHalfJE;
                } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 5000) {
                    String firstHalfJH = "JH";
                    String secondHalfJH = Integer.toString((cardArray.get(cardArrayChosenCard).cardnumber) - 4000);
                    currentCardNumber = firstHalfJH + secondHalfJH;
                } else if (cardArray.get(cardArrayChosenCard).cardnumber <= 7232) {
                    String firstHalfKC = "KC";
                    String secondHalfKC = Integer.toString((cardArray.get(cardArrayChosenCard).cardnumber) - 7000);
                    currentCardNumber = firstHalfKC + secondHalfKC;
                }
            } else {
                // Story titles combine the number cut from soundone with the item's note.
                currentCardNumber = targetTitleNum + ". " + listenArray.get(cardArrayChosenCard).note;
            }

            // The next playSound call for this item loads the gap instead.
            silenceGap = true;
        }

        mediaLoaded = true;

        //attaches the media player's "play" button to the play button on the screen
        mediaPlayer.start();

        // The db receives the floored value while memory keeps full precision. Example: xppoints
        // 1.2345 + 0.4 = 1.6345 is stored as 1.63, and a multiplier of 3.998 + 0.005 is capped at
        // 4.0.
        if (storyMode.equals("off")) {
            cv.clear();
            cardArray.get(cardArrayChosenCard).xppoints += 0.4;
            cv.put("xppoints", (Math.floor(cardArray.get(cardArrayChosenCard).xppoints * 100.0) / 100.0));
            cardArray.get(cardArrayChosenCard).multiplier = Math.min(cardArray.get(cardArrayChosenCard).multiplier + .005, 4.0);
            cv.put("multiplier", (Math.floor(cardArray.get(cardArrayChosenCard).multiplier * 1000.0) / 1000.0));
            myDatabase.update("card", cv, "cardnumber = ?", new String[]{Integer.toString(cardArray.get(cardArrayChosenCard).cardnumber)});

            cv.clear();
            // Index 0 of userSettingsArray is taken as the row with settingnumber 0. It gains 0.2
            // per call and is stored floored to two decimals.
            userSettingsArray.get(0).value += 0.2;
            cv.put("value", (Math.floor(userSettingsArray.get(0).value * 100.0) / 100.0));
            myDatabase.update("user", cv, "settingnumber = ?", new String[]{Integer.toString(0)});
            Log.i("xpaddedaftermult", "Mult" + Double.toString(Math.floor(cardArray.get(cardArrayChosenCard).multiplier * 100.0) / 100.0));
        }

    }

    /**
     * Stops a playing player before releasing it and then nulls the field, so further calls, such
     * as the one from onDestroy, do nothing.
     */
    public void cleanUpMediaPlayer() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }

            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Called before every skip. If playback was paused, the clip that playSound loads starts on
     * its own, so the slider timer cancelled on pause is rebuilt here and the flag is cleared.
     */
    public void checkIfPaused() {
        if (isPausedForSkip) {

            timer = new Timer();

            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new TimerTask() {
                        @Override
                        public void run() {
                            updateScrubSlider();
                        }
                    });
                }
            }, 0, 100);

            isPausedForSkip = false;
        }
    }


    //loads the items from the Jalup DB and stores it in a cardArray ArrayList
    //if loadDeck is "combined", it adds all the review cards except kk, jm and jc together.
    public void loadItems() {
        //try grabs the DB, sorts it by the cardnumber order in ascending numerical order
        //catch logs the error with DB
        myDatabase = openOrCreateDatabase("Jalup", MODE_PRIVATE, null);

        //loads the review cards in ascending cardnumber order, limited to the passed range if one is set
        try {
            // Chooses one of three queries. combined takes review cards from every deck except kk,
            // jm and jc; a non-zero range minimum limits the deck's review cards to that span;
            // otherwise all of the deck's review cards load. An error is printed and leaves
            // cardArray with whatever was read so far.
            Cursor c;
            if (loadDeck.equals("combined")) {
                c = myDatabase.rawQuery("SELECT * FROM card WHERE deck != 'kk' AND deck != 'jm' AND deck != 'jc' AND mode = 'review' ORDER BY cardnumber ASC", null);
            } else if (listenRangeMinInput != 0) {
                Log.i("Testtttt", "running range cards");

                //shifts the range into the deck's card number block
                switch (loadDeck) {
                    case "ji":
                        listenRangeMinInput += 1000;
                        listenRangeMaxInput += 1000;
                        break;
                    case "ja":
                        listenRangeMinInput += 2000;
                        listenRangeMaxInput += 2000;
                        break;
                    case "je":
                        listenRangeMinInput += 3000;
                        listenRangeMaxInput += 3000;
                        break;
                    case "jh":
                        listenRangeMinInput += 4000;
                        listenRangeMaxInput += 4000;
                        break;
                    case "kc":
                        listenRangeMinInput += 7000;
                        listenRangeMaxInput += 7000;
                        break;
                    default:
                        Log.i("Error", "error");
                }

                c = myDatabase.rawQuery("SELECT * FROM card WHERE deck = ? AND mode = 'review' AND cardnumber >= '" + listenRangeMinInput + "' AND cardnumber <= '" + listenRangeMaxInput + "' ORDER BY cardnumber ASC", new String[]{loadDeck});
            } else {
                Log.i("Testtttt", "running regular");
                c = myDatabase.rawQuery("SELECT * FROM card WHERE deck = ? AND mode = 'review' ORDER BY cardnumber ASC", new String[]{loadDeck});
            }

            //creates variables for columns
            int sentenceColumn = c.getColumnIndex("sentence");
            int meaningColumn = c.getColumnIndex("meaning");
            int noteColumn = c.getColumnIndex("note");
            int soundOneColumn = c.getColumnIndex("soundone");
            int soundTwoColumn = c.getColumnIndex("soundtwo");
            int cardNumberColumn = c.getColumnIndex("cardnumber");
            int multiplierColumn = c.getColumnIndex("multiplier");
            int xppointsColumn = c.getColumnIndex("xppoints");
            int deckColumn = c.getColumnIndex("deck");
            int correctColumn = c.getColumnIndex("correct");
            int incorrectColumn = c.getColumnIndex("incorrect");
            int cardAttemptColumn = c.getColumnIndex("cardattempt");
            int timeAddedColumn = c.getColumnIndex("timeadded");
            int setidColumn = c.getColumnIndex("setid");
            int dueColumn = c.getColumnIndex("due");
            int frozenColumn = c.getColumnIndex("frozen");
            int modeColumn = c.getColumnIndex("mode");
            int studyTimeColumn = c.getColumnIndex("studytime");
            int imageColumn = c.getColumnIndex("image");
            int plainsentenceColumn = c.getColumnIndex("plainsentence");
            int data1Column = c.getColumnIndex("data1");
            int data2Column = c.getColumnIndex("data2");
            int lastDoneColumn = c.getColumnIndex("lastdone");
            int data3Column = c.getColumnIndex("data3");


            // With no rows, the cursor counts as after the last row, so the loop below adds
            // nothing.
            c.moveToFirst();

            //keeps looping through the Database until there are no more cards and stores in Deck ArrayList
            while (!c.isAfterLast()) {
                cardArray.add(new Card(c.getString(sentenceColumn), c.getString(meaningColumn),
                        c.getString(noteColumn), c.getString(soundOneColumn), c.getString(soundTwoColumn),
                        c.getInt(cardNumberColumn), c.getDouble(multiplierColumn), c.getDouble(xppointsColumn),
                        c.getString(deckColumn), c.getInt(correctColumn), c.getInt(incorrectColumn),
                        c.getInt(cardAttemptColumn), c.getDouble(timeAddedColumn), c.getString(setidColumn),
                        c.getString(dueColumn), c.getInt(frozenColumn), c.getString(modeColumn),
                        c.getDouble(studyTimeColumn), c.getString(imageColumn), c.getString(plainsentenceColumn),
                        c.getString(data1Column), c.getDouble(data2Column), c.getString(lastDoneColumn), c.getString(data3Column)));
                c.moveToNext();
            }
            // myDatabase stays open for userSettings and playSound, and closes in onDestroy.
            c.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }


    //loads the listening situations/stories of the passed set into the listenArray ArrayList
    public void loadSituationsStories(String deck) {

        //counts the cards of the matching deck into totalArrayCount
        if (loadDeck.equals("jbs")) {
            // jbs counts the jb cards and jis counts the ji cards into totalArrayCount. A count of
            // exactly 100 limits the load to the set's sample items in itemnumber order; any other
            // count loads every item of the set in query order. The screen then switches to story
            // mode and the script view is restyled.
            deckOwnershipCheck("jb");
        }
        else {
            deckOwnershipCheck("ji");
        }
        System.out.println(totalArrayCount);

        try {
            Cursor c;
            if (totalArrayCount != 100) {
                c = myDatabase.rawQuery("SELECT * FROM listen WHERE setid = '" + deck + "'", null);
                System.out.println("first c value");
            } else {
                c = myDatabase.rawQuery("SELECT * FROM listen WHERE setid = '" + deck + "' AND mode = 'sample' ORDER BY itemnumber ASC", null);
            }

            //creates variables for columns
            int sentenceColumn = c.getColumnIndex("sentence");
            int noteColumn = c.getColumnIndex("note");
            int soundOneColumn = c.getColumnIndex("soundone");
            int setidColumn = c.getColumnIndex("setid");

            c.moveToFirst();

            //keeps looping through the Database until there are no more items and stores them in listenArray
            while (!c.isAfterLast()) {
                // Listen is built from setid, soundone, sentence and note, in that order, and
                // resetListenVariables reads them back by name.
                listenArray.add(new Listen(c.getString(setidColumn), c.getString(soundOneColumn), c.getString(sentenceColumn),
                        c.getString(noteColumn)));
                System.out.println(listenArray.get(0).note);

                System.out.println("up to here");

                c.moveToNext();
            }
            c.close();
        } catch(Exception e) {
            e.printStackTrace();
        }

        //sets variables for activity to go into story mode elements
        storyMode = "on";
        scriptText = findViewById(R.id.scriptText);
        scriptText.setTextSize(22.0f);
        scriptText.setPadding(20,20,20,20);
        scriptText.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        System.out.println("uh uh uh");
        System.out.println(listenArray.size());
    }

    //Runs a db check for if the user owns the listening audio.
    public void deckOwnershipCheck(String deck) {
        //try grabs the DB
        //catch logs the error with DB
        myDatabase = openOrCreateDatabase("Jalup", MODE_PRIVATE, null);

        //counts the cards of the deck into totalArrayCount
        try {
            //c will store all of the data from db into the cursor c pointer
            Cursor c = myDatabase.rawQuery("SELECT * FROM card WHERE deck = '" + deck + "'", null);
            //creates variables for columns
            int cardNumberColumn = c.getColumnIndex("cardnumber");

            // Adds one to totalArrayCount for every card row of the deck, building on its current
            // value, which is 0 on first load. This call also opens myDatabase for the rest of the
            // screen.
            c.moveToFirst();

            //keeps looping through the Database until there are no more cards
            while (!c.isAfterLast()) {
                c.getString(cardNumberColumn);
                totalArrayCount +=1;
                c.moveToNext();
            }
            // myDatabase stays open for loadSituationsStories and userSettings, and closes in
            // onDestroy.
            c.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    //gets recent user settings from db into the UserSettingsArray
    public void userSettings() {
        // Reloads every row of the user table in query order as User(name, number, value).
        // onCreate reads the dark mode flag at index 8, and playSound updates index 0.
        userSettingsArray.clear();

        try {
            Cursor c = myDatabase.rawQuery("SELECT * FROM user", null);

            //creates variables for columns
            int settingnumberColumn = c.getColumnIndex("settingnumber");
            int settingNameColumn = c.getColumnIndex("settingname");
            int valueColumn = c.getColumnIndex("value");

            c.moveToFirst();

            //keeps looping through the Database until there are no more settings and stores them in userSettingsArray
            while (!c.isAfterLast()) {
                userSettingsArray.add(new User(c.getString(settingNameColumn), c.getDouble(settingnumberColumn), c.getDouble(valueColumn)));
                c.moveToNext();
            }
            c.close();
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the current item's fields into the target variables that playSound and
     * updateScriptText read. It also refreshes totalArrayCount from the active array, so it must
     * run after the index wrap in playSound.
     */
    public void resetListenVariables() {
        if (storyMode.equals("off")) {
            totalArrayCount = cardArray.size();
            targetDeck = cardArray.get(cardArrayChosenCard).deck;
            // kc cards play soundtwo; every other deck plays soundone.
            if (targetDeck.equals("kc")) {
                targetSound = cardArray.get(cardArrayChosenCard).soundtwo;
            } else {
                targetSound = cardArray.get(cardArrayChosenCard).soundone;
            }
            targetMode = cardArray.get(cardArrayChosenCard).setid;
            targetText = cardArray.get(cardArrayChosenCard).plainsentence;
            targetTitle = cardArray.get(cardArrayChosenCard).plainsentence;
        } else {
            totalArrayCount = listenArray.size();
            targetDeck = listenArray.get(cardArrayChosenCard).setid;
            targetSound = listenArray.get(cardArrayChosenCard).soundone;
            preTargetText = listenArray.get(cardArrayChosenCard).sentence;
            // Stored text marks line breaks as a backslash followed by n, and these become real
            // newlines for display.
            targetText = preTargetText.replace("\\n", "\n");
            targetTitleNum = listenArray.get(cardArrayChosenCard).soundone.substring(3);
            targetTitle = targetTitleNum + ". " + listenArray.get(cardArrayChosenCard).note;
        }
    }

    /**
     * Only the play/pause button is locked, since the empty-playlist dialog finishes the screen
     * anyway.
     */
    public void disableAllButtons() {
        playPauseButton = findViewById(R.id.playPauseButton);

        playPauseButton.setClickable(false);
    }

    /**
     * Paints the script, time and title views and the window background in the dark color 32, 33,
     * 36 with white text. It looks up each view itself because onCreate calls it before titleView
     * is assigned.
     */
    public void darkMode() {
        scriptText = findViewById(R.id.scriptText);
        scriptText.setBackgroundColor(Color.rgb(32, 33, 36));
        scriptText.setTextColor(Color.WHITE);
        trackTime = findViewById(R.id.trackTime);
        trackTime.setBackgroundColor(Color.rgb(32, 33, 36));
        trackTime.setTextColor(Color.WHITE);
        titleView = findViewById(R.id.titleView);
        titleView.setBackgroundColor(Color.rgb(32, 33, 36));
        titleView.setTextColor(Color.WHITE);
        getWindow().getDecorView().setBackgroundColor(Color.rgb(32, 33, 36));
    }

}
