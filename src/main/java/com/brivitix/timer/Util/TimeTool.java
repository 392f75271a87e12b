/*
 * Splits a millisecond duration into years, months, days, hours, minutes and seconds and renders
 * it as text. Each splitter divides by a fixed unit, using a 30-day month and a 365-day year, and
 * subtracts that part before taking the next smaller one, so each field holds only what remains.
 * getDifference drops leading zero fields, getFormatDifference can force a minimum number of
 * trailing fields, and getFormatShortDifference stops at hours. Negative input gives truncated
 * negative fields, which the greater-than-zero tests treat like zero.
 */
package com.brivitix.timer.Util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeTool {

    private static final long secondLevelValue = 1000L;
    private static final long minuteLevelValue = 60 * 1000L;
    private static final long hourLevelValue = 60 * 60 * 1000L;
    private static final long dayLevelValue = 24 * 60 * 60 * 1000L;
    /**
     * The int product 30*24*60*60 fits in an int, and the final 1000L promotes it to long, as with
     * the year constant.
     */
    private static final long monthLevelValue = 30 * 24 * 60 * 60 * 1000L;
    private static final long yearLevelValue = 365 * 24 * 60 * 60 * 1000L;

    /**
     * Positive when targetTime is later than nowTime; the result is in the inputs' unit, which the
     * splitters treat as milliseconds.
     */
    public static String getDifference(long nowTime, long targetTime) {
        long differenceValue = targetTime - nowTime;
        return getDifference(differenceValue);
    }

    public static String getFullDifference(long differenceValue) {
        String result = "";
        int year = TimeTool.getYear(differenceValue);
        // year is an int and yearLevelValue a long, so the product is computed in long.
        differenceValue -= year * yearLevelValue;

        int month = TimeTool.getMonth(differenceValue);
        differenceValue -= month * monthLevelValue;

        int day = TimeTool.getDay(differenceValue);
        differenceValue -= day * dayLevelValue;

        int hour = TimeTool.getHour(differenceValue);
        differenceValue -= hour * hourLevelValue;

        int minute = TimeTool.getMinute(differenceValue);
        differenceValue -= minute * minuteLevelValue;

        int second = TimeTool.getSecond(differenceValue);

        // Unlike the other formatters, every field is printed unpadded even when zero; e.g. 61000
        // gives "0-0-0 0:1:1".
        result = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
        return result;
    }

    public static TimeInfo getTimeInfo(long differenceValue) {
        int year = TimeTool.getYear(differenceValue);
        differenceValue -= year * yearLevelValue;

        int month = TimeTool.getMonth(differenceValue);
        differenceValue -= month * monthLevelValue;

        int day = TimeTool.getDay(differenceValue);
        differenceValue -= day * dayLevelValue;

        int hour = TimeTool.getHour(differenceValue);
        differenceValue -= hour * hourLevelValue;

        int minute = TimeTool.getMinute(differenceValue);
        differenceValue -= minute * minuteLevelValue;

        int second = TimeTool.getSecond(differenceValue);

        // Same split as getFullDifference, passed to TimeInfo as six separate counts.
        return new TimeInfo(year, month, day, hour, minute, second);
    }

    public static String getFormatDifference(long differenceValue, int minShowLevel, String format) {
        String result = "";
        boolean isShowed = false;
        int year = TimeTool.getYear(differenceValue);
        differenceValue -= year * yearLevelValue;

        int month = TimeTool.getMonth(differenceValue);
        differenceValue -= month * monthLevelValue;

        int day = TimeTool.getDay(differenceValue);
        differenceValue -= day * dayLevelValue;

        int hour = TimeTool.getHour(differenceValue);
        differenceValue -= hour * hourLevelValue;

        int minute = TimeTool.getMinute(differenceValue);
        differenceValue -= minute * minuteLevelValue;

        int second = TimeTool.getSecond(differenceValue);

        // minShowLevel is the number of lowest fields always printed: 1 forces seconds, 2 minutes
        // and seconds, and so on up to 6 for every field; once any field prints, all smaller ones
        // follow. E.g. 90061000 ms with level 1 and "%02d" gives "01 01:01:01".
        if (minShowLevel > 5 || year > 0) {
            // The year is concatenated directly, so format is never applied to it.
            result += year + "-";
            isShowed = true;
        }
        if (minShowLevel > 4 || isShowed || month > 0) {
            result += String.format(format, month) + "-";
            isShowed = true;
        }
        if (minShowLevel > 3 || isShowed || day > 0) {
            result += String.format(format, day) + " ";
            isShowed = true;
        }
        if (minShowLevel > 2 || isShowed || hour > 0) {
            result += String.format(format, hour) + ":";
            isShowed = true;
        }
        if (minShowLevel > 1 || isShowed || minute > 0) {
            result += String.format(format, minute) + ":";
            isShowed = true;
        }
        if (minShowLevel > 0 || isShowed || second > 0) {
            result += String.format(format, second);
        }

        return result;
    }

    /**
     * Hours, minutes and seconds only; hours are not split into days.
     */
    public static String getFormatShortDifference(long differenceValue) {
        String format = "%02d";
        int minShowLevel = 2;
        String result = "";
        boolean isShowed = false;

        // Hours come straight from the total, so 90000000 ms gives hour 25 rather than one day and
        // one hour.
        int hour = TimeTool.getHour(differenceValue);
        differenceValue -= hour * hourLevelValue;

        int minute = TimeTool.getMinute(differenceValue);
        differenceValue -= minute * minuteLevelValue;

        int second = TimeTool.getSecond(differenceValue);

        // With minShowLevel fixed at 2, minutes and seconds always print: zero gives "00:00",
        // 65000 gives "01:05" and 3725000 gives "01:02:05".
        if (minShowLevel > 2 || isShowed || hour > 0) {
            result += String.format(format, hour) + ":";
            isShowed = true;
        }
        if (minShowLevel > 1 || isShowed || minute > 0) {
            result += String.format(format, minute) + ":";
            isShowed = true;
        }
        if (minShowLevel > 0 || isShowed || second > 0) {
            result += String.format(format, second);
        }

        return result;
    }


    public static String getDifference(long differenceValue) {
        String result = "";
        boolean showed = false;
        int year = TimeTool.getYear(differenceValue);
        differenceValue -= year * yearLevelValue;

        int month = TimeTool.getMonth(differenceValue);
        differenceValue -= month * monthLevelValue;

        int day = TimeTool.getDay(differenceValue);
        differenceValue -= day * dayLevelValue;

        int hour = TimeTool.getHour(differenceValue);
        differenceValue -= hour * hourLevelValue;

        int minute = TimeTool.getMinute(differenceValue);
        differenceValue -= minute * minuteLevelValue;

        int second = TimeTool.getSecond(differenceValue);


        // No padding and no forced fields: a zero duration returns the empty string, and 61000
        // gives "1:1".
        if (year > 0) {
            result += year + "-";
            showed = true;
        }
        if (showed || month > 0) {
            result += month + "-";
            showed = true;
        }
        if (showed || day > 0) {
            result += day + " ";
            showed = true;
        }
        if (showed || hour > 0) {
            result += hour + ":";
            showed = true;
        }
        if (showed || minute > 0) {
            result += minute + ":";
            showed = true;
        }
        if (showed || second > 0) {
            result += second;
        }

        return result;
    }

    public static int getYear(long differenceValue) {
        // Integer division truncates toward zero, and the quotient is then cast to int.
        return (int) (differenceValue / yearLevelValue);
    }

    public static int getMonth(long differenceValue) {
        return (int) (differenceValue / monthLevelValue);
    }

    public static int getDay(long differenceValue) {
        return (int) (differenceValue / dayLevelValue);
    }

    public static int getHour(long differenceValue) {
        return (int) (differenceValue / hourLevelValue);
    }

    public static int getMinute(long differenceValue) {
        return (int) (differenceValue / minuteLevelValue);
    }

    public static int getSecond(long differenceValue) {
        return (int) (differenceValue / secondLevelValue);
    }

    public static String getNiceDateNow() {
        // Each call builds its own formatter using the default time zone and locale; the timestamp
        // is logged and returned.
        SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
        Date dt = new Date();
        String format = dateformat.format(dt);
        Log.v("TimeTool", format);
        return format;
    }

    public static void main(String args[]) {
        // 1309818999 ms splits into 15 days, 3 hours, 50 minutes and 18 seconds, so this prints
        // "15 3:50:18".
        System.out.println(getDifference(1309818999));
    }
}
