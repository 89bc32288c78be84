package com.lanvetix.curseofaros.ui;

import static com.lanvetix.curseofaros.ui.HeadlessClient.sent;
import static com.lanvetix.curseofaros.ui.HeadlessClient.tap;
import static com.lanvetix.curseofaros.ui.HeadlessClient.touchDown;
import static com.lanvetix.curseofaros.ui.HeadlessClient.touchUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.actors.PlayerStats;

import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

/** Spending a stat point: the window's buttons, then the request sent on apply. */
public class StatsWindowTest {
    @Test
    public void applySendsTheDraftWithControlBeforeSpellpower() throws Exception {
        GameHud hud = HeadlessClient.openGame();
        EmbeddedChannel server = HeadlessClient.connectChannel();
        // The setters' names do not match the stats they fill; each trailing comment names the
        // stat that value lands in.
        PlayerStats stats = PlayerActor.localPlayer.getOverheadText();
        stats.setStamina(2);   // accuracy
        stats.setFood(3);      // strength
        stats.setSleep(4);     // defence
        stats.setBoost(10);    // hp
        stats.setAgility(5);   // control
        stats.setTimer(9);     // spellpower
        stats.setAttack(7);    // aim
        stats.setDefence(8);   // drawback
        stats.setMagicLevel(20);
        StatsWindow window = StatsWindow.Companion.getInstance();
        window.setVisible(true);
        // The taps below address the window by coordinates, so one frame runs before them.
        hud.act(0);

        tap(window, 244, 135); // the magic tab
        assertNotNull(HeadlessClient.label(window, "Control 5"));
        // Press and release are split by a frame here rather than made as one tap.
        touchDown(window, 274, 98); // "+" on the Control row (the first row)
        hud.act(0);
        touchUp(window, 274, 98);
        // The drafted value is shown coloured against the stored 5 until apply.
        assertNotNull(HeadlessClient.label(window, "Control [#ffff00]6"));
        // Apply sends all eight values in the order noted below, with control already at its
        // drafted 6.
        tap(window, 232, 46); // apply
        // hp, defence (shorts), accuracy, strength, control, spellpower, aim, drawback (bytes)
        assertEquals("302 000a0004020306090708", sent(server));
    }
}
