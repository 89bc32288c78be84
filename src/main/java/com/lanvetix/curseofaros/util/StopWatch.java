package com.lanvetix.curseofaros.util;

import java.util.concurrent.TimeUnit;

/**
 * Nanosecond timer built on System.nanoTime. Values are only meaningful as differences.
 */
public class StopWatch {

    private long startNanos, lastSampleNanos, lastLapNanos;

    public StopWatch() {
        this.startNanos = System.nanoTime();
    }

    /**
     * Uses the given time as the start point. It must be on the nanoTime scale, or elapsed values
     * are meaningless.
     */
    public StopWatch(long time, TimeUnit unit) {
        long nanos = unit.toNanos(time);
        this.startNanos = nanos;
    }

    public long elapsedNanos() {
        return System.nanoTime() - startNanos;
    }

    public long lapNanos() {
        // first lap is measured from the start
        if(lastLapNanos <= 0L) {
            lastLapNanos = startNanos;
        }

        long lastNanos = lastLapNanos;
        lastLapNanos = System.nanoTime();
        return lastLapNanos - lastNanos;
    }

    /** Returns total elapsed time and marks it as the last sample time */
    public long sampleTotal() {
        lastSampleNanos = System.nanoTime();
        return lastSampleNanos - startNanos;
    }

}
