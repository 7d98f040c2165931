/*
 * Robolectric tests that drive the listening screen from the home list and check what it plays,
 * shows and writes back to the database. open and openRange start the screen the way a user would
 * and keep it in the listen field, so the @After step can cancel its timer and restore the default
 * time zone that one test changes. The helpers title, script, sound and image read the title text,
 * the script text, the raw resource name the player was built from, and the resource a button's
 * drawable came from. Points, multiplier and the running total are read back by SQL after a card
 * plays.
 */
package com.fennetec.jalupapp;

import static com.fennetec.jalupapp.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.EditText;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ListenActivityTest {

    /**
     * The screen under test. Each opening helper overwrites it, so a test that opens several
     * screens must cancel the earlier timers itself.
     */
    ListenActivity listen;
    /**
     * Default zone captured when the test instance is created, before any test body changes it.
     */
    TimeZone zone = TimeZone.getDefault();

    @After
    public void stopTimer() {
        // Null when the test never opened a screen or cleared the field after its screen closed.
        if (listen != null) {
            // Stops the screen's timer so its ticks do not run on after the test ends.
            listen.timer.cancel();
        }
        TimeZone.setDefault(zone);
    }

    /** Opens Listen from the home list: item of the first dialog, then All for a single deck. */
    ListenActivity open(MainActivity main, int item, boolean single) {
        home(main, 2, item);
        if (single) {
            press(DialogInterface.BUTTON_NEGATIVE);
        }
        listen = next(main, ListenActivity.class);
        return listen;
    }

    static String title(ListenActivity listen) {
        return ((TextView) listen.findViewById(R.id.titleView)).getText().toString();
    }

    static String script(ListenActivity listen) {
        return ((TextView) listen.findViewById(R.id.scriptText)).getText().toString();
    }

    /** The raw resource the player was made from; throws if it does not exist. */
    static String sound(ListenActivity listen) {
        return listen.getResources().getResourceEntryName(shadowOf(listen.mediaPlayer).getSourceResId());
    }

    static int image(ImageButton button) {
        // Resource id the button's drawable was loaded from, so a test can tell which icon is
        // showing.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void learnedCardsPlayInOrderWithTheGapBetween() {
        MainActivity main = freshStart();
        learnCards(main, 1, 2);
        open(main, 2, true);
        assertEquals("JB1", title(listen));
        assertEquals("xjb1", sound(listen));
        assertTrue(listen.mediaPlayer.isPlaying());
        assertEquals("これは本です。\n\n", script(listen));
        // Playing the first card has already written its points, its multiplier and the total in
        // setting 0, before any wait.
        assertEquals(16.25, number("SELECT xppoints FROM card WHERE cardnumber = 1"), 1e-9);
        assertEquals(2.645, number("SELECT multiplier FROM card WHERE cardnumber = 1"), 1e-9);
        assertEquals(31.9, number("SELECT value FROM user WHERE settingnumber = 0"), 1e-9);
        // After 600 ms the card's sound has given way to the default gap, silence0, which plays
        // before the next card.
        waitMs(600);
        assertEquals("silence0", sound(listen));
        waitMs(600);
        assertEquals("JB2", title(listen));
        assertEquals("xjb2", sound(listen));
        // Each new card's script goes above the earlier ones, and each is followed by a blank
        // line.
        assertEquals("私は学生です。\n\nこれは本です。\n\n", script(listen));
    }

    @Test
    public void combinedLeavesOutKanjiKingdomAndARangeKeepsToItsCards() {
        MainActivity main = freshStart();
        learnCards(main, 0, 3);
        learnCards(main, 1, 1);
        learnCards(main, 2, 1);
        open(main, 0, false);
        assertEquals(4, listen.cardArray.size()); // 3 kc and 1 jb; the kk card is left out
        assertEquals("JB1", title(listen));
        // Cancel this screen's timer now, because openRange replaces the listen field and @After
        // only stops the last screen.
        listen.timer.cancel();
        openRange(main, 1, "2", "99999999999"); // each box keeps four digits: 2 to 9999
        assertEquals(2, listen.cardArray.size());
        assertEquals("KC2", title(listen));
        // Range 2 to 9999 in this deck holds two of the three learned cards, and the first one
        // played is KC2 with the sound xkc2s.
        assertEquals("xkc2s", sound(listen));
    }

    /** Opens a single deck's cards numbered from min to max, as the home screen's range dialog does. */
    ListenActivity openRange(MainActivity main, int item, String min, String max) {
        home(main, 2, item);
        // The range dialog's two number boxes share one parent: the first child is the minimum box
        // and the second is the maximum.
        ViewGroup boxes = (ViewGroup) find(EditText.class).getParent();
        ((EditText) boxes.getChildAt(0)).setText(min);
        ((EditText) boxes.getChildAt(1)).setText(max);
        press(DialogInterface.BUTTON_POSITIVE);
        listen = next(main, ListenActivity.class);
        return listen;
    }

    @Test
    public void situationsAndStoriesPlayTheirItemsWithoutExperience() {
        MainActivity main = freshStart();
        open(main, 8, false);
        assertEquals("1. The Station Cat", title(listen));
        assertEquals("jis1", sound(listen));
        assertEquals("ある日、古い猫が駅に来ました。\n猫は毎朝、同じ電車を待っていました。", script(listen));
        assertEquals(View.TEXT_ALIGNMENT_VIEW_START, listen.findViewById(R.id.scriptText).getTextAlignment());
        listen.findViewById(R.id.nextButtonLabel).performClick();
        waitMs(600);
        assertEquals("2. The Umbrella", title(listen));
        // Setting 0 still reads 0, so these items add no points.
        assertEquals(0, number("SELECT value FROM user WHERE settingnumber = 0"), 0);
    }

    @Test
    public void everyControlWorks() throws Exception {
        // Kolkata is offset from UTC by five and a half hours, so a formatter that applied the
        // zone to the elapsed time would not show 00:00.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata")); // the track time is a duration in any zone
        MainActivity main = freshStart();
        learnCards(main, 1, 3);
        open(main, 2, true);
        ImageButton playPause = listen.findViewById(R.id.playPauseButton);
        // The first click pauses and swaps to the play icon; the second click resumes and shows
        // the pause icon.
        playPause.performClick();
        assertFalse(listen.mediaPlayer.isPlaying());
        assertEquals(android.R.drawable.ic_media_play, image(playPause));
        playPause.performClick();
        assertTrue(listen.mediaPlayer.isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, image(playPause));

        // Previous from the first of three cards wraps to the last one, JB3, and keeps playing.
        listen.findViewById(R.id.previousButtonLabel).performClick();
        assertEquals("JB3", title(listen));
        assertTrue(listen.mediaPlayer.isPlaying());
        // Next from the last card wraps back to JB1 once the gap has passed.
        listen.findViewById(R.id.nextButtonLabel).performClick();
        waitMs(600);
        assertEquals("JB1", title(listen));

        ImageButton random = listen.findViewById(R.id.randomButtonLabel);
        random.performClick();
        assertTrue(listen.randomOn);
        random.performClick();
        assertFalse(listen.randomOn);

        ImageButton gap = listen.findViewById(R.id.secondGapLabel);
        int[] gaps = {R.drawable.timer1image, R.drawable.timer2image, R.drawable.timer3image, R.drawable.timer4image, R.drawable.timer5image, R.drawable.timer0image};
        // Each click advances the gap from silence1 to silence5 and then back to silence0 on the
        // sixth click, because (i + 1) % 6 is 0 when i is 5.
        for (int i = 0; i < 6; i++) {
            gap.performClick();
            assertEquals(gaps[i], image(gap));
            assertEquals("silence" + ((i + 1) % 6), listen.silenceAudio);
        }
        // A seventh click starts the cycle again at silence1, which then plays as the gap.
        gap.performClick();
        waitMs(600);
        assertEquals("silence1", sound(listen));

        ImageButton repeat = listen.findViewById(R.id.repeatButtonLabel);
        int[] repeats = {R.drawable.repeat0, R.drawable.repeat1, R.drawable.repeat2, R.drawable.repeat3, R.drawable.repeat00};
        // Clicks step repeatAmount through 0, 1, 2 and 3, and the fifth click sets it to -1 with
        // the repeat00 icon.
        for (int i = 0; i < 5; i++) {
            repeat.performClick();
            assertEquals(repeats[i], image(repeat));
            assertEquals(i < 4 ? i : -1, listen.repeatAmount);
        }

        waitMs(600);
        listen.scrubAudio.setProgress(250);
        // Calls the stop-tracking callback by hand, as releasing the thumb would; the player then
        // seeks to the bar's position.
        shadowOf(listen.scrubAudio).getOnSeekBarChangeListener().onStopTrackingTouch(listen.scrubAudio);
        // The position is in milliseconds, and 100 ms is allowed for playback moving on.
        assertEquals(250, listen.mediaPlayer.getCurrentPosition(), 100);
        TextView time = listen.findViewById(R.id.trackTime);
        // The slider's timer runs on its own thread: wait for its tick while the card plays.
        for (int i = 0; i < 40 && !time.getText().toString().equals("00:00"); i++) {
            // Forty tries 50 ms apart give the tick up to two seconds.
            Thread.sleep(50);
            idle();
        }
        assertEquals("00:00", time.getText().toString());
        assertEquals(250, listen.scrubAudio.getProgress(), 100);
    }

    @Test
    public void turningTheScreenOrGoingBackLetsGoOfThePlayerTimerAndDatabase() throws Exception {
        MainActivity main = freshStart();
        learnCards(main, 1, 2);
        home(main, 2, 2);
        press(DialogInterface.BUTTON_NEGATIVE);
        // Builds the screen from the intent the home screen started, so it can be recreated
        // through the controller.
        ActivityController<ListenActivity> screen = Robolectric.buildActivity(ListenActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ListenActivity turned = screen.get();
        // recreate destroys the first instance and builds a new one, as a screen rotation does.
        screen.recreate();
        // Keeps the new instance in the field so that @After cancels its timer.
        listen = screen.get();
        assertNull(turned.mediaPlayer);
        assertFalse(turned.myDatabase.isOpen());
        // With the old timer stopped, nothing overwrites this value during the wait.
        turned.scrubAudio.setProgress(321);
        Thread.sleep(300); // a running slider timer ticks every 100 ms
        idle();
        assertEquals(321, turned.scrubAudio.getProgress());
        assertEquals("JB1", title(listen));
        assertTrue(listen.mediaPlayer.isPlaying());
        // The back press is followed by driving the lifecycle to destroy, after which the player
        // is released and the database closed.
        listen.onBackPressed();
        screen.pause().stop().destroy();
        assertNull(listen.mediaPlayer);
        assertFalse(listen.myDatabase.isOpen());
    }

    @Test
    public void nothingLearnedClosesAndDarkModeDarkensTheTexts() {
        MainActivity main = freshStart();
        // With no learned cards, the screen shows a dialog instead of playing.
        open(main, 5, true);
        assertEquals("You haven't learned any cards in this deck yet.", dialogTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(listen.isFinishing());
        // Cleared so that @After leaves this finished screen alone.
        listen = null;
        // Setting 8 set to 1 is the dark mode this test checks; both texts then draw in white.
        setting(8, 1);
        open(main, 7, false);
        assertEquals(Color.WHITE, ((TextView) listen.findViewById(R.id.titleView)).getCurrentTextColor());
        assertEquals(Color.WHITE, ((TextView) listen.findViewById(R.id.scriptText)).getCurrentTextColor());
    }

    @Test
    public void everySoundAndSilenceIsARawResource() throws Exception {
        MainActivity main = freshStart();
        SQLiteDatabase db = db();
        // Card sound columns get an x prefix to match the raw names, while listen sounds are used
        // as stored. The empty-string filters skip cards that have no sound, and UNION drops
        // repeated names, leaving 34.
        Cursor c = db.rawQuery("SELECT 'x' || soundone FROM card WHERE soundone != '' UNION SELECT 'x' || soundtwo FROM card WHERE soundtwo != '' UNION SELECT soundone FROM listen", null);
        assertEquals(34, c.getCount());
        while (c.moveToNext()) {
            // getIdentifier gives 0 for a missing resource, and the name itself serves as the
            // failure message.
            assertNotEquals(c.getString(0), 0, main.getResources().getIdentifier(c.getString(0), "raw", main.getPackageName()));
        }
        c.close();
        db.close();
        for (int i = 0; i <= 5; i++) {
            long bytes = main.getResources().openRawResourceFd(main.getResources().getIdentifier("silence" + i, "raw", main.getPackageName())).getLength();
            // The expected length grows by 8000 bytes per gap step over a fixed 44 bytes, with
            // silence0 counted as 0.1 of a step: 800 bytes for silence0 and 24000 for silence3,
            // each within 100.
            assertEquals("silence" + i, Math.max(i, 0.1) * 8000, bytes - 44, 100);
        }
    }

    // Rules the jobs rest on ***********************************************************************

    @Test
    public void rangesMoveIntoEachDecksBlock() {
        MainActivity main = freshStart();
        // Every card is set to review, so each deck's range has cards to play.
        db().execSQL("UPDATE card SET mode = 'review'");
        String[] labels = {"KC2", "JB2", "JI2", "JA2", "JE2", "JH2"};
        // Items 1 to 6 each pick one deck, and the range 2 to 2 must land on that deck's own card
        // 2, as listed in labels.
        for (int item = 1; item <= 6; item++) {
            openRange(main, item, "2", "2");
            assertEquals(1, listen.cardArray.size());
            assertEquals(labels[item - 1], title(listen));
            // Each pass opens a new screen, so its timer is stopped before the next pass.
            listen.timer.cancel();
        }
    }

    @Test
    public void previousWrapsFromTheFirstCardAndNextFromTheLast() {
        MainActivity main = freshStart();
        learnCards(main, 3, 2);
        open(main, 3, true);
        // From JI1, previous wraps to the last learned card.
        listen.findViewById(R.id.previousButtonLabel).performClick();
        assertEquals("JI2", title(listen));
        listen.findViewById(R.id.nextButtonLabel).performClick();
        waitMs(600);
        assertEquals("JI1", title(listen));
    }

    @Test
    public void experienceIsFlooredAndTheMultiplierCapped() {
        MainActivity main = freshStart();
        learnCards(main, 1, 1);
        // Seeds the card's points, a multiplier just under 4, and the total, so the values after
        // playing show the floor and the cap.
        db().execSQL("UPDATE card SET xppoints = 0.456, multiplier = 3.9979 WHERE cardnumber = 1");
        setting(0, 10.019);
        open(main, 2, true);
        // Points go from 0.456 to 0.85 and the total from 10.019 to 10.21.
        assertEquals(0.85, number("SELECT xppoints FROM card WHERE cardnumber = 1"), 1e-9);
        assertEquals(4.0, number("SELECT multiplier FROM card WHERE cardnumber = 1"), 1e-9);
        assertEquals(10.21, number("SELECT value FROM user WHERE settingnumber = 0"), 1e-9);
        waitMs(600);
        // The multiplier is still exactly 4.0 after the next step.
        assertEquals(4.0, number("SELECT multiplier FROM card WHERE cardnumber = 1"), 1e-9);
    }
}
