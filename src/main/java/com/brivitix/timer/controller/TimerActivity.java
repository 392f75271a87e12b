/*
 * Edits one time plan, either a new one or a stored one, on a temporary plan held by DB, and saves
 * it only when Done is pressed. processExtraData reads the launching intent, picks or creates that
 * temporary plan and appends timers taken from other plans. updateMainUI then wires the title, the
 * delete and Done buttons and the list. TimerAddAdapter draws a header row for the plan's own
 * settings, plus one row per sub timer when sub timers are on. Sub-activities that return here
 * through onNewIntent set flags that make processExtraData reuse the same temporary plan, after
 * which the list is redrawn.
 */
package com.brivitix.timer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivitix.timer.Util.SoundManager;
import com.brivitix.timer.Util.TimeTool;
import com.brivitix.timer.Util.Tools;
import com.brivitix.timer.model.ActionTimer;
import com.brivitix.timer.model.DB;
import com.brivitix.timer.model.TimePlan;
import com.brivitix.timer.nosail.MainActivity;
import com.brivitix.timer.nosail.R;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

public class TimerActivity extends Activity {
	private Intent intent;
	/**
	 * Read from the "ModifyTimer" extra but passed on to sub-activities under the key
	 * "isModifyTimer"; while true, processExtraData keeps the existing temporary plan instead of
	 * starting a fresh one.
	 */
	boolean isModifyTimer = false;
	/**
	 * Selects the create or modify title, hides the delete button, and decides whether Done adds
	 * the plan or replaces the stored one.
	 */
	private boolean isNewPlan = false;
	private boolean isBackFromSubActivity = false;
	/**
	 * Index of the stored plan in DB; it is read from the intent only when editing an existing
	 * plan, so for a new plan it keeps its earlier value.
	 */
	private int planIndex = 0;
	private String title = "";
	/**
	 * The plan all rows read and write; sub-activities reach the same object through
	 * DB.getTempPlan.
	 */
	private TimePlan plan;
	private Button btnDone;
	private ListView lv;
	TimerAddAdapter addAdapter;
	private TimerAddAdapter.ViewHolder curHolder;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Without setIntent, getIntent inside processExtraData would still return the intent that
		// first created the activity.
		setIntent(intent);
		processExtraData();
		DB.checkLockScreen(getWindow());

