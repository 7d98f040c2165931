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
        SQLiteDatabase db = main.openOrCreateDatabase("Jalup", 0, null);
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM user", null);
        c.moveToFirst();
        assertEquals(23, c.getInt(0));
        ListView list = main.findViewById(R.id.mainTableView);
        assertEquals(6, list.getAdapter().getCount());
    }
}
