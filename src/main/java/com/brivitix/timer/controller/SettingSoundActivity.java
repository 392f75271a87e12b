/*
 * Shows the tip sounds from SoundManager as a sorted single-choice list, plays each tapped sound
 * and, on Done, hands the choice back to the screen that opened it. The intent extras read in
 * processExtraData choose the return path and are sent on again so the editor gets back the same
 * mode. The starting choice comes from the "tipSound" extra, or else from the DB temp plan.
 * onCreate must run processExtraData before initListView, which needs selectedSound to check the
 * matching row.
 */
package com.brivitix.timer.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivitix.timer.Util.SoundManager;
import com.brivitix.timer.model.DB;
import com.brivitix.timer.model.TimePlan;
import com.brivitix.timer.nosail.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Lets the user pick a tip sound. On Done, the name goes back either to AddNewSubTimerActivity
 * as the "tipSound" extra or to TimerActivity through the DB temp plan, as SettingTimeActivity
 * does with the time.
 */
public class SettingSoundActivity extends Activity {
    /**
     * isNewPlan, planIndex and the two sub-timer flags are only carried through: read from the
     * incoming intent and put back on the intent that Done starts.
     */
    boolean isNewPlan = false;
    private int planIndex = 0;
    /**
     * Null when the extra is absent, which the Done handler checks before comparing.
     */
    private String fromActivity = "";    // 表示父activity是否為 AddNewSubTimerActivity
    private boolean isModifyTimer = false;
    private boolean isNewSubTimeAction = false;
    private String selectedSound;
    /**
     * Row positions in the list index into this sorted list, so it must not change after the
     * adapter is set.
     */
    private ArrayList<String> soundNames;
    private ListView listView;

    @Override
    public void onDestroy() {
        super.onDestroy();
        DB.removeActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DB.addActivity(this);

        // requestWindowFeature must run before setContentView, setFeatureInt after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_setting_sound);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.timer_titlebar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DB.checkLockScreen(getWindow());

        processExtraData();
        setTitleBar();
        initListView();
    }

    void processExtraData() {
        Intent intent = getIntent();
        isNewPlan = intent.getBooleanExtra("isNewPlan", false);
        // Missing boolean and int extras fall back to false and 0.
        planIndex = intent.getIntExtra("planIndex", 0);
        fromActivity = intent.getStringExtra("fromActivity");
        isModifyTimer = intent.getBooleanExtra("isModifyTimer", false);
        isNewSubTimeAction = intent.getBooleanExtra("isNewSubTimeAction", false);

        // The sub timer's sound comes as an extra; otherwise the temp plan's sound is current.
        selectedSound = intent.getStringExtra("tipSound");
        if (selectedSound == null) {
            selectedSound = DB.getTempPlan().getTipSound();
        }
    }

    void setTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.timer_title);
        titleView.setText(getString(R.string.setting_sound_title));

        Button btnBack = (Button) findViewById(R.id.btnTimerGiveup);
        btnBack.setVisibility(View.INVISIBLE);

        Button btnDone = (Button) findViewById(R.id.btnAddTimerDone);
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other source, or a missing one, takes the temp-plan path below.
                if (fromActivity != null && fromActivity.contentEquals("AddNewSubTimerActivity")) {    // 從連續計時器的設定來的
                    // AddNewSubTimerActivity is started with the chosen sound and the same flags
                    // it sent, so it comes back in the same mode.
                    Intent intent = new Intent(getApplicationContext(), AddNewSubTimerActivity.class);
                    intent.putExtra("isNewPlan", isNewPlan);
                    intent.putExtra("isModifyTimer", isModifyTimer);
                    intent.putExtra("isNewSubTimeAction", isNewSubTimeAction);
                    intent.putExtra("tipSound", selectedSound);
                    intent.putExtra("planIndex", planIndex);
                    startActivity(intent);
                } else {    // 是一般時間計時器plan
                    // This path stores the sound on the DB temp plan and writes the plan back
                    // before starting TimerActivity.
                    TimePlan plan = DB.getTempPlan();
                    plan.setTipSound(selectedSound);
                    DB.setTempPlan(plan);
                    Intent intent = new Intent(getApplicationContext(), TimerActivity.class);
                    intent.putExtra("isNewPlan", isNewPlan);
                    intent.putExtra("planIndex", planIndex);
                    // This path sends the key "ModifyTimer", not the "isModifyTimer" key used
                    // above.
                    intent.putExtra("ModifyTimer", true);
                    startActivity(intent);
                }

                SoundManager.playClick();
                // Finishing takes this picker off the back stack, so going back from the next
                // screen does not return here.
                finish();
            }
        });
    }

    void initListView() {
        // The map has no order of its own, so the names are sorted to keep the rows stable.
        soundNames = new ArrayList<String>(SoundManager.getTipSounds().keySet());
        // Case is ignored, so names sort alphabetically rather than with capitals first.
        Collections.sort(soundNames, String.CASE_INSENSITIVE_ORDER);

        listView = (ListView) findViewById(R.id.settingSoundListView);
        // Single-choice mode lets setItemChecked show only one checked row at a time.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_single_choice, soundNames));

        // indexOf gives -1 when the current sound is null or not among the names; then no row is
        // checked.
        int selectedIndex = soundNames.indexOf(selectedSound);
        if (selectedIndex >= 0) {
            listView.setItemChecked(selectedIndex, true);
            listView.setSelection(selectedIndex);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter was built on soundNames, so the row position indexes it directly.
                selectedSound = soundNames.get(position);
                listView.setItemChecked(position, true);
                // Each tap only plays the sound; the choice is handed back only when Done is
                // pressed.
                SoundManager.playAlarmTipSoundStopLast(selectedSound);
            }
        });
    }
}