		// The adapter reads the plan field on every getCount and getView, so a redraw picks up a
		// replaced plan or newly added timers.
		addAdapter.notifyDataSetChanged();
	}

	/**
	 * Reuses DB's temporary plan when returning from a sub-activity or modifying a timer, so their
	 * edits are kept. Otherwise it starts a fresh one: empty with 0.0 for a new plan, or built
	 * from the stored plan at planIndex.
	 */
	private void processExtraData() {
		intent = getIntent();
		isNewPlan = intent.getBooleanExtra("isNewPlan", false);
		Log.v(getClass().getSimpleName(), "in ProgressExtraData");
		isModifyTimer = intent.getBooleanExtra("ModifyTimer", false);
		isBackFromSubActivity = intent.getBooleanExtra(
				"isBackFromSubActivity", false);
		if (isNewPlan) {
			if (!isModifyTimer && !isBackFromSubActivity) {
				plan = DB.newTempPlan("", 0.0);
			} else {
				plan = DB.getTempPlan();
			}
			title = getString(R.string.timer_title_create);
		} else {
			planIndex = intent.getIntExtra("planIndex", 0);
			if (!isModifyTimer && !isBackFromSubActivity) {
				// The stored plan at planIndex is replaced only on Done, through DB.updatePlan, so
				// leaving without Done keeps it unchanged.
				plan = DB.newTempPlan(DB.getPlan(planIndex));
			} else {
				plan = DB.getTempPlan();
			}
			title = getString(R.string.timer_title_modify);
		}
		// Indices of stored plans to append; a missing extra means nothing is added. For example,
		// picking a plan with three sub timers and one without adds four timers: three clones plus
		// one timer built from the second plan's name, total seconds and tip sound.
		ArrayList<Integer> addExistTimerIndex = intent
				.getIntegerArrayListExtra("addExistTimerIndex");
		if (addExistTimerIndex != null) {
			for (int j = 0; j < addExistTimerIndex.size(); j++) {
				int idx = addExistTimerIndex.get(j);
				TimePlan choosePlan = DB.getPlan(idx);
				if (choosePlan.isUseSubActionTimer()) {
					for (int i = 0; i < choosePlan.getSubActionTimerSize(); i++) {
						// The edited plan receives the result of clone(), not the chosen plan's
						// own ActionTimer instance.
						ActionTimer cloneTimer = (ActionTimer) choosePlan
								.getActionTimer(i).clone();
						plan.addSubActionTimer(cloneTimer);
					}
				} else {
					ActionTimer cloneTimer = new ActionTimer(
							choosePlan.getName(),
							choosePlan.getTotalSec(),
							choosePlan.getTipSound(), true);
					plan.addSubActionTimer(cloneTimer);
				}
			}
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DB.removeActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with DB here and removed again in onDestroy.
		DB.addActivity(this);
		// A custom title must be requested before setContentView, and its layout can only be set
		// with setFeatureInt after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.activity_timer);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.timer_titlebar_delete);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DB.checkLockScreen(getWindow());

		// Must run before updateMainUI, because the title text and the adapter's first getCount
		// read title and plan.
		processExtraData();

		updateMainUI();
	}

	/**
	 * Converts a list position into a child index of the ListView, which holds only the visible
	 * rows. For example, with first visible position 3, item 5 is child 2; a negative result means
	 * the row has scrolled above the view and is skipped.
	 */
	private void updateView(int itemIndex) {

		int visiblePosition = lv.getFirstVisiblePosition();

		if ((itemIndex - visiblePosition) >= 0) {
			View view = lv.getChildAt(itemIndex - visiblePosition);
			// Rows below the visible ones have no child view.
			if (view != null)
				addAdapter.updateView(view, itemIndex);
		}

	}

	/**
	 * Rewrites the visible rows in place, without rebuilding them; it does nothing unless sub
	 * timers are on.
	 */
	public void updateUI() {
		if (plan.isUseSubActionTimer()) {
			int totalSize = plan.getSubActionTimerSize();
			// List positions run from the header, 0, to the last sub timer, totalSize.
			for (int i = 0; i <= totalSize; i++) {
				updateView(i);
			}
		}
	}

	void updateMainUI() {
		TextView titleView = (TextView) findViewById(R.id.timer_title);
		titleView.setText(title);
		Button btnDelete = (Button) findViewById(R.id.btnTimerGiveup);
		if (isNewPlan) {
			// INVISIBLE keeps the button's space in the title bar; its click listener is still
			// attached below.
			btnDelete.setVisibility(View.INVISIBLE);
		}
		btnDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SoundManager.playClick();
				DB.logCustomEvent("TimerActivity", "delete", plan.getTimePlanSimpleDesc());
				// Removes the stored plan at planIndex, then returns to MainActivity and closes
				// this screen.
				DB.removePlan(planIndex);

				Intent intent = new Intent(getApplicationContext(),
						MainActivity.class);
				intent.putExtra("isNewPlan", isNewPlan);
				startActivity(intent);
				finish();

			}
		});

		btnDone = (Button) findViewById(R.id.btnAddTimerDone);
		btnDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.v("TimerActivity", "AddTimerDone");
				SoundManager.playClick();
				// An incomplete plan shows the plan's own tip and stays on this screen.
				if (!plan.isFullInfo()) {
					Tools.showToast(plan.getUnFullTip());
				} else {

					if (isNewPlan) {
						// The temporary plan is cleared only after the plan has been added.
						DB.addPlan(plan);
						DB.cleanTempPlan();
						DB.logCustomEvent("TimerActivity", "new", plan.getTimePlanSimpleDesc());
					} else {
						DB.updatePlan(planIndex, plan);
						DB.logCustomEvent("TimerActivity", "modify", plan.getTimePlanSimpleDesc());
					}

					Intent intent = new Intent(getApplicationContext(),
							MainActivity.class);
					intent.putExtra("isNewPlan", isNewPlan);
					startActivity(intent);
					finish();
				}
			}
		});
		lv = (ListView) findViewById(R.id.timerListView);
		addAdapter = new TimerAddAdapter(this);
		lv.setAdapter(addAdapter);
	}

	/**
	 * Row 0 is the plan header; rows 1 to n are sub timers. For example, three sub timers give
	 * four rows, and with sub timers off the list has just the header.
	 */
	class TimerAddAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;
		private Context ctx;
		ViewHolder holder;
		SubActionTimerHolder subHolder;

		public TimerAddAdapter(Context context) {
			ctx = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return plan.isUseSubActionTimer() ? (plan.getSubActionTimerSize() + 1)
					: 1;
		}

		@Override
		public Object getItem(int position) {
			// Rows are built straight from plan by position, so no item object or id is provided.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		void updateView(View view, int itemIndex) {
			// Writes into the row's own holder, which getView set as the view's tag.
			if (itemIndex == 0) {
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.timerName.setText(plan.getName());

				// A total of zero or less shows placeholder text instead of a formatted duration.
				if (plan.getTotalSec() > 0) {
					String formatTime = TimeTool
							.getFormatShortDifference(plan.getTotalSec2Long());
					holder.timerTotalSec.setText("" + formatTime);
				} else {
					holder.timerTotalSec.setText("选择");
				}
				holder.timerTipSound.setText("" + plan.getTipSound());
				if (holder != null) {
					boolean isUseSubTimers = plan.isUseSubActionTimer();
					// Exactly one of the two areas is shown: the single total-time area, or the
					// sub timers area.
					holder.layoutTimerArea.setVisibility((isUseSubTimers ? View.GONE
							: View.VISIBLE));
					holder.layoutSubTimersArea
							.setVisibility((!isUseSubTimers ? View.GONE
									: View.VISIBLE));
				}
			} else {

				SubActionTimerHolder subHolder = (SubActionTimerHolder) view.getTag();
				// Subtracts one for the header, so position 1 shows timer 0.
				ActionTimer actionTimer = plan.getActionTimer(itemIndex - 1);
				subHolder.txtSubItemName.setText(actionTimer.getName());
				String totalSec = TimeTool.getFormatDifference(actionTimer
						.getTotalMillisecond(), 1, "%02d");
				subHolder.txtSubItemTotalSec.setText(totalSec);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;

			if (position == 0) {
				// 通过inflate方法初始化一个布局文件
				view = mInflater.inflate(R.layout.timer_list, parent, false);
				holder = new ViewHolder();
				holder.timerName = (EditText) view.findViewById(R.id.timerName);

				holder.toggleButtonUseSubTimers = (SwitchButton) view
						.findViewById(R.id.toggleBtnUseSubTimers);

				holder.layoutTotalTime = (RelativeLayout) view
						.findViewById(R.id.totalTimeLayout);
				holder.layoutTipSound = (RelativeLayout) view
						.findViewById(R.id.tipSoundLayout);
				holder.layoutAddNewTimer = (RelativeLayout) view
						.findViewById(R.id.addNewTimerLayout);
				holder.layoutAddExistTimer = (RelativeLayout) view
						.findViewById(R.id.addExistTimerLayout);
				holder.layoutTimerArea = (LinearLayout) view
						.findViewById(R.id.timerAreaLayout);
				holder.layoutSubTimersArea = (LinearLayout) view
						.findViewById(R.id.subTimersAreaLayout);

				holder.btnTotalTime = (Button) view
						.findViewById(R.id.btnTotalTime);
				holder.btnTipSound = (Button) view.findViewById(R.id.btnTipSound);
				holder.timerTipSound = (TextView) view
						.findViewById(R.id.timerTipSound);
				holder.timerTotalSec = (TextView) view
						.findViewById(R.id.timerTotalSec);

				// 设置控件集到view
				view.setTag(holder);
			} else {
				view = mInflater
						.inflate(R.layout.timer_list_subtimer, parent, false);
				subHolder = new SubActionTimerHolder();
				subHolder.subTimerContainer = (RelativeLayout) view
						.findViewById(R.id.subTimerContainer);

				subHolder.btnSubItemDel = (Button) view
						.findViewById(R.id.btnSubItemDel);
				subHolder.txtSubItemName = (TextView) view
						.findViewById(R.id.txtSubItemName);
				subHolder.txtSubItemTotalSec = (TextView) view
						.findViewById(R.id.txtSubItemTotalSec);
				subHolder.subTimerModify = (Button) view
						.findViewById(R.id.subTimerModify);
				view.setTag(subHolder);
			}

			if (position == 0) {
				// Binding runs before updateView. updateView's setText on the name field therefore
				// fires the name watcher, which writes the same name back into the plan.
				bindHolder(holder);
			} else {
				ActionTimer actionTimer = plan.getActionTimer(position - 1);
				bindSubHolder(subHolder, actionTimer, position - 1);
			}
			updateView(view, position);
			return view;
		}

		/**
		 * Delete captures the ActionTimer instance, while modify passes its index to
		 * AddNewSubTimerActivity.
		 */
		void bindSubHolder(SubActionTimerHolder subHolder,
				final ActionTimer actionTimer, final int actionTimeIndex) {
			subHolder.btnSubItemDel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SoundManager.playClick();
					Log.v("TimerActivity", "Del SubItem");

					// Removes the timer by instance, so the right one goes even if indices have
					// moved since binding.
					plan.removeSubActionTimer(actionTimer);
					// A full redraw is needed because getCount shrinks and later rows shift to new
					// indices.
					addAdapter.notifyDataSetChanged();
				}
			});

			subHolder.subTimerModify.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.v("TimerActivity", "Modify SubItem");
					SoundManager.playClick();
					Intent intent = new Intent(getApplicationContext(),
							AddNewSubTimerActivity.class);
					intent.putExtra("isNewPlan", isNewPlan);
					intent.putExtra("isModifyTimer", isModifyTimer);
					intent.putExtra("isNewSubTimeAction", false);
					intent.putExtra("planIndex", planIndex);
					intent.putExtra("actionTimeIndex", actionTimeIndex);
					startActivity(intent);
				}
			});
		}

		void bindHolder(ViewHolder holder) {
			// Set before any listener is attached, so the initial state does not run the change
			// handler, play a click or trigger a redraw.
			holder.toggleButtonUseSubTimers
					.setCheckedImmediately(plan.isUseSubActionTimer());
			holder.timerName.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Every keystroke updates the plan's name, so Done and the sub-activities see
					// the current text.
					plan.setName(s.toString());
				}
			});

			holder.toggleButtonUseSubTimers
					.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(
								CompoundButton buttonView, boolean isChecked) {
							// Switching the mode changes getCount, and the redraw adds or removes
							// the sub timer rows.
							plan.setUseSubActionTimer(isChecked);
							SoundManager.playClick();
							addAdapter.notifyDataSetChanged();
						}
					});

			// The whole row and its button start SettingTimeActivity with the same extras.
			holder.layoutTotalTime.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.v("TimerActivity", "click set total Timer");
					SoundManager.playClick();
					Intent intent = new Intent(getApplicationContext(),
							SettingTimeActivity.class);
					intent.putExtra("isNewPlan", isNewPlan);
					intent.putExtra("planIndex", planIndex);
					startActivity(intent);
				}
			});

			holder.btnTotalTime.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.v("TimerActivity", "click set total Timer");
					SoundManager.playClick();
					Intent intent = new Intent(getApplicationContext(),
							SettingTimeActivity.class);
					intent.putExtra("isNewPlan", isNewPlan);
					intent.putExtra("planIndex", planIndex);
					startActivity(intent);
				}
			});

			// The whole row and its button start SettingSoundActivity with the same extras.
			holder.layoutTipSound.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Log.v("TimerActivity", "click set tip Music");
					SoundManager.playClick();
					Intent intent = new Intent(getApplicationContext(),
							SettingSoundActivity.class);
					intent.putExtra("isNewPlan", isNewPlan);
					intent.putExtra("planIndex", planIndex);
					startActivity(intent);
				}
			});

			holder.btnTipSound.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Log.v("TimerActivity", "click set tip Music");
					SoundManager.playClick();
					Intent intent = new Intent(getApplicationContext(),
							SettingSoundActivity.class);
					intent.putExtra("isNewPlan", isNewPlan);
					intent.putExtra("planIndex", planIndex);
					startActivity(intent);
				}
			});

			// Marks the sub timer as new, so no actionTimeIndex is sent.
			holder.layoutAddNewTimer.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Log.v("TimerActivity", "click add new SubTimer");
					SoundManager.playClick();
					Intent intent = new Intent(getApplicationContext(),
							AddNewSubTimerActivity.class);
					intent.putExtra("isNewPlan", isNewPlan);
					intent.putExtra("isModifyTimer", isModifyTimer);
					intent.putExtra("isNewSubTimeAction", true);
					intent.putExtra("planIndex", planIndex);
					startActivity(intent);
				}
			});
			// Starts ChooseExistTimerActivity with the same extras as adding a new sub timer.
			holder.layoutAddExistTimer
					.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							Log.v("TimerActivity", "click add exist SubTimer");
							SoundManager.playClick();
							Intent intent = new Intent(getApplicationContext(),
									ChooseExistTimerActivity.class);
							intent.putExtra("isNewPlan", isNewPlan);
							intent.putExtra("isModifyTimer", isModifyTimer);
							intent.putExtra("isNewSubTimeAction", true);
							intent.putExtra("planIndex", planIndex);
							startActivity(intent);
						}
					});
		}

		/**
		 * Views of the header row, filled once in getView and kept as that row's tag.
		 */
		public final class ViewHolder {
			public EditText timerName;
			public TextView timerTotalSec;
			public TextView timerTipSound;
			public SwitchButton toggleButtonUseSubTimers;
			public RelativeLayout layoutTotalTime;
			public RelativeLayout layoutTipSound;
			public RelativeLayout layoutAddNewTimer;
			public RelativeLayout layoutAddExistTimer;
			public LinearLayout layoutTimerArea;
			public LinearLayout layoutSubTimersArea;
			public Button btnTotalTime;
			public Button btnTipSound;
		}

		/**
		 * Views of one sub timer row, likewise kept as that row's tag.
		 */
		public final class SubActionTimerHolder {
			public RelativeLayout subTimerContainer;
			public Button btnSubItemDel;
			public TextView txtSubItemName;
			public TextView txtSubItemTotalSec;
			public Button subTimerModify;
		}

	}

}
