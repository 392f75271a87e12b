/*
 * Keeps an interstitial ad loaded and shows it on request. The constructor sets up the ad with the
 * app context and an ad unit id from string resources, attaches a listener and starts the first
 * load. After each close, the listener logs how long the ad stayed open and loads the next ad.
 * getInstance hands out a lazily created shared instance, so the ad and its timing fields persist
 * between callers.
 */
package com.brivitix.timer.Util;

import android.os.Handler;

import com.brivitix.timer.model.DB;
import com.brivitix.timer.nosail.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Date;

public class GoogleADHelper {

    private static GoogleADHelper instance;
    private InterstitialAd interstitialAd;
    /**
     * Set when the ad opens and read when it closes, to measure how long it was on screen.
     */
    private long interstitialAdShowStart;
    private long interstitialAdShowEnd;
    private long interstitialAdShowTotalSec;

    public static GoogleADHelper getInstance() {
        if (null == instance) {
            instance = new GoogleADHelper();
        }
        return instance;
    }

    public GoogleADHelper() {
        interstitialAd = new InterstitialAd(DB.getContext());
        interstitialAd.setAdUnitId(DB.getLang(R.string.banner_ad_unit_id_plug));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                interstitialAdShowStart = new Date().getTime();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                interstitialAdShowEnd = new Date().getTime();
                // Both stamps come from Date.getTime, so the difference is in milliseconds, which
                // is what getFormatShortDifference splits; e.g. 65000 becomes "01:05".
                interstitialAdShowTotalSec = interstitialAdShowEnd - interstitialAdShowStart;
                DB.logCustomEvent("GoogleAD_FullScreen", "TotalSec", TimeTool.getFormatShortDifference(interstitialAdShowTotalSec));

                // Requesting a new ad here lets isLoaded become true again before the next
                // showGoogleFullScreenAd call.
                loadInterstitialAd();
            }
        });
        loadInterstitialAd();
    }

    public void loadInterstitialAd() {
        //请求广告
        AdRequest.Builder builder = new AdRequest.Builder();
        // Marks the emulator as a test device, so requests made from it receive test ads.
        builder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
        interstitialAd.loadAd(builder.build());
    }

    public void showGoogleFullScreenAd(int time) {
        // Readiness and DB.isShowAD are checked now, not when the delayed task runs; if either
        // check fails, nothing is scheduled.
        if (interstitialAd != null && interstitialAd.isLoaded() && DB.isShowAD()) {
            // A Handler built without a Looper binds to the calling thread's Looper, so this must
            // be called from a thread that has one, such as the main thread; the delay passed to
            // postDelayed is in milliseconds.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    interstitialAd.show();
                    DB.logCustomEvent("GoogleAD_FullScreen", "Opened","Show");
                }
            }, time);
        }
    }
}
