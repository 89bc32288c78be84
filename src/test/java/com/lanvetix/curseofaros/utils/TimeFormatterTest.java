package com.lanvetix.curseofaros.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatterTest {

    /** The two largest units of the time left; from 99 days only days; a past end shows 0 s. */
    @Test
    public void formatsTimeLeft() {
        assertEquals("45 s", left(45));
        assertEquals("2 m 5 s", left(125));
        assertEquals("1 h 2 m", left(3725));
        // Leftover seconds are dropped, not rounded: 59 extra seconds still show "3 h".
        assertEquals("2 d 3 h", left((2 * 24 + 3) * 3600 + 59));
        // 99 days and 2 hours show days alone.
        assertEquals("99 d", left(99 * 86400 + 7200));
        // each unit from its first whole value on
        assertEquals("1 m 0 s", left(60));
        assertEquals("1 h 0 m", left(3600));
        assertEquals("1 d 0 h", left(86400));
        assertEquals("98 d 23 h", left(99 * 86400 - 1));
        // An end a minute past shows "0 s" rather than a negative time.
        assertEquals("0 s", TimeFormatter.INSTANCE.formatRemaining(System.currentTimeMillis() - 60000));
    }

    /** Half a second of slack, as whole seconds are counted. */
    private static String left(long seconds) {
        // Without the slack, the milliseconds spent before formatting could turn 45 s into "44 s".
        return TimeFormatter.INSTANCE.formatRemaining(System.currentTimeMillis() + seconds * 1000 + 500);
    }
}
