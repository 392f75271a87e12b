/*
 * Walks one plan from the main screen into its screens and counts each raw sound through
 * Host.plays, which compares the recorded data sources with the resource's URI. Partway through,
 * the tip and click sound settings are switched off directly in DB. The counts taken before then
 * must stay the same through a sound preview, a Done click and a complete run.
 */
package com.brivitix.timer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.brivitix.timer.model.DB;
import com.brivitix.timer.nosail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

/** The click, start-stop, pause and tip sounds, each only while its setting is on, and a tip sound's preview. */
@RunWith(RobolectricTestRunner.class)
public class SoundsTest {
    private final Host host = new Host();

    @Test
    public void soundsPlayOnlyWhileTheirSettingIsOn() {
        Activity main = host.launch();
        // Running the first plan plays start_stop once; clicking its content plays a click.
        host.click(MainScreenTest.row(main, 0), R.id.btnRun);
        assertEquals(1, host.plays(R.raw.start_stop));
        host.click(MainScreenTest.row(main, 0), R.id.itemContent);
        assertEquals(1, host.plays(R.raw.click));
        // From here on, clicks without a row go to whatever screen is on top.
        host.click(R.id.btnPause);
        assertEquals(1, host.plays(R.raw.pause));

        host.click(R.id.btnBegin);
        assertEquals(2, host.plays(R.raw.start_stop));
        host.click(R.id.btnModifyTimer);
        // The tip-sound button of the first timer row gives the second click sound.
        host.click(((android.widget.ListView) host.top().findViewById(R.id.timerListView)).getChildAt(0), R.id.btnTipSound);
        assertEquals(2, host.plays(R.raw.click));
        // Choosing a sound in the list plays it once as a preview.
        host.tap(R.id.settingSoundListView, "Hiccup");
        assertEquals(1, host.plays(R.raw.hiccup));

        // The settings are changed in DB directly, not through the settings screen.
        DB.setTipSound(false);
        DB.setClickSound(false);
        host.tap(R.id.settingSoundListView, "Nudge");
        assertEquals(0, host.plays(R.raw.nudge));
        host.click(R.id.btnAddTimerDone);
        // The count stays at 2 because click sounds are now off.
        assertEquals(2, host.plays(R.raw.click));

        // The plan, stored with its new tip sound, runs to its end in silence.
        main = host.click(R.id.btnAddTimerDone);
        host.click(MainScreenTest.row(main, 0), R.id.btnRun);
        // 300 s back is the whole 05:00 plan, so one tick ends it.
        DB.getPlan(0).setStartTime(new Date(System.currentTimeMillis() - 300_000));
        host.tick();
        assertEquals("Boil an egg is done!", Host.text(ShadowToast.getLatestToast().getView(), R.id.toastMsg));
        assertEquals(0, host.plays(R.raw.nudge));
        // start_stop stays at 2, so neither the new run nor its end added a start-stop sound.
        assertEquals(2, host.plays(R.raw.start_stop));
    }
}
