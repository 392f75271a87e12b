/*
 * Lets the user pick a countdown length on four wheels (days 0–99, hours, minutes, seconds), shows
 * the combined time, and passes it on when Done is tapped. onCreate binds the views, then
 * processExtraData fills curTimeInfo from the plan held in DB, or from a "totalSec" extra if one
 * is given. The wheels and the time text both read curTimeInfo, so they are set up only after
 * that. Each wheel change writes one field of curTimeInfo and redraws the text. Done either sends
 * the total seconds to AddNewSubTimerActivity as an extra, or writes them into the DB temp plan
 * and opens TimerActivity, and then closes this screen.
 */
package com.brivitix.timer.controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aigestudio.wheelpicker.WheelPicker;
import com.brivitix.timer.Util.SoundManager;
import com.brivitix.timer.Util.TimeInfo;
import com.brivitix.timer.Util.TimeTool;
import com.brivitix.timer.model.DB;
import com.brivitix.timer.model.TimePlan;
import com.brivitix.timer.nosail.R;

import java.util.ArrayList;
import java.util.List;

public class SettingTimeActivity extends Activity {
    private static final String TAG = SettingTimeActivity.class.getSimpleName();
    /**
     * Chooses the "set" title over the "modify" one, and is passed on unchanged to whichever
     * screen Done opens.
     */
    boolean isNewPlan = false;
    @BindView(R.id.wheelpicker_day)
    WheelPicker wheelpickerDay;
    @BindView(R.id.wheelpicker_hour)
    WheelPicker wheelpickerHour;
    @BindView(R.id.wheelpicker_minute)
    WheelPicker wheelpickerMinute;
    @BindView(R.id.wheelpicker_second)
    WheelPicker wheelpickerSecond;
    @BindView(R.id.layoutDay)
    LinearLayout layoutDay;
    @BindView(R.id.layoutHour)
    LinearLayout layoutHour;
    @BindView(R.id.layoutMinute)
    LinearLayout layoutMinute;
    @BindView(R.id.layoutSecond)
    LinearLayout layoutSecond;
    @BindView(R.id.showSelectedTime)
    TextView textShowSelectedTime;
    /**
     * Passed through to the next screen; it defaults to 0 when the intent has no "planIndex".
     */
    private int planIndex = 0;
    private String fromActivity = "";    // 表示父activity是否為 AddNewSubTimerActivity
    private boolean isModifyTimer = false;    // 檢查流程是否來自連續計時器要修改里程碑的秒數
    private boolean isNewSubTimeAction = false;    // 檢查流程是否來自連續計時器的新增里程碑
    String title = "";
    /**
     * Single source of truth for the chosen time: the wheels write into it, and both the display
     * and the Done button read from it.
     */
    private TimeInfo curTimeInfo = new TimeInfo();
    /**
     * Taken from DB in processExtraData; it is only changed and stored back on the plain-timer
     * path of Done.
     */
    private TimePlan plan;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with DB.addActivity in onCreate, so DB's registry holds this screen only while it
        // exists.
        DB.removeActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DB.addActivity(this);

        // A window feature must be requested before setContentView, and the custom title layout
        // can only be applied after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_setting_time);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.timer_titlebar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DB.checkLockScreen(getWindow());

        // Must follow setContentView, because the generated binding looks up each annotated view
        // in the inflated layout and fails if one is missing.
        ButterKnife.bind(this);

        // Must run before setTitleBar, which shows the title chosen here, and before the display
        // and wheel setup, which read curTimeInfo.
        processExtraData();
        setTitleBar();

