/*
 * Checks TimeTool's duration formatting and TimeInfo's splitting, with durations built in
 * milliseconds from the S, M, H and D constants. The second argument of getFormatDifference sets
 * the minimum number of levels shown, counted from seconds upward, so zero units below that level
 * still appear. The assertions also show that leftover milliseconds are dropped and that a year
 * counts as 365 days and a month as 30.
 */
package com.brivitix.timer.Util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeToolTest {
    private static final long S = 1000L, M = 60 * S, H = 60 * M, D = 24 * H;

    @Test
    public void formatsShowFromTheFirstNonZeroOrMinLevel() {
        assertEquals("00", TimeTool.getFormatDifference(0, 1, "%02d"));
        // At level 0 a zero duration shows nothing at all, while level 1 shows "00".
        assertEquals("", TimeTool.getFormatDifference(0, 0, "%02d"));
        // 65 999 ms drops the 999 ms and shows 01:05.
        assertEquals("01:05", TimeTool.getFormatDifference(M + 5 * S + 999, 1, "%02d"));
        assertEquals("01:00:00", TimeTool.getFormatDifference(H, 1, "%02d"));
        assertEquals("00:01:05", TimeTool.getFormatDifference(M + 5 * S, 3, "%02d"));
        assertEquals("01 02:03:04", TimeTool.getFormatDifference(D + 2 * H + 3 * M + 4 * S, 1, "%02d"));
        // 400 days is 365 + 30 + 5, shown as 1 year, 1 month and 5 days.
        assertEquals("1-01-05 00:00:00", TimeTool.getFormatDifference(400 * D, 1, "%02d"));
        assertEquals("0-00-00 00:00:07", TimeTool.getFormatDifference(7 * S, 6, "%02d"));
        assertEquals("1:5", TimeTool.getFormatDifference(M + 5 * S, 2, "%d"));

        // The short form folds days into hours: 2 days and 1 hour give 49.
        assertEquals("49:01:01", TimeTool.getFormatShortDifference(2 * D + H + M + S));
        assertEquals("00:05", TimeTool.getFormatShortDifference(5 * S));

        // 62000 - 1000 = 61 000 ms, shown as 1 min 1 s with no padding.
        assertEquals("1:1", TimeTool.getDifference(1000, 62000));
        assertEquals("1-0-0 0:0:0", TimeTool.getDifference(365 * D));
        assertEquals("", TimeTool.getDifference(999));
    }

    @Test
    public void timeInfoSplitsAndTotals() {
        // 365 + 60 + 3 = 428 days, so getTotalDay is 428, and the extra 789 ms are left out of
        // both totals.
        long span = 365 * D + 2 * 30 * D + 3 * D + 4 * H + 5 * M + 6 * S;
        TimeInfo info = TimeTool.getTimeInfo(span + 789);
        assertEquals(428, info.getTotalDay());
        assertEquals(4, info.getHour());
        assertEquals(5, info.getMinute());
        assertEquals(6, info.getSecond());
        assertEquals(span / 1000, info.calcTotalSecond());
        assertEquals(span, info.calcTotalMillisecond());

        TimeInfo split = new TimeInfo();
        // Both getDay and getTotalDay read 99 here; the 456 ms are again dropped.
        split.setTotalMillisecond(99 * D + 23 * H + 59 * M + 58 * S + 456);
        assertEquals(99, split.getDay());
        assertEquals(99, split.getTotalDay());
        assertEquals(23, split.getHour());
        assertEquals(59, split.getMinute());
        assertEquals(58, split.getSecond());
        assertEquals(99 * D + 23 * H + 59 * M + 58 * S, split.calcTotalMillisecond());
    }
}
