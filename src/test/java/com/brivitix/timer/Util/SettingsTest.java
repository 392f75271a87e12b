/*
 * Opens the settings screen from the main screen and checks purchases, the screen-on flag, the
 * sound switches, the language switch and the way back. A second test checks that a remove-ads
 * prompt appears when the main screen is stopped and restarted while the running-process list is
 * empty. Both tests expect billing to be unavailable, so every purchase or restore ends with the
 * same toast.
 */
package com.brivitix.timer.Util;

import static com.brivitix.timer.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;

import com.brivitix.timer.Host;
import com.brivitix.timer.controller.SettingActivity;
import com.brivitix.timer.model.DB;
import com.brivitix.timer.nosail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** The settings screen, and the offer to remove ads when the app comes back from the background. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Toast text the tests expect whenever a purchase or restore does not complete.
     */
    private static final String UNPAID = "Billing is not available: the purchase was not made.";
    private final Host host = new Host();

    /**
     * FLAG_KEEP_SCREEN_ON is one bit of the window's flags, so it is tested with a mask.
     */
    private static boolean keepsScreenOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void switchesLanguageAndRemoveAds() {
        Activity main = host.launch();
        // With the static instance cleared, the test expects the first remove-ad click to report
        // loading and the second one to report billing unavailable.
        GoogleOrderHelper.instance = null;
        Activity settings = host.click(R.id.btnSetting);
        assertTrue(settings instanceof SettingActivity);
        assertEquals("Settings", text(settings.getWindow().getDecorView(), R.id.timer_title));
        host.click(R.id.btnRemoveAd);
        assertEquals("Loading the purchase list, please try again in a moment.", ShadowToast.getTextOfLatestToast());
        host.click(R.id.btnRemoveAd);
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        host.click(R.id.btnRestore);
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
        assertFalse(DB.getRemoveAD());

        // Screen-on starts enabled on both screens; one click on the lock-screen setting clears it
        // on both, including the main screen, which is stopped below settings.
        assertTrue(keepsScreenOn(main) && keepsScreenOn(settings));
        host.click(R.id.settingLockScreen);
        assertFalse(DB.isLockScreen());
        assertFalse(keepsScreenOn(main) || keepsScreenOn(settings));
        host.click(R.id.settingTipSound);
        assertFalse(DB.isTipSound());
        host.click(R.id.settingClickSound);
        assertFalse(DB.isClickSound());

        // After each switch the title is read from whatever screen is on top now, not from the
        // settings reference.
        host.click(R.id.settingLanguageZh);
        assertEquals("设置", text(host.top().getWindow().getDecorView(), R.id.timer_title));
        host.click(R.id.settingLanguageEn);
        assertEquals("Settings", text(host.top().getWindow().getDecorView(), R.id.timer_title));
        // Done finishes settings, settle removes it and resumes the screen below, so the same main
        // instance comes back.
        assertTrue(host.click(R.id.btnAddTimerDone) == main);
    }

    @Test
    public void comingBackFromTheBackgroundOffersToRemoveAds() {
        Activity main = host.launch();
        host.click(R.id.btnSetting);
        host.click(R.id.btnAddTimerDone);
        // A plain trip to settings and back must not show the prompt.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        ActivityManager am = (ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE);
        // With an empty process list, stopping and restarting main imitates a return from the
        // background.
        shadowOf(am).setProcesses(Collections.emptyList());
        ActivityController<? extends Activity> controller = host.controller(main);
        controller.pause().stop();
        controller.restart().start().resume();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Settling runs what the purchase posted before the toast is read.
        host.settle();
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
    }
}
