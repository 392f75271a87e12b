/*
 * Drives the main screen the way a user would through Host, which launches the app, clicks views
 * and lets the refresh timers tick, and then reads plan state from DB and view state from the list
 * rows. Rows are found by their position in the ListView. A button's state is compared by the
 * drawable resource its background was created from, and a sound counts as played once Host has
 * recorded its data source. Time is moved forward by setting a plan's start time into the past and
 * calling host.tick, with no real wait.
 */
package com.brivitix.timer;

import static com.brivitix.timer.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brivitix.timer.model.DB;
import com.brivitix.timer.model.TimePlan;
import com.brivitix.timer.nosail.R;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The main screen: the plan list at the first and later starts, and running plans from the list. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty activity
     * stack and an empty played list.
     */
    private final Host host = new Host();

    /**
     * ListView.getChildAt only counts rows that have been laid out, so index is a position among
     * the rows now on screen.
     */
    static View row(Activity main, int index) {
        return ((ListView) main.findViewById(R.id.listView)).getChildAt(index);
    }

    /**
     * Robolectric records the resource id each drawable was created from, which lets tests compare
     * a background with R.drawable constants.
     */
    static int background(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    @Test
    public void firstRunListsTheSampleAndUploadsIt_laterStartsRestoreTheSavedList() {
        // On first launch, with nothing stored, the test expects the two sample plans.
        Activity main = host.launch();
        assertEquals("Boil an egg", text(row(main, 0), R.id.itemTitle));
        assertEquals("05:00", text(row(main, 0), R.id.itemSubTitle));
        assertEquals("Workout", text(row(main, 1), R.id.itemTitle));
        assertEquals(View.GONE, main.findViewById(R.id.mainBgContainer).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bannerAdView).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.adView).getVisibility());
        // The uploaded list is read back from the path under the current user's uid, and the test
        // only checks that it contains the second sample's name.
        String uploaded = FirebaseDatabase.getInstance().readJson("android_timer_plans_nosail/users/" + DB.getUser().getUid());
        assertTrue(uploaded.contains("\"name\":\"Workout\""));

        // A stored list that holds nothing (an empty string too) starts with no plans and the background.
        DB.putString("timeplan_json", "");
        // The empty stored string is read by this second launch, and a new Host registers its own
        // media-info provider and starts a stack of its own.
        main = new Host().launch();
        assertEquals(0, ((ListView) main.findViewById(R.id.listView)).getChildCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainBgContainer).getVisibility());
    }

    @Test
    public void runPauseAndFinishAPlainPlan() {
        // A turn of the screen makes a new main screen; the old one's refresh ends with it.
        View old = row(host.launch(), 0);
        Activity main = host.controller(host.top()).recreate().get();
        View row = row(main, 0);
        host.click(row, R.id.btnRun);
        TimePlan egg = DB.getPlan(0);
        assertEquals(TimePlan.TimeState.RUN, egg.getCurStateVal());
        assertEquals(R.drawable.btn_stop, background(row.findViewById(R.id.btnRun)));
        assertEquals(R.drawable.btn_run, background(old.findViewById(R.id.btnRun)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.mainItemTimerContainer).getVisibility());

        host.click(row, R.id.btnModify);
        assertEquals(TimePlan.TimeState.PAUSE, egg.getCurStateVal());
        // The plan is 05:00, or 300 s, so 60 s recorded gives 300 - 60 = 240 s, shown as 04:00,
        // and a bar at 60 / 300 = 20 percent.
        egg.setCurRecordSec(60_000);
        host.tick();
        assertEquals("04:00", text(row, R.id.itemSubTitle));
        assertEquals(20, ((ProgressBar) row.findViewById(R.id.mainTimerProgressbar)).getProgress());
        // The operator group's pause belongs to sub-timer plans; here the row's own button resumes.
        host.click(row, R.id.btnModify);
        assertEquals(TimePlan.TimeState.RUN, egg.getCurStateVal());

        // Moving the start back 300 s covers the whole 05:00, so the next tick finds the plan
        // finished.
        egg.setStartTime(new Date(System.currentTimeMillis() - 300_000));
        host.tick();
        assertEquals(TimePlan.TimeState.STOP, egg.getCurStateVal());
        assertEquals("Boil an egg is done!", text(ShadowToast.getLatestToast().getView(), R.id.toastMsg));
        assertEquals(1, host.plays(R.raw.default_tip));
        assertEquals(R.drawable.btn_run, background(row.findViewById(R.id.btnRun)));
        // A plan with no sub timers draws no vertical marks on its bar.
        assertEquals(0, Host.marks(row.findViewById(R.id.mainTimerProgressbar)));
    }

    @Test
    public void runASubTimerPlanThroughItsTasks() {
        Activity main = host.launch();
        View row = row(main, 1);
        TimePlan workout = DB.getPlan(1);
        host.click(row, R.id.btnRun);
        // Running the second sample shows "2" on a red tips badge and three marks on the bar, one
        // for each of its sub timers.
        assertEquals("2", text(row, R.id.itemTips));
        assertEquals(R.drawable.tips_red, background(row.findViewById(R.id.itemTipsBg)));
        assertEquals(3, Host.marks(row.findViewById(R.id.mainTimerProgressbar)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnOperator).getVisibility());
        host.click(row, R.id.btnOperator);
        assertEquals(View.VISIBLE, row.findViewById(R.id.layoutOperatorGroup).getVisibility());
        // On the first task, last leaves the index at 0 rather than going below it.
        host.click(row, R.id.btnItemLast);
        assertEquals(0, workout.getCurSelectSubTaskIndex());

        host.click(row, R.id.btnItemNext);
        assertEquals("Run", text(row, R.id.subTitle));
        assertEquals("1", text(row, R.id.itemTips));
        // The first click turns the pause button active; the second click turns it off again
        // before the time jump.
        host.click(row, R.id.btnItemPause);
        assertEquals(R.drawable.button_item_pause_active, background(row.findViewById(R.id.btnItemPause)));
        host.click(row, R.id.btnItemPause);

        // The "Run" task (60 s to 180 s of the plan) is over: its toast and sound, then the next task.
        workout.setStartTime(new Date(System.currentTimeMillis() - 120_000));
        host.tick();
        assertEquals("Run is done!", text(ShadowToast.getLatestToast().getView(), R.id.toastMsg));
        assertEquals(1, host.plays(R.raw.whistle));
        // After the jump the plan has moved on to its third task, "Rest", and the tips badge is
        // hidden.
        assertEquals(2, workout.getCurSelectSubTaskIndex());
        assertEquals("Rest", text(row, R.id.subTitle));
        assertEquals(View.INVISIBLE, row.findViewById(R.id.tipContainer).getVisibility());

        // With the start moved back 30 s and one tick, the test expects the plan to stop and the
        // bing sound to play once.
        workout.setStartTime(new Date(System.currentTimeMillis() - 30_000));
        host.tick();
        assertEquals(TimePlan.TimeState.STOP, workout.getCurStateVal());
        assertEquals(1, host.plays(R.raw.bing));
    }
}
