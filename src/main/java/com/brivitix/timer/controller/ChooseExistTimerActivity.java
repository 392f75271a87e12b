/*
 * Lets the user tick any number of saved plans from DB to add to the plan being edited. Each row
 * shows the plan at its position in DB, and ticking the row records that position in
 * selectIndexList. Done logs short descriptions of the chosen plans. It then passes the index list
 * to TimerActivity as the addExistTimerIndex extra, along with the flags this screen was launched
 * with. The selection starts empty each time the activity is created.
 */
package com.brivitix.timer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.brivitix.timer.Util.SoundManager;
import com.brivitix.timer.model.DB;
import com.brivitix.timer.model.TimePlan;
import com.brivitix.timer.nosail.R;

import java.util.ArrayList;

public class ChooseExistTimerActivity extends Activity {

    boolean isModifyTimer = false;
    @BindView(R.id.existTimeListView)
    ListView lv;
    Button btnDone;
    ExistTimerListAdapter adapter;
    private Intent intent;
    private boolean isNewSubTimeAction = true;
    private boolean isNewPlan = false;
    private int planIndex = 0;
    private TimePlan plan;
    private String title = "";
    /**
     * DB plan positions in the order they were ticked. A checked-change listener fires only on a
     * real change, and it is detached while rows are rebound, so each position is held at most
     * once.
     */
    private ArrayList<Integer> selectIndexList = new ArrayList<>();

    /**
     * Reads only the pass-through flags and planIndex; no earlier selection is passed in. The
     * title comes from a fixed string resource.
     */
    private void processExtraData() {
        intent = getIntent();
        isNewPlan = intent.getBooleanExtra("isNewPlan", false);
        isNewSubTimeAction = intent.getBooleanExtra("isNewSubTimeAction", true);
        Log.v(getClass().getSimpleName(), "in ProgressExtraData");
        isModifyTimer = intent.getBooleanExtra("ModifyTimer", false);
        planIndex = intent.getIntExtra("planIndex", 0);
        plan = DB.getTempPlan();
        title = getString(R.string.choose_exist_timer_add_exist_timer);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DB.addActivity(this);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_choose_exist_timer);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.timer_titlebar);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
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

        btnDone = (Button) findViewById(R.id.btnAddTimerDone);
        // Concatenates getTimePlanSimpleDesc of each selected plan, in selection order, for the
        // log event. With nothing selected, the report is empty and an empty list is still sent.
        // The ArrayList<Integer> goes into the intent as a Serializable extra.
        btnDone.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.playClick();

                String report = "";
                for (int index : selectIndexList) {
                    report += DB.getPlan(index).getTimePlanSimpleDesc();
                }


                DB.logCustomEvent("ChooseExistTimerActivity", "btnDone", report);

                Intent intent = new Intent(getApplicationContext(), TimerActivity.class);
                intent.putExtra("isNewPlan", isNewPlan);
                intent.putExtra("isModifyTimer", isModifyTimer);
                intent.putExtra("isNewSubTimeAction", isNewSubTimeAction);
                intent.putExtra("isBackFromSubActivity", true);
                intent.putExtra("addExistTimerIndex", selectIndexList);
                intent.putExtra("planIndex", planIndex);
                startActivity(intent);
                finish();

            }
        });
        initListView();


    } // END [updateMainUI]

    /**
     * Rows handle their own taps through the checkbox and content listeners, so the item click
     * listener has no body.
     */
    void initListView() {
        lv = (ListView) findViewById(R.id.existTimeListView);
        adapter = new ExistTimerListAdapter(this);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }

        });
    } // END [initListView]

    /**
     * Reads DB live: getCount asks DB.getPlansSize each time, and each row fetches
     * DB.getPlan(position), so a row's position equals its plan's index in DB.
     */
    class ExistTimerListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context ctx;


        public ExistTimerListAdapter(Context context_layout_show) {
            this.mInflater = LayoutInflater.from(context_layout_show);
            ctx = context_layout_show;
        }

        @Override
        public int getCount() {
            return DB.getPlansSize();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A holder is built once per inflated row and stored as the row's tag. updateView
            // reads it back from that tag, so every view passed to updateView must have come
            // through here.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.exist_timer_item, null);
                holder = new ViewHolder();
                holder.existTimerItemContent = (RelativeLayout) convertView.findViewById(R.id.existTimerItemContent);
                holder.title = (TextView) convertView.findViewById(R.id.existTimerTitle);
                holder.totalSec = (TextView) convertView.findViewById(R.id.existTimerTotalSec);
                holder.existCheckBox = (CheckBox) convertView.findViewById(R.id.existCheckBox);
                holder.existTipNumber = (TextView) convertView.findViewById(R.id.existTipNumber);
                holder.existTipBg = (ImageView) convertView.findViewById(R.id.existTipBg);
                holder.existTipContainer = (FrameLayout) convertView.findViewById(R.id.existTipContainer);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            updateView(convertView, position);
            return convertView;
        } // END [getView]

        public void updateView(View view, final int itemIndex) {
            if (view == null) return;
            final ViewHolder holder = (ViewHolder) view.getTag();
            TimePlan plan = DB.getPlan(itemIndex);
            holder.title.setText(plan.getName());
            holder.totalSec.setText(plan.getTotalFormatSec());
            // Badge count: a plan that does not use sub-timers counts as one. A plan that does
            // shows its sub-timer count; four sub-timers, for example, give "4".
            int tipNumber = 1;
            if (plan.isUseSubActionTimer()) {
                tipNumber = plan.getSubActionTimerSize();
            }
            holder.existTipNumber.setText("" + tipNumber);
            // recycled rows must show this item's selection, not the previous one's
            holder.existCheckBox.setOnCheckedChangeListener(null);
            holder.existCheckBox.setChecked(selectIndexList.contains(itemIndex));
            holder.existCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    SoundManager.playClick();
                    if (isChecked) {
                        selectIndexList.add(itemIndex);
                    } else {
                        // Integer.valueOf makes this remove(Object), which removes the value
                        // itemIndex. remove(int) would remove by list position instead: unticking
                        // plan 5 with the list [2, 5] would go out of bounds rather than leave
                        // [2].
                        selectIndexList.remove(Integer.valueOf(itemIndex));
                    }
                }
            });

            // Tapping anywhere on the row toggles the checkbox, which runs the listener above, so
            // the row and the box share one selection path and one click sound.
            holder.existTimerItemContent.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    holder.existCheckBox.setChecked(!holder.existCheckBox.isChecked());
                }
            });

        }

        public final class ViewHolder {

            public RelativeLayout existTimerItemContent;
            public TextView title;
            public TextView totalSec;
            public CheckBox existCheckBox;
            public FrameLayout existTipContainer;
            public TextView existTipNumber;
            public ImageView existTipBg;
        }
    } // END [inner class]
}
