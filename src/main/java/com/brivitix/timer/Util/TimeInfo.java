package com.brivitix.timer.Util;

/**
 * A time span split into years, months, days, hours, minutes and seconds. TimeTool.getTimeInfo
 * fills all six parts, counting a month as 30 days and a year as 365. setTotalMillisecond splits
 * into days, hours, minutes and seconds only, since the day wheel runs from 0 to 99.
 */
public class TimeInfo {
    private static final long secondsOfMinute = 60L;
    private static final long secondsOfHour = 60 * 60L;
    private static final long secondsOfDay = 24 * 60 * 60L;

    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int hour = 0;
    private int minute = 0;
    private int second = 0;

    public TimeInfo() {
    }

    public TimeInfo(int year, int month, int day, int hour, int minute, int second) {
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.minute = minute;
        this.second = second;
    }

    /**
     * Days including the years and months, counted back as 365 and 30 days.
     */
    public int getTotalDay() {
        return year * 365 + month * 30 + day;
    }

    /**
     * The part below a second is dropped.
     */
    public void setTotalMillisecond(long totalMillisecond) {
        long totalSecond = totalMillisecond / 1000;
        year = 0;
        month = 0;
        day = (int) (totalSecond / secondsOfDay);
        totalSecond -= day * secondsOfDay;
        hour = (int) (totalSecond / secondsOfHour);
        totalSecond -= hour * secondsOfHour;
        minute = (int) (totalSecond / secondsOfMinute);
        totalSecond -= minute * secondsOfMinute;
        second = (int) totalSecond;
    }

    public long calcTotalSecond() {
        return getTotalDay() * secondsOfDay + hour * secondsOfHour + minute * secondsOfMinute + second;
    }

    public long calcTotalMillisecond() {
        return calcTotalSecond() * 1000;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
