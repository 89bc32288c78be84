/*
 * Samples touch input and reports suspected auto-clicking to the server through ServerConnection.
 * tick() is meant to run every frame: while the screen is touched it adds a sample, and whenever
 * its countdown runs out it checks how many samples fell in the last two seconds. recordTap()
 * keeps a separate counter and sends a level 3 report each time that counter passes its limit. All
 * state is static and shared by every caller, and clearing enabled stops sampling, counting and
 * the package check.
 */
package com.lanvetix.curseofaros.util;

import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.net.ServerConnection;

import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class AutoClickDetector {

    private static boolean enabled = true;
    private static final int burstLimit = 50;
    private static final float resetLevel = 5f; // counted down in tick()
    private static final int lowLevel = 2;
    private static final int minClicksWarning = (int) lowLevel * 5;
    private static final int sampleCap = 50;
    private static final int levelLow = 1;
    private static final int levelMid = 2;
    private static final int levelHigh = 3;
    private static final int tapLimit = 50;
    private static final int tapCountLimit = 50;
    
    /**
     * Newest samples sit at the tail; recordSample trims the head so at most sampleCap (50)
     * remain.
     */
    private static Queue<ClickSample> samples = new LinkedList<>();
    private static float resetTimer = resetLevel; // counts down to the next rate check

    private static int tapCount = 0;

    private static class ClickSample {
        long timestamp = System.currentTimeMillis();
        int x, y;
        ClickSample(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    /** Returns last known tap rate in the last specified amount of seconds */
    private static int tapsPerSecond(int duration) {
        long cutoff = System.currentTimeMillis() - (duration * 1000L);
        int result = 0;
        for(ClickSample sample: samples) {
            if(sample.timestamp >= cutoff) result++;
        }
        // Integer division of the samples newer than the cutoff: with duration 2 and 45 recent
        // samples the rate is 22. Because the queue holds at most 50 samples, a two-second window
        // never yields more than 25.
        return result / duration;
    }

    private static void checkRate() {
        int level = levelMid;
        int duration = 2;
        int rate = tapsPerSecond(duration);

        // A rate of 20 or more is reported as levelMid, 10 to 19 as levelLow, and below 10 nothing
        // is sent.
        if(rate < 20) {
            // too slow to be worth reporting
            if(rate < 10) return;
            level = levelLow;
        }
        reportLevel(level);
    }

    public static void recordTap() {
        if(!enabled) return;
        tapCount++;
        // The count starts again after each levelHigh report.
        if(tapCount > tapCountLimit) {
            tapCount = 0;
            reportLevel(levelHigh);
        }
    }

    public static void tick(float delta) {
        if(!enabled) return;
        // One sample per frame while held, so a long press fills the queue just as rapid taps
        // would.
        if(com.badlogic.gdx.Gdx.input.isTouched()) {
            recordSample();
        }
        
        // The check runs only once the countdown has dropped to zero or below, and the countdown
        // then restarts from resetLevel.
        if(resetTimer > 0)
            resetTimer -= delta;
        else {
            resetTimer = resetLevel;
            checkRate();
        }
    }

    /** Reports which of the known auto-clicker apps are installed */
    public static void reportAutoClickers() {
        if(!enabled) return;
        List<String> installedAutoClickers = new LinkedList<String>();
        String[] autoClickers = new String[] {
            "com.autoclicker.clicker",
            "com.truedevelopersstudio.automatictap.autoclicker",
            "com.rise.automatic.autoclicker.clicker",
            "simplehat.clicker",
            "com.toitoivoi.autoclick",
            "com.clickano.auto.matiqueno1"
        };

        for(String name: autoClickers) {
            if(!GameApp.errorReporter.isInstalled(name)) continue;
            installedAutoClickers.add(name);
        }

        // Sent even when no package is found, as an empty array.
        ServerConnection.sendInstalledAutoClickers(GameApp.errorReporter.getSdkLevel(), installedAutoClickers.toArray(new String[0]));
    }

    private static void recordSample() {
        if(!enabled) return;
        samples.add(new ClickSample(com.badlogic.gdx.Gdx.input.getX(), com.badlogic.gdx.Gdx.input.getY()));
        while(samples.size() > sampleCap) {
            samples.poll();
        }
    }

    private static void reportLevel(int level) {
        sendReport(level, "");
    }

    private static void sendReport(int level, String module) {
        ServerConnection.sendAutoClickReport(level, module);
    }

}
