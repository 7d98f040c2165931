package com.fennetec.jalupapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test helper: drives the app the way a person does, from MainActivity on a fresh install.
 */
class AppFlow {

    static ActivityController<MainActivity> home;

    /** Starts the app as a fresh install, with the host's MediaPlayer part in place. */
    static MainActivity freshStart() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        home = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(home.get()).getNextStartedActivity(); // the introduction
        return home.get();
    }

    /** Learns the first n cards of a deck through its Learn screen, its starter tutorial done. */
    static void learnCards(MainActivity main, int deckItem, int n) {
        for (int setting = 9; setting <= 12; setting++) {
            setting(setting, new int[]{22, 52, 87, 112}[setting - 9]);
        }
        home(main, 1, deckItem);
        LearnActivity learn = next(main, LearnActivity.class);
        for (int i = 0; i < n; i++) {
            learn.findViewById(R.id.learnButtonLabel).performClick();
        }
        learn.finish();
    }

    /** Comes back to the home screen from the screen on top of it. */
    static MainActivity backHome() {
        return home.pause().resume().get();
    }

    /** Lets time pass on the main thread, running what falls due. */
    static void waitMs(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Builds the activity that `from` started last, asserting its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Taps a row of the home list and picks an item of the dialog it opens. */
    static void home(MainActivity main, int row, int item) {
        tapRow(main.findViewById(R.id.mainTableView), row);
        if (item >= 0) {
            pick(item);
        }
    }

    static void tapRow(ListView list, int row) {
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        idle();
    }

    static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogTitle() {
        return ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    /** The first view of a type below root, such as a dialog's text box. */
    static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static <T extends View> T find(Class<T> type) {
        return find(dialog().getWindow().getDecorView(), type);
    }

    /** Picks an item of the latest list dialog. */
    static void pick(int item) {
        ListView items = dialog().getListView();
        items.performItemClick(null, item, item);
        idle();
    }

    /** Taps a button (DialogInterface.BUTTON_…) of the latest dialog. */
    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static SQLiteDatabase db() {
        return RuntimeEnvironment.getApplication().openOrCreateDatabase("Jalup", 0, null);
    }

    /** The first column of the first row of a query. */
    static String sql(String query, String... args) {
        SQLiteDatabase db = db();
        try (Cursor c = db.rawQuery(query, args)) {
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.close();
        }
    }

    /** The first column of the first row of a query, as a number. */
    static double number(String query, String... args) {
        SQLiteDatabase db = db();
        try (Cursor c = db.rawQuery(query, args)) {
            c.moveToFirst();
            return c.getDouble(0);
        } finally {
            db.close();
        }
    }

    /** The database connections open now, from SQLiteDatabase's own list of them. */
    static List<SQLiteDatabase> openDatabases() {
        List<SQLiteDatabase> open = new ArrayList<>();
        for (SQLiteDatabase db : ReflectionHelpers.<List<SQLiteDatabase>>callStaticMethod(SQLiteDatabase.class, "getActiveDatabases")) {
            if (db.isOpen()) {
                open.add(db);
            }
        }
        return open;
    }

    /** How many connections opened since `before` was taken are still open. */
    static int leftOpenSince(List<SQLiteDatabase> before) {
        List<SQLiteDatabase> open = openDatabases();
        open.removeAll(before);
        return open.size();
    }

    static void setting(int number, double value) {
        SQLiteDatabase db = db();
        ContentValues values = new ContentValues();
        values.put("value", value);
        db.update("user", values, "settingnumber = ?", new String[]{Integer.toString(number)});
        db.close();
    }
}
