package com.lanvetix.curseofaros.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.data.TestGame;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.ui.DynamicInterface;
import com.lanvetix.curseofaros.ui.HeadlessClient;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import io.netty.buffer.ByteBuf;
import io.netty.channel.embedded.EmbeddedChannel;

/**
 * Runs on one shared game screen: its console, input history and DynamicInterface.editMode carry
 * from test to test.
 */
public class DevConsoleTest {
    private static Stage stage;
    private static TextField input;

    private static DevConsole console;

    /** The console of the game screen, where the commands print. */
    @BeforeClass
    public static void setUp() throws Exception {
        HeadlessClient.openGame();
        console = ScreenManager.gameScreen.getDevConsole();
        stage = console.getStage();
        // The input field is taken by type from the console's children.
        for (Actor child : console.getChildren()) if (child instanceof TextField) input = (TextField) child;
        // stage.keyTyped and keyDown reach only the focused actor, so the field must hold keyboard
        // focus for type() to work.
        stage.setKeyboardFocus(input);
    }

    @Before
    public void emptyInput() {
        input.setText("");
    }

    /**
     * A typed line runs a registered command, or the client-side "gc", on the client; any other line
     * goes to the server as a command (ADMIN_STRING 957).
     */
    @Test
    public void runsCommandsOrSendsLineToServer() {
        // Packets the console sends are read back from the channel connect returns.
        EmbeddedChannel server = TestGame.connect();
        type("uiedit on\n");
        assertTrue(DynamicInterface.editMode);
        // gc runs on the client: the field empties and nothing goes out.
        type("gc\n");
        assertEquals("", input.getText());
        assertNull(server.readOutbound());

        type("tele 3 4\n");
        ByteBuf packet = server.readOutbound();
        // The packet starts with the unsigned short 957, then the line as BufferUtil writes a
        // string.
        assertEquals(957, packet.readUnsignedShort());
        assertEquals("tele 3 4", BufferUtil.readString(packet));
        assertNull(server.readOutbound());
        assertEquals("", input.getText());
    }

