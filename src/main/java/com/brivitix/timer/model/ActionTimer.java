/*
 * Holds one countdown step: its name, its length in seconds, the name of the sound to play,
 * whether it starts on its own, and the seconds already run. Callers read the length either in
 * seconds or as whole milliseconds. `isFullInfo` and `getUnFullTip` check that the step can be
 * saved and, if not, give the matching localized message. Edits can be made on a `clone` and
 * copied back with `update`.
 */
package com.brivitix.timer.model;

import com.brivitix.timer.Util.TimeTool;
import com.brivitix.timer.nosail.R;

import java.io.Serializable;

/**
 * 单一的计时器，包含Name 、时长、提示铃声、是否自动启动
 */

public class ActionTimer implements Cloneable, Serializable {
    private String name = "";
    private double totalSec = 0;
    String tipSound = "Default";
    boolean isAutoRun = true;
    double runningSec = 0;

    public ActionTimer() {
    }

    public ActionTimer(String name, double totalSec, String tipSound, boolean isAutoRun) {
        this.name = name;
        this.totalSec = totalSec;
        this.tipSound = tipSound;
        this.isAutoRun = isAutoRun;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getTotalSec() {
        return totalSec;
    }

    /**
     * The cast drops the fraction, so 1.5 s gives 1500 and 0.0015 s gives 1 (from 1.5).
     */
    public long getTotalMillisecond() {
        return (long) (totalSec * 1000);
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

    public boolean isAutoRun() {
        return isAutoRun;
    }

    public void setAutoRun(boolean autoRun) {
        isAutoRun = autoRun;
    }

    public double getRunningSec() {
        return runningSec;
    }

    public void setRunningSec(double runningSec) {
        this.runningSec = runningSec;
    }

    /**
     * Copies four fields but leaves `runningSec` as it is, so progress already made survives an
     * edit.
     */
    public void update(ActionTimer actionTimer) {
        name = actionTimer.getName();
        totalSec = actionTimer.getTotalSec();
        tipSound = actionTimer.getTipSound();
        isAutoRun = actionTimer.isAutoRun();
    }

    public String getDesc() {
        // Gives the name, the formatted length and the sound, joined by "|".
        String desc = getName() + "|" + TimeTool.getFormatShortDifference(getTotalMillisecond())
                      +"|"+ getTipSound();
        return desc;
    }

    public boolean isFullInfo() {
        return !(name.contentEquals("")||getTotalSec() <=0 );
    }

    /**
     * The name is checked before the time, so a timer with both an empty name and 0 s gets only
     * the name message; it returns "" when `isFullInfo` is true.
     */
    public String getUnFullTip(){
        return name.contentEquals("")? DB.getContext().getString(R.string.action_timer_name_not_empty):
                getTotalSec() <=0? DB.getContext().getString(R.string.action_timer_time_not_zero):"";
    }

    @Override
    public Object clone(){
        ActionTimer o=null;
        try {
            o=(ActionTimer)super.clone();
        }catch(CloneNotSupportedException e){
            System.out.println(e.toString());
        }
        return o;
    }
}
