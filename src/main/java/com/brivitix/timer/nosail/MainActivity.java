/*
 * Shows the list of timer plans held by DB, redraws every visible row about thirty times a second,
 * and opens the settings, edit and detail screens. A java.util.Timer runs on a background thread
 * and every 33 ms posts UPDATE_UI to mHandler. mHandler was created on the main thread, so
 * updateUI runs there and asks TimerListAdapter to redraw each row that currently has a child
 * view. The adapter builds rows with a ViewHolder and binds buttons that start, stop, pause,
 * resume or step a TimePlan. Its updateView and updateOperatorUI then set button drawables and
 * countdown text from the plan's state. The bottom ad is chosen by a remote config value. onStop
 * and onResume share isActive so that Tools.recomendToBuy runs when the app comes back from the
 * background.
 */
package com.brivitix.timer.nosail;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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

import com.brivitix.timer.Util.SoundManager;
import com.brivitix.timer.Util.TimeTool;
import com.brivitix.timer.Util.Tools;
import com.brivitix.timer.controller.DetailActivity;
import com.brivitix.timer.controller.SettingActivity;
import com.brivitix.timer.controller.TimerActivity;
import com.brivitix.timer.model.ActionTimer;
import com.brivitix.timer.model.DB;
import com.brivitix.timer.model.TimePlan;
import com.brivitix.timer.view.HorizontalProgressBarWithNumber;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity {
    /**
     * Message code posted by mTimerTask; handleMessage does not check it and calls updateUI for
     * any message.
     */
    protected static final int UPDATE_UI = 0;
    
    /**
     * Filled in by ButterKnife.bind in onCreate; updateUI shows it only when there are no plans.
     */
    @BindView(R.id.mainBgContainer)
    RelativeLayout bgContainer;
    
    private FirebaseAnalytics mFirebaseAnalytics;
    
    @Override
    protected void onNewIntent(Intent intent) { 
        super.onNewIntent(intent);
        
        super.setIntent(intent);
        DB.checkLockScreen(getWindow());

        adapter.notifyDataSetChanged();
        checkShouldScrollViewToBottom();
    }
    
    /**
     * Scrolls to the last row only when the current intent has isNewPlan=true. It is called from
     * onNewIntent and again from each ad's onAdLoaded, after the ad view has become visible.
     */
    void checkShouldScrollViewToBottom(){
        Intent intent = getIntent();
        boolean isNewPlan = intent.getBooleanExtra("isNewPlan", false);
        if (isNewPlan) {
            Tools.scrollListViewToBottom(lv, adapter);
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Registers this activity with DB; onDestroy removes it with DB.removeActivity.
        DB.addActivity(this);
        
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);//自定義標題必須
        setContentView(R.layout.activity_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.main_titlebar);//要放在setContentView之後
        // Bind the annotated views of this activity.
        ButterKnife.bind(this);
        
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        
        // Runs before showBottomAd reads DB.getRemoteConfig and before the adapter and updateUI
        // read plans from DB.
        DB.initData(this.getApplicationContext(), mFirebaseAnalytics);
        
        SoundManager.initSoundManager();
        // FLAG_FULLSCREEN hides the status bar while this window has focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        DB.checkLockScreen(getWindow());
        
        Button btnSetting = (Button) findViewById(R.id.btnSetting);
        btnSetting.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),SettingActivity.class);
                startActivity(intent);
                SoundManager.playClick();
                DB.logCustomEvent("MainActivity", "goto", "SettingActivity");
            }
        });
        
        Button btnAddTimer = (Button) findViewById(R.id.btnAddTimer);
        btnAddTimer.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(),TimerActivity.class);
                // The same extra key that checkShouldScrollViewToBottom reads; the edit path in
                // btnModify sends false together with planIndex.
                intent.putExtra("isNewPlan", true);
                startActivity(intent);
                SoundManager.playClick();
                DB.logCustomEvent("MainActivity", "goto", "TimerActivity");
            }
        });
        
        lv = (ListView) findViewById(R.id.listView);
        
        adapter = new TimerListAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
                // A row click only changes the window title and plays a sound; the row's buttons
                // and its itemContent layout have their own listeners for the real actions.
                setTitle("Click row:" + position);
                SoundManager.playClick();
            }
        });

        // Created on the main thread, so handleMessage and therefore updateUI run on the UI
        // thread; the TimerTask runs on the Timer's own thread and must not touch views directly.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                updateUI();
                super.handleMessage(msg);
            }
        };
        // Cancelled in onDestroy, which stops further ticks from being scheduled.
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            public void run() {
                mHandler.sendEmptyMessage(UPDATE_UI);
            }
        };
        // Sets the empty-state background at once. The ListView has not been laid out yet, so
        // getChildAt returns null and adapter.updateView skips every row until the first tick
        // after layout.
        updateUI();
        //33 毫秒,1秒30更新
        mTimer.schedule(mTimerTask, 0, 33);
        
        showBottomAd();
    }
    private void showBottomAd(){        

        // DB.initData must have run first, because the config is read from DB.
        long adType = DB.getRemoteConfig().getLong("android_timer_main_ad_type");//0：智能廣告, 1：banner廣告
        
        AdView mBannerAdView = (AdView) findViewById(R.id.bannerAdView);
        NativeExpressAdView mNativeAdView = (NativeExpressAdView) findViewById(R.id.adView);

        // Only the value 0 selects the native express ad; every other value, not just 1, selects
        // the banner. Whichever view is not chosen is set to GONE.
        if (adType == 0) {
            //智能廣告
            showNativeAd();
            mBannerAdView.setVisibility(View.GONE);
        }else{
            //banner廣告
            showBannerAd();
            mNativeAdView.setVisibility(View.GONE);
        }
    }
    
    private void showNativeAd(){        
        
        final NativeExpressAdView mAdView = (NativeExpressAdView) findViewById(R.id.adView);
        // When DB.isShowAD is false, no request is made and the view is only hidden.
        if (DB.isShowAD()) {
            
                // Display an ad
                AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
                mAdView.loadAd(adRequest);
        
                // Kept GONE while the request loads so that no empty space shows. onAdLoaded makes
                // it visible, fades it in and rechecks the scroll position.
                mAdView.setVisibility(View.GONE);
                mAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        
                        mAdView.setVisibility(View.VISIBLE);
                        Tools.setAlphaAnimationForView(mAdView,0,1,400);
                        
                        checkShouldScrollViewToBottom();
                    }
                });
        
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }
    
    private void showBannerAd(){        
        
        final AdView mAdView = (AdView) findViewById(R.id.bannerAdView);
        // Same flow as showNativeAd, but for the banner view. The ad stays hidden until
        // onAdLoaded, which makes it visible, fades it in and rechecks the scroll.
        if (DB.isShowAD()) {
            
                // Display an ad
            AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
            mAdView.loadAd(adRequest);
        
            mAdView.setVisibility(View.GONE);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    
                        mAdView.setVisibility(View.VISIBLE);
                        Tools.setAlphaAnimationForView(mAdView,0,1,400);
                        
                        checkShouldScrollViewToBottom();
                }
            });
        
        } else {
            mAdView.setVisibility(View.GONE);
        }
    }
    
    /**
     * Stays true while the app is in front. For example, opening SettingActivity stops this
     * activity while another of the app's activities is in the foreground, so isAppOnForeground
     * returns true and the flag stays true. Pressing Home makes it false, and the next onResume
     * sets it back to true and calls Tools.recomendToBuy once.
     */
    private boolean isActive = true;
    @Override
    public void onDestroy() {
        super.onDestroy();
        
        // Pairs with DB.addActivity in onCreate.
        DB.removeActivity(this);
        mTimer.cancel();
    }
    @Override
    public void onStart() {
        super.onStart();
        
    }

    @Override
    public void onStop() {
        super.onStop();
        
        // Only clears the flag when no process of this package is in the foreground; see isActive.
        if (!isAppOnForeground()) {
            isActive = false;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
        if (!isActive) {
            isActive = true;
            Tools.recomendToBuy(this, this);
        }
    }
    
    /**
     * Returns true only if a running process has a name equal to the package name and has
     * IMPORTANCE_FOREGROUND. Processes with any other name are not counted. A null process list
     * returns false.
     */
    public boolean isAppOnForeground() {
        // Returns a list of application processes that are running on the
        // device

        ActivityManager activityManager = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();

        List<RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Both are set in onCreate and are used by onNewIntent, checkShouldScrollViewToBottom and
     * updateView.
     */
    TimerListAdapter adapter;
    private ListView lv;
    
    
    /**
     * Reads plans straight from DB by position. getItem returns null and getItemId returns 0, so
     * rows fetch their TimePlan with DB.getPlan(position) instead.
     */
    class TimerListAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context ctx;
        
        public TimerListAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
            this.ctx = context;
        }
        
        public int getCount() {
            // Read on every call, so notifyDataSetChanged picks up plans that were added or
            // removed.
            return DB.getPlansSize();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }
        
        /**
         * Sets the subtitle from the plan's last time and the badge from its last timer count. The
         * badge is shown only when the count is above 0; its background is tips for a stopped plan
         * and tips_red otherwise. Progress is getGoPrecent times 100, truncated; for example 0.456
         * gives 45.
         */
        void updateTimer(ViewHolder holder, final TimePlan plan){
            long lastTime = plan.getLastTime();
            String timerStr = TimeTool.getFormatShortDifference(lastTime);
            
            holder.text.setText(timerStr);

            int lastTimerCount = plan.getLastTimerCount();
            holder.tipNumber.setText(lastTimerCount + "");
            if (lastTimerCount > 0) {
                holder.tipContainer.setVisibility(View.VISIBLE);
                if (plan.getCurStateVal() == TimePlan.TimeState.STOP) {
                    holder.itemTipsBg.setBackgroundResource(R.drawable.tips);
                }else{
                    holder.itemTipsBg.setBackgroundResource(R.drawable.tips_red);
                }
            }else{
                holder.tipContainer.setVisibility(View.INVISIBLE);
            }
            
            //設定進度條了
            holder.mainTimerProgressbar.setProgress((int) (plan.getGoPrecent() * 100));
            
            //--------------------------设置水平进度条SplitPercent-----------------------------------
            if (plan.getCurStateVal() == TimePlan.TimeState.STOP) {
                holder.mainTimerProgressbar.setIsDrawSplitPercent(false);
            }else if (plan.isUseSubActionTimer()) {
                // Each split marker is the finish time of sub-timer i in milliseconds, divided by
                // 1000, then by the total seconds. For example, a sub-timer finishing at 30000 ms
                // in a 120 s plan gives a marker at 0.25. A total of 0 leaves the marker at 0 and
                // avoids dividing by zero.
                ArrayList<ActionTimer> subActionTimers = plan.getAllSubActionTimers();
                
                float totalSecond = (float) plan.getTotalSec();
                
                // Cleared first because this runs on every 33 ms tick; without the clear, markers
                // would build up on each redraw.
                holder.mainTimerProgressbar.removeAllSplitPercentList();
                for (int i = 0; i < subActionTimers.size(); i++) {
                    ActionTimer subActionTimer = subActionTimers.get(i);
                    //得到 subActionTimer 的结束时间（秒）
                    float subActionTimerTimeSecond = plan.getSubTimeFinishTime(i) / 1000.0F;
                    float subActionTimerPercent = 0;
                    if (totalSecond > 0) {
                        subActionTimerPercent = subActionTimerTimeSecond / totalSecond;
                    }
                    holder.mainTimerProgressbar.addSplitPercentItem(subActionTimerPercent);
                }
                holder.mainTimerProgressbar.setIsDrawSplitPercent(true);
            }
        }
        
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A view is inflated and its children are looked up only when no recycled view is
            // given; the ViewHolder is cached with setTag. Listeners are bound again on every call
            // because a recycled row may now show a different plan, and each closure captures that
            // plan and position.
            final int itemIndex = position;
            ViewHolder holder;
            if (convertView == null) {
            
                convertView = mInflater.inflate(R.layout.main_item, null);
                
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.itemTitle);
                holder.text = (TextView) convertView.findViewById(R.id.itemSubTitle);
                holder.tipNumber = (TextView) convertView.findViewById(R.id.itemTips);
                holder.itemTipsBg = (ImageView)convertView.findViewById(R.id.itemTipsBg);
                holder.btnRun = (Button) convertView.findViewById(R.id.btnRun);
                holder.btnModify = (Button) convertView.findViewById(R.id.btnModify);
                holder.layout = (RelativeLayout) convertView.findViewById(R.id.itemContent);
                holder.tipContainer = (FrameLayout) convertView.findViewById(R.id.tipContainer);
                holder.btnOperator = (Button) convertView.findViewById(R.id.btnOperator);
            /** 子actionTimer的容器   */
            /* start */
                holder.layoutOperatorGroup = (LinearLayout) convertView.findViewById(R.id.layoutOperatorGroup);
                holder.layoutTitleGroup = (FrameLayout) convertView.findViewById(R.id.layoutTitleGroup);
                holder.subTitle = (TextView) convertView.findViewById(R.id.subTitle);
                holder.btnItemLast = (Button) convertView.findViewById(R.id.btnItemLast);
                holder.btnItemPause = (Button) convertView.findViewById(R.id.btnItemPause);
                holder.btnItemNext = (Button) convertView.findViewById(R.id.btnItemNext);
                /* end */
                
                holder.mainItemTimerContainer = (FrameLayout) convertView.findViewById(R.id.mainItemTimerContainer);
                holder.mainItemLeftTimer = (TextView) convertView.findViewById(R.id.mainItemLeftTimer);
                holder.mainItemRightTimer = (TextView) convertView.findViewById(R.id.mainItemRightTimer);
                holder.mainTimerProgressbar = (HorizontalProgressBarWithNumber) convertView.findViewById(R.id.mainTimerProgressbar);
                
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Fetched by position on every call so that the row and its listeners refer to the
            // plan now at that index.
            final TimePlan plan = DB.getPlan(position);
            
            holder.title.setText(plan.getName());
            
            updateTimer(holder, plan);
            
            // Stops a running or paused plan and starts a stopped one. updateUI is then called at
            // once so the row changes without waiting for the next tick.
            holder.btnRun.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v) {
                    Log.v("MyListViewBase", "你点击了按钮" + itemIndex);//itemIndex  == position
                    if (plan.getCurStateVal() == TimePlan.TimeState.RUN || plan.getCurStateVal() == TimePlan.TimeState.PAUSE) {
                        plan.stop();
                        holder.btnRun.setBackgroundResource(R.drawable.btn_run);
                    }else{
                        plan.start();
                        holder.btnRun.setBackgroundResource(R.drawable.btn_stop);
                    }
                    updateUI();
                    SoundManager.playStartOrStop(); 
                    
                }
            });
            // Acts as a pause/resume toggle while the plan runs or is paused, matching the
            // drawables that updateOperatorUI gives it. When the plan is stopped, it opens
            // TimerActivity to edit the plan at this position.
            holder.btnModify.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v) {
                    SoundManager.playClick();   
                    if (plan.getCurStateVal() == TimePlan.TimeState.PAUSE) {//Resume state
                        plan.resume();
                    }else if(plan.getCurStateVal() == TimePlan.TimeState.RUN){//Pause state
                        plan.pause();
                    }else if(plan.getCurStateVal() == TimePlan.TimeState.STOP) {//開啟設定頁
                        Log.v("MyListViewBase", "你点击了修改按钮" + position);
                        
                        Intent intent = new Intent(ctx,TimerActivity.class);
                        intent.putExtra("isNewPlan", false);
                        intent.putExtra("planIndex", position);
                        
                        startActivity(intent);
                    }
                }
            });
            
            // Opens DetailActivity for this plan's index and logs an event that includes the
            // plan's short description.
            holder.layout.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v) {
                    Log.v("MyListViewBase", "你点击了这个Layout");
                    
                    Intent intent = new Intent(ctx,DetailActivity.class);
                    intent.putExtra("planIndex", position);
                    
                    startActivity(intent);
                    SoundManager.playClick();
                    DB.logCustomEvent("MainActivity", "goto", "DetailActivity->"+plan.getTimePlanSimpleDesc());
                }
            });
            
            holder.btnOperator.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v) {
                    SoundManager.playClick();
                    
                    // The flag belongs to the recycled row view rather than to the plan. updateUI
                    // redraws at once so the operator group shows or hides without waiting for the
                    // next tick.
                    holder.isShowOperator = !holder.isShowOperator;
                    MainActivity.this.updateUI();
                }
            });
            
            // Unlike btnRun, this does not call updateUI, so the row shows the change on the next
            // tick, at most 33 ms later.
            holder.btnItemLast.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v) {
                    SoundManager.playClick();
                    
                    //play last 
                    plan.playLast();
                }
            });
            holder.btnItemNext.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v) {
                    SoundManager.playClick();       
                    
                    //play next
                    plan.playNext();
                }
            });
            // Toggles between RUN and PAUSE; for a stopped plan it only plays the sound.
            holder.btnItemPause.setOnClickListener(new OnClickListener()
            {
                public void onClick(View v) {
                    SoundManager.playStartOrStop();   
                    
                    //pause
                    if (plan.getCurStateVal() == TimePlan.TimeState.RUN) {//Pause state
                        plan.pause();
                    }else if(plan.getCurStateVal() == TimePlan.TimeState.PAUSE) {
                        //resume
                        plan.resume();
                    }
                }
            });
            
            return convertView;
        }
    
        
        /**
         * With sub-timers, a stopped plan shows the modify button and the title group. A running
         * or paused plan instead shows the operator button, and isShowOperator swaps the title
         * group for the last/pause/next group. The subtitle takes the current sub-timer's name
         * whenever there is one. Without sub-timers, the modify button is always shown, and its
         * drawable is the settings icon when stopped, pause-active when paused and pause when
         * running.
         */
        public void updateOperatorUI(final ViewHolder holder, final TimePlan plan){
            
            if (plan.isUseSubActionTimer()) {
                if (plan.getCurStateVal() == TimePlan.TimeState.STOP) {
                    holder.btnOperator.setVisibility(View.INVISIBLE);
                    holder.btnModify.setVisibility(View.VISIBLE);
                    holder.layoutOperatorGroup.setVisibility(View.INVISIBLE);
                    holder.layoutTitleGroup.setVisibility(View.VISIBLE);
                }else{
                    holder.btnOperator.setVisibility(View.VISIBLE);
                    holder.btnModify.setVisibility(View.INVISIBLE);
                    holder.btnOperator.setBackgroundResource(holder.isShowOperator?R.drawable.button_setting_item_active:R.drawable.button_setting_item);
                    holder.layoutOperatorGroup.setVisibility(holder.isShowOperator?View.VISIBLE:View.INVISIBLE);
                    holder.layoutTitleGroup.setVisibility(holder.isShowOperator?View.INVISIBLE:View.VISIBLE);
                    
                    //holder.btnItemPause
                    {
                        holder.btnItemPause.setBackgroundResource(plan.getCurStateVal() == TimePlan.TimeState.PAUSE ? R.drawable.button_item_pause_active:R.drawable.button_item_pause);
                    }
                }
                ActionTimer curSubActionTimer = plan.getCurSubActionTimer();
                if (curSubActionTimer != null) {
                    holder.subTitle.setText(curSubActionTimer.getName());
                }
            }else{
                holder.btnOperator.setVisibility(View.INVISIBLE);
                holder.btnModify.setVisibility(View.VISIBLE);
                holder.layoutOperatorGroup.setVisibility(View.INVISIBLE);
                holder.layoutTitleGroup.setVisibility(View.VISIBLE);
                {
                    if (plan.getCurStateVal() == TimePlan.TimeState.STOP) {
                        holder.btnModify.setBackgroundResource(R.drawable.btn_setting);
                    }else if(plan.getCurStateVal() == TimePlan.TimeState.PAUSE){
                        holder.btnModify.setBackgroundResource(R.drawable.button_pause_item_active);
                    }else if(plan.getCurStateVal() == TimePlan.TimeState.RUN) {
                        holder.btnModify.setBackgroundResource(R.drawable.button_pause_item);
                    }
                }
            }
            
        }
        
        /**
         * A null view means the row is not on screen and nothing is drawn. For a running or paused
         * plan, the left text shows elapsed time and the right shows remaining time. For example,
         * with a 90 s total and 30 s gone, left shows 30 s and right shows 60 s.
         */
        public void updateView(View view, final int itemIndex){
            if (view != null) {
                ViewHolder holder = (ViewHolder) view.getTag();
                final TimePlan plan = DB.getPlan(itemIndex);
                {
                    this.updateOperatorUI(holder, plan);
                    holder.title.setText(plan.getName());
                    this.updateTimer(holder, plan);//Call in UIthread!
                    
                    if (plan.getCurStateVal() == TimePlan.TimeState.RUN ||plan.getCurStateVal() == TimePlan.TimeState.PAUSE) {
                        holder.btnRun.setBackgroundResource(R.drawable.btn_stop);
                        holder.mainItemTimerContainer.setVisibility(View.VISIBLE);
                        
                        long curTimerTotalSec = plan.getCurTimerTotalSec();
                        long curTimerGoSec = plan.getCurTimerGoSec();
                        String leftTimer = TimeTool.getFormatShortDifference(curTimerGoSec);
                        String rightTimer = TimeTool.getFormatShortDifference(curTimerTotalSec - curTimerGoSec);
                        
                        holder.mainItemLeftTimer.setText(leftTimer);
                        holder.mainItemRightTimer.setText(rightTimer);
                    }else{
                        holder.btnRun.setBackgroundResource(R.drawable.btn_run);
                        holder.mainItemTimerContainer.setVisibility(View.INVISIBLE);
                    }
                }
            }       
        }

        /**
         * Holds the child views found once per inflated row; stored on the row with setTag and
         * read back in getView and updateView.
         */
        public final class ViewHolder {
            public TextView title;
            public TextView text;
            public boolean isShowOperator = false;//預設需要顯示的 btnGoup
            
            public TextView tipNumber;
            public ImageView itemTipsBg;
            public Button btnRun;
            public Button btnModify;
            public RelativeLayout layout;
            public FrameLayout tipContainer;
            public Button btnOperator;
            /** 子actionTimer的容器   */
            /* start */
            public LinearLayout layoutOperatorGroup;
            public FrameLayout layoutTitleGroup;
            public TextView subTitle;
            public Button btnItemLast;
            public Button btnItemPause;
            public Button btnItemNext;
            /* end */
            
            //timer area
            public FrameLayout mainItemTimerContainer;
            public TextView mainItemLeftTimer;
            public TextView mainItemRightTimer;
            public HorizontalProgressBarWithNumber mainTimerProgressbar;
        }
    }

    private Timer mTimer;
    private TimerTask mTimerTask;
    private Handler mHandler;
    
    /**
     * Walks every plan index, but updateView only redraws rows that have a child view on screen.
     */
    public void updateUI() {
        final int size = DB.getPlansSize();
        for (int i = 0; i <size; i++) {
            updateView(i);
        }
        
        //當 Plans size 時顯示 隱藏Main背景圖 
        if (size == 0) {
            bgContainer.setVisibility(View.VISIBLE);
        }else{
            bgContainer.setVisibility(View.GONE);
        }
    }
    
    /**
     * Converts an adapter index to a child index by subtracting the first visible position. For
     * example, with first visible 3, index 5 maps to child 2. Indexes below the first visible one
     * are skipped by the check. Indexes past the last child get null from getChildAt, which
     * adapter.updateView ignores.
     */
    private void updateView(int index) {
        // index == >firstVisibleItemIndex ? visible~~
        int firstVisibleItemIndex = lv.getFirstVisiblePosition();
        
        if(index-firstVisibleItemIndex>=0){
            View view = lv.getChildAt(index - firstVisibleItemIndex);
            
            adapter.updateView(view, index);
        }
    }
}
