package com.lanvetix.curseofaros.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.lanvetix.curseofaros.net.messages.GameClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** The HUD timers the server sets (AreaStatusMessage 807) and removes (ItemCountMessage 808). */
public class TimerHudTest {
    /**
     * One login for the class; every step reads and writes the same client.
     */
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    /**
     * Only the TimerEntry actions of the HUD count as timers; other actions are skipped.
     */
    private static List<TimerEntry> timers() {
        List<TimerEntry> timers = new ArrayList<>();
        for (Action action : TimerHud.Companion.getInstance().getActions()) {
            if (action instanceof TimerEntry) timers.add((TimerEntry) action);
        }
        return timers;
    }

    /** u8 icon kind, u8 TimerType, i32 icon id, u16 seconds left, u16 their high half. */
    private static void setTimer(int id, int type, int seconds) {
        // Seconds are split into the low 16 bits, then the bits above them (unsigned shift): 65661
        // goes as 125, then 1.
        GameClient.send(807, b -> b.writeByte(1).writeByte(type).writeInt(id).writeShort(seconds & 0xFFFF).writeShort(seconds >>> 16));
    }

    /**
     * A timer shows the time left and counts it down to "0 s"; the same icon again restarts it
     * rather than adding a second; the seconds take a high half; 808 removes it.
     */
    @Test
    public void timerCountsDownRestartsAndGoes() throws Exception {
        setTimer(3, 1, 2);
        List<TimerEntry> timers = GameClient.onRender(TimerHudTest::timers);
        assertEquals(1, timers.size());
        assertEquals(TimerType.GOLD, timers.get(0).getTimerType());
        // A second may pass before the read, so 2 s and 1 s both pass.
        assertTrue(timers.get(0).getLabel(), timers.get(0).getLabel().matches("[12] s"));
        // A 10 s wall-clock cap ends the loop if "0 s" never shows; the assert then fails with the
        // last label.
        long deadline = System.currentTimeMillis() + 10_000;
        String label;
        do {
            label = GameClient.onRender(() -> {
                TimerHud.Companion.getInstance().act(0.1f);
                return timers().get(0).getLabel();
            });
        } while (!label.equals("0 s") && System.currentTimeMillis() < deadline);
        assertEquals("0 s", label);

        // Same icon id 3 with another type: the count must stay 1.
        setTimer(3, 0, 0x1_0000 + 125);   // 65661 s: 18 h 14 m 21 s
        timers = GameClient.onRender(TimerHudTest::timers);
        assertEquals(1, timers.size());
        // Above an hour the label shows hours and minutes, no seconds.
        assertTrue(timers.get(0).getLabel(), timers.get(0).getLabel().matches("18 h 1[34] m"));

        // 808 names the icon by kind and id only.
        GameClient.send(808, b -> b.writeByte(1).writeInt(3));
        // An act frame runs between the removal and the count.
        GameClient.onRender(() -> {
            TimerHud.Companion.getInstance().act(0.1f);
            return null;
        });
        assertEquals(0, GameClient.onRender(TimerHudTest::timers).size());
    }
}
