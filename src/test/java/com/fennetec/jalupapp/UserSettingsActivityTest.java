/*
 * Robolectric tests that drive the settings screen through its list rows and the dialogs they
 * open, then check the values written to the user table and the row text shown afterwards. Each
 * test starts from freshStart, reaches the screen with openSettings, and reads settings back
 * through value, which queries the user table by settingnumber. The tests cover the per-row
 * settings, resetting a deck's progress, and the time-warp dialog that shifts card due dates.
 */
package com.fennetec.jalupapp;

import static com.fennetec.jalupapp.AppFlow.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UserSettingsActivityTest {

    /**
     * Reaches the settings screen from the home screen of the given MainActivity; the tests call
     * it again to get a new instance whenever the one they hold has finished or must show freshly
     * stored values.
     */
    static UserSettingsActivity openSettings(MainActivity main) {
        home(main, 5, -1);
        return next(main, UserSettingsActivity.class);
    }

    static ListView rows(UserSettingsActivity settings) {
        return settings.findViewById(R.id.settingsTableView);
    }

    /**
     * Builds the row view straight from the adapter with no recycled view, so the text reflects
     * whatever the adapter holds at the time of the call.
     */
    static String row(UserSettingsActivity settings, int position) {
        return ((TextView) rows(settings).getAdapter().getView(position, null, rows(settings))).getText().toString();
    }

    /**
     * Reads the stored value of one setting as a double, so the asserts compare with a tolerance
     * argument of 0 for exact values.
     */
    static double value(int setting) {
        return number("SELECT value FROM user WHERE settingnumber = ?", Integer.toString(setting));
    }

    @Test
    public void eachRowWritesItsSettingAndShowsIt() {
        MainActivity main = freshStart();
        UserSettingsActivity settings = openSettings(main);
        tapRow(rows(settings), 1);
        pick(1);
        assertEquals(0.66, value(1), 0);
        assertEquals("Interval Timing - Short", row(settings, 1));
        tapRow(rows(settings), 2);
        pick(0);
        tapRow(rows(settings), 2);
        pick(2);
        assertEquals("Auto Play → L-Off : R-Off", row(settings, 2));
        assertEquals(0, value(3), 0);
        tapRow(rows(settings), 3);
        pick(3);
        assertEquals("Font → Handwriting - Big", row(settings, 3));
        tapRow(rows(settings), 4);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Reviews Due - Once Daily", row(settings, 4));
        tapRow(rows(settings), 6);
        pick(2);
        assertEquals("Kanji Kingdom Display - E Only", row(settings, 6));
        tapRow(rows(settings), 7);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Dark Mode - On", row(settings, 7));

        // Row 8 opens a chain of three choices; the asserts pin that picks 0, 1, 1 store 10 in
        // setting 13, picks 0, 2, 4 store 2500 there, and a first pick of 1 writes setting 14
        // instead.
        tapRow(rows(settings), 8);
        pick(0);
        pick(1);
        pick(1);
        assertEquals(10, value(13), 0);
        tapRow(rows(settings), 8);
        pick(0);
        pick(2);
        pick(4);
        assertEquals(2500, value(13), 0);
        tapRow(rows(settings), 8);
        pick(1);
        pick(2);
        pick(4);
        assertEquals(750000, value(14), 0);
        int[] shown = {1, 2, 3};
        // A first pick of 3 selects setting 16, and the second pick 3 + i stores shown[i]; for i =
        // 2 the second pick is 5 and the stored value is 3.
        for (int i = 0; i < 3; i++) {
            tapRow(rows(settings), 8);
            pick(3);
            pick(3 + i);
            assertEquals(shown[i], value(16), 0);
        }
        assertEquals("Buttons - L \uD83C\uDFAF F \uD83C\uDFAF I \u2610 C \uD83D\uDCAF", row(settings, 8));

        tapRow(rows(settings), 9);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(5, value(20), 0);
        // The stored timestamp is epoch milliseconds and only has to land within 5000 ms of now.
        assertEquals(new Date().getTime(), value(21), 5000);
        settings = openSettings(main);
        assertEquals("Kanji Assist - On", row(settings, 9));
        // Cancelling row 9 stores -1, and confirming it again after that stores 0 rather than the
        // 5 written the first time.
        tapRow(rows(settings), 9);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-1, value(20), 0);
        settings = openSettings(main);
        tapRow(rows(settings), 9);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, value(20), 0);

        settings = openSettings(main);
        // Confirming row 5 closes the screen and records the current time in setting 6, the same
        // setting VacationActivityTest fills with a start time.
        tapRow(rows(settings), 5);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(settings.isFinishing());
        assertEquals(new Date().getTime(), value(6), 5000);
    }

    @Test
    public void resetPutsADeckBackToLearnAndRestartsItsTutorial() {
        MainActivity main = freshStart();
        // Afterwards exactly one card outside the jb deck is in review mode, which is what the
        // first reset must leave untouched.
        learnCards(main, 1, 3);
        learnCards(main, 0, 1);
        // Dirties every jb card so the reset can be shown to restore each column checked below.
        db().execSQL("UPDATE card SET correct = 4, frozen = 2, data3 = 'note' WHERE deck = 'jb'");
        UserSettingsActivity settings = openSettings(main);
        tapRow(rows(settings), 0);
        pick(2);
        press(DialogInterface.BUTTON_POSITIVE);
        waitMs(1100);
        assertEquals("Progress successfully reset", ShadowToast.getTextOfLatestToast());
        assertEquals("0", sql("SELECT COUNT(*) FROM card WHERE deck = 'jb' AND (mode != 'learn' OR correct != 0 OR frozen != 0 OR data3 != 'b' OR multiplier != 1)"));
        assertEquals("1", sql("SELECT COUNT(*) FROM card WHERE mode = 'review'"));
        // After resetting one deck, settings 10 and 9 hold 23 and 22; the later reset through pick
        // 0 clears all review cards and leaves setting 9 at 1 and setting 12 at 88.
        assertEquals(23, value(10), 0);
        assertEquals(22, value(9), 0);
        tapRow(rows(settings), 0);
        pick(0);
        press(DialogInterface.BUTTON_POSITIVE);
        waitMs(1100);
        assertEquals("0", sql("SELECT COUNT(*) FROM card WHERE mode = 'review'"));
        assertEquals(1, value(9), 0);
        assertEquals(88, value(12), 0);
    }

    /**
     * Moves a due timestamp by whole days expressed as seconds; for example 2026-01-01 00:00:00
     * with 3 gives 2026-01-04 00:00:00. The product stays within int range for the largest value
     * used here, 21900 × 86400 = 1,892,160,000.
     */
    static String shifted(String due, int days) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar cal = Calendar.getInstance();
        cal.setTime(format.parse(due));
        cal.add(Calendar.SECOND, days * 86400);
        return format.format(cal.getTime());
    }

    /**
     * Enters the day count in the row 10 dialog; the asserts show the positive button moves due
     * dates forward and the negative button moves them back.
     */
    static void warp(UserSettingsActivity settings, String days, int button) {
        tapRow(rows(settings), 10);
        find(EditText.class).setText(days);
        press(button);
        waitMs(1100);
    }

    @Test
    public void timeWarpMovesLearnedCardsAndIsCapped() throws Exception {
        MainActivity main = freshStart();
        learnCards(main, 1, 1);
        db().execSQL("UPDATE card SET due = '2026-01-01 00:00:00' WHERE cardnumber = 1");
        UserSettingsActivity settings = openSettings(main);
        // An empty entry is refused with a toast and, as the next assert shows, changes nothing
        // before the 3-day warp.
        warp(settings, "", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Please enter a number", ShadowToast.getTextOfLatestToast());
        warp(settings, "3", DialogInterface.BUTTON_POSITIVE);
        assertEquals("Time Warp Complete!", ShadowToast.getTextOfLatestToast());
        assertEquals(shifted("2026-01-01 00:00:00", 3), sql("SELECT due FROM card WHERE cardnumber = 1"));
        // Card 2 was never learned, and its due value stays the same through every warp.
        assertEquals("2026-01-01 00:00:00", sql("SELECT due FROM card WHERE cardnumber = 2"));
        warp(settings, "5", DialogInterface.BUTTON_NEGATIVE);
        // Warping back 5 after forward 3 leaves the card 2 days before its starting due date.
        assertEquals(shifted("2026-01-01 00:00:00", -2), sql("SELECT due FROM card WHERE cardnumber = 1"));
        warp(settings, "99999", DialogInterface.BUTTON_POSITIVE);
        // A request of 99999 days moves the card only 21900 days, so the warp is capped there.
        assertEquals(shifted(shifted("2026-01-01 00:00:00", -2), 21900), sql("SELECT due FROM card WHERE cardnumber = 1"));
    }
}
