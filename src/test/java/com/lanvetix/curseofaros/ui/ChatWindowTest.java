package com.lanvetix.curseofaros.ui;

import static com.lanvetix.curseofaros.ui.HeadlessClient.sent;
import static com.lanvetix.curseofaros.ui.HeadlessClient.tap;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.Test;

/** World chat: typed into the chat window's message box and sent with Enter. */
public class ChatWindowTest {
    @Test
    public void enterInTheWorldBoxSendsTheMessage() throws Exception {
        GameHud hud = HeadlessClient.openGame();
        EmbeddedChannel server = HeadlessClient.connectChannel();
        ChatWindow.setOpen(true);
        hud.act(0);
        TextField box = hud.getRoot().findActor("MainMessageBox");
        tap(box);
        for (char c : "hi all".toCharArray()) hud.keyTyped(c);
        hud.keyTyped('\r');
        assertEquals("632 0006686920616c6c", sent(server));
        assertEquals("", box.getText());
    }
}
