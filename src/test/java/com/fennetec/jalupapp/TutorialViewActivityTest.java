/*
 * Robolectric tests of the tutorial screen as it comes up from the learning screen and from the
 * home screen. The current tutorial card lives in the application's GlobalVariables and is saved
 * per deck in the user table, so tests compare the two after learning cards, quitting and
 * reopening. Helpers read the text row, press the forward button with a 500 ms wait, run a
 * tutorial until it closes, and learn one card after a 600 ms wait. The last test walks card
 * numbers 1 to 111 and checks the button labels and images against the screen's own card lists.
 */
package com.fennetec.jalupapp;

import static com.fennetec.jalupapp.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorialViewActivityTest {

    static String text(TutorialViewActivity tutorial) {
        ListView rows = tutorial.findViewById(R.id.tutorialTableView);
        // Row 1 of the tutorial list holds the card's text.
        return ((TextView) rows.getAdapter().getView(1, null, rows)).getText().toString();
    }

    static Button back(TutorialViewActivity tutorial) {
        return tutorial.findViewById(R.id.backButton);
    }

    static Button forward(TutorialViewActivity tutorial) {
        return tutorial.findViewById(R.id.forwardButton);
    }

    static void pressNext(TutorialViewActivity tutorial) {
        forward(tutorial).performClick();
        // Waits out the card change before the next read or press.
        waitMs(500);
    }

    /** Presses Next until the screen closes; returns how many presses that took. */
    static int runThrough(TutorialViewActivity tutorial) {
        int presses = 0;
        while (!tutorial.isFinishing()) {
            pressNext(tutorial);
            presses++;
        }
        return presses;
    }

    static void learnCard(LearnActivity learn) {
        waitMs(600);
        learn.findViewById(R.id.learnButtonLabel).performClick();
    }

    static double tutorialCard() {
        return ((GlobalVariables) RuntimeEnvironment.getApplication()).getCurrentCardTutorial();
    }

    @Test
    public void starterTutorialRunsThroughLearningIntoTheReviewPart() {
        String[] decks = {"kc", "jb", "kk", "ji"};
        // Per deck: the first tutorial card, the card reached after four learned cards, and the
        // value saved after the review part.
        int[] firstCards = {1, 23, 53, 88};
        int[] homeCards = {14, 43, 75, 103};
        int[] reviewParts = {16, 45, 77, 105};
        for (int d = 0; d < 4; d++) {
            MainActivity main = freshStart();
            // Home items 0 to 3 open the decks in the order of decks.
            home(main, 1, new int[]{0, 1, 2, 3}[d]);
            LearnActivity learn = next(main, LearnActivity.class);
            TutorialViewActivity tutorial = next(learn, TutorialViewActivity.class);
            assertEquals(firstCards[d], tutorial.currentTutorialCard, 0);
            assertEquals("Quit", back(tutorial).getText().toString());
            runThrough(tutorial);
            for (int card = 1; card < 5; card++) {
                learnCard(learn);
                // Setting 9 + d, from 9 for kc up to 12 for ji, holds this deck's saved tutorial
                // card.
                assertEquals(tutorialCard(), number("SELECT value FROM user WHERE settingnumber = ?", Integer.toString(9 + d)), 0);
                // Each learned card brings up the next tutorial screen at the application's
                // current card.
                tutorial = next(learn, TutorialViewActivity.class);
                assertEquals(tutorialCard(), tutorial.currentTutorialCard, 0);
                runThrough(tutorial);
            }
            assertEquals(homeCards[d], tutorialCard(), 0);
            // The fifth learned card closes the learning screen with five cards in review.
            learnCard(learn);
            assertTrue(learn.isFinishing());
            assertEquals("5", sql("SELECT COUNT(*) FROM card WHERE deck = ? AND mode = 'review'", decks[d]));
            main = backHome();
            // Back on the home screen, the deck's tutorial opens by itself.
            Intent shown = shadowOf(main).getNextStartedActivity();
            assertEquals(decks[d], shown.getStringExtra("loadDeck"));
            tutorial = Robolectric.buildActivity(TutorialViewActivity.class, shown).setup().get();
            // This part takes two presses before it closes.
            assertEquals(2, runThrough(tutorial));
            assertEquals(reviewParts[d], number("SELECT value FROM user WHERE settingnumber = ?", Integer.toString(9 + d)), 0);
            backHome();
            // Returning home again starts nothing, so this part is shown only once.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void quitSavesTheDecksEndMarker() {
        MainActivity main = freshStart();
        home(main, 1, 1);
        TutorialViewActivity tutorial = next(next(main, LearnActivity.class), TutorialViewActivity.class);
        // On the first card, the back button reads Quit in red.
        assertEquals(Color.RED, back(tutorial).getCurrentTextColor());
        waitMs(600);
        back(tutorial).performClick();
        assertEquals("Quit this tutorial?", dialogTitle());
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(tutorial.isFinishing());
        // Quitting in jb saves 52 both in setting 10 and in the application state.
        assertEquals(52, number("SELECT value FROM user WHERE settingnumber = 10"), 0);
        assertEquals(52, tutorialCard(), 0);
        backHome();
        // With the tutorial quit, the home screen no longer starts it.
        assertNull(shadowOf(main).getNextStartedActivity());
        tutorial = Robolectric.buildActivity(TutorialViewActivity.class, new Intent().putExtra("loadDeck", "ji")).setup().get();
        // A back press quits the same way; for ji it saves 112 in setting 12.
        tutorial.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(112, number("SELECT value FROM user WHERE settingnumber = 12"), 0);
    }

    @Test
    public void cancelKeepsTheCardAndNextShowsTheOneAfter() {
        MainActivity main = freshStart();
        home(main, 1, 0);
        TutorialViewActivity tutorial = next(next(main, LearnActivity.class), TutorialViewActivity.class);
        String first = text(tutorial);
        pressNext(tutorial);
        String second = text(tutorial);
        // Past the first card, the back button reads ←Back and returns one card.
        assertEquals("←Back", back(tutorial).getText().toString());
        back(tutorial).performClick();
        assertEquals(first, text(tutorial));
        assertEquals("Quit", back(tutorial).getText().toString());
        waitMs(600);
        back(tutorial).performClick();
        // Declining the quit dialog leaves the card unchanged, and a fresh screen built with the
        // same intent shows it too, because the card is kept outside the screen.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(first, text(tutorial));
        assertEquals(first, text(Robolectric.buildActivity(TutorialViewActivity.class, tutorial.getIntent()).setup().get()));
        pressNext(tutorial);
        assertEquals(second, text(tutorial));
        tutorial.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);
        // Declining the back-press dialog also keeps the position, so Next reaches card 3.
        pressNext(tutorial);
        assertEquals(3, tutorial.currentTutorialCard, 0);
    }

    @Test
    public void cardListsSetTheButtonsAndEveryImageIsADrawable() {
        freshStart();
        // A bare instance that is only read for its card lists and is never started.
        TutorialViewActivity lists = new TutorialViewActivity();
        GlobalVariables global = (GlobalVariables) RuntimeEnvironment.getApplication();
        for (int card = 1; card <= 111; card++) {
            if (card == 22 || card == 52 || card == 87) {
                continue;
            }
            // Sets the application's card before each screen is built, because the screen opens at
            // that card.
            global.setCurrentCardTutorial(card);
            TutorialViewActivity tutorial = Robolectric.buildActivity(TutorialViewActivity.class, new Intent().putExtra("loadDeck", "kc")).setup().get();
            assertNotEquals(tutorial.tutorialImage, 0, tutorial.getResources().getIdentifier(tutorial.tutorialImage, "drawable", tutorial.getPackageName()));
            assertNotEquals(tutorial.tutorialCardImage, 0, tutorial.getResources().getIdentifier(tutorial.tutorialCardImage, "drawable", tutorial.getPackageName()));
            // A card in hidesBackButton shows Quit, and a card in changeLastForwardButton shows
            // Start.
            assertEquals("card " + card, lists.hidesBackButton.contains(card), back(tutorial).getText().toString().equals("Quit"));
            assertEquals("card " + card, lists.changeLastForwardButton.contains(card), forward(tutorial).getText().toString().equals("Start"));
            if (!lists.hidesBackButton.contains(card)) {
                back(tutorial).performClick();
                // Going back shows a black Next→ exactly when the previous card is in
                // revertsLastForwardButton and this card is in changeLastForwardButton.
                assertEquals("card " + card, lists.revertsLastForwardButton.contains(card - 1), forward(tutorial).getText().toString().equals("Next→") && forward(tutorial).getCurrentTextColor() == Color.BLACK && lists.changeLastForwardButton.contains(card));
                // Returns to the card under test before the final press.
                pressNext(tutorial);
            }
            pressNext(tutorial);
            // Next closes the screen exactly when card + 1 is in finishCardValues.
            assertEquals("card " + card, lists.finishCardValues.contains(card + 1), tutorial.isFinishing());
        }
    }
}
