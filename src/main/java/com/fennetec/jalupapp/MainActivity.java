/*
 * Runs the app's home screen. onCreate checks whether the private "Jalup" database already has a
 * user table; if it does not, it builds the tables from the bundled SQL asset and starts the
 * introduction, whose chosen deck comes back through onActivityResult into loadDeck. Each onResume
 * reloads the user rows into userSettingsArray, copies setting 0 into the static xpFromSettings,
 * may open the vacation or tutorial screen, and then rebuilds the list. Taps on list rows open
 * deck pickers that map a dialog index, through parallel name and code arrays, into a
 * LearnActivity or ListenActivity intent.
 */
package com.fennetec.jalupapp;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The home screen. The first start builds the "Jalup" database from assets/jalup.sql and opens
 * the introduction; afterwards the list leads to every other screen.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Experience total from user setting 0, read by every new Levels.
     */
    public static double xpFromSettings = 0;

    /**
     * Filled by userSettings in the cursor's row order. onResume reads entries 0 and 6 by
     * position, so the list must be loaded before those reads.
     */
    ArrayList<User> userSettingsArray = new ArrayList<>();
    /**
     * Parallel with learnDecks: the index of the picked dialog item selects the deck code, so both
     * arrays must keep the same length and order. For example, picking "Kanji Kingdom" (index 2)
     * sends "kk".
     */
    String[] learnDeckNames = {"Kana Conqueror", "Jalup Beginner", "Kanji Kingdom", "Jalup Intermediate", "Jalup Advanced", "Jalup Expert", "Jalup Hero", "Jalup Master", "Jalup Champion"};
    String[] learnDecks = {"kc", "jb", "kk", "ji", "ja", "je", "jh", "jm", "jc"};
    /**
     * Parallel with listenDecks, which has no Kanji Kingdom but adds the combined, situation and
     * story sets. Index 0 sends "combined", which listenDeck starts at once without a range
     * dialog.
     */
    String[] listenDeckNames = {"Combined", "Kana Conqueror", "Jalup Beginner", "Jalup Intermediate", "Jalup Advanced", "Jalup Expert", "Jalup Hero", "JB Situations", "JI Stories"};
    String[] listenDecks = {"combined", "kc", "jb", "ji", "ja", "je", "jh", "jbs", "jis"};
    // Tutorial cards on which LearnActivity closes back to this screen to show the next part.
    ArrayList<Integer> homeTutorialCards = new ArrayList<>(Arrays.asList(14, 43, 75, 103));

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // openOrCreateDatabase makes an empty database file on the first run, so a fresh install
        // is recognised by the missing user table rather than by the missing file.
        SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        Cursor c = myDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = 'user'", null);
        boolean firstStart = c.getCount() == 0;
        c.close();
        // The schema is built before the introduction starts and before onResume runs, so
        // userSettings finds its rows even on the very first start.
        if (firstStart) {
            createDatabase(myDatabase);
            // Request code 1 is not checked on return; any RESULT_OK that carries data is taken as
            // the introduction's deck choice.
            startActivityForResult(new Intent(this, IntroductionActivity.class), 1);
        }
        myDatabase.close();

        ListView mainTable = findViewById(R.id.mainTableView);
        // The listener is set once here, while loadTableData replaces the adapter on every resume,
        // so these positions must stay in step with menuList's order. Tapping row 0 does nothing.
        mainTable.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the level, the others follow the row order in loadTableData.
                switch (position) {
                    case 1:
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("Choose a deck to learn")
                                .setItems(learnDeckNames, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        loadDeck(learnDecks[which]);
                                    }
                                })
                                .show();
                        break;
                    case 2:
                        new AlertDialog.Builder(MainActivity.this)
                                .setTitle("Choose what to listen to")
                                .setItems(listenDeckNames, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        listenDeck(listenDecks[which]);
                                    }
                                })
                                .show();
                        break;
                    case 3:
                        startActivity(new Intent(getApplicationContext(), SearchingActivity.class));
                        break;
                    case 4:
                        startActivity(new Intent(getApplicationContext(), UserStatsActivity.class));
                        break;
                    case 5:
                        startActivity(new Intent(getApplicationContext(), UserSettingsActivity.class));
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // IntroductionActivity sends back the deck whose starter tutorial was chosen.
        if (resultCode == RESULT_OK && data != null) {
            // The chosen deck takes the same path as a Learn pick, so it opens in the Learn queue
            // (card number 99999).
            loadDeck(data.getStringExtra("sendStartStage"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Settings are read again on every resume, so changes made on other screens show on
        // return. xpFromSettings must be set before loadTableData builds a Levels.
        userSettings();
        xpFromSettings = userSettingsArray.get(0).value;

        // Setting 6 holds the time vacation mode started, 0 when not on vacation.
        if (userSettingsArray.get(6).value != 0) {
            startActivity(new Intent(getApplicationContext(), VacationActivity.class));
        }

        GlobalVariables globalVariable = (GlobalVariables) getApplicationContext();
        // The current tutorial card is cast to int so that contains matches the boxed Integers in
        // homeTutorialCards. For example, a value of 43 opens the tutorial viewer for the deck
        // that was last loaded.
        if (homeTutorialCards.contains((int) globalVariable.getCurrentCardTutorial())) {
            Intent intent = new Intent(getApplicationContext(), TutorialViewActivity.class);
            intent.putExtra("loadDeck", globalVariable.getloadDeckVariable());
            startActivity(intent);
        }

        // Called last so the level row reflects the experience just read from setting 0.
        loadTableData();
    }

    // Runs each statement of assets/jalup.sql, one statement a line.
    public void createDatabase(SQLiteDatabase myDatabase) {
        // All statements run in one transaction. If reading the asset throws, endTransaction rolls
        // back because setTransactionSuccessful was never reached, no user table remains, and the
        // next start is treated as a first start again.
        myDatabase.beginTransaction();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(getAssets().open("jalup.sql"), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped; every other line is executed on its own, so it must be
                // a complete statement.
                if (!line.trim().isEmpty()) {
                    myDatabase.execSQL(line);
                }
            }
            myDatabase.setTransactionSuccessful();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            myDatabase.endTransaction();
        }
    }

    /**
     * Every Learn pick and the introduction's result arrive here.
     */
    public void loadDeck(String deck) {
        Intent intent = new Intent(getApplicationContext(), LearnActivity.class);
        intent.putExtra("loadDeck", deck);
        // 99999 is the Learn queue; any other number opens that one card in Search Mode.
        intent.putExtra("cardNumberFromTableTap", 99999);
        startActivity(intent);
    }

    /**
     * Combined and the situation and story sets play whole. A single deck offers all its learned
     * cards or a range, numbered as the cards show them (KC1 is 1).
     */
    public void listenDeck(final String deck) {
        final Intent intent = new Intent(getApplicationContext(), ListenActivity.class);
        intent.putExtra("loadDeck", deck);
        if (deck.equals("combined") || deck.equals("jbs") || deck.equals("jis")) {
            startActivity(intent);
            return;
        }

        // Each box keeps to the four digits a card number can have, so parseInt always fits.
        final EditText minInput = new EditText(this);
        minInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        minInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        minInput.setHint("From");
        final EditText maxInput = new EditText(this);
        maxInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        maxInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        maxInput.setHint("To");
        LinearLayout rangeLayout = new LinearLayout(this);
        rangeLayout.setOrientation(LinearLayout.VERTICAL);
        rangeLayout.addView(minInput);
        rangeLayout.addView(maxInput);

        new AlertDialog.Builder(this)
                .setTitle("Listen to all your learned cards, or a range")
                .setView(rangeLayout)
                .setNeutralButton("Cancel", null)
                .setNegativeButton("All", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(intent);
                    }
                })
                .setPositiveButton("Range", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // If either box is empty, no range extras are added, so Range then starts
                        // the same intent as All. With From 5 and To 12, the extras carry 5 and
                        // 12.
                        if (!minInput.getText().toString().equals("") && !maxInput.getText().toString().equals("")) {
                            intent.putExtra("listenRangeMinInput", Integer.parseInt(minInput.getText().toString()));
                            intent.putExtra("listenRangeMaxInput", Integer.parseInt(maxInput.getText().toString()));
                        }
                        startActivity(intent);
                    }
                })
                .show();
    }

    public void loadTableData() {
        ListView mainTable = findViewById(R.id.mainTableView);

        // levelCheck's result is used as [0] the level text and [1] a drawable name, which the
        // ImageGetter below looks up by name.
        final String[] levelDetails = new Levels(this).levelCheck();
        final ArrayList<String> menuList = new ArrayList<>(Arrays.asList("<img src='" + levelDetails[1] + "' /><br><strong>Level " + levelDetails[0] + "</strong>", "Learn", "Listen", "Search", "Your Journey", "Settings"));

        // getView rebuilds the styled, HTML-rendered text on every call, because a recycled row
        // view may still carry another row's text.
        mainTable.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, menuList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setTextSize(22);
                textView.setTextColor(Color.rgb(0, 87, 146));
                textView.setGravity(Gravity.CENTER);
                textView.setText(Html.fromHtml(menuList.get(position), new Html.ImageGetter() {
                    @Override
                    public Drawable getDrawable(String source) {
                        // The img source must be the entry name of a drawable in this package,
                        // because it is looked up with getIdentifier.
                        Drawable d = getResources().getDrawable(getResources().getIdentifier(source, "drawable", getPackageName()));
                        // Html needs bounds on each drawable before it can draw it; the intrinsic
                        // size keeps the picture at its own size.
                        d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                        return d;
                    }
                }, null));
                return view;
            }
        });
    }

    public void userSettings() {
        // Cleared first so that each resume holds one entry per user row instead of appending a
        // second copy.
        userSettingsArray.clear();
        SQLiteDatabase myDatabase = this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        Cursor c = myDatabase.rawQuery("SELECT * FROM user", null);
        int settingnumberIndex = c.getColumnIndex("settingnumber");
        int settingnameIndex = c.getColumnIndex("settingname");
        int valueIndex = c.getColumnIndex("value");
        // On an empty table, moveToFirst leaves the cursor past the end, so the loop adds nothing
        // and the list stays empty.
        c.moveToFirst();
        while (!c.isAfterLast()) {
            // The number and value are read as doubles, so both large stored times and fractional
            // experience fit.
            userSettingsArray.add(new User(c.getString(settingnameIndex), c.getDouble(settingnumberIndex), c.getDouble(valueIndex)));
            c.moveToNext();
        }
        c.close();
        myDatabase.close();
    }
}
