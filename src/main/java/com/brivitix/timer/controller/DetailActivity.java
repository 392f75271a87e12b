/*
 * Shows one timer plan full screen and lets the user drive it. onCreate loads the plan from DB
 * using the intent's "planIndex", binds the views and wires the buttons to the plan's start/stop,
 * pause/resume, previous/next and edit actions. A java.util.Timer fires every 33 ms, and its task
 * posts UPDATE_UI to a Handler, so updateTimer runs on the main thread. updateTimer reads
 * remaining time, progress and state from the plan and redraws the digits, the progress bar split
 * marks, the button states and the visible sub-timer rows. onNewIntent re-reads the plan after an
 * edit, and onDestroy cancels the Timer and unregisters the activity from DB.
 */
package com.brivitix.timer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivitix.timer.Util.GoogleADHelper;
import com.brivitix.timer.Util.SoundManager;
import com.brivitix.timer.Util.TimeInfo;
import com.brivitix.timer.Util.TimeTool;
import com.brivitix.timer.model.ActionTimer;
import com.brivitix.timer.model.DB;
import com.brivitix.timer.model.TimePlan;
import com.brivitix.timer.model.TimePlan.TimeState;
import com.brivitix.timer.nosail.R;
import com.brivitix.timer.view.HorizontalProgressBarWithNumber;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 详情界面
 */
public class DetailActivity extends Activity{

    /**
     * Read from the intent extra "planIndex" (default 0). It is used to fetch the plan from DB and
     * is passed on to TimerActivity when editing.
     */
    private int planIndex;
    /**
     * Shared by every click handler, the adapter and updateTimer; all UI state on this screen is
     * derived from it on each tick.
     */
    private TimePlan plan;
    private ListView listView;
    /**
     * Created only by initListView when the plan uses sub timers, so it stays null for a plan
     * without them.
     */
    private TaskListAdapter adapter;
    /**
     * The top digit set; updateTimer writes the same day/hour/minute/second values here and into
     * the *Bottom set below.
     */
    private TextView txtDay,txtHour,txtMin,txtSec;
    private LinearLayout layoutHour,layoutMin,layoutSec, layoutDay,taskTimerLayout;
    private TextView txtDayBottom,txtHourBottom,txtMinBottom,txtSecBottom;
    private LinearLayout layoutDayBottom,layoutHourBottom,layoutMinBottom,layoutSecBottom;
    private TextView detailTipNumber;
    private ImageView detailTipBg;
    private FrameLayout detailTipContainer;

    private HorizontalProgressBarWithNumber timerProgressbar;
    private LinearLayout bottomContainer;

    Button btnLast;
    Button btnPause;
    private Button btnBegin;
    Button btnModifyTimer;
    Button btnNext;

    @BindView(R.id.detailTimeBarLeft) TextView detailTimeBarLeft;
    @BindView(R.id.detailTimeBarRight) TextView detailTimeBarRight;
    @BindView(R.id.detailTimeBar) FrameLayout detailTimeBar;

    private RelativeLayout controllBarContainer;
    private FrameLayout timerProgressContainer;
    private LinearLayout detailConentBody;

