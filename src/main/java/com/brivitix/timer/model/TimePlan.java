/*
 * Models a countdown timer plan that is either one plain duration or a sequence of sub timers
 * whose seconds add up to the plan total. Elapsed time is curRecordSec, milliseconds banked before
 * the current run segment, plus the time since startTime while the state is RUN. start, pause,
 * resume and stop move between the TimeState values, and each of them persists through DB. Polling
 * getLastTime drives progress: it computes the remaining milliseconds and, as each sub timer or
 * the whole plan runs out, shows a toast, plays a tip sound and advances or stops.
 */
package com.brivitix.timer.model;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivitix.timer.Util.SoundManager;
import com.brivitix.timer.Util.TimeTool;
import com.brivitix.timer.nosail.R;
import com.google.firebase.database.Exclude;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

public class TimePlan implements Cloneable, Serializable {
    /**
     * Firebase's object mapping needs a public no-argument constructor; objects built this way
     * start with a null name and a null curState until the setters fill them.
     */
    public TimePlan() {
    }

    public int getUsedTimes() {
        return usedTimes;
    }

    public void setUsedTimes(int usedTimes) {
        this.usedTimes = usedTimes;
    }

    /**
     * Counts calls to start; nothing in this class resets it, and update does not copy it.
     */
    private int usedTimes = 0;

    public ArrayList<ActionTimer> getList() {
        return list;
    }

    public void setList(ArrayList<ActionTimer> list) {
        this.list = list;
    }

    /**
     * The same list object is returned by getList and getAllSubActionTimers, so totalSec only
     * follows the list when changes go through the add, update and remove methods, which call
     * calcTotalSubTimerSec.
     */
    private ArrayList<ActionTimer> list = new ArrayList<ActionTimer>();



    private String name;
    /**
     * Plan length in seconds; while sub timers are on it is rebuilt as the sum of their seconds on
     * every list change.
     */
    private double totalSec;

    public enum TimeState {
        STOP,
        RUN,
        PAUSE
    }

    public double getCurRecordSec() {
        return curRecordSec;
    }

    public void setCurRecordSec(double curRecordSec) {
        this.curRecordSec = curRecordSec;
    }

    /**
     * Holds milliseconds, not seconds: time banked either from the sub timers before the selected
     * one (seconds times 1000) or from pause.
     */
    private double curRecordSec;

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    private Date startTime;
    private String tipSound;
    private boolean isUseSubActionTimer;
    /**
     * -1 means no sub timer is selected; stop puts it back to -1 and start turns -1 into 0.
     */
    private int curSelectSubTaskIndex = -1;

    private TimeState curState;


    public TimePlan(String name) {
        this(name, 0);
    }

    public int getCurSelectSubTaskIndex() {
        return curSelectSubTaskIndex;
    }

    /**
     * An out-of-range index is ignored, but startTime is still restarted while RUN and the save
     * still runs. Example: sub timers of 60 s and 30 s, index 1 gives curRecordSec = 60000, so
     * elapsed time resumes at the point where that task begins. Restarting startTime makes the new
     * segment count from now, on top of that banked total.
     */
    public void setCurSelectSubTaskIndex(int index) {
        if (this.isUseSubActionTimer()) {
            if (index >= 0 && index < this.getSubActionTimerSize()) {
                this.curSelectSubTaskIndex = index;
                // Recorded time becomes the total of all preceding sub tasks (in milliseconds)

                this.curRecordSec = 0;

                for (int i = 0; i < index; i++) {
                    ActionTimer actionTimer = this.getActionTimer(i);
                    this.curRecordSec += actionTimer.getTotalSec() * 1000;
                }

            }
            if (this.curState == TimeState.RUN) {
                this.startTime = new Date();

            }
        }
        DB.saveDBToJSON();
    }


    /**
     * Firebase's Exclude keeps the enum getter out of the stored fields; the state is stored
     * through the String getter and setter instead.
     */
    @Exclude
    public TimeState getCurStateVal() {
        return curState;
    }

