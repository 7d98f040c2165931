/*
 * Robolectric tests for returning from vacation: each test stores a vacation start time in setting
 * 6, goes back home to reach the vacation screen, and then ends or undoes the vacation. They check
 * how far card due dates move, that setting 6 returns to 0, and how the elapsed time is worded in
 * the dialog.
 */
package com.fennetec.jalupapp;

import static com.fennetec.jalupapp.AppFlow.*;
import static org.junit.Assert.*;

import android.content.DialogInterface;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class VacationActivityTest {

    /**
     * One day in milliseconds, the unit setting 6 and the away spans use.
     */
    static final long DAY = 86400_000L;

    /** Starts vacation `away` milliseconds ago and comes back to the home screen. */
    static VacationActivity comeBack(MainActivity main, long away) {
        setting(6, new Date().getTime() - away);
        return next(backHome(), VacationActivity.class);
    }

    /**
     * Waits after the click before reading the message from the dialog that is shown.
     */
    static String endVacation(VacationActivity vacation) {
        vacation.findViewById(R.id.endVacationButton).performClick();
        waitMs(1100);
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void endingVacationPushesDueDatesByTheTimeAway() {
        MainActivity main = freshStart();
        learnCards(main, 1, 1);
        db().execSQL("UPDATE card SET due = '2026-01-01 00:00:00' WHERE cardnumber = 1");
        // Away for 2 days, 3 hours and 1 second: the message drops the second, but the due date
        // moves by the full span, from 2026-01-01 00:00:00 to 2026-01-03 03:00:01.
        VacationActivity vacation = comeBack(main, 2 * DAY + 3 * 3600_000L + 1000);
        assertEquals("All card due dates pushed back by: 2 day(s), 3 hour(s).", endVacation(vacation));
        assertEquals("2026-01-03 03:00:01", sql("SELECT due FROM card WHERE cardnumber = 1"));
        assertEquals("2026-01-01 00:00:00", sql("SELECT due FROM card WHERE cardnumber = 2"));
        assertEquals("0", sql("SELECT CAST(value AS INTEGER) FROM user WHERE settingnumber = 6"));
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(vacation.isFinishing());
    }

    @Test
    public void undoClearsVacationAndMovesNothing() {
        MainActivity main = freshStart();
        learnCards(main, 1, 1);
        String due = sql("SELECT due FROM card WHERE cardnumber = 1");
        VacationActivity vacation = comeBack(main, DAY);
        // Backing out and confirming ends the vacation without shifting any due date.
        vacation.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(vacation.isFinishing());
        assertEquals("0", sql("SELECT CAST(value AS INTEGER) FROM user WHERE settingnumber = 6"));
        assertEquals(due, sql("SELECT due FROM card WHERE cardnumber = 1"));
    }

    @Test
    public void messageUnitsFollowTheTimeAway() {
        MainActivity main = freshStart();
        // Only the two largest units appear; 40 days reads as 1 month and 10 days, and 400 days as
        // 1 year and 1 month with the remaining days left out.
        long[] away = {90_000L, 5 * 3600_000L + 120_000L, 40 * DAY, 400 * DAY};
        String[] said = {"1 minute(s), 30 second(s).", "5 hour(s), 2 minute(s).", "1 month(s), 10 day(s).", "1 year(s), 1 month(s)."};
        for (int i = 0; i < away.length; i++) {
            // The extra 500 ms keeps each span just past its exact value, and the expected text
            // shows it does not appear in the message.
            assertEquals("All card due dates pushed back by: " + said[i], endVacation(comeBack(main, away[i] + 500)));
        }
    }
}
