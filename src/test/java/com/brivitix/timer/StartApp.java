/*
 * Launches the app through Host as the launcher would and prints what the main screen shows, with
 * no assertions. For each row it prints the plan's title, its subtitle and whether it is running,
 * and then whether the background, the banner ad and the native ad are visible.
 */
package com.brivitix.timer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brivitix.timer.nosail.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app the way Android's launcher does, in Robolectric, and prints what the main screen
 * shows. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Host host = new Host();
        Activity main = host.launch();
        System.out.println("Started " + main.getClass().getName());
        ListView list = main.findViewById(R.id.listView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            View run = row.findViewById(R.id.btnRun);
            // A running plan is recognised by its run button's background having been created from
            // btn_stop.
            boolean running = shadowOf(run.getBackground()).getCreatedFromResId() == R.drawable.btn_stop;
            System.out.println("Plan: " + text(row, R.id.itemTitle) + " | " + text(row, R.id.itemSubTitle)
                    + " | " + (running ? "running" : "stopped"));
        }
        System.out.println("Background shown: " + shown(main, R.id.mainBgContainer));
        System.out.println("Banner ad shown: " + shown(main, R.id.bannerAdView)
                + ", native ad shown: " + shown(main, R.id.adView));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts as shown, so INVISIBLE and GONE both print false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
