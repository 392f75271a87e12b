/*
 * Small static helpers shared by the screens: a short toast, a deferred scroll to a list's last
 * row, a one-shot fade on a view, and a dialog that offers the remove-ads purchase. None of them
 * keeps state of its own; each acts on what it is passed, on DB's context or on the
 * GoogleOrderHelper singleton.
 */
package com.brivitix.timer.Util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.brivitix.timer.model.DB;
import com.brivitix.timer.nosail.R;

public class Tools {

    public static void showToast(String msg) {
        // Uses DB's context rather than an activity, so a caller needs no activity of its own to
        // show a toast.
        Toast.makeText(DB.getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Posted, so the last row is selected once the list has laid out its new rows.
     */
    public static void scrollListViewToBottom(final ListView listView, final BaseAdapter adapter) {
        listView.post(new Runnable() {
            @Override
            public void run() {
                // An empty adapter would give setSelection an index of -1, so nothing is selected
                // then.
                if (adapter.getCount() > 0) {
                    listView.setSelection(adapter.getCount() - 1);
                }
            }
        });
    }

    public static void setAlphaAnimationForView(View view, float from, float to, int duration) {
        // The animation is not set to fill after, so the view goes back to its own alpha once it
        // ends.
        AlphaAnimation animation = new AlphaAnimation(from, to);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    /**
     * Offers the remove-ads purchase only while GoogleOrderHelper has the price and the ads are
     * not removed yet.
     */
    public static void recomendToBuy(Context context, final Activity activity) {
        if (!GoogleOrderHelper.getInstance().isShowBuyAD()) {
            return;
        }
        // The dialog is built on context while the purchase flow gets activity; Cancel only
        // dismisses and records nothing.
        new AlertDialog.Builder(context)
                .setTitle(R.string.setting_buy_title)
                .setMessage(R.string.setting_buy_message)
                .setPositiveButton(R.string.setting_buy_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GoogleOrderHelper.getInstance().buyRemoveAD(activity);
                    }
                })
                .setNegativeButton(R.string.setting_buy_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