    /**
     * Bound to the main thread's looper because it is created in onCreate, so handleMessage may
     * touch views.
     */
    private Handler mHandler;
    /**
     * Runs mTimerTask on its own background thread; cancelled in onDestroy.
     */
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Message code that the timer task sends and mHandler turns into an updateTimer call.
     */
    protected static final int UPDATE_UI  = 0;
    private LinearLayout bottomTimerContainer;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);

        // Re-reads the plan with the stored planIndex rather than the new intent's extra, so edits
        // made in TimerActivity to the same plan are picked up.
        plan = DB.getPlan(planIndex);

        if (!plan.isUseSubActionTimer()) {
            //set default actionTimer
            listView.setVisibility(View.GONE);
            taskTimerLayout.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
            taskTimerLayout.setVisibility(View.GONE);

            // Redraws the rows through the adapter that initListView created. A plan that had no
            // sub timers when this screen was made has no adapter yet.
            if (adapter == null)
                initListView();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Registers this screen with DB; onDestroy makes the matching removeActivity call.
        DB.addActivity(this);

        //set custom title bar
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_detail);
        // The custom title layout can only be set after setContentView.
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.detail_titlebar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        DB.checkLockScreen(getWindow());
        //view binding
        ButterKnife.bind(this);
        //get window manager
        WindowManager wm = this.getWindowManager();
        //get plan index, get plan by index
        planIndex = getIntent().getIntExtra("planIndex", 0);
        plan = DB.getPlan(planIndex);
        //set titlebar name
        TextView titleView = (TextView) findViewById(R.id.back_titlebar_title);
        titleView.setText(plan.getName());
        //init list view
        taskTimerLayout = (LinearLayout)findViewById(R.id.taskTimerLayout);
        layoutDay = (LinearLayout)findViewById(R.id.layoutDay);
        layoutHour = (LinearLayout)findViewById(R.id.layoutHour);
        layoutMin = (LinearLayout)findViewById(R.id.layoutMin);
        layoutSec = (LinearLayout)findViewById(R.id.layoutSec);
        txtDay = (TextView)findViewById(R.id.txtDay);
        txtHour = (TextView)findViewById(R.id.txtHour);
        txtMin = (TextView)findViewById(R.id.txtMin);
        txtSec = (TextView)findViewById(R.id.txtSec);
        detailTipNumber = (TextView) findViewById(R.id.detailTipNumber);
        detailTipBg = (ImageView)findViewById(R.id.detailTipBg);
        detailTipContainer = (FrameLayout) findViewById(R.id.detailTipContainer);

        layoutDayBottom = (LinearLayout)findViewById(R.id.layoutDayBottom);
        layoutHourBottom = (LinearLayout)findViewById(R.id.layoutHourBottom);
        layoutMinBottom = (LinearLayout)findViewById(R.id.layoutMinBottom);
        layoutSecBottom = (LinearLayout)findViewById(R.id.layoutSecBottom);
        txtDayBottom = (TextView)findViewById(R.id.txtDayBottom);
        txtHourBottom = (TextView)findViewById(R.id.txtHourBottom);
        txtMinBottom = (TextView)findViewById(R.id.txtMinBottom);
        txtSecBottom = (TextView)findViewById(R.id.txtSecBottom);
        timerProgressbar = (HorizontalProgressBarWithNumber) findViewById(R.id.timer_progressbar);
        bottomContainer = (LinearLayout)findViewById(R.id.bottomContainer);

        controllBarContainer = (RelativeLayout) findViewById(R.id.controllBarContainer);
        timerProgressContainer = (FrameLayout) findViewById(R.id.timerProgressContainer);
        detailConentBody = (LinearLayout) findViewById(R.id.detailConentBody);

        listView = (ListView)findViewById(R.id.taskListView);
        // Needs plan, listView and taskTimerLayout to be assigned first, because it reads the plan
        // and toggles both views.
        initListView();

        bottomTimerContainer = (LinearLayout)findViewById(R.id.bottomTimerContainer);
        // With sub timers the bottom timer row is shown and the padding is removed. Otherwise the
        // row is hidden, and the container gets 5% of the display height above and below, e.g. 96
        // px each on a 1920 px tall display.
        if (plan.isUseSubActionTimer()) {
            bottomTimerContainer.setVisibility(View.VISIBLE);

            //更改底部空白填充
            bottomContainer.setPadding(
                    0,0,
                    0,0
            );
        }else{

            bottomTimerContainer.setVisibility(View.GONE);

            //更改底部空白填充
            int blankPadding = (int)((wm.getDefaultDisplay().getHeight()*0.05));
            bottomContainer.setPadding(
                    0,blankPadding,
                    0,blankPadding
            );
        }

        //init button
        Button btnBack = (Button)findViewById(R.id.btnBack);
        // Hidden, though its close-and-click-sound listener is still attached.
        btnBack.setVisibility(View.INVISIBLE);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //close activity
                DetailActivity.this.finish();
                //play click sound effect
                SoundManager.playClick();
            }
        });

        //init button container
        btnLast = (Button)findViewById(R.id.btnLast);
        btnLast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("DetailActivity", "btnLast click");
                // No explicit redraw here; the next 33 ms tick shows the new position.
                plan.playLast();
                //play click sound effect
                SoundManager.playClick();
            }
        });

        btnPause = (Button)findViewById(R.id.btnPause);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("DetailActivity", "btnPause click");
                // Anything other than RUN resumes. updateButtonGroupState disables this button
                // while the plan is stopped.
                if(plan.getCurStateVal() == TimePlan.TimeState.RUN)
                    plan.pause();
                else
                    plan.resume();

                SoundManager.playPause();
                // Redraws at once instead of waiting for the next tick, so the button image
                // changes with the click.
                updateTimer();
            }
        });

        btnBegin = (Button)findViewById(R.id.btnBegin);
        btnBegin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("DetailActivity", "btnBegin click");
                // Acts as a toggle: a running or paused plan stops, and any other state starts.
                if (plan.getCurStateVal() == TimePlan.TimeState.RUN || plan.getCurStateVal() == TimePlan.TimeState.PAUSE)
                    plan.stop();
                else
                    plan.start();
                SoundManager.playStartOrStop();
                updateTimer();
            }
        });

        btnModifyTimer = (Button)findViewById(R.id.btnModifyTimer);
        btnModifyTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("DetailActivity", "btnModifyTimer click");
                // Opens the editor for this same plan. The button is enabled only while the plan
                // is stopped.
                Intent intent = new Intent(getApplicationContext(), TimerActivity.class);
                intent.putExtra("isNewPlan", false);
                intent.putExtra("planIndex", planIndex);
                startActivity(intent);
            }
        });

        btnNext = (Button)findViewById(R.id.btnNext);
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.v("DetailActivity", "btnNext click");
                plan.playNext();
                //play click sound effect
                SoundManager.playClick();
            }
        });

        //update timer
        updateTimer();

        //init timer
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPDATE_UI:
                        updateTimer();
                        break;
                }
                super.handleMessage(msg);
            }
        };
        // The task only posts a message, because views must not be changed from the Timer's
        // background thread.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(UPDATE_UI);
            }
        };
        // No initial delay, then every 33 ms, which is about 30 redraws per second.
        mTimer.schedule(mTimerTask, 0, 33);

        // display advertisement
        GoogleADHelper.getInstance().showGoogleFullScreenAd(1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DB.removeActivity(this);
        // Stops further ticks so the task no longer posts UPDATE_UI to this destroyed screen.
        mTimer.cancel();
    }

    /** init listView */
    public void initListView(){
        // Each call in the sub-timer case makes a new adapter and item listener, replacing the
        // previous ones.
        if (!plan.isUseSubActionTimer()) {
            //set default action timer
            listView.setVisibility(View.GONE);
            taskTimerLayout.setVisibility(View.VISIBLE);
        }else{
            listView.setVisibility(View.VISIBLE);
            taskTimerLayout.setVisibility(View.GONE);

            adapter = new TaskListAdapter(this, plan);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id){
                    setTitle("Click row:" + position);
                    //play click sound effect
                    SoundManager.playClick();
                }
            });
        }
    }

    /** update timer */
    private void updateTimer() {
        // Remaining time of the plan; TimeTool splits it into total days, hours, minutes and
        // seconds below.
        long lastTime = plan.getLastTime();

        TimeInfo info = TimeTool.getTimeInfo(lastTime);
        int day = info.getTotalDay();
        int hour = info.getHour();
        int min = info.getMinute();
        int sec = info.getSecond();

        //process update progressbar
        // getGoPrecent is a fraction scaled to a percent. For example, 0.25 becomes 25, and the
        // int cast truncates 99.9 to 99.
        timerProgressbar.setProgress((int) (plan.getGoPrecent()*100));
        // A stopped plan shows no split marks; otherwise, with sub timers, the marks are rebuilt
        // from scratch on every tick.
        if (plan.getCurStateVal() == TimeState.STOP) {
            //cancel drawSplitPercent
            timerProgressbar.setIsDrawSplitPercent(false);
        }else if(plan.isUseSubActionTimer()){
            ArrayList<ActionTimer> subTimes = plan.getAllSubActionTimers();
            float totalTime = (float) plan.getTotalSec();

            // Clearing first keeps marks from piling up, since this runs about 30 times a second.
            timerProgressbar.removeAllSplitPercentList();
            for (int i = 0; i < subTimes.size(); i++) {
                ActionTimer timer = subTimes.get(i);

                float goPrecent = 0;
                // Guards against dividing by zero; with a total of 0 every mark sits at 0.
                if (totalTime > 0) {
                    // The finish time is divided by 1000 to match the seconds of getTotalSec, e.g.
                    // 30000 / 1000 = 30, and 30 / 120 = 0.25, so the mark sits a quarter of the
                    // way along the bar.
                    goPrecent = (plan.getSubTimeFinishTime(i) / 1000f) / totalTime;
                }

                timerProgressbar.addSplitPercentItem(goPrecent);
            }

            timerProgressbar.setIsDrawSplitPercent(true);
        }

        boolean isDayExist = false;
        if (day > 0) {
            isDayExist = true;

            txtDay.setText(String.format("%02d:", day));
            layoutDay.setVisibility(View.VISIBLE);

            txtDayBottom.setText(String.format("%02d:", day));
            layoutDayBottom.setVisibility(View.VISIBLE);
        }else{
            layoutDay.setVisibility(View.GONE);
            layoutDayBottom.setVisibility(View.GONE);
        }

        // The hour field is hidden only when there are no days and no hours. With days present it
        // shows even at zero, e.g. 1 day 0 h 5 min 3 s reads 01:00:05:03.
        if (!isDayExist && hour <= 0) {
            layoutHour.setVisibility(View.GONE);
            layoutHourBottom.setVisibility(View.GONE);
        }else{
            txtHour.setText(String.format("%02d:", hour));
            layoutHour.setVisibility(View.VISIBLE);

            txtHourBottom.setText(String.format("%02d:", hour));
            layoutHourBottom.setVisibility(View.VISIBLE);
        }
        // Minutes and seconds are always shown; seconds carry no trailing colon because they are
        // the last field.
        txtMin.setText(String.format("%02d:", min));
        layoutMin.setVisibility(View.VISIBLE);
        txtSec.setText(String.format("%02d", sec));
        layoutSec.setVisibility(View.VISIBLE);

        txtMinBottom.setText(String.format("%02d:", min));
        layoutMinBottom.setVisibility(View.VISIBLE);
        txtSecBottom.setText(String.format("%02d", sec));
        layoutSecBottom.setVisibility(View.VISIBLE);

        // Red while the plan is running or paused, meaning a click will stop it; green means a
        // click will start it.
        if (plan.getCurStateVal() == TimeState.RUN || plan.getCurStateVal() == TimeState.PAUSE) {
            btnBegin.setBackgroundResource(R.drawable.button_play_red);
        }else{
            btnBegin.setBackgroundResource(R.drawable.button_play_green);
        }

        updateButtonGroupState();

        updateUI();
    }

    /** update button group state */
    void updateButtonGroupState() {
        if (plan.isUseSubActionTimer()) {
            //last and next button image
            if (plan.getLastTimerCount() > 0) {
                //update detailTip view
                detailTipContainer.setVisibility(View.VISIBLE);
                detailTipNumber.setText(""+plan.getLastTimerCount());
                if (plan.getCurStateVal() == TimeState.STOP)
                    detailTipBg.setBackgroundResource(R.drawable.tips_big_green);
                else
                    detailTipBg.setBackgroundResource(R.drawable.tips_big_red);
            }else{
                //hide detailTip view
                detailTipContainer.setVisibility(View.INVISIBLE);
            }

            //update last and next button state
            btnLast.setVisibility(View.VISIBLE);
            btnNext.setVisibility(View.VISIBLE);
            // Previous and next are usable only while the plan is running or paused.
            if (plan.getCurStateVal() == TimeState.STOP) {
                //last and next button state
                btnLast.setEnabled(false);
                btnNext.setEnabled(false);
                btnLast.setBackgroundResource(R.drawable.button_previous_disable);
                btnNext.setBackgroundResource(R.drawable.button_next_disable);
            }else{
                //last and next button state
                btnLast.setEnabled(true);
                btnNext.setEnabled(true);
                btnLast.setBackgroundResource(R.drawable.button_previous);
                btnNext.setBackgroundResource(R.drawable.button_next);
            }
        }else{
            //hide last and next button
            btnLast.setVisibility(View.INVISIBLE);
            btnNext.setVisibility(View.INVISIBLE);
            //hide detailTip view
            detailTipContainer.setVisibility(View.INVISIBLE);
        }

        //pause button image
        if (plan.getCurStateVal() == TimeState.RUN || plan.getCurStateVal() == TimeState.PAUSE) {
            btnPause.setEnabled(true);
            btnPause.setBackgroundResource(
                    plan.getCurStateVal() == TimeState.PAUSE
                            ? R.drawable.button_pause_active : R.drawable.button_pause);
        }else{
            btnPause.setEnabled(false);
            btnPause.setBackgroundResource(R.drawable.button_pause_disable);
        }

        //time bar and modify button state
        if (plan.getCurStateVal() == TimeState.STOP) {
            detailTimeBar.setVisibility(View.INVISIBLE);

            btnModifyTimer.setEnabled(true);
            btnModifyTimer.setBackgroundResource(R.drawable.button_modify);
        }else{
            detailTimeBar.setVisibility(View.VISIBLE);

            long curTimerTotalSec = plan.getCurTimerTotalSec();
            long curTimerGoSec = plan.getCurTimerGoSec();
            String goTime = TimeTool.getFormatShortDifference(curTimerGoSec);
            String leftTime = TimeTool.getFormatShortDifference(curTimerTotalSec - curTimerGoSec);

            detailTimeBarLeft.setText(goTime);
            detailTimeBarRight.setText(leftTime);

            btnModifyTimer.setEnabled(false);
            btnModifyTimer.setBackgroundResource(R.drawable.button_modify_disable);
        }
    }

    /** update listView */
    private void updateView(int itemIndex){
        // ListView children cover only the visible rows, so the item index is shifted by the first
        // visible position, e.g. first visible 3 and item 5 give child 2. Rows above the screen
        // give a negative offset, and rows below give a null child; both are skipped.
        int visiblePosition = listView.getFirstVisiblePosition();
        if(itemIndex - visiblePosition >= 0){
            View view = listView.getChildAt(itemIndex - visiblePosition);
            if(view != null)
                adapter.updateView(view, itemIndex);
        }
    }

    /** update ui */
    public void updateUI(){
        // Refreshes each on-screen row in place on every tick, without rebuilding the list.
        if (plan.isUseSubActionTimer()) {
            int totalSize = plan.getSubActionTimerSize();
            for (int i = 0; i < totalSize; i++) {
                updateView(i);
            }
        }
    }

    /** TaskListAdapter Class */
    class TaskListAdapter extends BaseAdapter {

        /**
         * Holds the same plan object as the activity, so row contents follow its live state.
         */
        private LayoutInflater mInflater;
        private Context ctx;
        private TimePlan plan;

        public TaskListAdapter(Context context, TimePlan plan) {
            this.mInflater = LayoutInflater.from(context);
            this.ctx = context;
            this.plan = plan;
        }

        /**
         * One row per sub timer of the plan.
         */
        public int getCount() {
            return plan.getSubActionTimerSize();
        }

        public Object getItem(int position) {

            return null;
        }

        public long getItemId(int position) {

            return 0;
        }

        /**class ViewHolder*/
        public final class ViewHolder{
            RelativeLayout taskDetailContent;
            TextView taskDetailSubTitle;
            TextView taskDetailSubTime;
        }

        /** updateView */
        public void updateView(View view, final int itemIndex){
            if(view != null){
                ViewHolder holder = (ViewHolder)view.getTag();

                ActionTimer actionTimer = plan.getActionTimer(itemIndex);

                holder.taskDetailSubTitle.setText(actionTimer.getName());
                holder.taskDetailSubTime.setText(TimeTool.getFormatDifference(actionTimer.getTotalMillisecond(), 1, "%02d"));

                //current select index
                if(plan.getCurSelectSubTaskIndex() == itemIndex)
                    holder.taskDetailContent.setBackgroundResource(R.drawable.task_detail_item_bg_select);
                else
                    holder.taskDetailContent.setBackgroundResource(R.drawable.task_detail_item_bg);
            }
        }

        /** getView */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Inflates and tags a row only when there is no recycled view; a recycled view reuses
            // its tag.
            if(convertView == null){
                convertView = mInflater.inflate(R.layout.task_item, null);

                holder = new ViewHolder();
                holder.taskDetailContent = (RelativeLayout)convertView.findViewById(R.id.taskDetailContent);
                holder.taskDetailSubTitle = (TextView)convertView.findViewById(R.id.taskDetailSubTitle);
                holder.taskDetailSubTime = (TextView)convertView.findViewById(R.id.taskDetailSubTime);

                convertView.setTag(holder);
            }else {
                holder = (ViewHolder)convertView.getTag();
            }

            // Fills the row, whether new or recycled, with the sub timer for this position.
            updateView(convertView, position);

            //listview click event
            holder.taskDetailContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playStartOrStop();

                    if (plan.getCurStateVal() == TimeState.STOP) {
                        plan.start();
                    }

                    plan.setCurSelectSubTaskIndex(position);
                }
            });

            return convertView;
        }
    }
}
