package com.brivitix.timer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Plays Android's part that Robolectric leaves to its caller: the launcher, the task's activity
 * stack (a started intent creates its activity, or reaches a running singleTask one as onNewIntent),
 * finishing, and the media that MediaPlayer reads. Every sound asked for is recorded in played.
 */
public class Host {
    public final List<DataSource> played = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    public Host() {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
    }

    public Activity launch() {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        start(pm.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName()));
        return settle();
    }

    /** Runs what was posted, hands on every started intent and ends finished screens; returns the top. */
    public Activity settle() {
        boolean moved = true;
        while (moved) {
            shadowOf(getMainLooper()).idle();
            moved = false;
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                Intent next = shadowOf(c.get()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    start(next);
                    moved = true;
                }
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(stack)) {
                if (c.get().isFinishing()) {
                    remove(c);
                    moved = true;
                }
            }
        }
        return top();
    }

    /** Clicks the view with this id in the top screen (or in the given row); the host acts, a tick passes. */
    public Activity click(int id) {
        return click(top().getWindow().getDecorView(), id);
    }

    public Activity click(View root, int id) {
        View view = root.findViewById(id);
        shadowOf(view).checkedPerformClick();
        return tick();
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Turns a wheel of the top screen to the item at this position, as a user's turn does. */
    public void turn(int wheelId, int position) {
        NumberPicker picker = (NumberPicker) ((ViewGroup) top().findViewById(wheelId)).getChildAt(0);
        int old = picker.getValue();
        picker.setValue(position);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, position);
    }

    /** Taps the row of this list (in the top screen) whose item is the given text. */
    public Activity tap(int listId, String item) {
        ListView list = top().findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
                list.setSelection(i);
                settle();
                shadowOf(list).performItemClick(i);
                return tick();
            }
        }
        throw new AssertionError("no row " + item);
    }

    /** How many marks a progress bar draws across its bar (one per sub timer). */
    public static int marks(View progressBar) {
        List<Float> marks = new ArrayList<>();
        progressBar.draw(new Canvas() {
            @Override
            public void drawLine(float startX, float startY, float stopX, float stopY, Paint paint) {
                if (startX == stopX) marks.add(startX);
            }
        });
        return marks.size();
    }

    /** How often MediaPlayer was asked to play this raw sound. */
    public int plays(int rawId) {
        String uri = "android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + rawId;
        return Collections.frequency(played, DataSource.toDataSource(uri));
    }

    /** Lets the screens' 33 ms refresh timers tick once, then settles. */
    public Activity tick() {
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
        return settle();
    }

    public Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    public ActivityController<? extends Activity> controller(Activity activity) {
        for (ActivityController<? extends Activity> c : stack) {
            if (c.get() == activity) return c;
        }
        return null;
    }

    private void start(Intent intent) {
        try {
            ComponentName name = intent.getComponent();
            ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(name, 0);
            for (ActivityController<? extends Activity> c : stack) {
                if (info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK && c.get().getClass().getName().equals(name.getClassName())) {
                    while (top() != c.get()) remove(stack.get(stack.size() - 1));
                    c.newIntent(intent);
                    return;
                }
            }
            if (!stack.isEmpty()) stack.get(stack.size() - 1).pause().stop();
            Class<? extends Activity> type = Class.forName(name.getClassName()).asSubclass(Activity.class);
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void remove(ActivityController<? extends Activity> c) {
        boolean wasTop = top() == c.get();
        c.pause().stop().destroy();
        stack.remove(c);
        if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().start().resume();
    }
}
