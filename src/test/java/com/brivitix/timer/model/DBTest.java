/*
 * Checks DB's start-up and storage of plans. setUp initialises DB with the application and an
 * analytics instance and then idles the main looper, so that work posted during start-up has run.
 * The test expects the first start to write two sample plans. After the list is changed, a second
 * initData call must rebuild it from storage as new objects that keep each field of the stored
 * plans.
 */
package com.brivitix.timer.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DBTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        DB.initData(app, FirebaseAnalytics.getInstance(app));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sampleWrittenOnceThenTheStoredListRestored() {
        ArrayList<TimePlan> plans = DB.getPlans();
        assertEquals(2, plans.size());
        assertEquals("Boil an egg", plans.get(0).getName());
        assertEquals(3, plans.get(1).getSubActionTimerSize());

        DB.removePlan(0);
        TimePlan plan = new TimePlan("Run", 0, "Beep", true);
        plan.addSubActionTimer(new ActionTimer("Fast", 30, "Tone", true));
        plan.addSubActionTimer(new ActionTimer("Slow", 90, "Bing", true));
        DB.addPlan(plan);
        // The index is set after addPlan, and the restored plan is expected to show 1.
        plan.setCurSelectSubTaskIndex(1);

        DB.initData(app, FirebaseAnalytics.getInstance(app));
        plans = DB.getPlans();
        assertEquals(2, plans.size());
        assertEquals("Workout", plans.get(0).getName());
        TimePlan restored = plans.get(1);
        // A new object shows that the list was rebuilt from storage rather than kept in memory.
        assertNotSame(plan, restored);
        assertEquals("Run", restored.getName());
        assertEquals("Beep", restored.getTipSound());
        assertTrue(restored.isUseSubActionTimer());
        // 120 is 30 + 90, the sum of the sub timers, not the 0 passed to the constructor.
        assertEquals(120, restored.getTotalSec(), 0);
        assertEquals(1, restored.getCurSelectSubTaskIndex());
        // 90000 ms is the 90 s of "Slow", the sub timer at the selected index 1.
        assertEquals(90000, restored.getLastTime());
        assertEquals(TimePlan.TimeState.STOP, restored.getCurStateVal());
        ActionTimer slow = restored.getActionTimer(1);
        assertEquals("Slow", slow.getName());
        assertEquals(90, slow.getTotalSec(), 0);
        assertEquals("Bing", slow.getTipSound());
    }
}
