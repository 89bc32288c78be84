/*
 * Opens a headless HUD connected to an embedded channel, then finds the action bar among the HUD's
 * actors. One slot is assigned through a script var, and the test taps slots to compare what
 * reaches the server. sent(server) returns the message id and the hex payload, or null when
 * nothing was written.
 */
package com.lanvetix.curseofaros.ui;

import static com.lanvetix.curseofaros.ui.HeadlessClient.label;
import static com.lanvetix.curseofaros.ui.HeadlessClient.sent;
import static com.lanvetix.curseofaros.ui.HeadlessClient.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.engine.scripting.ScriptVar;
import com.lanvetix.curseofaros.engine.scripting.ScriptVars;

import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

/** The HUD's action bar: a tap on a slot uses the item assigned to it. */
public class ActionBarTest {
    @Test
    public void tapOnAnAssignedSlotSendsItsIndexAndAnEmptySlotOnlyHints() throws Exception {
        GameHud hud = HeadlessClient.openGame();
        EmbeddedChannel server = HeadlessClient.connectChannel();
        ActionBar bar = null;
        // Keeps the last ActionBar found; with none found, bar stays null and the next line
        // throws.
        for (Actor actor : hud.getActors()) if (actor instanceof ActionBar) bar = (ActionBar) actor;
        bar.setVisible(true);
        // ACTION_BAR_ITEM_3 belongs to slot index 2, the slot tapped first below.
        ScriptVars.setInt(ScriptVar.ACTION_BAR_ITEM_3, 5);
        // A zero-delta act so the bar picks up the script var before the taps.
        hud.act(0);

        tap(InventoryWindowTest.slot(bar, 2));
        // Message 805 with the slot index 2 as one byte, not the item id 5.
        assertEquals("805 02", sent(server));

        tap(InventoryWindowTest.slot(bar, 3));
        // Slot 3 has no item, so nothing is written and only the hint label appears.
        assertNull(sent(server));
        assertTrue(label(hud.getRoot(), "Tap and hold an action bar slot").isVisible());
    }
}
