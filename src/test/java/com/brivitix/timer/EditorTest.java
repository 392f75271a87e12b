/*
 * Robolectric tests of the plan editor through Host: each test starts from the launched list,
 * moves between the editor, the time picker, the sound picker and the sub-timer screens by
 * clicking, and reads both the editor's rows and the plans stored in DB. They check that empty
 * names and zero times are refused with a toast, that a plan is stored only on Done, that give-up
 * on an existing plan deletes it, and that a plan's description string records its name, time,
 * sound and sub timers.
 */
package com.brivitix.timer;

import static com.brivitix.timer.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brivitix.timer.controller.AddNewSubTimerActivity;
import com.brivitix.timer.controller.ChooseExistTimerActivity;
import com.brivitix.timer.controller.SettingSoundActivity;
import com.brivitix.timer.controller.SettingTimeActivity;
import com.brivitix.timer.controller.TimerActivity;
import com.brivitix.timer.model.DB;
import com.brivitix.timer.model.TimePlan;
import com.brivitix.timer.nosail.MainActivity;
import com.brivitix.timer.nosail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The plan editor: creating a plan, editing or deleting a stopped one, and building one of sub timers. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {
    private final Host host = new Host();

    /** The editor's list row, scrolled into view: 0 is the plan's header, n the n-th sub timer. */
    private View row(int index) {
        ListView list = host.top().findViewById(R.id.timerListView);
        list.setSelection(index);
        // Settling lets the list lay out after the scroll before its children are read.
        host.settle();
        // getChildAt counts only the rows on screen, so the adapter position is shifted by the
        // first visible one.
        return list.getChildAt(index - list.getFirstVisiblePosition());
    }

    private void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    @Test
    public void createAPlanWithItsTimeAndTipSound() {
        host.launch();
        // More plans than the screen shows, so that the new row lies below the visible ones.
        for (int i = 0; i < 4; i++) {
            // With the two plans the app starts with, this makes the 6 checked below.
            DB.addPlan(new TimePlan("Plan " + i, 60));
        }
        assertTrue(host.click(R.id.btnAddTimer) instanceof TimerActivity);
        assertEquals(View.INVISIBLE, host.top().findViewById(R.id.btnTimerGiveup).getVisibility());
        // The name is checked before the time: with both missing the name toast shows, and once a
        // name is typed the time toast shows.
        host.click(R.id.btnAddTimerDone);
        assertEquals("Please enter a name for the timer.", ShadowToast.getTextOfLatestToast());
        type(row(0), R.id.timerName, "Tea");
        host.click(R.id.btnAddTimerDone);
        assertEquals("Please set a total time longer than zero.", ShadowToast.getTextOfLatestToast());
        // Refused saves store nothing, so the count is still 6.
        assertEquals(6, DB.getPlansSize());

        assertTrue(host.click(row(0), R.id.btnTotalTime) instanceof SettingTimeActivity);
        host.turn(R.id.wheelpicker_minute, 3);
        host.turn(R.id.wheelpicker_second, 5);
        assertEquals("03:05", text(host.top().getWindow().getDecorView(), R.id.showSelectedTime));
        assertTrue(host.click(R.id.btnAddTimerDone) instanceof TimerActivity);
        assertEquals("03:05", text(row(0), R.id.timerTotalSec));

        assertTrue(host.click(row(0), R.id.btnTipSound) instanceof SettingSoundActivity);
        host.tap(R.id.settingSoundListView, "Tone");
        host.click(R.id.btnAddTimerDone);
        assertEquals("Tone", text(row(0), R.id.timerTipSound));
        // The name typed before visiting the two pickers is still shown when the editor comes
        // back.
        assertEquals("Tea", ((EditText) row(0).findViewById(R.id.timerName)).getText().toString());

        Activity main = host.click(R.id.btnAddTimerDone);
        assertTrue(main instanceof MainActivity);
        // The new plan is appended after the 6 existing ones, at index 6.
        TimePlan tea = DB.getPlan(6);
        assertEquals("Tea|03:05|Tone", tea.getDesc());
        ListView list = main.findViewById(R.id.listView);
        // The list scrolls to the new plan, which lies below the rows first shown.
        assertEquals(6, list.getLastVisiblePosition());

        // A second Host launches the app again and reads the same plan, so the save outlives the
        // first screens.
        new Host().launch();
        assertEquals("Tea|03:05|Tone", DB.getPlan(6).getDesc());
    }

    @Test
    public void editAStoppedPlanOnACopy_thenDeleteIt() {
        Activity main = host.launch();
        View egg = MainScreenTest.row(main, 0);
        host.click(egg, R.id.btnModify);
        assertEquals(View.VISIBLE, host.top().findViewById(R.id.btnTimerGiveup).getVisibility());
        // Clearing the name of an existing plan is refused, and the stored name stays as it was.
        type(row(0), R.id.timerName, "");
        host.click(R.id.btnAddTimerDone);
        assertEquals("Please enter a name for the timer.", ShadowToast.getTextOfLatestToast());
        assertEquals("Boil an egg", DB.getPlan(0).getName());

        type(row(0), R.id.timerName, "Soft egg");
        main = host.click(R.id.btnAddTimerDone);
        assertEquals("Soft egg", DB.getPlan(0).getName());
        assertEquals("Soft egg", text(MainScreenTest.row(main, 0), R.id.itemTitle));

        host.click(MainScreenTest.row(main, 0), R.id.btnModify);
        // Give-up on an existing plan deletes it, leaving Workout as the only plan and the first
        // row.
        main = host.click(R.id.btnTimerGiveup);
        assertEquals(1, DB.getPlansSize());
        assertEquals("Workout", text(MainScreenTest.row(main, 0), R.id.itemTitle));
    }

    @Test
    public void buildAPlanOfSubTimers() {
        host.launch();
        host.click(R.id.btnAddTimer);
        type(row(0), R.id.timerName, "Circuit");
        // Turning sub timers on shows the area with the add buttons.
        host.click(row(0), R.id.toggleBtnUseSubTimers);
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.subTimersAreaLayout).getVisibility());

        assertTrue(host.click(row(0), R.id.addNewTimerLayout) instanceof AddNewSubTimerActivity);
        host.click(R.id.btnAddTimerDone);
        assertEquals("Please enter a name for the sub timer.", ShadowToast.getTextOfLatestToast());
        type(host.top().getWindow().getDecorView(), R.id.addNewTimerName, "Jump");
        host.click(R.id.btnAddTimerDone);
        assertEquals("Please set a time longer than zero for the sub timer.", ShadowToast.getTextOfLatestToast());
        host.click(R.id.addNewTimerChooseTime);
        // 30 seconds; the picker's Done returns to the sub-timer screen, not to the editor.
        host.turn(R.id.wheelpicker_second, 30);
        assertTrue(host.click(R.id.btnAddTimerDone) instanceof AddNewSubTimerActivity);
        host.click(R.id.addNewTimerChooseTipSound);
        host.tap(R.id.settingSoundListView, "Bing");
        host.click(R.id.btnAddTimerDone);
        View editor = host.top().getWindow().getDecorView();
        assertEquals("30", text(editor, R.id.addNewTimerTotalSec));
        assertEquals("Bing", text(editor, R.id.addNewTimerTipSound));
        assertEquals("Jump", ((EditText) editor.findViewById(R.id.addNewTimerName)).getText().toString());
        host.click(R.id.btnAddTimerDone);
        // Row 0 is the plan header, so the first sub timer is row 1.
        assertEquals("Jump", text(row(1), R.id.txtSubItemName));

        host.click(row(1), R.id.subTimerModify);
        type(host.top().getWindow().getDecorView(), R.id.addNewTimerName, "High jump");
        host.click(R.id.btnAddTimerDone);
        assertEquals("High jump", text(row(1), R.id.txtSubItemName));

        assertTrue(host.click(row(0), R.id.addExistTimerLayout) instanceof ChooseExistTimerActivity);
        ListView plans = host.top().findViewById(R.id.existTimeListView);
        // Picks both stored plans: Boil an egg and Workout.
        host.click(plans.getChildAt(0), R.id.existTimerItemContent);
        host.click(plans.getChildAt(1), R.id.existTimerItemContent);
        host.click(R.id.btnAddTimerDone);
        TimePlan circuit = DB.getTempPlan();
        // 5 = Jump, Boil an egg as one sub timer, and Workout's three tasks added one by one, of
        // which Rest is the last.
        assertEquals(5, circuit.getSubActionTimerSize());
        assertEquals("Rest", text(row(5), R.id.txtSubItemName));
        host.click(row(5), R.id.btnSubItemDel);
        assertEquals(4, circuit.getSubActionTimerSize());

        // Stored after the two starting plans, at index 2; 08:30 is 00:30 + 05:00 + 01:00 + 02:00,
        // the sum of the four remaining sub timers.
        host.click(R.id.btnAddTimerDone);
        TimePlan stored = DB.getPlan(2);
        assertEquals("Circuit|08:30|Default|tasks:{High jump|00:30|Bing}{Boil an egg|05:00|Default}"
                + "{Warm up|01:00|Beep}{Run|02:00|Whistle}", stored.getDesc());
    }

    @Test
    public void aRefreshWritesEachSubTimerIntoItsOwnRow() {
        Activity main = host.launch();
        host.click(MainScreenTest.row(main, 1), R.id.btnModify);
        ListView list = host.top().findViewById(R.id.timerListView);
        // Scrolls so that row 3, the last sub timer, is on screen.
        row(3);
        TimePlan copy = DB.getTempPlan();
        // Renamed on the temp plan directly, not through the rows, so only updateUI can bring the
        // new names onto the screen.
        for (int i = 0; i < 3; i++) {
            copy.getActionTimer(i).setName("Task " + i);
        }
        ((TimerActivity) host.top()).updateUI();
        int first = list.getFirstVisiblePosition();
        // Header row 0 is skipped; each visible row n must show sub timer n - 1, so no row repeats
        // another row's name.
        for (int position = Math.max(first, 1); position <= 3; position++) {
            assertEquals("Task " + (position - 1), text(list.getChildAt(position - first), R.id.txtSubItemName));
        }
    }
}
