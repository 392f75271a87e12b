/*
 * Robolectric tests that drive the app through the shared Host helper: launch the plan list, tap a
 * row to open the detail screen, then press its buttons and check the plan in DB and the drawn
 * state together. The first test follows the Workout plan from stopped, through running a chosen
 * task, pausing, stepping between tasks and stopping, to opening the editor. The second adds a sub
 * timer to a plan and delivers the intent again to see the task list appear. The full-screen ad is
 * detected only through log lines that ShadowLog captures.
 */
package com.brivitix.timer;

import static android.os.Looper.getMainLooper;
import static com.brivitix.timer.Host.text;
import static com.brivitix.timer.MainScreenTest.background;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.brivitix.timer.controller.DetailActivity;
import com.brivitix.timer.controller.TimerActivity;
import com.brivitix.timer.model.ActionTimer;
import com.brivitix.timer.model.DB;
import com.brivitix.timer.model.TimePlan;
import com.brivitix.timer.nosail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** The detail screen of a plan: its countdown, controls, task list, editor link and full-screen ad. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreenTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own Host.
     */
    private final Host host = new Host();

    /**
     * The ad counts as shown once a FirebaseAnalytics log line mentions GoogleAD_FullScreen.
     */
    private static boolean fullScreenAdShown() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
            if (item.msg.contains("GoogleAD_FullScreen")) return true;
        }
        return false;
    }

    @Test
    public void countDownAndMoveThroughTheTasks() {
        Activity main = host.launch();
        // Row 1 of the main list is the Workout plan, whose total time is 3:30.
        Activity detail = host.click(MainScreenTest.row(main, 1), R.id.itemContent);
        assertTrue(detail instanceof DetailActivity);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Workout", text(screen, R.id.back_titlebar_title));
        assertEquals("03:", text(screen, R.id.txtMinBottom));
        assertEquals("30", text(screen, R.id.txtSecBottom));
        // With no hours in 3:30, the hour field is hidden rather than shown as zero.
        assertEquals(View.GONE, screen.findViewById(R.id.layoutHourBottom).getVisibility());
        assertFalse(fullScreenAdShown());
        // The ad is absent on opening and appears once one second of main-looper time has run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(fullScreenAdShown());

        // Stopped: last, next and pause can't be used.
        assertFalse(screen.findViewById(R.id.btnNext).isEnabled());
        assertFalse(screen.findViewById(R.id.btnPause).isEnabled());
        assertEquals(R.drawable.button_next_disable, background(screen.findViewById(R.id.btnNext)));

        TimePlan workout = DB.getPlan(1);
        ListView tasks = detail.findViewById(R.id.taskListView);
        // Tapping a task starts the plan from that task, so the state and the selected index
        // change together.
        host.click(tasks.getChildAt(1), R.id.taskDetailContent);
        assertEquals(TimePlan.TimeState.RUN, workout.getCurStateVal());
        assertEquals(1, workout.getCurSelectSubTaskIndex());
        assertEquals(R.drawable.task_detail_item_bg_select, background(tasks.getChildAt(1).findViewById(R.id.taskDetailContent)));
        assertEquals(R.drawable.task_detail_item_bg, background(tasks.getChildAt(0).findViewById(R.id.taskDetailContent)));
        assertEquals("02:", text(screen, R.id.txtMinBottom));
        assertEquals("1", text(screen, R.id.detailTipNumber));
        assertEquals(3, Host.marks(screen.findViewById(R.id.timer_progressbar)));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.detailTimeBar).getVisibility());
        // Either value passes, since a tick may or may not have run between the tap and this read.
        assertTrue(text(screen, R.id.detailTimeBarRight).matches("01:59|02:00"));

        host.click(R.id.btnPause);
        assertEquals(TimePlan.TimeState.PAUSE, workout.getCurStateVal());
        assertEquals(R.drawable.button_pause_active, background(screen.findViewById(R.id.btnPause)));
        // The second press resumes the plan, so Next and Last below act on a running plan.
        host.click(R.id.btnPause);
        host.click(R.id.btnNext);
        assertEquals(2, workout.getCurSelectSubTaskIndex());
        host.click(R.id.btnLast);
        assertEquals(1, workout.getCurSelectSubTaskIndex());
        // Modify stays disabled while the plan runs.
        assertFalse(screen.findViewById(R.id.btnModifyTimer).isEnabled());

        // Begin on a running plan stops it and brings back the green play image.
        host.click(R.id.btnBegin);
        assertEquals(TimePlan.TimeState.STOP, workout.getCurStateVal());
        assertEquals(R.drawable.button_play_green, background(screen.findViewById(R.id.btnBegin)));
        Activity editor = host.click(R.id.btnModifyTimer);
        assertTrue(editor instanceof TimerActivity);
        assertEquals("Edit timer", text(editor.getWindow().getDecorView(), R.id.timer_title));

        // Done goes back to the list and closes this screen, whose refresh ends with it.
        host.click(R.id.btnAddTimerDone);
        workout.start();
        host.tick();
        assertEquals(R.drawable.button_play_green, background(screen.findViewById(R.id.btnBegin)));
    }

    @Test
    public void aPlanThatGainsSubTimersListsThemOnTheNextIntent() {
        Activity main = host.launch();
        Activity detail = host.click(MainScreenTest.row(main, 0), R.id.itemContent);
        TimePlan egg = DB.getPlan(0);
        // The plan is changed in DB directly, with no screen involved.
        egg.setUseSubActionTimer(true);
        egg.addSubActionTimer(new ActionTimer("Boil", 300, "Default", true));
        // The open detail screen picks up the new sub timer only when an intent is delivered
        // again; settle then lets the list lay out its rows.
        host.controller(detail).newIntent(detail.getIntent());
        host.settle();
        ListView tasks = detail.findViewById(R.id.taskListView);
        assertEquals(View.VISIBLE, tasks.getVisibility());
        assertEquals("Boil", text(tasks.getChildAt(0), R.id.taskDetailSubTitle));
    }
}
