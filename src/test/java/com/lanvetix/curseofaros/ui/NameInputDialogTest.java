package com.lanvetix.curseofaros.ui;

import static com.lanvetix.curseofaros.ui.HeadlessClient.sent;
import static com.lanvetix.curseofaros.ui.HeadlessClient.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.lanvetix.curseofaros.net.messages.GameClient;

import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

/** The name dialog the server opens (ShowInterfaceMessage): its submit button. */
public class NameInputDialogTest {
    /**
     * A blank name (spaces only) is not sent and the dialog stays; a name is sent trimmed and it
     * closes, giving the keyboard back.
     */
    @Test
    public void blankNameIsRefusedAndANameIsSentTrimmed() throws Exception {
        // The dialog is searched for only after setOpen and an act(0) frame on the HUD.
        GameHud hud = HeadlessClient.openGame();
        EmbeddedChannel server = HeadlessClient.connectChannel();
        NameInputDialog.setOpen(true);
        hud.act(0);
        NameInputDialog dialog = GameClient.find(hud.getRoot(), NameInputDialog.class).get(0);
        TextField field = GameClient.find(dialog, TextField.class).get(0);

        field.setText("   ");
        // 97, 23 is the middle of the 13 x 12 button at 91, 17: 91 + 6 and 17 + 6.
        tap(dialog, 97, 23); // the submit button (13 x 12 at 91,17)
        // Null means nothing reached the server channel.
        assertNull(sent(server));
        assertTrue(NameInputDialog.isOpen());

        // The same field and dialog are reused, since the refused submit left both open.
        field.setText("  Rex ");
        tap(dialog, 97, 23);
        assertEquals("603 0003526578", sent(server));
        assertFalse(NameInputDialog.isOpen());
        assertFalse(hud.isTextInputActive());
    }
}
