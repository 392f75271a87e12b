package com.brivitix.timer.Util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.brivitix.timer.model.DB;
import com.brivitix.timer.nosail.R;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GoogleOrderHelperTest {

    @Test
    public void unpaidAnswersBeforeAndAfterTheInventoryLoads() {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleOrderHelper.instance = null;
        DB.initData(app, FirebaseAnalytics.getInstance(app));
        GoogleOrderHelper helper = GoogleOrderHelper.getInstance();

        assertFalse(helper.isShowBuyAD());
        helper.buyRemoveAD(activity);
        assertEquals(app.getString(R.string.google_order_loading_order_list), ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(helper.isShowBuyAD());
        assertFalse(helper.isRemoveAd());
        helper.buyRemoveAD(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Billing is not available: the purchase was not made.", ShadowToast.getTextOfLatestToast());
        assertFalse(DB.getRemoveAD());
        assertTrue(helper.isShowBuyAD());
    }
}
