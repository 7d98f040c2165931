/*
 * Robolectric checks of the home screen. A first launch builds the Jalup database with its seeded
 * rows and sends the user to the introduction, and a learn row on the home list starts the
 * learning screen for the chosen deck.
 */
package com.fennetec.jalupapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void freshStartCreatesDatabaseAndAsksForIntroduction() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(IntroductionActivity.class.getName(), next.getComponent().getClassName());
        // Opens the same database the screen created, so its seeded rows can be counted.
        SQLiteDatabase db = main.openOrCreateDatabase("Jalup", 0, null);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM user", null);
        c.moveToFirst();
        assertEquals(23, c.getInt(0));
        // Card counts per deck, sorted by deck name and joined as the deck followed by its count.
        assertEquals("ja2,jb6,jc2,je2,jh2,ji6,jm2,kc6,kk6", AppFlow.sql("SELECT group_concat(deck || n) FROM (SELECT deck, COUNT(*) n FROM card GROUP BY deck ORDER BY deck)"));
        assertEquals("4", AppFlow.sql("SELECT COUNT(*) FROM listen"));
        ListView list = main.findViewById(R.id.mainTableView);
        assertEquals(6, list.getAdapter().getCount());
    }

    @Test
    public void homeLearnRowOpensTheChosenDeck() {
        MainActivity main = AppFlow.freshStart();
        // This row and item are expected to pick the ji deck.
        AppFlow.home(main, 1, 3);
        Intent learn = shadowOf(main).getNextStartedActivity();
        assertEquals(LearnActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals("ji", learn.getStringExtra("loadDeck"));
        // The extra holds 99999 here, while a search tap sends a real card number in this same
        // extra.
        assertEquals(99999, learn.getIntExtra("cardNumberFromTableTap", 0));
    }
}
