/*
 * Robolectric tests for the statistics screen that place learned cards at chosen due dates and
 * study times and then read the text of its list rows. The day helper builds timestamps relative
 * to today, openStats reaches the screen from home, and row returns a row's plain text. They check
 * the totals row, the week of upcoming reviews, the image rows, tapping a card row, and how a
 * once-daily setting moves cards due today.
 */
package com.fennetec.jalupapp;

import static com.fennetec.jalupapp.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserStatsActivityTest {

    /**
     * Formats today shifted by the given number of days, then appends the time after a space; with
     * an empty time the trailing space remains, which is why callers trim it.
     */
    static String day(int days, String time) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, days);
        return new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime()) + " " + time;
    }

    static String row(UserStatsActivity stats, int position) {
        ListView rows = stats.findViewById(R.id.userStatsTableView);
        return ((TextView) rows.getAdapter().getView(position, null, rows)).getText().toString();
    }

    static UserStatsActivity openStats(MainActivity main) {
        home(main, 4, -1);
        return next(main, UserStatsActivity.class);
    }

    @Test
    public void totalsReviewsDueAndTodaysCards() {
        MainActivity main = freshStart();
        learnCards(main, 1, 3);
        // 3725 seconds is 3600 + 120 + 5, shown below as 1h 2m 5s.
        db().execSQL("UPDATE card SET due = '" + day(-1, "10:00:00") + "', studytime = 3725 WHERE cardnumber = 1");
        db().execSQL("UPDATE card SET due = '" + day(1, "12:00:00") + "', cardattempt = 4 WHERE cardnumber = 2");
        db().execSQL("UPDATE card SET due = '" + day(7, "12:00:00") + "' WHERE cardnumber = 3");
        List<SQLiteDatabase> before = openDatabases();
        UserStatsActivity stats = openStats(main);
        // Asserts that leftOpenSince, given the list captured before the screen opened, reports 0.
        assertEquals(0, leftOpenSince(before));
        assertTrue(row(stats, 1), row(stats, 1).startsWith("Study Time: 1h 2m 5s\nLearned: 3\nReviewed: 3\nFurthest Due Date: " + day(7, "").trim()));
        String week = row(stats, 3);
        // Card 1 is due yesterday and counts as due now, card 2 is due tomorrow and appears as +1,
        // and card 3 is a week out but still counts in the total of 3.
        assertTrue(week, week.startsWith("Now: 1\n"));
        assertTrue(week, week.contains(": +1\n"));
        assertTrue(week, week.endsWith("Total: 3"));
        // Five fixed rows plus one row per card learned in this test, which is three here.
        assertEquals(5 + 3, ((ListView) stats.findViewById(R.id.userStatsTableView)).getAdapter().getCount());
        // Rows 0, 2 and 4 carry an ImageSpan whose source has to name an existing drawable, since
        // getIdentifier returns 0 when no resource matches.
        for (int position : new int[]{0, 2, 4}) {
            ListView rows = stats.findViewById(R.id.userStatsTableView);
            Spanned text = (Spanned) ((TextView) rows.getAdapter().getView(position, null, rows)).getText();
            String image = text.getSpans(0, text.length(), ImageSpan.class)[0].getSource();
            assertNotEquals(image, 0, stats.getResources().getIdentifier(image, "drawable", stats.getPackageName()));
        }
        // Row 5 is the first card row, and tapping it starts LearnActivity with the number of one
        // of the three learned cards.
        tapRow(stats.findViewById(R.id.userStatsTableView), 5);
        Intent open = shadowOf(stats).getNextStartedActivity();
        assertEquals(LearnActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getIntExtra("cardNumberFromTableTap", 0) <= 3);
    }

    @Test
    public void onceDailyPushesTodaysDueCardsToTheNextDay() {
        MainActivity main = freshStart();
        learnCards(main, 1, 2);
        db().execSQL("UPDATE card SET due = '" + day(0, "00:00:01") + "' WHERE cardnumber = 1");
        db().execSQL("UPDATE card SET due = '" + day(-1, "23:59:58") + "' WHERE cardnumber = 2");
        // Both cards are due by now, one just after midnight today and one just before midnight
        // yesterday.
        assertTrue(row(openStats(main), 3).startsWith("Now: 2\n"));
        // With setting 5 at 0, the card due today moves to the next day, leaving yesterday's card
        // as the only one due now.
        setting(5, 0);
        String week = row(openStats(main), 3);
        assertTrue(week, week.startsWith("Now: 1\n"));
        assertTrue(week, week.contains(": +1\n"));
        assertTrue(week, week.endsWith("Total: 2"));
    }

    @Test
    public void studyTimeShowsDaysOnceItPassesOne() {
        MainActivity main = freshStart();
        learnCards(main, 1, 2);
        // Each review card gets 45000 seconds, and the expected 1d 1h 0m equals 90000 seconds,
        // 86400 + 3600, so both learned cards add to the total and seconds are dropped once days
        // appear.
        db().execSQL("UPDATE card SET studytime = 45000 WHERE mode = 'review'");
        assertTrue(row(openStats(main), 1).startsWith("Study Time: 1d 1h 0m\n"));
    }
}
