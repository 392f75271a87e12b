package com.brivitix.timer.Util;

import android.app.Activity;
import android.content.IntentFilter;
import android.util.Log;

import com.brivitix.timer.model.DB;
import com.brivitix.timer.nosail.R;

import util.IabBroadcastReceiver;
import util.IabHelper;
import util.IabResult;
import util.Inventory;
import util.Purchase;

public class GoogleOrderHelper implements IabBroadcastReceiver.IabBroadcastListener {
    // Debug tag, for logging
    static final String TAG = "SettingActivity";

    // SKU of the remove-ad product
    static final String SKU_REMOVE_AD = "timer_remove_ad";


    // (arbitrary) request code for the purchase flow
    static final int RC_REQUEST = 10001;

    static GoogleOrderHelper instance = null;

    public static GoogleOrderHelper getInstance() {
        if (null == instance) {
            instance = new GoogleOrderHelper();
            instance.init();
        }
        return instance;
    }

    // The helper object
    IabHelper mHelper;

    /***
     * Google 订单的状态
     */
    boolean isPriceLoaded = false;

    public boolean isPriceLoaded() {
        return isPriceLoaded;
    }

    /***
     * 记住订单状态的变量
     */
    boolean mIsRemoveAd = false;

    public boolean isRemoveAd() {
        return mIsRemoveAd;
    }

    public boolean isShowBuyAD() {
        boolean isShowBuy = false;
        if (isPriceLoaded && !mIsRemoveAd) {
            isShowBuy = true;
        }
        return isShowBuy;
    }

    // Listener that's called when we finish querying the items and subscriptions we own
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                Log.v(TAG, result.getMessage());
                return;
            }

            // Do we have the remove ad?
            Purchase removeAdPurchase = inventory.getPurchase(SKU_REMOVE_AD);
            mIsRemoveAd = (removeAdPurchase != null && verifyDeveloperPayload(removeAdPurchase));
            DB.setRemoveAD(mIsRemoveAd);

            isPriceLoaded = true;
        }
    };


    // Callback for when a purchase is finished
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                Log.d(TAG, "Error purchasing: " + result);
                Tools.showToast(result.getMessage());
                setWaitScreen(false);
                return;
            }
            if (!verifyDeveloperPayload(purchase)) {
                Log.d(TAG, "Error purchasing. Authenticity verification failed.");
                setWaitScreen(false);
                return;
            }

            Log.d(TAG, "Purchase successful.");

            if (purchase.getSku().equals(SKU_REMOVE_AD)) {
                // bought the remove ad
                Log.d(TAG, "Purchase is remove ad. Starting remove ad.");
                try {
                    mHelper.consumeAsync(purchase, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.d(TAG, "Error consuming gas. Another async operation in progress.");
                    setWaitScreen(false);
                    return;
                }
                return;
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isSuccess()) {
                // successfully consumed, so the ads get removed
                Log.d(TAG, "Consumption successful. Provisioning.");
                DB.setRemoveAD(true); //将去掉广告功能保存进软件
                Tools.showToast(DB.getContext().getString(R.string.google_order_buy_success));
            } else {
                Log.d(TAG, "Error while consuming: " + result);
            }
            setWaitScreen(false);
            Log.d(TAG, "End consumption flow.");
        }
    };


    public void buyRemoveAD(Activity activity) {
        if (!isPriceLoaded) {
            Tools.showToast(DB.getContext().getString(R.string.google_order_loading_order_list));
        } else {
            String payload = "";
            try {
                mHelper.flagEndAsync();
                mHelper.launchPurchaseFlow(activity, SKU_REMOVE_AD, RC_REQUEST, mPurchaseFinishedListener, payload);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.d(TAG, "Error launching purchase flow. Another async operation in progress.");
                setWaitScreen(false);
            }
        }
    }

    public void restoryBuyRemoveAD(Activity activity) {
        if (!isPriceLoaded) {
            Tools.showToast(DB.getContext().getString(R.string.google_order_loading_order_list));
        } else {
            String payload = "";
            try {
                mHelper.flagEndAsync();
                mHelper.launchPurchaseFlow(activity, SKU_REMOVE_AD, RC_REQUEST, mPurchaseFinishedListener, payload);
            } catch (IabHelper.IabAsyncInProgressException e) {
                Log.d(TAG, "Error launching purchase flow. Another async operation in progress.");
                setWaitScreen(false);
            }
        }
    }

    /**
     * Creat the instance of IabHelper
     */
    private void init() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

        // Create the helper, passing it our context and the public key to verify signatures with
        Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(DB.getContext(), base64EncodedPublicKey);

        // enable debug logging
        mHelper.enableDebugLogging(true);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        Log.d(TAG, "Starting setup.");
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.v(TAG, "Problem setting up in-app billing: " + result);
                    return;
                }

                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null) return;

                // Dynamically register for broadcast messages about updated purchases.
                mBroadcastReceiver = new IabBroadcastReceiver(GoogleOrderHelper.this);
                IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                DB.getContext().registerReceiver(mBroadcastReceiver, broadcastFilter);

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                try {
                    mHelper.queryInventoryAsync(mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    Log.d(TAG, "Error querying inventory. Another async operation in progress.");
                }
            }
        });
    }

    IabBroadcastReceiver mBroadcastReceiver;

    /**
     * The developer payload is not checked; every purchase is accepted.
     */
    boolean verifyDeveloperPayload(Purchase p) {
        p.getDeveloperPayload();
        return true;
    }

/*BEGIN: ########## Wait View Show ################## */
    void setWaitScreen(boolean set) {
    }
/*END: ########## Wait View Show ################## */

/*BEGIN: ########## IabBroadcastReceiver.IabBroadcastListener #################### */

    @Override
    public void receivedBroadcast() {
        // Received a broadcast notification that the inventory of items has changed
        Log.d(TAG, "Received broadcast notification. Querying inventory.");
        try {
            mHelper.queryInventoryAsync(mGotInventoryListener);
        } catch (IabHelper.IabAsyncInProgressException e) {
            Log.d(TAG, "Error querying inventory. Another async operation in progress.");
        }
    }
/*END: ########## IabBroadcastReceiver.IabBroadcastListener #################### */

}
