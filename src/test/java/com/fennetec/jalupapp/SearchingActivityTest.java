/*
 * Robolectric tests of the search screen. They cover text search over cards whose text is cleaned
 * on the first opening, narrowing by the deck and type pickers, listing flagged cards, refusing
 * bad input, and handing a tapped row to the learning screen. openSearch starts the screen from
 * the home list and waits out the first cleaning. search types text and fires the keyboard's
 * search action. row builds a result row straight from the list's adapter, so its text spans and
 * background can be read. A pause-to-resume cycle is used to check that the list comes back with
 * the current card flags.
 */
package com.fennetec.jalupapp;

import static com.fennetec.jalupapp.AppFlow.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchingActivityTest {

    static ActivityController<SearchingActivity> openSearch(MainActivity main) {
        home(main, 3, -1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SearchingActivity.class.getName(), intent.getComponent().getClassName());
        // Builds the search screen from the intent the home screen started, so tests can drive its
        // lifecycle.
        ActivityController<SearchingActivity> search = Robolectric.buildActivity(SearchingActivity.class, intent).setup();
        waitMs(600); // the first opening's cleaning
        return search;
    }

    static void search(SearchingActivity search, String text) {
        EditText filter = search.findViewById(R.id.searchFilter);
        filter.setText(text);
        // Fires the same action the keyboard's search key sends, which is what runs the query.
        filter.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    static ListView rows(SearchingActivity search) {
        return search.findViewById(R.id.searchTableView);
    }

    static TextView row(SearchingActivity search, int position) {
        // Builds the row view without a recycled view, as the list does for a new row.
        return (TextView) rows(search).getAdapter().getView(position, null, rows(search));
    }

    @Test
    public void searchFindsCleanedCardsNarrowsThemAndOpensSearchMode() {
        MainActivity main = freshStart();
        learnCards(main, 1, 2);
        ActivityController<SearchingActivity> controller = openSearch(main);
        SearchingActivity search = controller.get();
        // After the cleaning, no card's data1 is left as a bare 'a', and card 1005 holds its
        // cleaned text.
        assertEquals("0", sql("SELECT COUNT(*) FROM card WHERE data1 = 'a'"));
        assertEquals("口に入れて飲み込む", sql("SELECT data1 FROM card WHERE cardnumber = 1005"));

        search(search, "学生");
        // Three cards across all decks contain 学生.
        assertEquals(3, rows(search).getAdapter().getCount());
        Spanned first = (Spanned) row(search, 0).getText();
        assertEquals("私は学生です。\nI am a student.", first.toString());
        // Takes the span over the first character of the match, which must be red.
        ForegroundColorSpan red = first.getSpans(first.toString().indexOf("学生"), first.toString().indexOf("学生") + 1, ForegroundColorSpan.class)[0];
        assertEquals(Color.RED, red.getForegroundColor());

        search.findViewById(R.id.searchDeckDisplay).performClick();
        // Deck picker entry 4 shows JI and narrows the same search to one row.
        pick(4);
        assertEquals("JI", ((Button) search.findViewById(R.id.searchDeckDisplay)).getText().toString());
        search(search, "学生");
        assertEquals(1, rows(search).getAdapter().getCount());
        search.findViewById(R.id.searchDeckDisplay).performClick();
        // Entry 0 clears the deck filter; type entry 1 then gives one row for the same text.
        pick(0);
        search.findViewById(R.id.searchTypeDisplay).performClick();
        pick(1);
        search(search, "学生");
        assertEquals(1, rows(search).getAdapter().getCount());

        // Tapping the result opens card 2 in the learning screen, which shows Search Mode with its
        // learn button disabled.
        tapRow(rows(search), 0);
        Intent open = shadowOf(search).getNextStartedActivity();
        assertEquals(2, open.getIntExtra("cardNumberFromTableTap", 0));
        LearnActivity learn = Robolectric.buildActivity(LearnActivity.class, open).setup().get();
        Button learnButton = learn.findViewById(R.id.learnButtonLabel);
        assertEquals("Search Mode", learnButton.getText().toString());
        assertFalse(learnButton.isEnabled());
        assertEquals(" ← JB2 ", ((TextView) learn.findViewById(R.id.cardNumberLabel)).getText().toString());
        // After the star is pressed, the resumed search list draws this row with the (254, 252,
        // 210) background.
        learn.findViewById(R.id.starButton).performClick();
        learn.finish();
        // Drives the search screen through pause, stop, restart, start and resume, as returning
        // from the learning screen would.
        controller.pause().stop().restart().start().resume();
        assertEquals(Color.rgb(254, 252, 210), ((ColorDrawable) row(search, 0).getBackground()).getColor());
    }

    @Test
    public void starredAndFrozenListEveryFlaggedCardAtOnce() {
        MainActivity main = freshStart();
        // Flags two cards with frozen = 2 and one card with frozen = 1 before the screen opens.
        db().execSQL("UPDATE card SET frozen = 2 WHERE cardnumber IN (1, 1001)");
        db().execSQL("UPDATE card SET frozen = 1 WHERE cardnumber = 7001");
        SearchingActivity search = openSearch(main).get();
        search.findViewById(R.id.searchTypeDisplay).performClick();
        // Type entry 2 lists both frozen = 2 cards without any search text.
        pick(2);
        assertEquals(2, rows(search).getAdapter().getCount());
        search.findViewById(R.id.searchDeckDisplay).performClick();
        // Deck entry 2 keeps only the one of them that is in that deck.
        pick(2);
        assertEquals(1, rows(search).getAdapter().getCount());
        search.findViewById(R.id.searchDeckDisplay).performClick();
        pick(1);
        search.findViewById(R.id.searchTypeDisplay).performClick();
        // Deck entry 1 with type entry 3 lists the single frozen = 1 card, drawn with its own
        // background.
        pick(3);
        assertEquals(1, rows(search).getAdapter().getCount());
        assertEquals(Color.rgb(222, 252, 252), ((ColorDrawable) row(search, 0).getBackground()).getColor());
    }

    @Test
    public void aFlaggedListComesBackWholeAndNoSearchLeavesTheDatabaseOpen() {
        MainActivity main = freshStart();
        db().execSQL("UPDATE card SET frozen = 2 WHERE cardnumber IN (1, 1001)");
        // Handles that are open before the screens start, so leftOpenSince counts only the ones
        // opened afterwards.
        List<SQLiteDatabase> before = openDatabases();
        openSearch(main);
        // Opening the search screen twice reaches the case where the cleaning has nothing left to
        // do.
        ActivityController<SearchingActivity> controller = openSearch(main); // nothing left to clean
        SearchingActivity search = controller.get();
        // A text search runs first; switching to the flagged type must still list both flagged
        // cards, not the text results.
        search(search, "学生");
        search.findViewById(R.id.searchTypeDisplay).performClick();
        pick(2);
        assertEquals(2, rows(search).getAdapter().getCount());
        tapRow(rows(search), 0);
        // The first flagged row is card 1.
        assertEquals(1, shadowOf(search).getNextStartedActivity().getIntExtra("cardNumberFromTableTap", 0));
        // After the resume cycle, the flagged list comes back whole.
        controller.pause().stop().restart().start().resume();
        assertEquals(2, rows(search).getAdapter().getCount());
        // No database handle opened by the searches is left open.
        assertEquals(0, leftOpenSince(before));
    }

    @Test
    public void invalidCharactersAndEmptyTextAreRefused() {
        SearchingActivity search = openSearch(freshStart()).get();
        // Each string pairs a letter, digit, kana or kanji with a full stop, a question mark, a
        // percent sign or an underscore, in half or full width.
        for (String bad : new String[]{"本.", "何？", "a%", "５＿"}) {
            search(search, bad);
            assertEquals(bad, "Invalid Character Entered", ShadowToast.getTextOfLatestToast());
        }
        // A lone space counts as no text.
        search(search, " ");
        assertEquals("Enter Some Text!", ShadowToast.getTextOfLatestToast());
        search(search, "");
        assertEquals("Enter Some Text!", ShadowToast.getTextOfLatestToast());
        assertNull(rows(search).getAdapter()); // no refused search ran
    }

    @Test
    public void decodingKeepsLinkTextAndDropsReadings() {
        SearchingActivity search = openSearch(freshStart()).get();
        // Sets up one card at the clean index so cardDecodedSentence has a deck to read.
        search.cardArray.add(new Card());
        search.cleanCardIndex = 0;
        search.cardArray.get(0).deck = "ji";
        // For ji, the parentheses and the bracketed reading are dropped, the link text between
        // pipes is kept without the part after the dash, and the trailing carriage return goes.
        search.cardDecodedSentence("(友達[ともだち])は|学生-gakusei|です。\r", 0);
        assertEquals("友達は学生です。", search.query);
        search.cardArray.get(0).deck = "jb";
        // For jb, the parentheses stay as written and only the pipes are removed.
        search.cardDecodedSentence("a (ah)|b|", 0);
        assertEquals("a (ah)b", search.query);
    }
}