    /** The open console holds the keyboard: a letter typed into it (A) does not walk the player. */
    @Test
    public void openConsoleKeepsTheLettersFromWalkingThePlayer() throws Exception {
        ScreenManager.gameScreen.getHudStage().act(0); // a frame: the HUD's blank fade message hides
        Input real = Gdx.input;
        // Only key 29 (libGDX Input.Keys.A) reads as held; every other call goes to the real
        // input.
        Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[]{Input.class},
                (p, m, a) -> m.getName().equals("isKeyPressed") ? (Integer) a[0] == 29 : m.invoke(real, a));
        // Opened as the grave key opens it (act also starts the GL profiler, which has no GL here).
        Field open = DevConsole.class.getDeclaredField("open");
        open.setAccessible(true);
        // Set through reflection so that act, which would start the GL profiler, is not needed to
        // open it.
        open.setBoolean(console, true);
        try {
            Object facing = PlayerActor.localPlayer.facing;
            PlayerActor.localPlayer.act(0.1f);
            // An unchanged facing shows the held A never reached the player's movement.
            assertEquals(facing, PlayerActor.localPlayer.facing);
        } finally {
            open.setBoolean(console, false);
            Gdx.input = real;
        }
    }

    /** Up and down walk through the lines entered, below the newest is an empty line. */
    @Test
    public void upAndDownWalkHistory() {
        TestGame.connect();
        type("first\n");
        type("second\n");
        // 19 and 20 are libGDX Input.Keys.UP and DOWN; UP starts from the newest line.
        stage.keyDown(19);
        assertEquals("second", input.getText());
        stage.keyDown(19);
        assertEquals("first", input.getText());
        stage.keyDown(20);
        assertEquals("second", input.getText());
        stage.keyDown(20);
        assertEquals("", input.getText());
    }

    /**
     * Words are split on runs of spaces; command names match exactly (a line in other case goes to
     * the server), gc and textures in any case. Each command missing its value prints its usage,
     * a value it cannot read prints "Invalid value", and the line stays for mending, unsent.
     */
    @Test
    public void parsesWordsAndPrintsUsage() {
        EmbeddedChannel server = TestGame.connect();
        // Four spaces between the words still split into two words.
        type("uiedit    on\n");
        assertTrue(DynamicInterface.editMode);
        // gc and textures run in any case; command names do not.
        type("GC\n");
        type("Textures\n");
        // The textures command prints one of two messages, so either is accepted.
        assertTrue(lastLine(), lastLine().contains("texture duplicates") || lastLine().contains("redundant"));
        // UIEDIT is not an exact command name, so it goes to the server and edit mode stays on.
        type("UIEDIT off\n");
        assertTrue(DynamicInterface.editMode);
        ByteBuf packet = server.readOutbound();
        assertEquals(957, packet.readUnsignedShort());
        assertEquals("UIEDIT off", BufferUtil.readString(packet));

        String[][] usages = {{"uidebug", "uidebug on/off"}, {"uiedit", "uiedit on/off"}, {"worlddebug", "worlddebug on/off"},
            {"clipdebug", "clipdebug on/off"}, {"maxfps", "maxfps <int>"}, {"regionpacking", "regionpacking on/off"},
            {"vsync", "vsync <on/off>"}, {"device", "device <identifier>"}, {"tpmode", "tpmode <on/off>"},
            {"ambiance 1 2 3", "ambiance r g b a"}, {"ar", "ar <key> <ratio?> (or use `list` to show possible devices)"},
            {"hideui", "hideui on/off"}};
        for (String[] usage : usages) {
            // Cleared each round because a line that prints its usage stays in the field.
            input.setText("");
            type(usage[0] + "\n");
            assertTrue(lastLine(), lastLine().endsWith("] Usage: " + usage[1]));
            assertEquals(usage[0], input.getText());
        }
        input.setText("");
        // An unreadable value leaves teleport mode off and keeps the line for mending.
        type("tpmode maybe\n");
        assertTrue(lastLine(), lastLine().endsWith("] Invalid value: maybe"));
        assertFalse(PlayerActor.teleportMode);
        assertEquals("tpmode maybe", input.getText());
        input.setText("");
        type("maxfps 6o\n");
        assertTrue(lastLine(), lastLine().endsWith("] Invalid value: 6o"));
        // None of the usage or invalid-value lines reached the server.
        assertNull(server.readOutbound());
    }

    /** Tab after item/npc/pnpc and a name start cycles through the matching names, spaces as underscores. */
    @Test
    public void tabCompletesItemAndNpcNames() {
        // The first tab picks the first match (Bread), later tabs cycle through Bronze_sword and
        // back.
        type("item b\t");
        assertEquals("item Bread ", input.getText());
        type("\t");
        assertEquals("item Bronze_sword ", input.getText());
        type("\t");
        assertEquals("item Bread ", input.getText());
        input.setText("");
        // No name starts with 4: the line stays as typed, with no space added.
        type("item 4\t");
        assertEquals("item 4", input.getText());
        input.setText("");
        // pnpc completes NPC names as item completes item names.
        type("pnpc gu\t");
        assertEquals("pnpc Guide ", input.getText());
    }

    /** The newest line the console printed. */
    private static String lastLine() {
        Label output = null;
        for (Actor child : console.getChildren()) {
            // The printed text is the Label inside the ScrollPane.
            if (child instanceof ScrollPane) output = (Label) ((ScrollPane) child).getActor();
        }
        String text = output.getText().toString();
        // With no newline lastIndexOf gives -1, so the whole text is returned.
        return text.substring(text.lastIndexOf('\n') + 1);
    }

    private static void type(String keys) {
        // Each char goes through keyTyped, so '\n' submits and '\t' completes as the real keys
        // would.
        for (char c : keys.toCharArray()) stage.keyTyped(c);
    }
}
