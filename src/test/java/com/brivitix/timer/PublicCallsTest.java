/*
 * Checks three calls that need no running screen, all in one test. It creates the database through
 * DBHelper and reads the table's CREATE statement back from sqlite_master. It captures what
 * TimeTool.main prints. It then calls joinQQGroup first with an activity, which records the
 * started intent, and then with the application context, where the start fails.
 */
package com.brivitix.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.brivitix.timer.Util.DBHelper;
import com.brivitix.timer.Util.TimeTool;
import com.brivitix.timer.model.DB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** The public calls that work on their own: the database helper, TimeTool.main and joining the QQ group. */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {

    @Test
    public void dbHelperCreatesTheTable_timeToolPrints_qqGroupStartsOrFails() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DBHelper(app).getWritableDatabase();
        // sqlite_master keeps each table's CREATE statement in its sql column, and the table name
        // is passed as a bound parameter.
        Cursor c = db.rawQuery("select sql from sqlite_master where name = ?", new String[]{DBHelper.TABLE_NAME});
        assertTrue(c.moveToFirst());
        assertTrue(c.getString(0).contains("totalSec integer"));
        c.close();
        db.close();
        assertTrue(app.getDatabasePath("timer.db").exists());

        // System.out is swapped for a buffer and put back in finally, so later output is not lost
        // even if main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            TimeTool.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // trim removes surrounding whitespace such as a trailing line break before the compare.
        assertEquals("15 3:50:18", printed.toString().trim());

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertTrue(DB.joinQQGroup(activity, "abc"));
        // %26 and %3D are the URL encodings of & and =, so the data ends with the key parameter
        // set to abc.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("%26k%3Dabc"));
        // Outside an activity, starting one without FLAG_ACTIVITY_NEW_TASK fails.
        assertFalse(DB.joinQQGroup(app, "abc"));
    }
}
