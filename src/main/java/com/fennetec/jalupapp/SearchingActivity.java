/*
 * Lets the user search flashcards stored in the local SQLite database "Jalup", lists the matching
 * cards, and opens a card in LearnActivity when its row is tapped. Two dialogs set the deck code
 * and the search type. Submitting text from the filter field runs loadSearchItems, which fills the
 * shared cardArray, and loadTableData then renders one row per entry of cardArray. Choosing
 * Starred or Frozen instead calls starredFrozen, which lists flagged cards without any text filter
 * and redraws the table at once. On creation, initialDeckCleanings finds rows whose data1 is 'a',
 * strips markup from their meaning (and from kk sentences) through cardDecodedSentence, and writes
 * the results back so that later LIKE searches run against plain text.
 */
package com.fennetec.jalupapp;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SearchingActivity extends AppCompatActivity {

    /**
     * Shared by all three loaders and by the cleaning pass. Table rows and taps index into it by
     * position, so whenever it is refilled for display, loadTableData must run before the next
     * tap.
     */
    ArrayList<Card> cardArray = new ArrayList<Card>();
    private ArrayAdapter<String> arrayAdapter;
    /**
     * Deck code and card number of the tapped row, passed to LearnActivity as extras.
     */
    String cardDeckToLoad;
    int cardNumberToLoad;

    /**
     * Index of the card being cleaned. It is a field because cardDecodedSentence reads the deck of
     * the card at this index rather than at its own cardindex argument.
     */
    int cleanCardIndex = 0;
    /**
     * Holds the latest cleaned text, copied out of query before it is bound to the update
     * statement.
     */
    String decodedMeaning;

    /**
     * Lower-case deck code set by searchDeck, or "all" for no deck filter; the code is inserted
     * directly into the SQL text.
     */
    String searchDeckChosen = "all";
    /**
     * One of Owned, Learned, Starred or Frozen. Any value other than the first three falls through
     * to the frozen query in loadSearchItems.
     */
    String searchTypeChosen= "Owned";
    /**
     * At most one of these two flags is true. Either being true makes deck changes and returns to
     * this screen reload the flagged list.
     */
    boolean starredSearch = false;
    boolean freezeSearch = false;
    boolean initialLoad = true;
    /**
     * Output of cardDecodedSentence, which writes its result here instead of returning it, so
     * callers must read it immediately after each call.
     */
    String query = "";
    /**
     * Last text submitted from the filter field. starredFrozen resets it to empty, and onRestart
     * treats a non-empty value as a sign that a result list is showing.
     */
    String searchQuery = "";


    /**
     * Shows ten deck names. The tapped index picks the code stored in searchDeckChosen and the
     * upper-case label on the button; for example, index 4 gives "ji" and "JI". Only a Starred or
     * Frozen search reloads at once, while a text search keeps its old rows until the user submits
     * again.
     */
    public void searchDeck(View view) {
        final Button searchDeckDisplay = this.findViewById(R.id.searchDeckDisplay);

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("Choose the deck(s) you want to search from");
        String[] types = {"All", "Kana Conqueror", "Jalup Beginner", "Kanji Kingdom", "Jalup Intermediate", "Jalup Advanced", "Jalup Expert", "Jalup Hero", "Jalup Master", "Jalup Champion"};
        b.setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                    case 0:
                        searchDeckChosen = "all";
                        searchDeckDisplay.setText("ALL");
                        if(starredSearch || freezeSearch) {
                            starredFrozen();
                        }
                        break;

                    case 1:
                        searchDeckChosen = "kc";
                        searchDeckDisplay.setText("KC");
                        if(starredSearch || freezeSearch) {
                            starredFrozen();
                        }
                        break;

                    case 2:
                        searchDeckChosen = "jb";
                        searchDeckDisplay.setText("JB");
                        if(starredSearch || freezeSearch) {
                            starredFrozen();
                        }
                        break;

                    case 3:
                        searchDeckChosen = "kk";
                        searchDeckDisplay.setText("KK");
                        if(starredSearch || freezeSearch) {
                            starredFrozen();
                        }
                        break;

                    case 4:
                        searchDeckChosen = "ji";
                        searchDeckDisplay.setText("JI");
                        if(starredSearch || freezeSearch) {
                            starredFrozen();
                        }
                        break;

                    case 5:
                        searchDeckChosen = "ja";
                        searchDeckDisplay.setText("JA");
                        if(starredSearch || freezeSearch) {
                            starredFrozen();
                        }
                        break;

                    case 6:
                        searchDeckChosen = "je";
                        searchDeckDisplay.setText("JE");
                        if(starredSearch || freezeSearch) {
                            starredFrozen();
                        }
                        break;

                    case 7:
                        searchDeckChosen = "jh";
                        searchDeckDisplay.setText("JH");
                        if(starredSearch || freezeSearch) {
                            starredFrozen();
                        }
                        break;

                    case 8:
                        searchDeckChosen = "jm";
                        searchDeckDisplay.setText("JM");
                        if(starredSearch || freezeSearch) {
                            starredFrozen();
                        }
                        break;

                    case 9:
                        searchDeckChosen = "jc";
                        searchDeckDisplay.setText("JC");
                        if(starredSearch || freezeSearch) {
                            starredFrozen();
                        }
                        break;


                }
            }});
        AlertDialog ad = b.create();
        ad.show();
    }


    /**
     * Picks the result filter. Owned and Learned only record the choice and clear both flags, so
     * nothing reloads until text is submitted. Starred and Frozen set their flag and list the
     * matching cards straight away through starredFrozen.
     */
    public void searchType(View view) {
        final Button searchTypeDisplay = this.findViewById(R.id.searchTypeDisplay);

        AlertDialog.Builder b = new AlertDialog.Builder(this);
        b.setTitle("Narrow down your search");
        String[] types = {"Owned", "Learned", "Starred", "Frozen"};
        b.setItems(types, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch(which){
                    case 0:
                        searchTypeChosen = "Owned";
                        searchTypeDisplay.setText("Owned");
                        starredSearch = false;
                        freezeSearch = false;
                        break;

                    case 1:
                        searchTypeChosen = "Learned";
                        searchTypeDisplay.setText("Learned");
                        starredSearch = false;
                        freezeSearch = false;
                        break;

                    case 2:
                        searchTypeChosen = "Starred";
                        searchTypeDisplay.setText("Starred");
                        starredSearch = true;
                        freezeSearch = false;
                        // The flag must be set before this call, because starredFrozen derives the
                        // frozen level from starredSearch.
                        starredFrozen();
                        break;

                    case 3:
                        searchTypeChosen = "Frozen";
                        searchTypeDisplay.setText("Frozen");
                        starredSearch = false;
                        freezeSearch = true;
                        starredFrozen();
                        break;
                }
            }});
        AlertDialog ad = b.create();
        ad.show();
    }


    /**
     * Wires up the search box and the result list, then runs the cleaning check.
     * initialDeckCleanings leaves cardArray filled with the uncleaned rows, and no table shows
     * them until a later search clears the list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searching);

        if (getSupportActionBar() != null){
            getSupportActionBar().hide();
        }

        final ListView searchTable = findViewById(R.id.searchTableView);
        final EditText theFilter = findViewById(R.id.searchFilter);
        theFilter.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action runs a query. Other editor actions return
                // false, so their default handling still applies.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchQuery = theFilter.getText().toString();
                    // Rejects the listed ASCII and full-width symbols. This also keeps % and _ out
                    // of the text, since inside the LIKE pattern built in loadSearchItems they
                    // would act as wildcards.
                    if(searchQuery.matches(".*[.?？!！=＝~～:：(（)）#＃%％+＋_＿].*")){
                        Toast.makeText(SearchingActivity.this, "Invalid Character Entered", Toast.LENGTH_SHORT).show();
                    }

                    else if(searchQuery.isEmpty() || searchQuery.equals(" ")){
                        // Only an empty string or exactly one space counts as blank; two spaces
                        // pass through to the search.
                        Toast.makeText(SearchingActivity.this, "Enter Some Text!", Toast.LENGTH_SHORT).show();
                    }

                    else {
                        // Order matters: loadSearchItems refills cardArray, and loadTableData then
                        // builds one row per entry.
                        loadSearchItems();
                        loadTableData();
                        Log.i("cardarraydata", cardArray.toString());
                    }

                    // The keyboard is hidden after every search action, including rejected input.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(theFilter.getWindowToken(), 0);

                    handled = true;
                }
                return handled;
            }
        });
        searchTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                // Row position equals the cardArray index, because loadTableData creates exactly
                // one adapter item per card, in the same order.
                cardDeckToLoad = cardArray.get(position).deck;
                cardNumberToLoad = cardArray.get(position).cardnumber;

                // LearnActivity receives the deck code under loadDeck and the card number under
                // cardNumberFromTableTap.
                final Intent searchIntent = new Intent(getApplicationContext(), LearnActivity.class);
                searchIntent.putExtra("loadDeck", cardDeckToLoad);
                searchIntent.putExtra("cardNumberFromTableTap", cardNumberToLoad);

                startActivity(searchIntent);
            }
        });
        initialDeckCleanings();
    }


    /**
     * Runs when the user returns to this screen. If a list was showing, it is queried again so the
     * rows reflect the current database. With an empty query the LIKE pattern is %%, which matches
     * every non-null value.
     */
    protected void onRestart() {
        super.onRestart();

        if(starredSearch || freezeSearch || !searchQuery.equals("")) {
            loadSearchItems();
            loadTableData();
        }
    }



    /**
     * Rebuilds the adapter from cardArray. The String items are placeholders that only fix the row
     * count; getView ignores them and builds each row's text from the Card at the same position.
     */
    public void loadTableData() {
        ListView searchTable = findViewById(R.id.searchTableView);

        // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList and its single
        // empty entry is removed, leaving an empty list that can grow.
        ArrayList<String> tableArray = new ArrayList<String>(Arrays.asList(""));
        tableArray.remove("");

        for(int i = 0; i < cardArray.size(); i++){
            tableArray.add("");
        }

        arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, tableArray){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setTextSize(20);

                // Level 2 is what the Starred search selects and level 1 what the Frozen search
                // selects, so each gets its own tint. The white branch is needed because recycled
                // row views keep the background set for an earlier card.
                if (cardArray.get(position).frozen == 2) {
                    textView.setBackgroundColor(Color.rgb(254,252,210));
                }

                else if (cardArray.get(position).frozen == 1){
                    textView.setBackgroundColor(Color.rgb(222,252,252));
                }

                else {
                    textView.setBackgroundColor(Color.rgb(255, 255, 255));
                }

                // Row text comes from the cleaned columns plainsentence and data1, the same ones
                // the search matched against, not from the raw sentence and meaning.
                String sentencesPlain = cardArray.get(position).plainsentence;
                String meaningsPlain = cardArray.get(position).data1;


                if(cardArray.size() == 0){
                    sentencesPlain = "";
                    meaningsPlain = "";
                }


                else {
                    // highlight the search term in red, matched literally and case-insensitively
                    sentencesPlain = sentencesPlain.replaceAll("(?i)" + Pattern.quote(searchQuery), "</font><font color=red>" + Matcher.quoteReplacement(searchQuery) + "</font><font color='#005790'>");
                    // Each match is replaced by the query text as typed, so the highlighted word
                    // takes the query's case; for example, the query "cat" against "Cat sat" shows
                    // a red "cat".
                    meaningsPlain = meaningsPlain.replaceAll("(?i)" + Pattern.quote(searchQuery), "</font><font color=red>" + Matcher.quoteReplacement(searchQuery) + "</font><font color='#005790'>");


                    // The sentence is wrapped in bold, small blue text and followed by a line
                    // break, then the meaning is added in blue; the small tag spans both parts.
                    sentencesPlain = "<font color='#005790'><strong><small>" + sentencesPlain + "</strong><br></font>" +
                    "<font color='#005790'>" + meaningsPlain + "</small></font>";
                }

                // fromHtml turns the markup into styled spans and asks ImageGetter for the
                // drawable of any img tag, passing its src as the source name.
                Spanned result = Html.fromHtml(sentencesPlain, new ImageGetter(), null);
                textView.setText(result);

                return view;
            }
        };
        searchTable.setAdapter(arrayAdapter);
    }


    // ImageGetter Class - This allows images to be placed in the table view
    private class ImageGetter implements Html.ImageGetter {
        @Override
        public Drawable getDrawable(String source) {
            int id;
            id = getResources().getIdentifier(source, "drawable", getPackageName());

            if (id == 0) {
                // the drawable resource wasn't found in our package, maybe it is a stock android drawable?
                id = getResources().getIdentifier(source, "drawable", "android");
            }

            if (id == 0) {
                // prevent a crash if the resource still can't be found
                return null;
            }
            else {
                Drawable d = getResources().getDrawable(id);
                // Bounds must be set or the image span has no size; using the intrinsic size draws
                // the image at its natural dimensions.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }
    }


    // THIS WILL DUMP CARDS INTO CARDARRAY (which will be used to load the tableview)
    // LOAD CARDS FROM DATABASE
    // BEGIN QUERY
    public void loadSearchItems() {
        // Picks one of eight queries from searchTypeChosen and searchDeckChosen. Each matches
        // searchQuery as a substring of plainsentence or data1, sorts by cardnumber and stops at
        // 100 rows. The text is passed as bound arguments, while the deck code is spliced into the
        // SQL. Any exception is printed, and cardArray keeps the rows read so far.
        SQLiteDatabase myDatabase;
        myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        Cursor c;

        // Cleared first, so a failed query leaves an empty or partial list and never mixes in the
        // previous results.
        cardArray.clear();

        try {
            // The same pattern is bound to both placeholders; for example, the query "eat" becomes
            // %eat%. SQLite LIKE ignores case only for ASCII letters.
            String likeQuery = "%" + searchQuery + "%";
            String[] likeArgs = new String[]{likeQuery, likeQuery};

            //START FILTER
            if (searchTypeChosen.equals("Owned")) {
                Log.i("searchdeckchosen", searchDeckChosen);

                if (!searchDeckChosen.equals("all")) {
                    c = myDatabase.rawQuery("SELECT * FROM card WHERE deck = " + "'" + searchDeckChosen + "'" + " AND (plainsentence LIKE ? OR data1 LIKE ?) ORDER BY cardnumber ASC LIMIT 100", likeArgs);
                }

                else {
                    c = myDatabase.rawQuery("SELECT * FROM card WHERE plainsentence LIKE ? OR data1 LIKE ? ORDER BY cardnumber ASC LIMIT 100", likeArgs);
                }
            }

            else if (searchTypeChosen.equals("Learned")) {
                // Learned means cards whose mode is 'review'. The Starred branch below filters on
                // frozen 2 and the final branch on frozen 1.
                if (!searchDeckChosen.equals("all")) {
                    c = myDatabase.rawQuery("SELECT * FROM card WHERE mode = 'review' AND deck = " + "'" + searchDeckChosen + "'" + " AND (plainsentence LIKE ? OR data1 LIKE ?) ORDER BY cardnumber ASC LIMIT 100", likeArgs);
                }

                else {
                    c = myDatabase.rawQuery("SELECT * FROM card WHERE mode = 'review' AND (plainsentence LIKE ? OR data1 LIKE ?) ORDER BY cardnumber ASC LIMIT 100", likeArgs);
                }
            }

            else if (searchTypeChosen.equals("Starred")) {
                if (!searchDeckChosen.equals("all")) {
                    c = myDatabase.rawQuery("SELECT * FROM card WHERE frozen = '2' AND deck = " + "'" + searchDeckChosen + "'" + " AND (plainsentence LIKE ? OR data1 LIKE ?) ORDER BY cardnumber ASC LIMIT 100", likeArgs);
                }

                else {
                    c = myDatabase.rawQuery("SELECT * FROM card WHERE frozen = '2' AND (plainsentence LIKE ? OR data1 LIKE ?) ORDER BY cardnumber ASC LIMIT 100", likeArgs);
                }
            }

            else { // frozen dialog selected!
                if (!searchDeckChosen.equals("all")) {
                    c = myDatabase.rawQuery("SELECT * FROM card WHERE frozen = '1' AND deck = " + "'" + searchDeckChosen + "'" + " AND (plainsentence LIKE ? OR data1 LIKE ?) ORDER BY cardnumber ASC LIMIT 100", likeArgs);
                }

                else {
                    c = myDatabase.rawQuery("SELECT * FROM card WHERE frozen = '1' AND (plainsentence LIKE ? OR data1 LIKE ?) ORDER BY cardnumber ASC LIMIT 100", likeArgs);
                }
            }
            //END FILTER

            int sentenceIndex = c.getColumnIndex("sentence");
            int meaningIndex = c.getColumnIndex("meaning");
            int studyAidIndex = c.getColumnIndex("note");
            int soundfileIndex = c.getColumnIndex("soundone");
            int soundfileTwoIndex = c.getColumnIndex("soundtwo");
            int cardnumberIndex = c.getColumnIndex("cardnumber");
            int multiplierIndex = c.getColumnIndex("multiplier");
            int xppointsIndex = c.getColumnIndex("xppoints");
            int deckIndex = c.getColumnIndex("deck");
            int correctIndex = c.getColumnIndex("correct");
            int incorrectIndex = c.getColumnIndex("incorrect");
            int cardattemptIndex = c.getColumnIndex("cardattempt");
            int timeaddedIndex = c.getColumnIndex("timeadded");
            int setidIndex = c.getColumnIndex("setid");
            int dueIndex = c.getColumnIndex("due");
            int frozenIndex = c.getColumnIndex("frozen");
            int modeIndex = c.getColumnIndex("mode");
            int studytimeIndex = c.getColumnIndex("studytime");
            int imageIndex = c.getColumnIndex("image");
            int plainsentenceIndex = c.getColumnIndex("plainsentence");
            int data1Index = c.getColumnIndex("data1");
            int data2Index = c.getColumnIndex("data2");
            int lastdoneIndex = c.getColumnIndex("lastdone");
            int data3Index = c.getColumnIndex("data3");

            // Column positions are looked up once by name so the loop can read by index. On an
            // empty result, moveToFirst leaves the cursor after the last row and the loop does not
            // run.
            c.moveToFirst();
            while (!c.isAfterLast()) {
                // The Card constructor takes 24 values in a fixed order. The same call is repeated
                // in initialDeckCleanings and starredFrozen, so any change to Card must be made in
                // all three places.
                cardArray.add(new Card(c.getString(sentenceIndex), c.getString(meaningIndex), c.getString(studyAidIndex), c.getString(soundfileIndex), c.getString(soundfileTwoIndex),
                        c.getInt(cardnumberIndex), c.getDouble(multiplierIndex), c.getDouble(xppointsIndex), c.getString(deckIndex),
                        c.getInt(correctIndex), c.getInt(incorrectIndex), c.getInt(cardattemptIndex), c.getDouble(timeaddedIndex),
                        c.getString(setidIndex), c.getString(dueIndex), c.getInt(frozenIndex), c.getString(modeIndex), c.getDouble(studytimeIndex),
                        c.getString(imageIndex), c.getString(plainsentenceIndex), c.getString(data1Index), c.getDouble(data2Index), c.getString(lastdoneIndex), c.getString(data3Index)));
                c.moveToNext();
            }
            //END QUERY
            c.close();
            myDatabase.close();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }



    // CLEAN DATA (AND CHECK IF INITIAL CLEAN IS NECESSARY)

    public void initialDeckCleanings(){
        // Finds rows not yet cleaned, marked by data1 equal to 'a', and loads them into cardArray.
        // If there are any, it rewrites their data1 and plainsentence in one transaction. After
        // the update, data1 holds cleaned text, so later launches normally find nothing and close
        // the database at once.
        SQLiteDatabase myDatabase;
        myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        Cursor c;

        cardArray.clear();

        try {
            c = myDatabase.rawQuery("SELECT * FROM card WHERE data1 = 'a' ORDER BY cardnumber ASC", null);

            int sentenceIndex = c.getColumnIndex("sentence");
            int meaningIndex = c.getColumnIndex("meaning");
            int studyAidIndex = c.getColumnIndex("note");
            int soundfileIndex = c.getColumnIndex("soundone");
            int soundfileTwoIndex = c.getColumnIndex("soundtwo");
            int cardnumberIndex = c.getColumnIndex("cardnumber");
            int multiplierIndex = c.getColumnIndex("multiplier");
            int xppointsIndex = c.getColumnIndex("xppoints");
            int deckIndex = c.getColumnIndex("deck");
            int correctIndex = c.getColumnIndex("correct");
            int incorrectIndex = c.getColumnIndex("incorrect");
            int cardattemptIndex = c.getColumnIndex("cardattempt");
            int timeaddedIndex = c.getColumnIndex("timeadded");
            int setidIndex = c.getColumnIndex("setid");
            int dueIndex = c.getColumnIndex("due");
            int frozenIndex = c.getColumnIndex("frozen");
            int modeIndex = c.getColumnIndex("mode");
            int studytimeIndex = c.getColumnIndex("studytime");
            int imageIndex = c.getColumnIndex("image");
            int plainsentenceIndex = c.getColumnIndex("plainsentence");
            int data1Index = c.getColumnIndex("data1");
            int data2Index = c.getColumnIndex("data2");
            int lastdoneIndex = c.getColumnIndex("lastdone");
            int data3Index = c.getColumnIndex("data3");

            c.moveToFirst();
            while (!c.isAfterLast()) {
                cardArray.add(new Card(c.getString(sentenceIndex), c.getString(meaningIndex), c.getString(studyAidIndex), c.getString(soundfileIndex), c.getString(soundfileTwoIndex),
                        c.getInt(cardnumberIndex), c.getDouble(multiplierIndex), c.getDouble(xppointsIndex), c.getString(deckIndex),
                        c.getInt(correctIndex), c.getInt(incorrectIndex), c.getInt(cardattemptIndex), c.getDouble(timeaddedIndex),
                        c.getString(setidIndex), c.getString(dueIndex), c.getInt(frozenIndex), c.getString(modeIndex), c.getDouble(studytimeIndex),
                        c.getString(imageIndex), c.getString(plainsentenceIndex), c.getString(data1Index), c.getDouble(data2Index), c.getString(lastdoneIndex), c.getString(data3Index)));
                c.moveToNext();
            }
            c.close();



        } catch (Exception e) {
            e.printStackTrace();

        }


        //CLEAN EVERYTHING!!!!!!!!
        if(cardArray.size() > 0){
            // The delayed Runnable closes the database, not this method.
            final ProgressDialog nDialog;
            // The dialog cannot be cancelled, so it covers the screen until the Runnable dismisses
            // it.
            nDialog = new ProgressDialog(this);
            nDialog.setMessage("Optimizing search database. This will only happen on the first load (or when you purchase additional decks). This may take up to a few minutes.");
            nDialog.setIndeterminate(false);
            nDialog.setCancelable(false);
            nDialog.show();


            // A Handler created this way posts to the current thread, so the cleaning runs on the
            // main thread 500 ms later, after the dialog has had time to draw.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {

                    //INITIAL CLEAN
                    myDatabase.beginTransaction();
                    // One compiled statement is reused for every card: bind three values, execute,
                    // then clear the bindings for the next row. All the updates share a single
                    // transaction and commit together.
                    String CLEANED_QUERY = "UPDATE card SET data1 = ?, plainsentence = ?  WHERE cardnumber = ?";
                    final SQLiteStatement statement = myDatabase.compileStatement(CLEANED_QUERY);

                    // The field cleanCardIndex serves as the loop counter because
                    // cardDecodedSentence reads the deck from cardArray at that field.
                    for (cleanCardIndex = 0; cleanCardIndex < cardArray.size(); cleanCardIndex++) {
                        Log.i("cleancard", Integer.toString(cleanCardIndex));

                        cardDecodedSentence(cardArray.get(cleanCardIndex).meaning, cleanCardIndex);
                        // The result is read from query straight away, since the next call
                        // overwrites it.
                        decodedMeaning = query;
                        Log.i("decodedmeaning", decodedMeaning);

                        statement.bindString(1, decodedMeaning);

                        // Only kk cards get a cleaned sentence. Cards of other decks keep their
                        // current plainsentence, which is bound back unchanged.
                        if (cardArray.get(cleanCardIndex).deck.equals("kk")){
                            //Just clean out the crap at least on the sentence...
                            cardDecodedSentence(cardArray.get(cleanCardIndex).sentence, cleanCardIndex);
                            decodedMeaning = query;

                            statement.bindString(2, decodedMeaning);
                        }

                        else {
                            statement.bindString(2, cardArray.get(cleanCardIndex).plainsentence);
                        }


                        // Rows are matched on cardnumber alone, so every row sharing that number
                        // receives the same cleaned text.
                        statement.bindLong(3, cardArray.get(cleanCardIndex).cardnumber);
                        statement.executeUpdateDelete();
                        statement.clearBindings();
                    }

                    // Marking success before endTransaction commits the batch; without it,
                    // endTransaction rolls back every update.
                    myDatabase.setTransactionSuccessful();
                    myDatabase.endTransaction();
                    myDatabase.close();

                    //CLOSE THE DIALOG!!!
                    nDialog.dismiss();

                }
            }, 500);


        }
        else {
            // Nothing to clean, so no Runnable takes the database over.
            myDatabase.close();
        }
    }



    /**
     * Strips card markup from originalSentence and leaves the result in query. Pipes become ~~, so
     * each pair |x-y| is reduced to the text before its first dash. Square-bracket sections are
     * removed along with their content, and for ji, ja, je, jh, jm and jc cards round brackets are
     * dropped but their content is kept. For example, on a ji card "a|b-c|d[e](f)" gives "abdf".
     */
    public void cardDecodedSentence(String originalSentence, int cardindex){
        query = originalSentence;
        query = query.replace("\r", "");
        query = query.replace("|","~~");

        // The deck is read from the card at cleanCardIndex, not from the cardindex argument, so
        // callers must set that field first. Cards of other decks keep round brackets as literal
        // text.
        if (cardArray.get(cleanCardIndex).deck.equals("ji") || cardArray.get(cleanCardIndex).deck.equals("ja") || cardArray.get(cleanCardIndex).deck.equals("je") || cardArray.get(cleanCardIndex).deck.equals("jh") || cardArray.get(cleanCardIndex).deck.equals("jm") || cardArray.get(cleanCardIndex).deck.equals("jc")) {
            query = query.replace("(", "##");
            query = query.replace(")", "&&");
        }

        query = query.replace("[", "``");
        query = query.replace("]", "__");

        // Lazy matching pairs each ~~ with the next one. A section without a dash is kept whole,
        // because split then returns the full text as its first element.
        Pattern p = Pattern.compile("~~(.*?)~~");
        Matcher m = p.matcher(query);
        ArrayList<String> matches = new ArrayList<String>();

        while (m.find()){
            matches.add(m.group(1));
        }

        for (int i = 0; i < matches.size(); i++){
            // String.replace swaps every occurrence, so a repeated section is handled on its first
            // pass and later passes find nothing to replace.
            String filterSection = "~~" + matches.get(i) + "~~";

            String stringReplacement = matches.get(i).split("-")[0];

            query = query.replace(filterSection, stringReplacement);
        }

        // Matches from `` to the nearest __, which is one bracketed section, and deletes it
        // together with its content.
        p = Pattern.compile("``(.*?)__");
        m = p.matcher(query);
        matches = new ArrayList<String>();

        while (m.find()){
            matches.add(m.group(1));
        }

        for (int i = 0; i < matches.size(); i++){
            String filterSection = "``" + matches.get(i) + "__";
            query = query.replace(filterSection, "");

        }




        /* END CLEANING*/


        query = query.replace("##", "");
        query = query.replace("", "");
        // Removing the ## and && markers leaves the text that was inside round brackets.
        query = query.replace("&&", "");
    }


    /**
     * Lists up to 100 cards whose frozen level is 2 when starredSearch is set and 1 otherwise,
     * limited to searchDeckChosen unless it is "all". It then redraws the table and hides the
     * keyboard. With neither flag set it falls back to level 1.
     */
    public void starredFrozen(){
        initialLoad = false;

        SQLiteDatabase myDatabase;
        myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        Cursor c;

        cardArray.clear();

        try {
            int starredLevel = 1;

            if(starredSearch){
                starredLevel = 2;
            }

            // This ignores searchQuery: it lists every flagged card in the chosen deck, up to 100.
            // The query is cleared to match, so the reload on return lists these same cards.
            searchQuery = "";
            if(!searchDeckChosen.equals("all")){
                c = myDatabase.rawQuery("SELECT * FROM card WHERE deck = " + "'" + searchDeckChosen + "'" + " AND frozen = '" + starredLevel + "' ORDER BY cardnumber ASC LIMIT 100", null);
            }

            else {
                c = myDatabase.rawQuery("SELECT * FROM card WHERE frozen = '" + starredLevel + "' ORDER BY cardnumber ASC LIMIT 100", null);
            }

            int sentenceIndex = c.getColumnIndex("sentence");
            int meaningIndex = c.getColumnIndex("meaning");
            int studyAidIndex = c.getColumnIndex("note");
            int soundfileIndex = c.getColumnIndex("soundone");
            int soundfileTwoIndex = c.getColumnIndex("soundtwo");
            int cardnumberIndex = c.getColumnIndex("cardnumber");
            int multiplierIndex = c.getColumnIndex("multiplier");
            int xppointsIndex = c.getColumnIndex("xppoints");
            int deckIndex = c.getColumnIndex("deck");
            int correctIndex = c.getColumnIndex("correct");
            int incorrectIndex = c.getColumnIndex("incorrect");
            int cardattemptIndex = c.getColumnIndex("cardattempt");
            int timeaddedIndex = c.getColumnIndex("timeadded");
            int setidIndex = c.getColumnIndex("setid");
            int dueIndex = c.getColumnIndex("due");
            int frozenIndex = c.getColumnIndex("frozen");
            int modeIndex = c.getColumnIndex("mode");
            int studytimeIndex = c.getColumnIndex("studytime");
            int imageIndex = c.getColumnIndex("image");
            int plainsentenceIndex = c.getColumnIndex("plainsentence");
            int data1Index = c.getColumnIndex("data1");
            int data2Index = c.getColumnIndex("data2");
            int lastdoneIndex = c.getColumnIndex("lastdone");
            int data3Index = c.getColumnIndex("data3");

            c.moveToFirst();
            while (!c.isAfterLast()) {
                cardArray.add(new Card(c.getString(sentenceIndex), c.getString(meaningIndex), c.getString(studyAidIndex), c.getString(soundfileIndex), c.getString(soundfileTwoIndex),
                        c.getInt(cardnumberIndex), c.getDouble(multiplierIndex), c.getDouble(xppointsIndex), c.getString(deckIndex),
                        c.getInt(correctIndex), c.getInt(incorrectIndex), c.getInt(cardattemptIndex), c.getDouble(timeaddedIndex),
                        c.getString(setidIndex), c.getString(dueIndex), c.getInt(frozenIndex), c.getString(modeIndex), c.getDouble(studytimeIndex),
                        c.getString(imageIndex), c.getString(plainsentenceIndex), c.getString(data1Index), c.getDouble(data2Index), c.getString(lastdoneIndex), c.getString(data3Index)));
                c.moveToNext();
            }
            //END QUERY
            c.close();
            myDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();

        }

        // The table is rebuilt even when the query failed, so the list then shows whatever
        // cardArray holds, which may be nothing.
        loadTableData();
        EditText theFilter = findViewById(R.id.searchFilter);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(theFilter.getWindowToken(),0);


    }

}
