package com.fennetec.jalupapp;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows lifetime totals, reviews due over the next seven days and the cards reviewed today.
 * Everything is read from the local "Jalup" database in onCreate.
 */
public class UserStatsActivity extends AppCompatActivity {

    ArrayList<Card> cardArray = new ArrayList<>();//only cards in review deck added here
    ArrayList<Card> reviewedToday = new ArrayList<>();
    ArrayList<Card> learnedTotal = new ArrayList<>();
    ArrayList<Card> reviewedTotal = new ArrayList<>();
    ArrayList<User> userSettingsArray = new ArrayList<>();
    Date currentDateAndTime = new Date();//will be adjusted to the start of the day
    ArrayList<Integer> futureReviewArray = new ArrayList<>();//Reviews due on each of the next 7 days
    ArrayList<String> futureDayArray = new ArrayList<>();//Day name labels for the next 7 days
    String cardDeckToLoad;
    int cardNumberToLoad;
    int learnedTotalCount, totalCardAttempts;
    double totalTime;
    String query = "";
    int totalReviewsDueNow = 0;
    int onceDailyReviewPush = 0;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_stats);
        getSupportActionBar().setTitle("Your Journey");


        // Order matters. userSettings must fill userSettingsArray before loadFutureCards reads
        // index 5. cardQuery moves currentDateAndTime back to the start of today, and
        // loadFutureCards uses it as its starting point.
        userSettings();
        cardQuery();
        loadFutureCards();

        //Implement listview click function
        ListView tableMenuTaps = findViewById(R.id.userStatsTableView);
        tableMenuTaps.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Rows 0-4 are the fixed header and summary cells, so tapping them does
                        // nothing.
                        if (position == 0 || position == 1 || position == 2 || position == 3 || position == 4) {

                        } else {
                            // Reviewed cards start at list row 5, so row 5 maps to reviewedToday
                            // index 0.
                            cardDeckToLoad = reviewedToday.get(position - 5).deck;
                            cardNumberToLoad = reviewedToday.get(position - 5).cardnumber;
                            Intent intent = new Intent(getApplicationContext(), LearnActivity.class);
                            intent.putExtra("loadDeck", cardDeckToLoad);
                            intent.putExtra("cardNumberFromTableTap", cardNumberToLoad);
                            startActivity(intent);
                        }
                    }
                });//End of implementing listview click function
    }//end of onCreate

    //Load list view needs to go in onResume
    @Override
    protected void onResume() {
        super.onResume();

        // Only the adapter is rebuilt here. The counts and lists are loaded once in onCreate and
        // are not re-queried on resume.
        loadTableData();

    }//end of onResume

    /**
     * The list holds one empty string per row: five fixed rows plus one per card reviewed today.
     * The real text is built in getView from the position, so the list size must stay 5 +
     * reviewedToday.size().
     */
    public void loadTableData() {

        ListView userTotalsTable = findViewById(R.id.userStatsTableView);
        ArrayList<String> userTotalsContents;

        //Header rows not clickable so empties added for those convenience
        userTotalsContents = new ArrayList<String>(Arrays.asList("", "", "", "", ""));
        //Convenience setup iterating over reviewedtoday array and adding empty string to userTotalscontents
        for (int i = 0; i < reviewedToday.size(); i++) {
            userTotalsContents.add("");
        }

        ArrayAdapter<String> menuAdapter2 = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, userTotalsContents){
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Get the current item from ListView
                View view = super.getView(position,convertView,parent);

                TextView textView=view.findViewById(android.R.id.text1);
                textView.setTextSize(22);

                // Set the background color of alternate items in the ListView
                if(position == 0 || position == 2 || position == 4){
                    // Set the background color
                    textView.setBackgroundColor(Color.rgb(238,238,238));
                }
                else {
                    // Set the background color
                    textView.setBackgroundColor(Color.rgb(255,255,255));
                }

                // totalTime is a number of seconds. For example, 3725 shows as "1h 2m 5s". 90061
                // shows as "1d 1h 1m", because seconds are dropped once the total reaches a day.
                double inputTime = totalTime;
                double timeInDays, timeInHours, timeInMinutes, timeInSeconds;
                String timeToDisplay;

                timeInDays = inputTime/86400;
                timeInHours = (inputTime % 86400)/3600;
                timeInMinutes = ((inputTime % 86400)%3600)/60;
                timeInSeconds = (((inputTime % 86400)%3600)%60);

                String furthestDueDate;

                if (cardArray.size() == 0) {
                    furthestDueDate = "N/A";
                } else {
                    // due is stored as "yyyy-MM-dd HH:mm:ss". Splitting on the space keeps only
                    // the date part.
                    furthestDueDate = cardArray.get(0).due;//retrieved in descending order
                    String[] splitStringDate = furthestDueDate.split(" ");
                    furthestDueDate = splitStringDate[0];
                }

                if (inputTime<86400) {
                    timeToDisplay = (int) timeInHours+"h "+ (int) timeInMinutes + "m "+(int) timeInSeconds+"s";
                } else {
                    timeToDisplay = (int) timeInDays+"d "+(int) timeInHours+"h "+ (int) timeInMinutes + "m";
                }


                //Set the text data
                String cellContentsToDisplay = "";

                    switch (position) {
                        case 0: cellContentsToDisplay = "<img src='usertotals' /> <br><strong>Lifetime Totals</strong>";
                            break;
                        // Each review-mode card counts once as learned, so the remaining attempts
                        // are counted as reviews.
                        case 1: cellContentsToDisplay = "<small><font color = #005792>Study Time: " + timeToDisplay + "<br>Learned: " + learnedTotalCount +
                                "<br>Reviewed: " + (totalCardAttempts - learnedTotalCount) + "<br>Furthest Due Date: " + furthestDueDate + "</font></small>";
                            break;
                        case 2: cellContentsToDisplay = "<img src='reviewssevendays' /> <br><strong>Reviews Due Next 7 Days</strong>";
                            break;
                        // Needs all seven entries from loadFutureCards. The first day also gets
                        // the cards that came due since midnight (onceDailyReviewPush), and the
                        // total adds both that count and the cards due now.
                        case 3: cellContentsToDisplay = "<small><font color = #005792>Now: " + totalReviewsDueNow + "<br>" + futureDayArray.get(0) + ": +" + (futureReviewArray.get(0) + onceDailyReviewPush) + "<br>" + futureDayArray.get(1) + ": +" + String.valueOf(futureReviewArray.get(1)) +
                                "<br>" + futureDayArray.get(2) + ": +" + String.valueOf(futureReviewArray.get(2)) +
                                "<br>" + futureDayArray.get(3) + ": +" + String.valueOf(futureReviewArray.get(3)) +
                                "<br>" + futureDayArray.get(4) + ": +" + String.valueOf(futureReviewArray.get(4)) +
                                "<br>" + futureDayArray.get(5) + ": +" + String.valueOf(futureReviewArray.get(5)) +
                                "<br>" + futureDayArray.get(6) + ": +" + String.valueOf(futureReviewArray.get(6) +
                                "<br>----------------------<br>Total: " + (futureReviewArray.get(0) + futureReviewArray.get(1) + futureReviewArray.get(2) + futureReviewArray.get(3) + futureReviewArray.get(4) + futureReviewArray.get(5) + futureReviewArray.get(6) + totalReviewsDueNow + onceDailyReviewPush) + "</font></small>");
                            break;
                        case 4: cellContentsToDisplay = "<img src='learnedtoday' /> <br><strong>Learned & Reviewed Today</strong>";
                            break;
                        // For "kk" cards the display text is built into the query field, then read
                        // back on the next line.
                        default: if (reviewedToday.get(position - 5).deck.equals("kk")) {
                            kanjiKingdomPlainSentence(position - 5);
                            cellContentsToDisplay = "<small>" + query + "</small>";
                            } else {
                                cellContentsToDisplay = "<small>" + reviewedToday.get(position - 5).plainsentence + "</small>";
                            }
                    }

                // The img sources are drawable names, and ImageGetter resolves them.
                Spanned result = Html.fromHtml(cellContentsToDisplay, new ImageGetter(), null);

                textView.setText(result);
                textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER);

                // Return the view
                return view;
            }//end of Getview override
        };//end of menuAdapter2
        // Finally, data bind the customized adapter with the ListView
        userTotalsTable.setAdapter(menuAdapter2);

    }//end of loadTableData

    /**
     * Loads review-mode cards ordered by due date, latest first, and totals their attempts and
     * study time. It then loads the cards reviewed today and sets currentDateAndTime to the start
     * of the day. If the first query has no rows, the first read throws and all totals stay 0.
     */
    public void cardQuery() {

        //access the Jalup database
        SQLiteDatabase myDatabase =
                this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
        learnedTotalCount = 0;//startingat 0, increment

        //Extract Long Term review card_list

        // The loop below ends by throwing, so the cursor is closed by the try itself.
        try (Cursor resultSet = myDatabase.rawQuery("SELECT * FROM card WHERE mode = 'review' ORDER BY due DESC", null)) {

            //Build columnIndex reference
            int sentenceIndex = resultSet.getColumnIndex("sentence");
            int meaningIndex = resultSet.getColumnIndex("meaning");
            int noteIndex = resultSet.getColumnIndex("note");
            int soundoneIndex = resultSet.getColumnIndex("soundone");
            int soundtwoIndex = resultSet.getColumnIndex("soundtwo");
            int cardnumberIndex = resultSet.getColumnIndex("cardnumber");
            int multiplierIndex = resultSet.getColumnIndex("multiplier");
            int xppointsIndex = resultSet.getColumnIndex("xppoints");
            int deckIndex = resultSet.getColumnIndex("deck");
            int correctIndex = resultSet.getColumnIndex("correct");
            int incorrectIndex = resultSet.getColumnIndex("incorrect");
            int cardattemptIndex = resultSet.getColumnIndex("cardattempt");
            int timeAddedIndex = resultSet.getColumnIndex("timeadded");
            int setidIndex = resultSet.getColumnIndex("setid");
            int dueIndex = resultSet.getColumnIndex("due");
            int frozenIndex = resultSet.getColumnIndex("frozen");
            int modeIndex = resultSet.getColumnIndex("mode");
            int studytimeIndex = resultSet.getColumnIndex("studytime");
            int imageIndex = resultSet.getColumnIndex("image");
            int plainsentenceInd = resultSet.getColumnIndex("plainsentence");
            int data1Ind = resultSet.getColumnIndex("data1");
            int data2Ind = resultSet.getColumnIndex("data2");
            int lastdoneInd = resultSet.getColumnIndex("lastdone");
            int data3Ind = resultSet.getColumnIndex("data3");

            // The first row's values are added before the loop. Each pass then adds the next row's
            // values right after moving onto it.
            resultSet.moveToFirst();

            totalTime += resultSet.getDouble(studytimeIndex);//total up initial studytime total
            totalCardAttempts += resultSet.getInt(cardattemptIndex);//total up initial cardattempts total


            //Loop ends when reading past the last row throws
            while (resultSet != null) {


                cardArray.add(new Card(resultSet.getString(sentenceIndex), resultSet.getString(meaningIndex),
                        resultSet.getString(noteIndex), resultSet.getString(soundoneIndex), resultSet.getString(soundtwoIndex),
                        resultSet.getInt(cardnumberIndex), resultSet.getDouble(multiplierIndex), resultSet.getDouble(xppointsIndex),
                        resultSet.getString(deckIndex), resultSet.getInt(correctIndex), resultSet.getInt(incorrectIndex),
                        resultSet.getInt(cardattemptIndex), resultSet.getDouble(timeAddedIndex), resultSet.getString(setidIndex),
                        resultSet.getString(dueIndex), resultSet.getInt(frozenIndex), resultSet.getString(modeIndex),
                        resultSet.getDouble(studytimeIndex), resultSet.getString(imageIndex), resultSet.getString(plainsentenceInd),
                        resultSet.getString(data1Ind), resultSet.getDouble(data2Ind), resultSet.getString(lastdoneInd),
                        resultSet.getString(data3Ind)));

                // With N rows, the count reaches N on the last pass before the read past the end
                // throws. The attempt and time totals then hold every row exactly once.
                resultSet.moveToNext();
                learnedTotalCount += 1;


                    totalCardAttempts += resultSet.getInt(cardattemptIndex);
                    totalTime += resultSet.getDouble(studytimeIndex);


            }//end while

        } catch (Exception e) {
            e.printStackTrace();
        }

        //calculate beginning and end of Jalup day

        Calendar zeroCal = Calendar.getInstance();
        zeroCal.setTime(currentDateAndTime);
        // Milliseconds are not cleared, so only the formatted strings are exactly midnight. The
        // millisecond values used for data2 can lie up to 999 ms past it.
        zeroCal.set(Calendar.HOUR_OF_DAY, 0);
        zeroCal.set(Calendar.MINUTE, 0);
        zeroCal.set(Calendar.SECOND, 0);
        currentDateAndTime = zeroCal.getTime();

        // This fixed-width format sorts as text in time order, which makes the string comparisons
        // in the SQL work.
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        String currentDateFormatted = sdf1.format(currentDateAndTime);

        Calendar cal1 = Calendar.getInstance();
        cal1.setTime(currentDateAndTime);
        // One second before the next midnight is 23:59:59, also on a day that the clock change
        // makes 23 or 25 hours long. The comparisons are strict, so times stamped exactly at
        // either bound are not matched.
        cal1.add(Calendar.DATE, 1);
        cal1.add(Calendar.SECOND, -1);

        Date endDate = cal1.getTime();

        SimpleDateFormat endDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String endDateFormatted = endDateFormat.format(endDate);

        //Convert currentDateAndTime to milliseconds for data2 comparison
        double currentDateAndTimeMillis = currentDateAndTime.getTime();
        double endDateMillis = endDate.getTime();


        //Extract reviewed today cards
        try {


            // A card counts as reviewed today if either its lastdone text or its data2 millisecond
            // value falls inside today. This local cursor shadows the reviewedToday field, which
            // is reached through this.
            Cursor reviewedToday = myDatabase.rawQuery("SELECT * FROM card WHERE (mode = 'review' AND lastdone > '" + currentDateFormatted + "' AND lastdone < '" + endDateFormatted + "') OR " +
                    "(mode = 'review' AND data2 > '" + currentDateAndTimeMillis + "' AND data2 < '" + endDateMillis + "') ORDER BY data2 DESC, lastdone DESC", null);


            //Build columnIndex reference
            int sentenceIndex = reviewedToday.getColumnIndex("sentence");
            int meaningIndex = reviewedToday.getColumnIndex("meaning");
            int noteIndex = reviewedToday.getColumnIndex("note");
            int soundoneIndex = reviewedToday.getColumnIndex("soundone");
            int soundtwoIndex = reviewedToday.getColumnIndex("soundtwo");
            int cardnumberIndex = reviewedToday.getColumnIndex("cardnumber");
            int multiplierIndex = reviewedToday.getColumnIndex("multiplier");
            int xppointsIndex = reviewedToday.getColumnIndex("xppoints");
            int deckIndex = reviewedToday.getColumnIndex("deck");
            int correctIndex = reviewedToday.getColumnIndex("correct");
            int incorrectIndex = reviewedToday.getColumnIndex("incorrect");
            int cardattemptIndex = reviewedToday.getColumnIndex("cardattempt");
            int timeAddedIndex = reviewedToday.getColumnIndex("timeadded");
            int setidIndex = reviewedToday.getColumnIndex("setid");
            int dueIndex = reviewedToday.getColumnIndex("due");
            int frozenIndex = reviewedToday.getColumnIndex("frozen");
            int modeIndex = reviewedToday.getColumnIndex("mode");
            int studytimeIndex = reviewedToday.getColumnIndex("studytime");
            int imageIndex = reviewedToday.getColumnIndex("image");
            int plainsentenceInd = reviewedToday.getColumnIndex("plainsentence");
            int data1Ind = reviewedToday.getColumnIndex("data1");
            int data2Ind = reviewedToday.getColumnIndex("data2");
            int lastdoneInd = reviewedToday.getColumnIndex("lastdone");
            int data3Ind = reviewedToday.getColumnIndex("data3");

            reviewedToday.moveToFirst();

            while (!reviewedToday.isAfterLast()) {


                this.reviewedToday.add(new Card(reviewedToday.getString(sentenceIndex), reviewedToday.getString(meaningIndex),
                        reviewedToday.getString(noteIndex), reviewedToday.getString(soundoneIndex), reviewedToday.getString(soundtwoIndex),
                        reviewedToday.getInt(cardnumberIndex), reviewedToday.getDouble(multiplierIndex), reviewedToday.getDouble(xppointsIndex),
                        reviewedToday.getString(deckIndex), reviewedToday.getInt(correctIndex), reviewedToday.getInt(incorrectIndex),
                        reviewedToday.getInt(cardattemptIndex), reviewedToday.getDouble(timeAddedIndex), reviewedToday.getString(setidIndex),
                        reviewedToday.getString(dueIndex), reviewedToday.getInt(frozenIndex), reviewedToday.getString(modeIndex),
                        reviewedToday.getDouble(studytimeIndex), reviewedToday.getString(imageIndex), reviewedToday.getString(plainsentenceInd),
                        reviewedToday.getString(data1Ind), reviewedToday.getDouble(data2Ind), reviewedToday.getString(lastdoneInd), reviewedToday.getString(data3Ind)));

                reviewedToday.moveToNext();


            }//end while
            reviewedToday.close();


            //close Jalup database
            myDatabase.close();

        } catch (Exception a) {
            a.printStackTrace();
        }


    }//end of card query



    //Method for handling ~~ in query for Kanji Kingdom delimited text
    public void kanjiKingdomPlainSentence(int position) {

        // Returns nothing and leaves the result in query. Example: "a|word-gloss|b" becomes
        // "a~~word-gloss~~b", then "awordb".
        String rawString = "";

        rawString = reviewedToday.get(position).sentence;

        //remove linebreaks if any
        rawString = rawString.replace("\r", "");

        // Turning "|" into "~~" lets one pattern handle both delimiters.
        rawString = rawString.replace("|", "~~");

        query = rawString;

        // The lazy match pairs delimiters in the order they appear. An unpaired delimiter is left
        // in the text.
        String pattern = "~~(.*?)~~";
        //Compile the specified regular expression to form a pattern
        Pattern p = Pattern.compile(pattern);
        //Create a matcher that will match the input against this pattern
        Matcher m = p.matcher(query);

        ArrayList<String> wordArray = new ArrayList<>();

        while (m.find()) {
            wordArray.add(m.group(1));//Add each match to arraylist
        }

        //If there are matches execute
        for (int i = 0; i < wordArray.size(); i++) {
            String wordSnippet = "~~" + wordArray.get(i) + "~~";//i.e. ~~cloud~~
            String onWordArray = wordArray.get(i);//cloud
            // Keeps only the text before the first "-". If the text has no "-", the whole match is
            // kept.
            String[] splitWord = onWordArray.split("-");
            query = query.replace(wordSnippet, splitWord[0]);
        }

    }//End of kanjiKingdomPlainSentence method

    //Method to load future card
    public void loadFutureCards() {

        // Assumes cardQuery has already moved currentDateAndTime to the start of today.
        Date futureDateTemp = currentDateAndTime;//Store starting date and time for comparison

        //access the Jalup database
        SQLiteDatabase myDatabase =
                this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);

        //Setup loop to calculate future reviews for the next week
        for (int i = 0; i < 7; i += 1) {

            Calendar nextDay = Calendar.getInstance();
            nextDay.setTime(futureDateTemp);
            // The first pass steps to tomorrow at midnight, so entry 0 of both arrays is tomorrow,
            // not today. A calendar day keeps each step at midnight across a clock change.
            nextDay.add(Calendar.DATE, 1);
            futureDateTemp = nextDay.getTime();

            SimpleDateFormat sdfTomorrow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String tomorrowDueDate = sdfTomorrow.format(futureDateTemp);

            //Set up a string for the end of the Jalup future day
            Calendar fd1 = Calendar.getInstance();
            fd1.setTime(futureDateTemp);
            // Each day's window runs from its midnight to 23:59:59, and frozen cards are excluded.
            fd1.add(Calendar.DATE, 1);
            fd1.add(Calendar.SECOND, -1);

            Date futureEndDate = fd1.getTime();

            SimpleDateFormat futureEndDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String futureendDateFormatted = futureEndDateFormat.format(futureEndDate);

            //Extract Long Term review card_list
            int reviewsForSpecificFutureDate = 0;
            try {
                Cursor resultSet = myDatabase.rawQuery("SELECT * FROM card WHERE mode = 'review' AND due > '" + tomorrowDueDate + "' AND due < '" + futureendDateFormatted + "' AND frozen != '1'", null);
                //Build columnIndex reference
                int cardnumberIndex = resultSet.getColumnIndex("cardnumber");


                resultSet.moveToFirst();

                while (!resultSet.isAfterLast()) {
                    resultSet.getString(cardnumberIndex);
                    reviewsForSpecificFutureDate += 1;
                    //get the next best card
                    resultSet.moveToNext();
                }
                resultSet.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            //Add reviewsForTheDay variable to the arraylist
            futureReviewArray.add(reviewsForSpecificFutureDate);
            //Add the day name of that future day to the day array
            SimpleDateFormat dayNameFormat = new SimpleDateFormat("EEE");

            // Short day name in the default locale, used as the label in row 3.
            String futureDateDayOfTheWeek = dayNameFormat.format(futureDateTemp);
            futureDayArray.add(futureDateDayOfTheWeek);
        }//end of loop

        //Determine the cutoff for cards due now; unless setting 5 is on, cards due since the start of the day are counted for the once daily push
        String onceADayCutoffTime;
        Date onceADayLookBackDate = currentDateAndTime;
        // Reads the setting by list position, so it depends on the row order of the user table.
        // When it is 1, "due now" covers everything due before the current time and
        // onceDailyReviewPush stays 0.
        if (userSettingsArray.get(5).value == 1) {
            onceADayCutoffTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        } else {
            //Count cards due between the start of the day and now
            String onceADayNow = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            // Otherwise "due now" only covers cards due before midnight. Cards due between
            // midnight and now are counted separately and added to tomorrow's line in the table.
            onceADayCutoffTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(onceADayLookBackDate);


            try {
                Cursor resultSet = myDatabase.rawQuery("SELECT * FROM card WHERE mode = 'review' AND due < '" + onceADayNow + "' AND due > '" + onceADayCutoffTime + "' AND frozen != '1'", null);
                //Build columnIndex reference
                int cardnumberIndex = resultSet.getColumnIndex("cardnumber");

                resultSet.moveToFirst();

                while (!resultSet.isAfterLast()) {
                    resultSet.getString(cardnumberIndex);
                    onceDailyReviewPush += 1;
                    //get the next best card
                    resultSet.moveToNext();
                }
                resultSet.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String cutoffDate = onceADayCutoffTime;

        //Extract Long Term card to count cards due NOW
        try {


            // cutoffDate is either the current time or today's midnight, depending on the setting
            // above.
            Cursor resultSet = myDatabase.rawQuery("SELECT * FROM card WHERE mode = 'review' AND due < '" + cutoffDate + "' AND frozen != '1'", null);
            //Build columnIndex reference
            int cardnumberIndex = resultSet.getColumnIndex("cardnumber");


            resultSet.moveToFirst();

            while (!resultSet.isAfterLast()) {
                resultSet.getString(cardnumberIndex);
                totalReviewsDueNow += 1;
                //get the next best card
                resultSet.moveToNext();

            }//End while
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //close Jalup database
        myDatabase.close();


    }//end of loadFutureCards

    /**
     * Reloads every row of the user table into userSettingsArray in query order.
     */
    public void userSettings () {
        userSettingsArray.clear();

        //access the Jalup database
        SQLiteDatabase myDatabase =
                this.openOrCreateDatabase("Jalup", MODE_PRIVATE, null);

        //Extract User Settings
        try {


            Cursor resultSet = myDatabase.rawQuery("SELECT * FROM user", null);
            //Build columnIndex reference
            int settingNumberIndex = resultSet.getColumnIndex("settingnumber");
            int settingNameIndex = resultSet.getColumnIndex("settingname");
            int valueIndex = resultSet.getColumnIndex("value");

            resultSet.moveToFirst();

            while (!resultSet.isAfterLast()) {

                userSettingsArray.add(new User(resultSet.getString(settingNameIndex), resultSet.getDouble(settingNumberIndex),
                        resultSet.getDouble(valueIndex)));

                resultSet.getString(settingNumberIndex);

                resultSet.moveToNext();

            }//end while
            resultSet.close();

            //close Jalup database
            myDatabase.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }//end of userSettings method

    //Html.ImageGetter that loads drawables by resource name
    private class ImageGetter implements Html.ImageGetter {

        @Override
        public Drawable getDrawable(String source) {
            int id;

            // Looks up the name in this app's drawables first, then in the platform's. A result of
            // 0 means no match.
            id = getResources().getIdentifier(source, "drawable", getPackageName());

            if (id == 0) {
                // the drawable resource wasn't found in our package, maybe it is a stock android drawable?
                id = getResources().getIdentifier(source, "drawable", "android");
            }

            if (id == 0) {
                // prevent a crash if the resource still can't be found
                return null;
            } else {
                Drawable d = getResources().getDrawable(id);
                // Bounds must be set here, or the image takes no space in the text.
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        }
    }//end of ImageGetter class


}//End of UserStatsActivity class