    public String getCurState() {
        if (curState == null) return null;
        return curState.name();
    }

    public void setCurState(String curState) {
        if (curState == null) {
            this.curState = null;
        } else {

            // valueOf throws IllegalArgumentException for any string other than STOP, RUN or
            // PAUSE.
            this.curState = TimeState.valueOf(curState);
        }
    }

    public TimePlan(String name, double totalSec) {
        this(name, totalSec, "Default");
    }

    public TimePlan(String name, double totalSec, String tipSound) {
        this(name, totalSec, tipSound, false);
    }

    /**
     * Every constructor except the no-argument one ends here, with tip sound "Default" and sub
     * timers off unless given, always starting in STOP.
     */
    public TimePlan(String name, double totalSec, String tipSound, boolean isUseSubActionTimer) {
        this.name = name;
        this.totalSec = totalSec;
        this.tipSound = tipSound;
        this.isUseSubActionTimer = isUseSubActionTimer;
        this.curState = TimeState.STOP;
    }

    public String getName() {
        return name;
    }
    public String getTotalFormatSec() {
        return  TimeTool.getFormatDifference(getTotalSec2Long(), 1, "%02d");
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getTotalSec() {
        return totalSec;
    }

    public long getTotalSec2Long() {
        return (long) totalSec * 1000;
    }


    public double getTotalMillisecond() {
        return totalSec * 1000;
    }

    public Date getTotalDate() {
        return new Date((long)totalSec * 1000);
    }

    public void setTotalSec(double totalSec) {
        this.totalSec = totalSec;
    }

    public String getTipSound() {
        return tipSound;
    }

    public void setTipSound(String tipSound) {
        this.tipSound = tipSound;
    }

    public boolean isUseSubActionTimer() {
        return isUseSubActionTimer;
    }

    public void setUseSubActionTimer(boolean useSubActionTimer) {
        isUseSubActionTimer = useSubActionTimer;
    }

    /**
     * With sub timers off, totalSec is left as set, so a single-duration plan keeps its own
     * length.
     */
    private void calcTotalSubTimerSec() {
        if (this.isUseSubActionTimer()) {
            totalSec = 0;
            for (int i = 0; i < list.size(); i++) {
                ActionTimer actionTimer = list.get(i);
                totalSec += actionTimer.getTotalSec();
            }
        }
    }


    public void addSubActionTimer(ActionTimer action) {
        list.add(action);
        calcTotalSubTimerSec();
    }

    /**
     * The existing element is updated in place rather than replaced, so other references to it see
     * the change; an index outside the list throws.
     */
    public void updateSubActionTimer(int index, ActionTimer actionTimer) {
        ActionTimer oldActionTimer = list.get(index);
        oldActionTimer.update(actionTimer);
        calcTotalSubTimerSec();
    }

    public void removeSubActionTimer(int index) {
        list.remove(index);
        calcTotalSubTimerSec();
    }

    public void removeSubActionTimer(ActionTimer action) {
        list.remove(action);
        calcTotalSubTimerSec();
    }

    public void removeAllSubActionTimers() {
        list.clear();
        calcTotalSubTimerSec();
    }

    public ActionTimer getActionTimer(int index) {
        if (index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return null;
    }

    public ArrayList<ActionTimer> getAllSubActionTimers() {
        return list;
    }

    public int getSubActionTimerSize() {
        return list.size();
    }

    /**
     * On a sub-timer plan with index -1, selecting 0 banks 0 ms because no task precedes it.
     * startTime and RUN are set after that call, so the setter's RUN branch is not taken on a
     * fresh start. A plain plan always restarts from 0 banked.
     */
    public void start() {
        if (this.isUseSubActionTimer()) {
            if(this.getCurSelectSubTaskIndex() == -1){
                this.setCurSelectSubTaskIndex(0);
            }

        } else {
            this.curRecordSec = 0;
        }

        this.usedTimes ++;

        this.startTime = new Date();
        this.curState = TimeState.RUN;
        DB.saveDBToJSON();
        DB.logCustomEvent(this.getClass().getSimpleName(), "start",getTimePlanSimpleDesc());
    }

    /**
     * Produces "name|duration|" plus "tasks:N" for sub-timer plans; used as the event detail for
     * start.
     */
    public String getTimePlanSimpleDesc(){
        String result;
        result = getName() + "|"
                + TimeTool.getFormatShortDifference((long)this.getTotalMillisecond()) + "|";
        if (this.isUseSubActionTimer()) {
            result += "tasks:" + getSubActionTimerSize();
        }
        return  result;
    }
    public String getDesc() {
        String result;
        result = getName() + "|"
                + TimeTool.getFormatShortDifference((long)this.getTotalMillisecond()) + "|"
                + this.getTipSound();
        if (this.isUseSubActionTimer()) {
            result += "|tasks:";
            for (ActionTimer actionTimer : this.getAllSubActionTimers()) {
               result += "{"+actionTimer.getDesc() + "}";
            }
        }

        return result;
    }

    /**
     * Clears banked time and startTime, so getLastTime afterwards reports the full total again.
     */
    public void stop() {
        if (this.isUseSubActionTimer()) {
            this.curSelectSubTaskIndex = -1;
        }

        this.curRecordSec = 0;
        this.startTime = null;
        this.curState = TimeState.STOP;
        DB.saveDBToJSON();
        DB.logCustomEvent(this.getClass().getSimpleName(), "stop",this.getName());

    }

    /**
     * Needs a non-null startTime, so it only works while RUN. It banks the milliseconds run since
     * startTime; resume later overwrites startTime.
     */
    public void pause() {

        this.curRecordSec += new Date().getTime() - this.startTime.getTime();
        this.curState = TimeState.PAUSE;
        DB.saveDBToJSON();
        DB.logCustomEvent(this.getClass().getSimpleName(), "pause",this.getName());
    }

    /**
     * Only moves startTime; curRecordSec still carries the time of the earlier segments.
     */
    public void resume() {
        this.startTime = new Date();
        this.curState = TimeState.RUN;
        DB.saveDBToJSON();
        DB.logCustomEvent(this.getClass().getSimpleName(), "resume",this.getName());
    }

    /**
     * True at or past the last index; with an empty list and index -1, -1 >= -1 also gives true.
     */
    public boolean isBottomSubTask() {
        return (this.curSelectSubTaskIndex >= getSubActionTimerSize() - 1);
    }

    public boolean isTopSubTask() {
        return (this.curSelectSubTaskIndex == 0);
    }

    public ActionTimer getCurSubActionTimer() {
        return this.getActionTimer(this.curSelectSubTaskIndex);
    }


    public void playLast() {
        if (this.isUseSubActionTimer() && this.curSelectSubTaskIndex - 1 >= 0) {
            setCurSelectSubTaskIndex(this.curSelectSubTaskIndex - 1);
        }
    }

    public void playNext() {
        if (this.isUseSubActionTimer() && this.curSelectSubTaskIndex + 1 < getSubActionTimerSize()) {
            setCurSelectSubTaskIndex(this.curSelectSubTaskIndex + 1);
        }
    }

    /**
     * Number of sub timers after the current one: 3 timers at index 0 give 2, at index -1 give all
     * 3, and 0 when sub timers are off.
     */
    public int getLastTimerCount() {
        int result = 0;
        if (this.isUseSubActionTimer){
            result = this.list.size() - (this.curSelectSubTaskIndex+1);
        }
        return result;
    }

    /**
     * Sum of milliseconds of the sub timers after subTimeIndex, which is the plan time still left
     * at the moment that task finishes.
     */
    public  long getSubTimeFinishLastTime(int subTimeIndex){
        long result = 0;
        for (int i = subTimeIndex+1 ; i < getSubActionTimerSize(); i++) {
            ActionTimer actionTimer = this.getActionTimer(i);
            result += actionTimer.getTotalMillisecond();
        }
        return  result;



    }
    /**
     * Sum of milliseconds of the sub timers before subTimeIndex, which is the plan elapsed time at
     * which that task begins.
     */
    public  long getSubTimeFinishTime(int subTimeIndex){
        long result = 0;
        for (int i = 0 ; i < subTimeIndex; i++) {
            ActionTimer actionTimer = this.getActionTimer(i);
            result += actionTimer.getTotalMillisecond();
        }
        return  result;



    }



    /**
     * Returns remaining milliseconds; STOP and PAUSE just subtract banked time, with no side
     * effects. In RUN, a sub task counts as done once remaining drops to the time of the tasks
     * after it. Example with 60 s + 30 s at index 0: curTaskLast = 30000, and after 60 s result =
     * 30000 ≤ 30000, so it shows the toast, plays the sound and calls playNext to index 1, which
     * banks 60000 and restarts startTime. At the last task curTaskLast is 0, so playNext does
     * nothing and stop runs.
     */
    public long getLastTime() {
        long result;
        if (this.curState == TimeState.STOP) {
            result = (long)this.getTotalMillisecond() - (long)this.curRecordSec;

        } else if (this.curState == TimeState.PAUSE) {
            result = (long)this.getTotalMillisecond() - (long)this.curRecordSec;
        } else {
            result = (long)this.getTotalMillisecond() - (new Date().getTime() - this.startTime.getTime()) - (long)this.curRecordSec;

            if (isUseSubActionTimer()) {

                long curTaskLast = getSubTimeFinishLastTime(curSelectSubTaskIndex);
                if (result <= curTaskLast) {
                    Log.v( "TaskFinish---->" , result +"---"+ curTaskLast);
                    ActionTimer actionTimer = this.getActionTimer(this.curSelectSubTaskIndex);
                    String taskName = actionTimer.getName();
                    String tipMsg = String.format(DB.getContext().getString(R.string.toast_done), taskName);
                    showToast(tipMsg);
                    SoundManager.playAlarmTipSound(actionTimer.getTipSound());
                    playNext();

                    if (result <= 0) stop();
                }

            } else {
                // The plain path clamps at 0 and stops, so the finish alert fires once per run.
                if (result <= 0) {
                    result = 0;
                    String taskName = name;
                    String tipMsg = String.format(DB.getContext().getString(R.string.toast_done), taskName);
                    showToast(tipMsg);
                    SoundManager.playAlarmTipSound(tipSound);
                    stop();
                }
            }
        }

        return result;
    }


    /**
     * Same arithmetic as getLastTime but with no toast, sound or state change, so progress code
     * can poll it freely; only the RUN value is clamped at 0.
     */
    public long getLastTimeNoUI() {
        long result;
        if (this.curState == TimeState.STOP) {
            result = (long)this.getTotalMillisecond() - (long)this.curRecordSec;

        } else if (this.curState == TimeState.PAUSE) {
            result = (long)this.getTotalMillisecond() - (long)this.curRecordSec;
        } else {
            result = (long)this.getTotalMillisecond() - (new Date().getTime() - this.startTime.getTime()) - (long)this.curRecordSec;
            if (result < 0) result = 0;
        }

        return result;
    }

    /**
     * Elapsed milliseconds: banked time, plus the live segment while RUN, which needs a non-null
     * startTime.
     */
    public long getTotalTimeGo() {
        long result;
        if (this.curState == TimeState.STOP) {
            result = (long)curRecordSec;

        } else if (this.curState == TimeState.PAUSE) {
            result = (long)curRecordSec;
        } else {
            result = new Date().getTime() - startTime.getTime() + (long)curRecordSec;
        }

        return result;
    }

    /**
     * Fraction of the plan elapsed, from 0 to 1: a total of 90000 with 30000 left gives 60000 /
     * 90000 ≈ 0.667. A zero total gives 0f / 0, which is NaN.
     */
    public float getGoPrecent() {
        float lastProg = (float)getLastTimeNoUI();
        float percent = ((long)getTotalMillisecond() - lastProg) / (long)getTotalMillisecond();
        return percent;
    }

    /**
     * Shows a centered short toast using the toast layout, whose toastMsg view holds the text; the
     * context comes from DB.
     */
    public void showToast(String msg) {
        Context ctx = DB.getContext();
        Toast toast = Toast.makeText(ctx, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);


        LayoutInflater inflater = LayoutInflater.from(ctx);
        RelativeLayout toastView = (RelativeLayout) inflater.inflate(R.layout.toast, null);
        TextView textView = (TextView) toastView.findViewById(R.id.toastMsg);
        textView.setText(msg);

        toast.setView(toastView);

        toast.show();
    }

    /**
     * Copies the editable settings only, not run state, usedTimes or the selected index.
     * isUseSubActionTimer is copied before the list, so adding each cloned sub timer recomputes
     * totalSec from them and replaces the copied total when sub timers are on.
     */
    public void update(TimePlan plan) {
        this.name = plan.getName();
        this.totalSec = plan.getTotalSec();
        this.tipSound = plan.getTipSound();
        this.isUseSubActionTimer = plan.isUseSubActionTimer();
        this.list.clear();

        for(final ActionTimer item : plan.list){
            this.addSubActionTimer((ActionTimer )item.clone());
        }
    }

    /**
     * Returns milliseconds: the length of the selected sub timer (0 if none is selected), or the
     * whole plan when sub timers are off.
     */
    public long getCurTimerTotalSec() {
        long curTotalSec = 0;
        if (isUseSubActionTimer()) {
            ActionTimer actionTimer = getCurSubActionTimer();
            if (actionTimer != null) curTotalSec = actionTimer.getTotalMillisecond();
        } else {
            curTotalSec = (long)getTotalMillisecond();
        }
        return curTotalSec;
    }

    /**
     * Elapsed time inside the current sub timer, found as total elapsed minus the tasks before it.
     * Example: 60 s + 30 s at index 1 with 75000 ms elapsed gives 15000. Index 0 or -1 skips the
     * subtraction.
     */
    public long  getCurTimerGoSec() {
        long totalGo = getTotalTimeGo();
        long curTimerGo = totalGo;
        if (isUseSubActionTimer()) {

            int lastIndex = getCurSelectSubTaskIndex();
            long beforeTime = 0;
            if (lastIndex > 0) {
                beforeTime = getSubTimeFinishTime(lastIndex);
            }
            curTimerGo = totalGo  - beforeTime;
        }

        return curTimerGo;
    }

    /**
     * Requires a non-null name; an empty name or a total of zero or less makes the plan
     * incomplete.
     */
    public boolean isFullInfo() {
        boolean result = !name.contentEquals("") && !(this.getTotalSec() <= 0);
        return result;
    }

    /**
     * Gives the message for the first failing check, name before time, and an empty string when
     * isFullInfo would be true.
     */
    public String getUnFullTip() {
        String result = "";
        if (name.contentEquals("")) {
            result = DB.getContext().getString(R.string.time_plan_name_not_empty);
        } else if (this.getTotalSec() <= 0) {
            result = DB.getContext().getString(R.string.time_plan_time_not_zero);
        }

        return result;
    }


    /**
     * super.clone copies fields shallowly, so the list is rebuilt with cloned sub timers; edits to
     * the copy's sub timers then leave the original's untouched.
     */
    @Override
    public Object clone() {
        TimePlan o = null;
        try {
            o = (TimePlan) super.clone();
            ArrayList<ActionTimer> cloneList = new ArrayList<ActionTimer>();
            for(final ActionTimer item : list){
                cloneList.add((ActionTimer )item.clone());
            }
            o.list = cloneList;
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }

        return o;
    }
}
