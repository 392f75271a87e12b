/*
 * Drives TimePlan under Robolectric through a single countdown, a plan of three sub-timers, and
 * cloning and updating. Elapsed time is faked by moving the start time back with ranFor instead of
 * waiting, so timing checks allow 500 ms of drift. getLastTimeNoUI is read to observe time without
 * side effects, and getLastTime to let a finished timer end, which is when a toast and a sound are
 * expected.
 */
package com.brivitix.timer.model;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.brivitix.timer.Util.SoundManager;
import com.brivitix.timer.nosail.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class TimePlanTest {
    private int sounds;

    @Before
    public void setUp() {
        // Each sound counts once here, as the player asks this provider for media info when given
        // a data source; 200 is the clip length in ms and 0 the preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            sounds++;
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        Application app = RuntimeEnvironment.getApplication();
        DB.initData(app, FirebaseAnalytics.getInstance(app));
        SoundManager.initSoundManager();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void near(long expected, long actual) {
        assertTrue("expected about " + expected + " but was " + actual, Math.abs(expected - actual) < 500);
    }

    /**
     * The plan then reads as if it had run ms so far; after resume this marks the new stretch, so
     * 7000 left at resume and 2000 more give 5000.
     */
    private static void ranFor(TimePlan plan, long ms) {
        plan.setStartTime(new Date(System.currentTimeMillis() - ms));
    }

    private static String toastText() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMsg)).getText().toString();
    }

    private static TimePlan subPlan() {
        TimePlan plan = new TimePlan("Plan", 0, "Default", true);
        plan.addSubActionTimer(new ActionTimer("A", 10, "Beep", true));
        plan.addSubActionTimer(new ActionTimer("B", 20, "Bing", true));
        plan.addSubActionTimer(new ActionTimer("C", 30, "Tone", true));
        return plan;
    }

    @Test
    public void singleTimerRunsPausesResumesStopsAndEnds() {
        TimePlan plan = new TimePlan("Egg", 10);
        assertEquals(10000, plan.getLastTime());

        plan.start();
        ranFor(plan, 3000);
        near(7000, plan.getLastTimeNoUI());
        near(3000, plan.getTotalTimeGo());

        plan.pause();
        ranFor(plan, 8000);
        assertEquals(TimePlan.TimeState.PAUSE, plan.getCurStateVal());
        near(7000, plan.getLastTime());

        plan.resume();
        near(7000, plan.getLastTimeNoUI());
        ranFor(plan, 2000);
        near(5000, plan.getLastTime());
        near(5000, plan.getTotalTimeGo());

        plan.stop();
        assertEquals(TimePlan.TimeState.STOP, plan.getCurStateVal());
        assertEquals(10000, plan.getLastTime());
        assertEquals(0, plan.getTotalTimeGo());

        plan.start();
        near(10000, plan.getLastTimeNoUI());
        ranFor(plan, 11000);
        // Past the end, the side-effect-free reading is clamped to 0 and the timer stays RUN with
        // no sound; only the getLastTime call below stops it, shows the toast and plays one sound.
        assertEquals(0, plan.getLastTimeNoUI());
        assertEquals(TimePlan.TimeState.RUN, plan.getCurStateVal());
        assertEquals(0, sounds);
        assertEquals(0, plan.getLastTime());
        assertEquals(TimePlan.TimeState.STOP, plan.getCurStateVal());
        assertEquals("Egg is done!", toastText());
        assertEquals(1, sounds);
    }

    @Test
    public void subTimersMoveRecordTimeAndEndOnTheLast() {
        TimePlan plan = subPlan();
        assertEquals(60, plan.getTotalSec(), 0);
        // Counts timers after the selected one: 3 with none selected (index -1, as after a stop),
        // 1 with B, 0 with C.
        assertEquals(3, plan.getLastTimerCount());

        // Selecting B before start counts A's 10 s as gone and leaves 20 + 30 = 50 s.
        plan.setCurSelectSubTaskIndex(1);
        assertEquals(10000, plan.getTotalTimeGo());
        assertEquals(50000, plan.getLastTime());
        plan.start();
        assertEquals(1, plan.getCurSelectSubTaskIndex());
        near(50000, plan.getLastTimeNoUI());
        assertEquals(1, plan.getLastTimerCount());

        ranFor(plan, 5000);
        plan.pause();
        near(15000, plan.getTotalTimeGo());
        plan.resume();
        // Going back restarts A with all 60 s left; index 0 goes no further, and playNext stops at
        // the last index, as does the out-of-range index 3.
        plan.playLast();
        assertEquals(0, plan.getCurSelectSubTaskIndex());
        near(60000, plan.getLastTimeNoUI());
        plan.playLast();
        assertEquals(0, plan.getCurSelectSubTaskIndex());
        plan.playNext();
        plan.playNext();
        assertEquals(2, plan.getCurSelectSubTaskIndex());
        near(30000, plan.getLastTimeNoUI());
        plan.playNext();
        plan.setCurSelectSubTaskIndex(3);
        assertEquals(2, plan.getCurSelectSubTaskIndex());
        assertEquals(0, plan.getLastTimerCount());

        plan.setCurSelectSubTaskIndex(0);
        ranFor(plan, 11000);
        // A ends 1 s late: the reading that ends it gives 60000 - 11000 = 49000, then B starts
        // fresh with 20000 + 30000 = 50000.
        near(49000, plan.getLastTime());
        assertEquals("A is done!", toastText());
        assertEquals(1, sounds);
        assertEquals(1, plan.getCurSelectSubTaskIndex());
        near(50000, plan.getLastTimeNoUI());

        plan.playNext();
        ranFor(plan, 31000);
        plan.getLastTime();
        assertEquals("C is done!", toastText());
        // Skipping B plays nothing; the end of C adds the second sound, then the plan stops,
        // selects -1 and shows the full 60 s.
        assertEquals(2, sounds);
        assertEquals(TimePlan.TimeState.STOP, plan.getCurStateVal());
        assertEquals(-1, plan.getCurSelectSubTaskIndex());
        assertEquals(60000, plan.getLastTime());

        plan.start();
        assertEquals(0, plan.getCurSelectSubTaskIndex());
    }

    @Test
    public void updateAndCloneKeepCopiesApart() {
        TimePlan plan = subPlan();
        // The clone holds its own sub-timers: the copy reaches 50 + 20 + 30 + 5 = 105 s while plan
        // keeps A, three timers and 60 s.
        TimePlan copy = (TimePlan) plan.clone();
        copy.updateSubActionTimer(0, new ActionTimer("X", 50, "Beep", true));
        copy.addSubActionTimer(new ActionTimer("D", 5, "Beep", true));
        assertEquals(105, copy.getTotalSec(), 0);
        assertEquals("A", plan.getActionTimer(0).getName());
        assertEquals(3, plan.getSubActionTimerSize());
        assertEquals(60, plan.getTotalSec(), 0);

        TimePlan target = new TimePlan("Old", 5);
        // update is expected to take the total from the sub-timers, 60 s, not this 999, and to
        // copy the timers so later edits to plan miss target.
        plan.setTotalSec(999);
        target.update(plan);
        assertEquals("Plan", target.getName());
        assertTrue(target.isUseSubActionTimer());
        assertEquals(60, target.getTotalSec(), 0);
        plan.getActionTimer(0).setName("Z");
        plan.removeSubActionTimer(2);
        assertEquals("A", target.getActionTimer(0).getName());
        assertEquals(3, target.getSubActionTimerSize());
    }
}
