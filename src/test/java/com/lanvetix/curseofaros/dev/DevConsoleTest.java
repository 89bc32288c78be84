package com.lanvetix.curseofaros.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.lanvetix.curseofaros.data.TestGame;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.ui.DynamicInterface;

import org.junit.BeforeClass;
import org.junit.Test;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;

public class DevConsoleTest {
    private static Stage stage;
    private static TextField input;

    @BeforeClass
    public static void setUp() throws Exception {
        TestGame.startWithAssets();
        stage = new Stage(new ScreenViewport(), new SpriteBatch());
        DevConsole console = new DevConsole();
        stage.addActor(console);
        for (Actor child : console.getChildren()) if (child instanceof TextField) input = (TextField) child;
        stage.setKeyboardFocus(input);
    }

    /**
     * A typed line runs a registered command, or the client-side "gc", on the client; any other line
     * goes to the server as a command (ADMIN_STRING 957).
     */
    @Test
    public void runsCommandsOrSendsLineToServer() {
        EmbeddedChannel server = TestGame.connect();
        type("uiedit on\n");
        assertTrue(DynamicInterface.editMode);
        type("gc\n");
        assertEquals("", input.getText());
        assertNull(server.readOutbound());

        type("tele 3 4\n");
        ByteBuf packet = server.readOutbound();
        assertEquals(957, packet.readUnsignedShort());
        assertEquals("tele 3 4", BufferUtil.readString(packet));
        assertNull(server.readOutbound());
        assertEquals("", input.getText());
    }

    /** Up and down walk through the lines entered, below the newest is an empty line. */
    @Test
    public void upAndDownWalkHistory() {
        TestGame.connect();
        type("first\n");
        type("second\n");
        stage.keyDown(19);
        assertEquals("second", input.getText());
        stage.keyDown(19);
        assertEquals("first", input.getText());
        stage.keyDown(20);
        assertEquals("second", input.getText());
        stage.keyDown(20);
        assertEquals("", input.getText());
    }

    private static void type(String keys) {
        for (char c : keys.toCharArray()) stage.keyTyped(c);
    }
}