        Button btnBack = (Button) findViewById(R.id.btnTimerGiveup);
        // The back button is hidden, but its listener is still attached.
        btnBack.setVisibility(View.INVISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
                SoundManager.playClick();
            }
        });

        Button btnDone = (Button) findViewById(R.id.btnAddTimerDone);
        btnDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.v("TimerActivity", "AddTimerDone");
                //	儲存目前設定的時間
                if (fromActivity != null && fromActivity.contentEquals("AddNewSubTimerActivity")) {    // 從連續計時器的設定來的
                    // This path leaves plan and DB untouched; the chosen time travels only in the
                    // intent extras.
                    Intent intent = new Intent(getApplicationContext(), AddNewSubTimerActivity.class);
                    intent.putExtra("isNewPlan", isNewPlan);
                    intent.putExtra("isModifyTimer", isModifyTimer);
                    intent.putExtra("isNewSubTimeAction", isNewSubTimeAction);
                    // This is the same "totalSec" extra processExtraData reads back in seconds, so
                    // it round-trips when this screen is reopened.
                    intent.putExtra("totalSec", curTimeInfo.calcTotalSecond());
                    intent.putExtra("planIndex", planIndex);    // 是第幾個連續計時器
                    startActivity(intent);
                } else {    // 是一般時間計時器plan
                    // The plan is changed in place and stored back as DB's temp plan, where
                    // TimerActivity can pick it up.
                    plan.setTotalSec(curTimeInfo.calcTotalSecond());
                    DB.setTempPlan(plan);
                    Intent intent = new Intent(getApplicationContext(), TimerActivity.class);
                    intent.putExtra("isNewPlan", isNewPlan);
                    intent.putExtra("planIndex", planIndex);
                    intent.putExtra("ModifyTimer", true);
                    startActivity(intent);
                }

                SoundManager.playClick();
                // Called after startActivity so that this screen is removed from the back stack
                // once the next screen opens.
                finish();
            }
        });

        updateDisplayTimer();
        initWheelpicker(); // 加入滾輪選單
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    // 設定滾輪樣式與選取事件
    void setWheelPickerItemStyle(LinearLayout layout, final WheelPicker picker, int value) {
        WindowManager wm = getWindowManager();
        // Integer division; for example, a 1080 px wide display gives each column at least 270 px.
        int eachWidth = (wm.getDefaultDisplay().getWidth()) / 4;

        picker.setSelectedItemTextColor(0xFF646464);

        picker.setCyclic(false);                       // 是否循环
        picker.setVisibleItemCount(8);                 // 设置可见数量
        picker.setAtmospheric(true);                   // 是否有大气压效果
        picker.setCurved(true);                        // 是否是弯曲效果
        picker.setIndicator(true);                     // 是否显示 Indicator
        picker.setIndicatorColor(0x66979797);          // Indicator 的颜色

        layout.setMinimumWidth(eachWidth);  // 每欄佔畫面寬度的四分之一

        // The position can be used as the value because every list starts at 0 and steps by 1, so
        // hour 7 sits at position 7 as "07".
        picker.setSelectedItemPosition(value);
        picker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker wheelPicker, Object data, int position) {
                // data is the zero-padded label, so "07" parses to 7.
                String val = data.toString();
                Log.v(TAG, val);
                Log.v(TAG, "pos:" + position);
                int value = Integer.parseInt(val);
                // Each picker gets its own listener, but they all share this code, so a reference
                // comparison decides which field of curTimeInfo to update.
                if (wheelPicker == wheelpickerDay) {
                    curTimeInfo.setDay(value);
                } else if (wheelPicker == wheelpickerHour) {
                    curTimeInfo.setHour(value);
                } else if (wheelPicker == wheelpickerMinute) {
                    curTimeInfo.setMinute(value);
                } else if (wheelPicker == wheelpickerSecond) {
                    curTimeInfo.setSecond(value);
                }
                updateDisplayTimer();

            }
        });
    }

    // 加入滾輪選單
    void initWheelpicker() {
        final int max_day = 99;
        List<String> dataDays = new ArrayList<>();
        // Inclusive bound, giving 100 labels from "00" to "99"; the hour, minute and second lists
        // below give 24, 60 and 60 labels in the same way.
        for (int i = 0; i <= max_day; i++) {
            dataDays.add(i < 10 ? "0" + i : "" + i);
        }
        wheelpickerDay.setData(dataDays);
        setWheelPickerItemStyle(layoutDay, wheelpickerDay, curTimeInfo.getDay());

        List<String> dataHours = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            dataHours.add(i < 10 ? "0" + i : "" + i);
        }
        wheelpickerHour.setData(dataHours);
        setWheelPickerItemStyle(layoutHour, wheelpickerHour, curTimeInfo.getHour());


        List<String> dataMinutes = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            dataMinutes.add(i < 10 ? "0" + i : "" + i);
        }
        wheelpickerMinute.setData(dataMinutes);
        setWheelPickerItemStyle(layoutMinute, wheelpickerMinute, curTimeInfo.getMinute());


        List<String> dataSeconds = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            dataSeconds.add(i < 10 ? "0" + i : "" + i);
        }
        wheelpickerSecond.setData(dataSeconds);
        setWheelPickerItemStyle(layoutSecond, wheelpickerSecond, curTimeInfo.getSecond());

    }

    void processExtraData() {
        Intent intent = getIntent();
        isNewPlan = intent.getBooleanExtra("isNewPlan", false);
        planIndex = intent.getIntExtra("planIndex", 0);
        // Stays null when the extra is absent, which is why the Done handler checks for null
        // before comparing.
        fromActivity = intent.getStringExtra("fromActivity");
        isModifyTimer = intent.getBooleanExtra("isModifyTimer", false);
        isNewSubTimeAction = intent.getBooleanExtra("isNewSubTimeAction", false);

        // Assumes DB already holds a temp plan; its value seeds curTimeInfo before any override.
        plan = DB.getTempPlan();  // 取出原設定值
        curTimeInfo.setTotalMillisecond(plan.getTotalSec2Long());

        // -1 marks the extra as absent, so an actual value of -1 would be ignored and the plan's
        // time kept.
        long totalSec = intent.getLongExtra("totalSec", -1);
        if (totalSec != -1) {    // 有從外面帶進來的totalSec設定
            // The extra is in seconds, e.g. 90 becomes 90000 ms.
            curTimeInfo.setTotalMillisecond(totalSec * 1000);
        }

        if (isNewPlan) {    // 新增
            title = getString(R.string.setting_time_title_set);
        } else {    // 修改
            planIndex = intent.getIntExtra("planIndex", 0);
            title = getString(R.string.setting_time_title_modify);
        }
    }

    void setTitleBar() {
        TextView titleView = (TextView) findViewById(R.id.timer_title);
        titleView.setText(title);
    }

    void updateDisplayTimer() {
        // Shows the total as zero-padded two-digit fields.
        String timeFormat = TimeTool.getFormatDifference(curTimeInfo.calcTotalMillisecond(), 2, "%02d");
        textShowSelectedTime.setText(timeFormat);
    }

}
