package com.lanvetix.curseofaros.ui;

import static com.lanvetix.curseofaros.ui.HeadlessClient.sent;
import static com.lanvetix.curseofaros.ui.HeadlessClient.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

/** The small text box the server opens: send and close, which gives the keyboard back. */
public class ChatInputBoxTest {
    @Test
    public void sendSendsTrimmedTextAndCloseOnlyCloses() throws Exception {
        GameHud hud = HeadlessClient.openGame();
        EmbeddedChannel server = HeadlessClient.connectChannel();
        ChatInputBox box = null;
        for (Actor actor : hud.getActors()) if (actor instanceof ChatInputBox) box = (ChatInputBox) actor;
        TextField field = null;
        for (Actor child : box.getChildren()) if (child instanceof TextField) field = (TextField) child;

        // Opening it also turns the overlay on; act lays the box out.
        ChatInputBox.setInputOpen(true);
        hud.act(0);
        assertTrue(GameHud.isOverlayVisible());
        // (95, 7) in the box's coordinates is its send button.
        tap(box, 95, 7); // send, nothing typed
        assertNull(sent(server));
        assertTrue(box.isVisible());
        field.setText("  hello ");
        tap(box, 95, 7);
        // The spaces around "hello" are trimmed, and sending closes the box.
        assertEquals("618 000568656c6c6f", sent(server));
        assertFalse(box.isVisible());

        ChatInputBox.setInputOpen(true);
        // Reopening the box clears what was typed before.
        assertEquals("", field.getText());
        field.setText("unsent");
        hud.act(0);
        tap(box, 106, 24); // the close button over the top right corner
        assertFalse(box.isVisible());
        assertFalse(GameHud.isOverlayVisible());
        // Close sends nothing, even with "unsent" in the field.
        assertNull(sent(server));
        // Closed, it gives the keyboard back (the hotkeys and the dev console take keys again).
        assertFalse(hud.isTextInputActive());
    }
}
