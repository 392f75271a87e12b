/*
 * Edits one sub-timer (name, total duration, tip sound) of the shared temporary plan that DB
 * holds. It either creates a new sub-timer or changes the entry at a given index. onCreate loads
 * the launch extras into a working ActionTimer and wires up the views. The time and sound pickers
 * are separate screens, and their results arrive through onNewIntent and are applied to that same
 * working object. Done checks the working timer, writes a clone into the plan, and returns to
 * TimerActivity with the flags this screen was started with.
 */
package com.brivitix.timer.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivitix.timer.Util.SoundManager;
import com.brivitix.timer.Util.TimeTool;
import com.brivitix.timer.Util.Tools;
import com.brivitix.timer.model.ActionTimer;
import com.brivitix.timer.model.DB;
import com.brivitix.timer.model.TimePlan;
import com.brivitix.timer.nosail.R;

public class AddNewSubTimerActivity extends Activity {
    /**
     * Read from the "ModifyTimer" extra and only passed on to the next screens; nothing in this
     * class branches on it.
     */
    boolean isModifyTimer = false;
    @BindView(R.id.addNewTimerName)
    EditText addNewTimerName;
    @BindView(R.id.addNewTimerTotalSec)
    TextView addNewTimerTotalSec;
    @BindView(R.id.addNewTimerTipSound)
    TextView addNewTimerTipSound;
    @BindView(R.id.addNewTimerChooseTime)
    Button addNewTimerChooseTimeButton;
    @BindView(R.id.addNewTimerChooseTipSound)
    Button addNewTimerChooseTipSoundButton;
    @BindView(R.id.totalTimeLayout)
    RelativeLayout totalTimeLayout;
    @BindView(R.id.tipSoundLayout)
    RelativeLayout tipSoundLayout;
    /**
     * Working object that every edit on this screen writes into; the plan receives a clone of it
     * only when Done passes the completeness check.
     */
    private ActionTimer tempActionTimer;
    private Intent intent;
    /**
     * True, which is also the default when the extra is absent, starts from a blank timer and
     * appends it on Done; false loads the entry at actionTimeIndex and replaces it on Done.
     */
    private boolean isNewSubTimeAction = true;
    private boolean isNewPlan = false;
    private int planIndex = 0;
    private TimePlan plan;
    private int actionTimeIndex = 0;
    private String title = "";

    /**
     * Runs once, from onCreate. In modify mode the screen edits the object returned by clone(),
     * and the plan entry is replaced only through updateSubActionTimer on Done. The title is
     * stored here because updateMainUI sets it on the custom title bar later.
     */
    private void processExtraData() {
        intent = getIntent();
        isNewPlan = intent.getBooleanExtra("isNewPlan", false);
        isNewSubTimeAction = intent.getBooleanExtra("isNewSubTimeAction", true);
        isModifyTimer = intent.getBooleanExtra("ModifyTimer", false);
        plan = DB.getTempPlan();
        planIndex = intent.getIntExtra("planIndex", 0);
        if (isNewSubTimeAction) {
            title = getString(R.string.add_new_sub_timer_title_create);
            // Blank start: empty name, zero duration, and "Default" as the tip sound shown before
            // any choice is made.
            tempActionTimer = new ActionTimer("", 0.0, "Default", true);
        } else {
            actionTimeIndex = intent.getIntExtra("actionTimeIndex", 0);
            title = getString(R.string.add_new_sub_timer_title_modify);
            ActionTimer orgActionTimer = plan.getActionTimer(actionTimeIndex);
            tempActionTimer = (ActionTimer) orgActionTimer.clone();
        }
    }

    /**
     * Applies picker results without rebuilding tempActionTimer, so a name typed before a picker
     * was opened is kept. A missing totalSec gives the -1 default and leaves the duration
     * unchanged, so 0 still counts as a real value. A null or empty tipSound keeps the current
     * sound.
     */
    private void processExtraDataFromSubActivity() {
        intent = getIntent();
        long totalSec = intent.getLongExtra("totalSec", -1);
        // 总秒数从SettingTimeActivity传过来的
        if (totalSec != -1) {
            tempActionTimer.setTotalSec(totalSec);
        }

        // 提示音从SettingSoundActivity传过来的
        String tipSound = intent.getStringExtra("tipSound");

        if (tipSound != null && !tipSound.contentEquals("")) {
            tempActionTimer.setTipSound(tipSound);
        }
    }

