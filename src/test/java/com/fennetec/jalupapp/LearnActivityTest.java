/*
 * Exercises the Learn screen through the steps a person takes. Each test starts a fresh install
 * with AppFlow, writes user settings straight into the database, opens a deck from the home list,
 * and then clicks buttons, taps card links or flings the page. Assertions read the card and user
 * tables back with SQL and inspect the HTML last loaded into the WebView, the card label, the
 * player's sound resource, and any toasts or dialogs. The last group of tests calls
 * LearnActivity's fields and methods directly to fix the rules its jobs rest on.
 */
package com.fennetec.jalupapp;

import static com.fennetec.jalupapp.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LearnActivityTest {

    /** Opens a deck's Learn screen from the home list, its starter tutorial already done. */
    static LearnActivity learn(int deckItem) {
        // Settings are written after freshStart, because the database and its user table exist
        // only once MainActivity has created them.
        MainActivity main = freshStart();
        setting(9, 22);
        setting(10, 52);
        setting(11, 87);
        setting(12, 112);
        // Row 1 is Learn, and deckItem indexes learnDeckNames: 0 is Kana Conqueror, 1 Jalup
        // Beginner, 2 Kanji Kingdom and 3 Jalup Intermediate.
        home(main, 1, deckItem);
        return next(main, LearnActivity.class);
    }

    static String html(LearnActivity learn) {
        // Reads the page HTML from Robolectric's record of the WebView's last loadDataWithBaseURL
        // call.
        return shadowOf(learn.webkit).getLastLoadDataWithBaseURL().data;
    }

    static TextView label(LearnActivity learn) {
        return learn.findViewById(R.id.cardNumberLabel);
    }

    static Button learnButton(LearnActivity learn) {
        return learn.findViewById(R.id.learnButtonLabel);
    }

    static void tapLink(LearnActivity learn, int index) {
        // Calls the page's WebViewClient the way a link tap would. The URL is the fixed prefix
        // plus the link's index, matching the href the screen writes for link N.
        shadowOf(learn.webkit).getWebViewClient().shouldOverrideUrlLoading(learn.webkit, "https://google.com" + index);
        idle();
    }

    /** The raw resource the Learn screen's player was made from; throws if it does not exist. */
    static String sound(LearnActivity learn) {
        return learn.getResources().getResourceEntryName(shadowOf(learn.mediaPlayer).getSourceResId());
    }

    @Test
    public void learnQueueSavesEachCardAndEndsWithDialog() {
        // Jalup Beginner's queue starts at JB1 and holds six cards, as the later count of six
        // review cards and the finishing dialog show.
        LearnActivity learn = learn(1);
        assertEquals(" ← JB1 ", label(learn).getText().toString());
        assertTrue(html(learn).contains("これは<ruby><rb>本</rb><rt>ほん</rt></ruby>です。"));
        learnButton(learn).performClick();
        // Learning a card moves it to review, sets due equal to lastdone, and adds its experience
        // both to the card and to user setting 0; 15.85 is expected in both places.
        assertEquals("review", sql("SELECT mode FROM card WHERE cardnumber = 1"));
        assertEquals(sql("SELECT lastdone FROM card WHERE cardnumber = 1"), sql("SELECT due FROM card WHERE cardnumber = 1"));
        assertEquals("2.64", sql("SELECT multiplier FROM card WHERE cardnumber = 1"));
        assertEquals("15.85", sql("SELECT xppoints FROM card WHERE cardnumber = 1"));
        assertEquals("15.85", sql("SELECT value FROM user WHERE settingnumber = 0"));
        assertEquals(" ← JB2 ", label(learn).getText().toString());
        // Five more clicks learn JB2 to JB6 and empty the queue.
        for (int i = 2; i <= 6; i++) {
            learnButton(learn).performClick();
        }
        assertEquals("6", sql("SELECT COUNT(*) FROM card WHERE deck = 'jb' AND mode = 'review'"));
        assertEquals("You've finished learning all the cards in this deck!", dialogTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(learn.isFinishing());
    }

    @Test
    public void soundsPlayOnEachNewCardAndFromTheButtons() {
        // The Kana Conqueror screen plays the first card's sound when it opens. Sound button 3
        // switches to the resource with an s suffix, and learning the card moves on to the next
        // card's sound.
        LearnActivity learn = learn(0);
        assertEquals("xkc1", sound(learn));
        assertTrue(learn.mediaPlayer.isPlaying());
        learn.findViewById(R.id.soundButtonLabel3).performClick();
        assertEquals("xkc1s", sound(learn));
        learnButton(learn).performClick();
        assertEquals("xkc2", sound(learn));
    }

    @Test
    public void noAutoPlayWhenOffOrOnKanjiKingdom() {
        MainActivity main = freshStart();
        // With setting 2 at 0, Jalup Beginner opens with no player; even with it back at 1, Kanji
        // Kingdom also opens without one.
        setting(2, 0);
        setting(10, 52);
        home(main, 1, 1);
        assertNull(next(main, LearnActivity.class).mediaPlayer);
        setting(2, 1);
        assertNull(learn(2).mediaPlayer);
    }

    @Test
    public void cardLinksOpenEveryMatchAndCloseBackHome() {
        LearnActivity learn = learn(3);
        // Two learns reach JI3. Link 0 there opens JB5 in a link view, where the Learn button
        // becomes Close and the forward arrow steps to the next match, JI5, then disables itself
        // at the last one.
        learnButton(learn).performClick();
        learnButton(learn).performClick();
        assertEquals(" ← JI3 ", label(learn).getText().toString());
        tapLink(learn, 0);
        assertEquals(" ← JB5 ", label(learn).getText().toString());
        assertEquals("Close", learnButton(learn).getText().toString());
        assertTrue(learn.findViewById(R.id.cardLinkForwardLabel).isEnabled());
        learn.findViewById(R.id.cardLinkForwardLabel).performClick();
        assertEquals(" ← JI5 ", label(learn).getText().toString());
        assertFalse(learn.findViewById(R.id.cardLinkForwardLabel).isEnabled());
        // Tapping the label returns to the card the link came from and restores the Learn button.
        label(learn).performClick();
        assertEquals(" ← JI3 ", label(learn).getText().toString());
        assertEquals("Learn", learnButton(learn).getText().toString());
        learnButton(learn).performClick();
        // On JI4 the link comes from a card not yet owned, so a dialog refuses it and the label
        // stays on JI4.
        tapLink(learn, 0);
        assertEquals("You don't own the card where this link comes from", dialogTitle());
        assertEquals(" ← JI4 ", label(learn).getText().toString());
    }

    @Test
    public void backStepsThroughLinksOpenedFromLinks() {
        MainActivity main = freshStart();
        // Settings 20 and 21 give five assists set at the current time, as in the assist tests
        // below.
        setting(12, 112);
        setting(20, 5);
        setting(21, new Date().getTime());
        home(main, 1, 3);
        LearnActivity learn = next(main, LearnActivity.class);
        learnButton(learn).performClick();
        learnButton(learn).performClick();
        tapLink(learn, 0);
        assertEquals(" ← JB5 ", label(learn).getText().toString());
        // A link followed from a linked card stacks, going JI3 to JB5 to KK6. The label steps back
        // one level, and each back press steps back again until the starting card, after which
        // back finishes the screen.
        tapLink(learn, 0);
        assertEquals(" ← KK6 ", label(learn).getText().toString());
        label(learn).performClick();
        assertEquals(" ← JB5 ", label(learn).getText().toString());
        learn.onBackPressed();
        assertEquals(" ← JI3 ", label(learn).getText().toString());
        assertFalse(learn.isFinishing());
        learn.onBackPressed();
        assertTrue(learn.isFinishing());
    }

    @Test
    public void kanjiAssistLinksToKanjiKingdomAndUsesOneAssist() {
        MainActivity main = freshStart();
        setting(10, 52);
        setting(20, 5);
        setting(21, new Date().getTime());
        home(main, 1, 1);
        LearnActivity learn = next(main, LearnActivity.class);
        // With five assists left, the card's kanji is written as a link under a heading that shows
        // the count. Tapping it opens its Kanji Kingdom card and lowers setting 20 to 4.
        assertTrue(html(learn).contains("<em>Kanji(5):</em><br><a href='https://google.com0'>本</a>"));
        tapLink(learn, 0);
        assertEquals(" ← KK2 ", label(learn).getText().toString());
        assertEquals(4, number("SELECT value FROM user WHERE settingnumber = 20"), 0);
    }

    @Test
    public void anAssistLinkAfterLearningCountsExperienceOnceAndLeavesNoDatabaseOpen() {
        MainActivity main = freshStart();
        setting(10, 52);
        setting(20, 5);
        setting(21, new Date().getTime());
        // A snapshot of the open connections, so only those opened by this flow are counted at the
        // end.
        List<SQLiteDatabase> before = openDatabases();
        home(main, 1, 1);
        LearnActivity learn = next(main, LearnActivity.class);
        learnButton(learn).performClick();
        // After JB1 is learned, the link whose target is 生kan opens KK5; the label then returns to
        // the queue for one more learn.
        tapLink(learn, learn.linksArray.indexOf("生kan"));
        assertEquals(" ← KK5 ", label(learn).getText().toString());
        label(learn).performClick();
        learnButton(learn).performClick();
        // 31.7 is two learned cards at 15.85 each, so viewing the assist link added no experience.
        assertEquals(31.7, number("SELECT value FROM user WHERE settingnumber = 0"), 1e-9);
        // Every connection opened during the flow must be closed again.
        assertEquals(0, leftOpenSince(before));
    }

    @Test
    public void kanjiAssistComesBackTwelveHoursAfterItWasSet() {
        MainActivity main = freshStart();
        setting(10, 52);
        setting(20, 0);
        // An assist time 13 hours old with none left is past the 12-hour mark, so opening the
        // screen resets setting 20 to 5 and the page shows Kanji(5).
        setting(21, new Date().getTime() - 13 * 3600 * 1000L);
        home(main, 1, 1);
        LearnActivity learn = next(main, LearnActivity.class);
        assertEquals(5, number("SELECT value FROM user WHERE settingnumber = 20"), 0);
        assertTrue(html(learn).contains("Kanji(5)"));
    }

    @Test
    public void noteIsSavedShownRefusedWhenEmptyAndDeleted() {
        LearnActivity learn = learn(1);
        learn.findViewById(R.id.noteButton).performClick();
        EditText box = find(EditText.class);
        // An empty note is refused with a toast and nothing is saved.
        box.setText("");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Enter text to save a note", ShadowToast.getTextOfLatestToast());
        learn.findViewById(R.id.noteButton).performClick();
        (find(EditText.class)).setText("first\nsecond");
        press(DialogInterface.BUTTON_POSITIVE);
        // The newline is stored as <br> and shown on the page. Reopening the dialog turns it back
        // into a newline, and the negative button deletes the note, which is expected to leave
        // data3 as "b".
        assertEquals("first<br>second", sql("SELECT data3 FROM card WHERE cardnumber = 1"));
        assertTrue(html(learn).contains("User Note:<br></strong> first<br>second"));
        learn.findViewById(R.id.noteButton).performClick();
        assertEquals("first\nsecond", (find(EditText.class)).getText().toString());
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("b", sql("SELECT data3 FROM card WHERE cardnumber = 1"));
        assertFalse(html(learn).contains("User Note"));
    }

    @Test
    public void starTogglesAndFreezeDropsTheCard() {
        LearnActivity learn = learn(1);
        // The star sets frozen to 2 and colours the label yellow, and a second tap resets both.
        // Freezing, once confirmed, stores 1 and drops the card, leaving five in the queue.
        learn.findViewById(R.id.starButton).performClick();
        assertEquals("2", sql("SELECT frozen FROM card WHERE cardnumber = 1"));
        assertEquals(Color.YELLOW, label(learn).getCurrentTextColor());
        learn.findViewById(R.id.starButton).performClick();
        assertEquals("0", sql("SELECT frozen FROM card WHERE cardnumber = 1"));
        assertEquals(Color.WHITE, label(learn).getCurrentTextColor());
        learn.findViewById(R.id.freezeButtonLabel).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("1", sql("SELECT frozen FROM card WHERE cardnumber = 1"));
        assertEquals(" ← JB2 ", label(learn).getText().toString());
        assertEquals(5, learn.cardArray.size());
    }

    @Test
    public void longPressUndoesTheLastLearnedCard() {
        LearnActivity learn = learn(1);
        // With nothing learned, undo is refused. After one learn, a long press returns JB1 to
        // learn mode with its earlier due value and a multiplier of 1, and learning it again
        // works.
        label(learn).performLongClick();
        assertEquals("No card to undo", ShadowToast.getTextOfLatestToast());
        learnButton(learn).performClick();
        label(learn).performLongClick();
        assertEquals("Last card undone", ShadowToast.getTextOfLatestToast());
        assertEquals(" ← JB1 ", label(learn).getText().toString());
        assertEquals("learn", sql("SELECT mode FROM card WHERE cardnumber = 1"));
        assertEquals("2026-01-01 00:00:00", sql("SELECT due FROM card WHERE cardnumber = 1"));
        assertEquals(1, number("SELECT multiplier FROM card WHERE cardnumber = 1"), 0);
        learnButton(learn).performClick();
        assertEquals("review", sql("SELECT mode FROM card WHERE cardnumber = 1"));
    }

    @Test
    public void undoIsRefusedDuringATutorial() {
        MainActivity main = freshStart();
        // No starter-tutorial settings are written here, so Jalup Beginner opens on a tutorial,
        // where undo is refused.
        home(main, 1, 1);
        LearnActivity learn = next(main, LearnActivity.class);
        label(learn).performLongClick();
        assertEquals("Can't undo cards while on a tutorial", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sends down, move and up events 40 ms apart across the page, 350 pixels sideways with no
     * vertical travel. OnSwipeTouchListener accepts this as a swipe because both distance and
     * speed pass its 100 limits.
     */
    static void fling(LearnActivity learn, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        learn.webkit.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        learn.webkit.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        learn.webkit.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void swipingPagesThroughTheQueueAndGreysTheButton() {
        LearnActivity learn = learn(1);
        // A left fling previews JB2 with a disabled Will Learn button; a right fling goes back and
        // enables it again. After JB1 is learned, paging back to it shows Learned.
        fling(learn, 400, 50);
        assertEquals(" ← JB2 ", label(learn).getText().toString());
        assertEquals("Will Learn", learnButton(learn).getText().toString());
        assertFalse(learnButton(learn).isEnabled());
        fling(learn, 50, 400);
        assertEquals(" ← JB1 ", label(learn).getText().toString());
        assertTrue(learnButton(learn).isEnabled());
        learnButton(learn).performClick();
        fling(learn, 50, 400);
        assertEquals("Learned", learnButton(learn).getText().toString());
    }

    @Test
    public void goalCountsCardsLeftAndTimerCountsDown() throws Exception {
        MainActivity main = freshStart();
        // With setting 13 at 2000, the button shows a count of 20 that drops to 19 after one
        // learn; at 5, it shows a 05:00 countdown instead.
        setting(10, 52);
        setting(13, 2000);
        home(main, 1, 1);
        LearnActivity learn = next(main, LearnActivity.class);
        assertEquals("20", learnButton(learn).getText().toString());
        learnButton(learn).performClick();
        assertEquals("19", learnButton(learn).getText().toString());

        setting(13, 5);
        home(main, 1, 1);
        learn = next(main, LearnActivity.class);
        // The countdown text appears only after a tick, so the loop waits up to 2.5 seconds of
        // real time and drains the main looper on each round.
        for (int i = 0; i < 50 && !learnButton(learn).getText().toString().contains(":"); i++) {
            Thread.sleep(50);
            idle();
        }
        assertEquals("05:00", learnButton(learn).getText().toString());
        // Cancelled so the countdown does not keep firing after this test ends.
        learn.timer.cancel();
    }

    @Test
    public void leavingByTheTitleStopsTheTimerAndLetsGoOfThePlayer() throws Exception {
        MainActivity main = freshStart();
        setting(10, 52);
        setting(13, 5);
        home(main, 1, 1);
        ActivityController<LearnActivity> screen = Robolectric.buildActivity(LearnActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        LearnActivity learn = screen.get();
        assertNotNull(learn.mediaPlayer);
        // Tapping the label on a queue card finishes the screen, and once the lifecycle reaches
        // destroy the player field is null.
        label(learn).performClick();
        assertTrue(learn.isFinishing());
        screen.pause().stop().destroy();
        assertNull(learn.mediaPlayer);
        // A marker text that a still-running timer would overwrite within the next second.
        learnButton(learn).setText("left");
        Thread.sleep(1100); // a running timer ticks once a second
        idle();
        assertEquals("left", learnButton(learn).getText().toString());
    }

    @Test
    public void darkModeFontAndImages() throws Exception {
        MainActivity main = freshStart();
        // Settings 8 and 22 switch to dark colours and another web font. The page must name the
        // dark style, the font asset and the card image, and opening both assets must succeed.
        setting(8, 1);
        setting(22, 2);
        setting(9, 22);
        home(main, 1, 0);
        LearnActivity learn = next(main, LearnActivity.class);
        assertTrue(html(learn).contains("background-color:#202124; color: #FFFFFF;"));
        assertTrue(html(learn).contains("url(\"file:///android_asset/font/moonp.ttf\")"));
        assertTrue(html(learn).contains("<img src='file:///android_asset/kcimages/kc1.png'>"));
        learn.getAssets().open("font/moonp.ttf").close();
        learn.getAssets().open("kcimages/kc1.png").close();
    }

    @Test
    public void statsButtonOpensYourJourney() {
        LearnActivity learn = learn(1);
        learn.findViewById(R.id.statsButtonLabel).performClick();
        assertEquals(UserStatsActivity.class.getName(), shadowOf(learn).getNextStartedActivity().getComponent().getClassName());
    }

    // Rules the jobs rest on ***********************************************************************

    @Test
    public void multiplierFallsWithStudyTimeAndLinks() {
        LearnActivity learn = learn(1);
        // Back-dating the start by 30 seconds records about 30 seconds of study and lowers the
        // expected multiplier from 2.64 to 2.58. For card 2, 300 seconds plus a tapped link are
        // expected to record 120 seconds and a multiplier of 2.46.
        learn.cardStartTime = new Date(new Date().getTime() - 30_000);
        learnButton(learn).performClick();
        assertEquals("2.58", sql("SELECT multiplier FROM card WHERE cardnumber = 1"));
        assertEquals(30, number("SELECT studytime FROM card WHERE cardnumber = 1"), 1);
        learn.cardStartTime = new Date(new Date().getTime() - 300_000);
        tapLink(learn, 0);
        label(learn).performClick();
        learnButton(learn).performClick();
        assertEquals("2.46", sql("SELECT multiplier FROM card WHERE cardnumber = 2"));
        assertEquals(120, number("SELECT studytime FROM card WHERE cardnumber = 2"), 0);
    }

    @Test
    public void onceDailyDueIsTheEndOfYesterday() {
        MainActivity main = freshStart();
        // With setting 5 at 0, due is expected to be 23:59:59 on the day before today, built here
        // with Calendar in the default time zone, while lastdone keeps the real time.
        setting(5, 0);
        setting(10, 52);
        home(main, 1, 1);
        // learnButtonFunction is called directly rather than through a click.
        next(main, LearnActivity.class).learnButtonFunction();
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DATE, -1);
        String yesterday = new SimpleDateFormat("yyyy-MM-dd").format(end.getTime()) + " 23:59:59";
        assertEquals(yesterday, sql("SELECT due FROM card WHERE cardnumber = 1"));
        assertNotEquals(yesterday, sql("SELECT lastdone FROM card WHERE cardnumber = 1"));
    }

    @Test
    public void labelsFollowEachDecksNumberRange() {
        LearnActivity learn = learn(1);
        // Each card number maps to a deck prefix and a number within that deck's range. For
        // example, 1523 gives JI523 and 7232 gives KC232, while 1000 stays JB1000.
        int[] numbers = {1000, 1523, 2001, 3002, 4001, 5002, 6001, 7232, 8123};
        String[] labels = {"JB1000", "JI523", "JA1", "JE2", "JH1", "JM2", "JC1", "KC232", "KK123"};
        for (int i = 0; i < numbers.length; i++) {
            learn.cardArray.get(0).cardnumber = numbers[i];
            learn.loadCurrentCard();
            assertEquals(" ← " + labels[i] + " ", label(learn).getText().toString());
        }
    }

    @Test
    public void linkAndRubyMarkup() {
        LearnActivity learn = learn(1);
        learn.typeOfQuery = "sentence";
        // Parentheses wrap a ruby pair whose reading sits in square brackets. A word-dash-target
        // segment becomes link 0, with its target stored in linksArray, and the bars vanish from
        // the output.
        learn.query = "(食[た])べる|パン-pan|と(水[みず])";
        learn.linkAndRubyQuery(learn.query);
        assertEquals("<ruby><rb>食</rb><rt>た</rt></ruby>べる<a href='https://google.com0'>パン</a>と<ruby><rb>水</rb><rt>みず</rt></ruby>", learn.query);
        assertEquals("pan", learn.linksArray.get(0));
        // Meanings keep their brackets outside the Japanese-to-Japanese decks.
        learn.typeOfQuery = "meaning";
        learn.query = "a (ah)";
        learn.linkAndRubyQuery(learn.query);
        assertEquals("a (ah)", learn.query);
    }

    @Test
    public void kanjiKingdomDisplayModes() {
        // Expected span contents on the KK2 card for display modes 0 to 3 of setting 7.
        String[] shown = {"<ruby>日<rt>sun</rt></ruby> <ruby>本<rt>origin</rt></ruby>", "<ruby>本<rt>origin</rt></ruby>", "origin", "本"};
        for (int mode = 0; mode < 4; mode++) {
            MainActivity main = freshStart();
            setting(11, 87);
            setting(7, mode);
            // Each round starts from a fresh install and sets every card back to learn mode, so
            // one learn click lands on KK2.
            db().execSQL("UPDATE card SET mode = 'learn'");
            home(main, 1, 2);
            LearnActivity learn = next(main, LearnActivity.class);
            learnButton(learn).performClick();
            // The page HTML is passed as the failure message so a failed check shows what was
            // rendered.
            assertTrue(html(learn), html(learn).contains("'padding-left: 0%'>" + shown[mode] + " </span>"));
            assertTrue(html(learn).contains("origin: origin, book"));
            assertTrue(html(learn).contains("<img src='file:///android_asset/kkimages/kk2.png'>"));
        }
    }
}
