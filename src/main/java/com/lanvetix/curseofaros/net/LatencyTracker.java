/*
 * Measures round-trip latency to the server with periodic time pings. tick sends a ping and stamps
 * its start once the interval has passed. onPongReceived turns the elapsed time into the latest
 * and running-average latency, and passes the timestamps to ServerConnection to set the clock
 * offset.
 */
package com.lanvetix.curseofaros.net;

import com.lanvetix.curseofaros.GameApp;

public class LatencyTracker {

    /**
     * In milliseconds: one second when GameApp.isDebug is set, otherwise sixty seconds.
     */
    private static long PING_INTERVAL = (GameApp.isDebug ? 1 : 60) * 1000;
    private static long lastPingTime;
    private static long sampleCount;
    private static long totalLatency;
    private static long averageLatency;
    private static long latency;
    private static long pingStartTime;
    public static boolean responsive = true;

    public static void tick() {
        // lastPingTime starts at 0, so the first tick sends a ping at once.
        if (System.currentTimeMillis() - lastPingTime > PING_INTERVAL) {
            ServerConnection.sendTimePing();
            markPingStart();

            lastPingTime = System.currentTimeMillis();
        }
    }

    public static long getSampleCount() {
        return sampleCount;
    }

    public static long getLatency() {
        return latency;
    }

    public static long getAverageLatency() {
        return averageLatency;
    }

    private static void markPingStart() {
        pingStartTime = System.currentTimeMillis();
    }

    public static void onPongReceived(long sentTime, long serverTime) {
        ++sampleCount;
        latency = System.currentTimeMillis() - pingStartTime;
        totalLatency += latency;
        // sampleCount is incremented first, so this never divides by zero; e.g. samples of 80 and
        // 120 ms give 200 / 2 = 100.
        averageLatency = totalLatency / sampleCount;
        ServerConnection.setServerTimeOffset(sentTime, serverTime);
        responsive = true;
    }

}
