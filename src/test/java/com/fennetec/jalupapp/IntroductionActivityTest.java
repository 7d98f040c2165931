/*
 * Checks the round trip from a fresh install through the introduction and back to Learn. The first
 * activity MainActivity starts is the introduction, whose five rows each show an image named
 * intro1 to intro5. A chosen row returns RESULT_OK, and MainActivity turns its data into a Learn
 * intent.
 */
package com.fennetec.jalupapp;

import static com.fennetec.jalupapp.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroductionActivityTest {

    @Test
    public void chosenRowOpensThatDecksLearnScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The introduction is built from the exact intent MainActivity asked for, so the later
        // receiveResult matches that request.
        Intent asked = shadowOf(main).getNextStartedActivity();
        IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, asked).setup().get();
        ListView rows = intro.findViewById(R.id.introductionTableView);
        assertEquals(5, rows.getAdapter().getCount());
        for (int i = 0; i < 5; i++) {
            TextView row = (TextView) rows.getAdapter().getView(i, null, rows);
            ImageSpan image = ((Spanned) row.getText()).getSpans(0, row.length(), ImageSpan.class)[0];
            assertEquals("intro" + (i + 1), intro.getResources().getResourceEntryName(intro.getResources().getIdentifier(image.getSource(), "drawable", intro.getPackageName())));
        }
        // Row 0 leaves the introduction open, while row 3 finishes it; row 3 is expected to hand
        // back the Kanji Kingdom deck "kk".
        tapRow(rows, 0);
        assertFalse(intro.isFinishing());
        tapRow(rows, 3);
        assertTrue(intro.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(intro).getResultCode());
        // Feeding the result to MainActivity runs its onActivityResult, which must start
        // LearnActivity on the Learn queue number 99999.
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(intro).getResultIntent());
        Intent learn = shadowOf(main).getNextStartedActivity();
        assertEquals(LearnActivity.class.getName(), learn.getComponent().getClassName());
        assertEquals("kk", learn.getStringExtra("loadDeck"));
        assertEquals(99999, learn.getIntExtra("cardNumberFromTableTap", 0));
    }
}
