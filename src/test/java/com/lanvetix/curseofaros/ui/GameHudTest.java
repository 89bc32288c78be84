/*
 * Opens the bag window on the main layer of a headless game and checks the modal backdrop the HUD
 * shows under it. The backdrop must span the HUD's width, leave the batch color white after
 * drawing, and close the window with a single close packet when tapped beside it.
 */
package com.lanvetix.curseofaros.ui;

import static com.lanvetix.curseofaros.ui.HeadlessClient.sent;
import static com.lanvetix.curseofaros.ui.HeadlessClient.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;

import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

/** The HUD's modal backdrop under an opened window. */
public class GameHudTest {
    @Test
    public void backdropDimsLeavesTheBatchWhiteAndATapClosesTheWindow() throws Exception {
        GameHud hud = HeadlessClient.openGame();
        EmbeddedChannel server = HeadlessClient.connectChannel();
        GameInterface.open(1022, UiLayer.MAIN);
        // act(0) runs one update with no elapsed time, so the HUD reflects the opened window.
        hud.act(0);
        GameHud.ModalOverlay backdrop = null;
        // Keeps the last ModalOverlay found; if there were none, backdrop stays null and the width
        // assert throws.
        for (Actor actor : hud.getActors()) if (actor instanceof GameHud.ModalOverlay) backdrop = (GameHud.ModalOverlay) actor;
        assertTrue(GameHud.isOverlayVisible());
        assertEquals(hud.getWidth(), backdrop.getWidth(), 0);

        Batch batch = hud.getBatch();
        batch.begin();
        backdrop.draw(batch, 1);
        assertEquals("what is drawn after the backdrop is not tinted", Color.WHITE, batch.getColor());
        batch.end();

        tap(backdrop, 2, 2); // beside the window
        assertFalse(InventoryWindow.isShown());
        assertFalse(GameHud.isOverlayVisible());
        assertEquals("812 03fe01", sent(server)); // the bag window (1022) left the main layer (1)
        // No second packet: the close sends exactly one.
        assertNull(sent(server));
    }
}