    /**
     * setIntent must come first because processExtraDataFromSubActivity reads getIntent(); without
     * it the old launch intent would be read again and the picker's result would be lost.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        processExtraDataFromSubActivity();
        DB.checkLockScreen(getWindow());
        updateMainUI();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this activity with DB; onDestroy removes it again, so the two calls stay
        // paired.
        DB.addActivity(this);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_add_new_sub_timer);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
                R.layout.timer_titlebar);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DB.checkLockScreen(getWindow());
        ButterKnife.bind(this);
        processExtraData();
        updateMainUI();
    } // END [onCreate]

    @Override
    public void onDestroy() {
        super.onDestroy();
        DB.removeActivity(this);
    } // END [onDestroy]

    void updateUI() {
        addNewTimerName.setText(tempActionTimer.getName());
        String formatSec = TimeTool.getFormatDifference(tempActionTimer.getTotalMillisecond(), 1, "%02d");
        addNewTimerTotalSec.setText(formatSec);
        addNewTimerTipSound.setText(tempActionTimer.getTipSound());
    }

    /**
     * Called from onCreate and again on every onNewIntent, so each call attaches the listeners
     * anew and ends by redrawing the views through updateUI.
     */
    void updateMainUI() {

        TextView titleView = (TextView) findViewById(R.id.timer_title);
        titleView.setText(title);

        Button btnBack = (Button) findViewById(R.id.btnTimerGiveup);
        btnBack.setVisibility(View.INVISIBLE);
        btnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                SoundManager.playClick();
            } // END 模擬放棄
        });

        // Done is the only path that writes to the plan. If isFullInfo fails, the timer's own tip
        // is shown as a toast and the screen stays open. Otherwise a clone is appended (create) or
        // stored at actionTimeIndex (modify). TimerActivity is then started with
        // isBackFromSubActivity set, and this screen finishes.
        Button btnDone = (Button) findViewById(R.id.btnAddTimerDone);
        btnDone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v("TimerActivity", "AddTimerDone");

                if (!tempActionTimer.isFullInfo()) {
                    Tools.showToast(tempActionTimer.getUnFullTip());
                    return;

                }
                if (isNewSubTimeAction) {
                    plan.addSubActionTimer((ActionTimer) tempActionTimer.clone());
                    DB.logCustomEvent("AddNewSubTimerActivity", "new", tempActionTimer.getDesc());

                } else {
                    plan.updateSubActionTimer(actionTimeIndex, (ActionTimer) tempActionTimer.clone());
                    DB.logCustomEvent("AddNewSubTimerActivity", "modify", tempActionTimer.getDesc());
                }


                SoundManager.playClick();
                Intent intent = new Intent(getApplicationContext(), TimerActivity.class);
                intent.putExtra("isNewPlan", isNewPlan);
                intent.putExtra("isModifyTimer", isModifyTimer);
                intent.putExtra("isNewSubTimeAction", isNewSubTimeAction);
                intent.putExtra("isBackFromSubActivity", true);
                intent.putExtra("planIndex", planIndex);
                startActivity(intent);
                finish();

            }
        });

        // Copies every edit of the name field into tempActionTimer, so the name is kept when a
        // picker is opened. updateUI's later setText also fires this listener, with the same
        // value.
        addNewTimerName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tempActionTimer.setName(s.toString());
            }
        });


        // The duration row and the button beside it start SettingTimeActivity with the same
        // extras: the pass-through flags and planIndex, this screen's name as fromActivity, and
        // the current duration in whole seconds cast to long.
        totalTimeLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playClick();
                Intent intent = new Intent(getApplicationContext(), SettingTimeActivity.class);
                intent.putExtra("isNewPlan", isNewPlan);
                intent.putExtra("isModifyTimer", isModifyTimer);
                intent.putExtra("isNewSubTimeAction", isNewSubTimeAction);
                intent.putExtra("fromActivity", "AddNewSubTimerActivity");
                intent.putExtra("totalSec", ((long) tempActionTimer.getTotalSec()));
                intent.putExtra("planIndex", planIndex);
                startActivity(intent);
            }
        });

        addNewTimerChooseTimeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playClick();
                Intent intent = new Intent(getApplicationContext(), SettingTimeActivity.class);
                intent.putExtra("isNewPlan", isNewPlan);
                intent.putExtra("isModifyTimer", isModifyTimer);
                intent.putExtra("isNewSubTimeAction", isNewSubTimeAction);
                intent.putExtra("fromActivity", "AddNewSubTimerActivity");
                intent.putExtra("totalSec", ((long) tempActionTimer.getTotalSec()));
                intent.putExtra("planIndex", planIndex);
                startActivity(intent);
            }
        });

        // The sound button and its row both start SettingSoundActivity with the pass-through flags
        // and the current sound name; the chosen sound comes back as the tipSound extra.
        addNewTimerChooseTipSoundButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playClick();
                Intent intent = new Intent(getApplicationContext(), SettingSoundActivity.class);
                intent.putExtra("isNewPlan", isNewPlan);
                intent.putExtra("isModifyTimer", isModifyTimer);
                intent.putExtra("isNewSubTimeAction", isNewSubTimeAction);
                intent.putExtra("fromActivity", "AddNewSubTimerActivity");
                intent.putExtra("planIndex", planIndex);
                intent.putExtra("tipSound", tempActionTimer.getTipSound());
                startActivity(intent);
            }
        });

        tipSoundLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playClick();
                Intent intent = new Intent(getApplicationContext(), SettingSoundActivity.class);
                intent.putExtra("isNewPlan", isNewPlan);
                intent.putExtra("isModifyTimer", isModifyTimer);
                intent.putExtra("isNewSubTimeAction", isNewSubTimeAction);
                intent.putExtra("fromActivity", "AddNewSubTimerActivity");
                intent.putExtra("planIndex", planIndex);
                intent.putExtra("tipSound", tempActionTimer.getTipSound());
                startActivity(intent);
            }
        });


        updateUI();
    } // END [updateMainUI]

}
