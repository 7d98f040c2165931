/*
 * Shows a five-row list whose first row explains the choice and whose other four rows each pick a
 * starting stage to send back to the caller. onCreate attaches the click handler once, while
 * onResume rebuilds the adapter every time the screen returns. Each row's HTML becomes styled
 * text, and the inner ImageGetter supplies the pictures from drawable resources. Picking a row
 * ends the activity with RESULT_OK and the stage code under the extra "sendStartStage".
 */
package com.fennetec.jalupapp;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntroductionActivity extends AppCompatActivity {

    /**
     * This array is indexed by list position, so its order must match the row order built in
     * loadTableData. For example, position 2 maps to "jb" and position 0 maps to the heading row's
     * "introText".
     */
    String[] introStartStage = {"introText", "kc", "jb", "kk", "ji"};
    String userStartStage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduction);

        // set title of action bar
        getSupportActionBar().setTitle("Your Adventure Begins!");

        ListView introductionTableView = findViewById(R.id.introductionTableView);
        introductionTableView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemClicked, int position, long id) {
                // The code is stored before the position check, so tapping the heading row still
                // sets "introText" but sends nothing and keeps the screen open.
                userStartStage = introStartStage[position];
                // move to next activity if something other than first row is activated
                if (position != 0) {
                    Intent intent = new Intent();
                    // For example, tapping the Low Beginner row (position 2) returns "jb" to the
                    // activity that started this one for a result.
                    intent.putExtra("sendStartStage", userStartStage);  // sends this data back to the calling activity
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Because the list is built here, a new adapter replaces the old one on every resume, not
        // only when the activity is created.
        loadTableData();

    }


    // render the table
    public void loadTableData() {

        ListView sampleTableView = findViewById(R.id.introductionTableView);

        // The five empty strings only set the row count; getView ignores them and writes its own
        // text. Adding a row therefore needs an entry here, one in introStartStage, and a case in
        // both switches.
        List<String> arraySample = new ArrayList<>(Arrays.asList("", "", "", "", ""));

        ArrayAdapter<String> adapterSample = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, arraySample) {

            // change the styling of the text in all cells below
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The base call reuses convertView when a row is recycled. Size, colour,
                // background and text are then set again for every position, so no recycled row
                // keeps the values of the row it last showed.
                View view = super.getView(position, convertView, parent);
                TextView textView = view.findViewById(android.R.id.text1);
                textView.setTextSize(17);
                textView.setTextColor(Color.rgb(0, 87, 146));
                // check which row we are on
                switch(position) {
                    case 0:
                        textView.setBackgroundColor(Color.rgb(255, 255, 255));
                        break;
                    case 1:
                        textView.setBackgroundColor(Color.rgb(229, 249, 189));
                        break;
                    case 2:
                        textView.setBackgroundColor(Color.rgb(214, 230, 242)); // 214,230,242 Pale Blue
                        break;
                    case 3:
                        textView.setBackgroundColor(Color.rgb(253, 225, 248));
                        break;
                    case 4:
                        textView.setBackgroundColor(Color.rgb(255, 210, 147));
                        break;
                    default:
                        textView.setBackgroundColor(Color.rgb(255,255,255));
                }

                // Cell text
                String cellText = "";
                // This switch has no default, so cellText would stay empty for any position past
                // 4, though only five rows exist.
                switch(position) {
                    case 0:
                        cellText = "<img src='intro1' /> <br>" +
                                " Where do you start? Tap one of the four that best describes you below to enter a starter tutorial (you can quit any time).";
                        break;
                    case 1:
                        cellText = "<img src='intro2' /> <br>" +
                                " <strong>Absolute Newbie</strong><br>" +
                                "Learn to read and write the kana.";
                        break;
                    case 2:
                        cellText = "<img src='intro3' /> <br>" +
                                " <strong>Low Beginner</strong><br>" +
                                "You know the kana. Create a strong foundation of basic Japanese." ;
                        break;
                    case 3:
                        cellText = "<img src='intro4' /> <br>" +
                                " <strong>High Beginner</strong><br>" +
                                "You know the kana and have a good foundation of Japanese." +
                                " Learn the meanings of all the kanji." ;
                        break;
                    case 4:
                        cellText = "<img src='intro5' /> <br>" +
                                " <strong>Intermediate</strong><br>" +
                                "You already know the kana, the kanji, and have a good foundation of Japanese." +
                                " Learn more complex Japanese through Japanese.";
                        break;

                }

               // Each img tag's src, such as 'intro3', is passed to ImageGetter to get its picture
               // before the text is shown.
               textView.setText(Html.fromHtml(cellText, new ImageGetter(), null));
               textView.setGravity(Gravity.CENTER); // set center
                return view;

            }
        };
        sampleTableView.setAdapter(adapterSample);

    }


    // loads the images referenced in the cell HTML from the drawable resources
    private class ImageGetter implements Html.ImageGetter {

        /**
         * Looks the name up among this app's drawables first, then among the platform's own.
         * getIdentifier returns 0 when a name is missing, which is why 0 is the not-found test,
         * and the method returns null when neither lookup finds it.
         */
        @Override
        public Drawable getDrawable(String source) {

            int id;

            // look up the drawable resource by name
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
                // The bounds are set to the image's natural width and height. Without them the
                // drawable keeps empty bounds and would take up no space in the text.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }

        }
    }


}
