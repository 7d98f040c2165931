package com.fennetec.jalupapp;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class VacationActivity extends AppCompatActivity {

    ArrayList<Card> cardArray = new ArrayList<Card>();
    ArrayList<User> userSettingsArray = new ArrayList<User>();
    //setting 6 holds the time vacation mode was started (0 when not on vacation)

    //pushes back every review card's due date by the length of the vacation


    public void endVacation(View view) {
        //IMPORTANT: this should pushback every cards due date by the length of the vacation only

        final ProgressDialog nDialog; //uses dialog to let user know to wait while all due dates are pushed back
        nDialog = new ProgressDialog(this);
        nDialog.setMessage("Adding in all the lost time missed while you were on vacation... This may take a few minutes."); //tell user what is happening
        nDialog.setIndeterminate(false);
        // Not cancelable, so the user cannot leave or tap anything while the due dates are being
        // rewritten.
        nDialog.setCancelable(false); //cant be cancelled or go away
        nDialog.show(); //show this dialog

        // The Runnable runs on this same thread after the delay, so the dialog can be drawn before
        // the card loop holds up the thread.
        Handler handler = new Handler();
        final Runnable updateReviews = new Runnable() {
            @Override
            public void run() {
                //update every review card in database
                loadAllCards(); //collect all cards
                SQLiteDatabase mydatabase = openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
                ContentValues cv = new ContentValues();
                ContentValues cv2 = new ContentValues();

                //convert and turn into messaging
                java.util.Date currentTime = new java.util.Date();
                //This is the vacation pushback time - frequency is the time between NOW and when vacation originally started
                double frequency = (currentTime.getTime() - userSettingsArray.get(6).value) / 1000.0; //in seconds
                // Rests on the list's seventh row being setting 6, read once in onCreate, so the
                // gap runs from when vacation began to now. The unit values below all derive from
                // that gap.
                double lengthFreeze = frequency / 60; //in minutes
                double lengthFreeze2 = lengthFreeze / 60; //in hours
                double lengthFreeze3 = lengthFreeze2 / 24; //in days
                // A month is counted as 30 days and a year as 12 such months, so a year here is
                // 360 days.
                double lengthFreeze4 = lengthFreeze3 / 30; //in months
                double lengthFreeze5 = lengthFreeze4 / 12; //in years

                String message =  "";

                if(frequency < 60*60){
                    //less than an hour, display in mins and sec
                    int val1 = (int) lengthFreeze; //minutes
                    int val2 = (int) frequency; // seconds
                    // The modulo keeps only the leftover seconds. For example, 3599 seconds shows
                    // 59 minute(s), 59 second(s).
                    message = val1 + " minute(s), " + val2 % 60 + " second(s).";

                }else if(frequency < 60*60*24){
                    //less than a day, display in hr and mins
                    int val1 = (int) lengthFreeze2; //hours
                    int val2 = (int) lengthFreeze; // minutes
                    message = val1 + " hour(s), " + val2 % 60 + " minute(s).";
                }else if(frequency < 60*60*24*30){
                    //less than 30 days, display in day and hours
                    int val1 = (int) lengthFreeze3; //days
                    int val2 = (int) lengthFreeze2; // hours
                    message = val1 + " day(s), " + val2 % 24 + " hour(s).";
                }else if(frequency < 60*60*24*360){
                    //less than 360 days (twelve 30-day months), display in month and days
                    int val1 = (int) lengthFreeze4; //months
                    int val2 = (int) lengthFreeze3; // days
                    message = val1 + " month(s), " + val2 % 30 + " day(s).";
                }else {
                    //years
                    int val1 = (int) lengthFreeze5; //years
                    int val2 = (int) lengthFreeze4; // months
                    message = val1 + " year(s), " + val2 % 12 + " month(s).";
                }

                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); //make date into correctly readable format for sqlite.
                Date dateFinal = null;
                for (int i = 0; i<cardArray.size(); i++) {
                    Date date = null;
                    // Each due string must be in the yyyy-MM-dd HH:mm:ss form used by df. The
                    // card's parse result is fed straight into the Calendar below.
                    try { //need to do this each time to load in the date.
                        date = df.parse(cardArray.get(i).due);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    c.setTime(date);
                    // The cast drops any fraction of a second. Every card is shifted by the same
                    // whole number of seconds.
                    c.add(Calendar.SECOND, (int) frequency); //add in vacation length
                    dateFinal = c.getTime();
                    // The new due date is written in the same format that was parsed, so later
                    // reads of this column still parse.
                    cv.put("due", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dateFinal)); //due date to new due date
                    // There is one update per card, keyed on cardnumber. cv is reused, and its
                    // "due" value is overwritten on each pass.
                    mydatabase.update("card", cv, "cardnumber = ?", new String[]{Integer.toString(cardArray.get(i).cardnumber)});
                }

                nDialog.dismiss(); //make progress dialog go away now

                // Setting 6 is cleared only after every card has been shifted. A value of 0 means
                // not on vacation.
                cv2.put("value", 0); //reset vacation time to 0 - this shows that you are not on vacation
                mydatabase.update("user", cv2, "settingnumber = ?", new String[]{Integer.toString(6)});

                mydatabase.close();

                AlertDialog alertDialog = new AlertDialog.Builder(VacationActivity.this)
                        .setCancelable(false)
                        .setTitle("Let's get back to mastering Japanese")
                        .setMessage("All card due dates pushed back by: " + message)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The activity closes only after the user acknowledges how far
                                // cards were pushed back.
                                finish();
                            }
                        })
                        .show();
            }
        };
        handler.postDelayed(updateReviews, 1000); //wait 1sec


    }

    @Override
    public void onBackPressed() {
        AlertDialog alertDialog = new AlertDialog.Builder(VacationActivity.this)
                .setCancelable(true)
                .setTitle("Undo Vacation Mode?")
                .setMessage("Did you enter Vacation Mode by mistake? Or change your mind, and decide you don't want to push back all the due dates by the length of your vacation? Tap Undo to remove vacation mode as though you never entered it.\n\n*If you want to end Vacation Mode normally, tap the End Vacation Mode button.")

                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton("Undo", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        //update to not vacation mode - reset.

                        SQLiteDatabase mydatabase = openOrCreateDatabase("Jalup", MODE_PRIVATE, null);
                        ContentValues cv = new ContentValues();
                        cv.put("value", 0);
                        // Undo clears setting 6 without touching any due date, as though vacation
                        // mode was never entered.
                        mydatabase.update("user", cv, "settingnumber = ?", new String[]{Integer.toString(6)});
                        mydatabase.close();

                        finish();
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vacation);

        //hide the action bar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // Settings are loaded once here. endVacation uses this copy and does not reread the table.
        userSettings();
    }


    public void loadAllCards() {
        //takes card info out of the database
        cardArray.clear();//delete everything in the array
        SQLiteDatabase mydatabase = openOrCreateDatabase("Jalup", MODE_PRIVATE, null);

        try {
            String mode = "review";
            // Only cards in mode 'review' are shifted. Cards in other modes keep their due dates.
            String query = "SELECT * FROM card WHERE mode = " + "'" + mode + "' ORDER BY due ASC ";
            Cursor resultSet = mydatabase.rawQuery(query, null);

            //string
            int sentenceindex = resultSet.getColumnIndex("sentence");
            int meaningindex = resultSet.getColumnIndex("meaning");
            int noteindex = resultSet.getColumnIndex("note");
            int soundoneindex = resultSet.getColumnIndex("soundone");
            int soundtwoindex = resultSet.getColumnIndex("soundtwo");

            //int
            int cardnumberindex = resultSet.getColumnIndex("cardnumber");
            //double
            int multiplierindex= resultSet.getColumnIndex("multiplier");
            int xppointsindex= resultSet.getColumnIndex("xppoints");
            //string
            int deckindex= resultSet.getColumnIndex("deck");
            //int
            int correctindex= resultSet.getColumnIndex("correct");
            int incorrectindex= resultSet.getColumnIndex("incorrect");
            int cardattemptindex= resultSet.getColumnIndex("cardattempt");
            //double
            int timeaddedindex= resultSet.getColumnIndex("timeadded");
            //string
            int setidindex = resultSet.getColumnIndex("setid");
            //datetime
            int dueindex= resultSet.getColumnIndex("due");
            //int
            int frozenindex= resultSet.getColumnIndex("frozen");
            //string
            int modeindex = resultSet.getColumnIndex("mode");
            //double
            int studytimeindex = resultSet.getColumnIndex("studytime");
            //string
            int imageIndex = resultSet.getColumnIndex("image");
            int plainSentenceIndex = resultSet.getColumnIndex("plainsentence");
            //custom
            int data1Index = resultSet.getColumnIndex("data1");
            //double
            int data2Index = resultSet.getColumnIndex("data2");
            //string
            int lastDoneIndex = resultSet.getColumnIndex("lastdone");
            int data3Index = resultSet.getColumnIndex("data3");

            // On an empty result moveToFirst leaves the cursor after the last row, so the loop
            // adds nothing and cardArray stays empty.
            resultSet.moveToFirst();

            while (!resultSet.isAfterLast()) {
                cardArray.add(new Card(resultSet.getString(sentenceindex), resultSet.getString(meaningindex), resultSet.getString(noteindex),
                        resultSet.getString(soundoneindex), resultSet.getString(soundtwoindex), resultSet.getInt(cardnumberindex), resultSet.getDouble(multiplierindex),
                        resultSet.getDouble(xppointsindex), resultSet.getString(deckindex), resultSet.getInt(correctindex), resultSet.getInt(incorrectindex), resultSet.getInt(cardattemptindex), resultSet.getDouble(timeaddedindex),
                        resultSet.getString(setidindex), resultSet.getString(dueindex), resultSet.getInt(frozenindex), resultSet.getString(modeindex),
                        resultSet.getDouble(studytimeindex), resultSet.getString(imageIndex), resultSet.getString(plainSentenceIndex),
                        resultSet.getString(data1Index), resultSet.getDouble(data2Index), resultSet.getString(lastDoneIndex), resultSet.getString(data3Index)));
                resultSet.moveToNext();
            }
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mydatabase.close();
        }
    }

    public void userSettings() {
        //takes user settings out of the database
        userSettingsArray.clear();//delete everything in the array
        SQLiteDatabase mydatabase = openOrCreateDatabase("Jalup", MODE_PRIVATE, null);

        try {
            // There is no ORDER BY, so list positions follow the row order the query returns.
            String query = "SELECT * FROM user";
            Cursor resultSet = mydatabase.rawQuery(query, null);

            //int
            int settingnumberindex = resultSet.getColumnIndex("settingnumber");
            //string
            int settingnameindex = resultSet.getColumnIndex("settingname");
            //double
            int valueIndex = resultSet.getColumnIndex("value");

            resultSet.moveToFirst();

            while (!resultSet.isAfterLast()) {
                // The argument order is name, number, value. settingnumber is read as a double.
                userSettingsArray.add(new User(resultSet.getString(settingnameindex), resultSet.getDouble(settingnumberindex), resultSet.getDouble(valueIndex)));
                resultSet.moveToNext();
            }
            resultSet.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mydatabase.close();
        }
    }
}
