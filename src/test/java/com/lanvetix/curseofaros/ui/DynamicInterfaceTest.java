/*
 * Loads the interface definitions once and builds a HUD stage with the dimming overlay under the
 * report dialog. It also wires an EmbeddedChannel with length-prefixed framing, the packet codec
 * and the connection handler. Each test feeds server packets in through serverOpens or
 * serverSends, taps components through tap, and reads the client's answers with sentFrames. The
 * channel, the stage and the interfaces are static and shared by all tests, so tests that check an
 * exact frame list first drain whatever is left over.
 */
package com.lanvetix.curseofaros.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.data.TestGame;
import com.lanvetix.curseofaros.data.assets.FontRegistry;
import com.lanvetix.curseofaros.data.assets.ItemRegistry;
import com.lanvetix.curseofaros.data.assets.NpcRegistry;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.data.assets.UiTextures;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.net.ConnectionHandler;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.PacketCodec;

import drawable.AnimatedDrawable;
import drawable.BorderDrawable;
import drawable.OffsetRegionDrawable;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.luaj.vm2.LuaValue;

/**
 * The interfaces of the update zip (assets/interfaces/*.json and their Lua) loaded by
 * GameInterface.load under libGDX's headless backend, opened by the server's open-window packet and
 * driven by clicks on their components. The connection is the client's own pipeline on an
 * EmbeddedChannel, so what the scripts send is read back as wire frames.
 */
public class DynamicInterfaceTest {

    /**
     * Inbound bytes need a 4-byte length prefix, which the decoder strips; outbound frames get one
     * from the prepender, and sentFrames reads it back.
     */
    private static EmbeddedChannel channel;
    /** The HUD stage: the dimming overlay, with the interfaces above it (as GameHud adds them). */
    private static Stage hud;

    @BeforeClass
    public static void loadInterfaces() throws Exception {
        TestGame.startWithAssets();
        UiTextures.load();
        SpriteRegistry.load();
        FontRegistry.load();
        // After this, GameInterface.get resolves the interface ids the tests use (4, 190, 3) to
        // loaded interfaces.
        GameInterface.load();
        // GameHud's constructor builds the modal overlay every non-overlay interface dims the screen with.
        Field overlay = GameHud.class.getDeclaredField("overlay");
        // The field is private and static, hence setAccessible and set(null, ...).
        overlay.setAccessible(true);
        GameHud.ModalOverlay dim = new GameHud.ModalOverlay();
        // Sized to the design area, so a tap anywhere outside the dialog lands on it.
        dim.setSize(GameHud.DESIGN_WIDTH, GameHud.DESIGN_HEIGHT);
        overlay.set(null, dim);
        // The batch is a proxy whose every method does nothing and returns null, so nothing is
        // ever rendered.
        hud = new Stage(new ScreenViewport(), (Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(),
                new Class<?>[]{Batch.class}, (p, m, a) -> null));
        // Added before the dialog, so the dialog sits above it and hit tests reach the dialog
        // first where the two overlap.
        hud.addActor(dim);
        hud.addActor(GameInterface.get(4));
        // Frames may be up to 65535 bytes, with a 4-byte length at offset 0, no adjustment, and
        // those 4 bytes stripped, so PacketCodec sees only the opcode and the payload; the
        // prepender's false keeps the length from counting itself.
        channel = new EmbeddedChannel(new LengthFieldBasedFrameDecoder(65535, 0, 4, 0, 4),
                new LengthFieldPrepender(4, false), new PacketCodec(), new ConnectionHandler());
        // Creating the channel makes it active, and the first frame written must carry opcode 1;
        // reading it here also empties the outbound queue before the first test.
        assertTrue("the handshake goes first", sentFrames().get(0).startsWith("1 "));
    }

    /** The frames the client wrote since the last call: "opcode payload-hex". */
    private static List<String> sentFrames() {
        // Outbound buffers need not line up with frames, so all of them are copied into one
        // buffer, and each part is released after copying.
        ByteBuf all = Unpooled.buffer();
        for (ByteBuf part; (part = channel.readOutbound()) != null; part.release()) all.writeBytes(part);
        List<String> frames = new ArrayList<>();
        while (all.isReadable()) {
            // Each frame is a 4-byte length and then that many bytes: a 2-byte opcode, then the
            // payload as hex; for example, opcode 811 with bytes 00 04 00 01 gives "811 00040001".
            ByteBuf frame = all.readSlice(all.readInt());
            frames.add(frame.readUnsignedShort() + " " + ByteBufUtil.hexDump(frame));
        }
        return frames;
    }

    /** The server's open-window message (809: interface id, layer code) through the client's pipeline. */
    private static void serverOpens(int interfaceId, UiLayer layer) {
        // A length of 6 covers the 2-byte opcode, the 2-byte interface id and the 2-byte layer
        // code; the runnables queued on the headless application are then run, so the caller
        // asserts on the finished result.
        channel.writeInbound(Unpooled.buffer().writeInt(6).writeShort(809).writeShort(interfaceId).writeShort(layer.code));
        ((HeadlessApplication) Gdx.app).executeRunnables();
    }

    /** Any server message (id, payload) through the client's pipeline, run as the render thread would. */
    private static void serverSends(int id, Consumer<ByteBuf> payload) {
        ByteBuf body = Unpooled.buffer();
        payload.accept(body);
        // The length is the 2-byte id plus the payload's readable bytes, so an empty payload sends
        // just the id.
        channel.writeInbound(Unpooled.buffer().writeInt(2 + body.readableBytes()).writeShort(id).writeBytes(body));
        ((HeadlessApplication) Gdx.app).executeRunnables();
    }

    /** A tap at a point of the HUD, on whatever is on top there; returns what was tapped. */
    private static Actor tap(float x, float y) {
        // Only touchable actors are hit; the point must land on some actor, because a null target
        // would make fire throw.
        Actor target = hud.hit(x, y, true);
        // Down and up are fired straight at the target and bubble through its parents, without
        // going through the stage's touch handling.
        for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
            InputEvent event = new InputEvent();
            event.setType(type);
            event.setStage(hud);
            event.setStageX(x);
            event.setStageY(y);
            target.fire(event);
        }
        return target;
    }

    @Test
    public void reportDialogOpensFromTheServerAndItsScriptReportsThePlayer() throws Exception {
        GameInterface dialog = GameInterface.get(4);
        assertTrue(dialog instanceof DynamicInterface);
        DynamicInterface report = (DynamicInterface) dialog;
        assertEquals("Report player", ((Label) report.findComponent(2)).getText().toString());
        assertTrue("ui/panel comes from the sprite atlas",
                ((Image) report.findComponent(1)).getDrawable() instanceof OffsetRegionDrawable);

        // MAIN's layer code shows as 01 in the close frames below.
        serverOpens(4, UiLayer.MAIN);
        assertTrue(TestGame.errors.toString(), TestGame.errors.isEmpty());
        assertTrue(GameInterface.isOpen(4, UiLayer.MAIN));
        assertTrue(report.isVisible());
        // The overlay shows because the report dialog is not an overlay interface.
        assertTrue(GameHud.isOverlayVisible());

        // A component flagged as a server button sends (interface id, component id); the panel has no script.
        ((UIComponentDefinition) report.findComponent(1).getUserObject()).setServer(true);
        // (156, 66) is inside the panel but off its labels and button, so the tap lands on the
        // panel itself; the frame holds interface 4 (0004) and component 1 (0001).
        assertSame(report.findComponent(1), tap(156, 66));
        assertEquals(List.of("811 00040001"), sentFrames());

        // SocialPanel hands the dialog its target through the script, then the Report button is clicked.
        report.getDefinition().getScriptFn("set_context").call(LuaValue.valueOf("Bob"), LuaValue.valueOf(42));
        assertEquals("Bob", ((Label) report.findComponent(3)).getText().toString());
        assertSame(report.findComponent(5), tap(20, 10));
        // The script's report frame carries 42 as 0000002a; then the dialog closes itself with
        // 812, interface 4 and layer code 01.
        assertEquals(List.of("625 0000002a01", "812 000401"), sentFrames());
        assertFalse(GameInterface.isOpen(4, UiLayer.MAIN));
        assertFalse(report.isVisible());
        assertFalse(GameHud.isOverlayVisible());
        assertTrue(TestGame.errors.toString(), TestGame.errors.isEmpty());
    }

    @Test
    public void tapOnTheDimmedScreenClosesTheDialog() throws Exception {
        // Drains what an earlier test left, since the channel is shared and the code fixes no test
        // order.
        sentFrames();
        serverOpens(4, UiLayer.MAIN);
        // (300, 150) is outside the dialog but on the design-sized overlay, so the overlay takes
        // the tap and closes the dialog.
        assertTrue(tap(300, 150) instanceof GameHud.ModalOverlay);
        assertFalse(GameInterface.isOpen(4, UiLayer.MAIN));
        assertFalse(GameInterface.get(4).isVisible());
        assertEquals(List.of("812 000401"), sentFrames());
    }

    @Test
    public void scriptDemoRunsABindingOfEachGroupAndReportsTheTargetTheServerNamed() throws Exception {
        // The demo's bindings reach into items, NPCs, the inventory window and the HUD's warning
        // label, so each is set up before the demo runs.
        ItemRegistry.loadItems();
        NpcRegistry.load();
        new InventoryWindow(new Texture(new Pixmap(512, 512, Pixmap.Format.RGBA8888)));
        Label.LabelStyle bannerStyle = new Label.LabelStyle(new BitmapFont(), Color.WHITE);
        bannerStyle.background = new BorderDrawable(new Color());
        // warningLabel is a private static of GameHud; a plain label put there lets the test read
        // the banner text afterwards.
        Field banner = GameHud.class.getDeclaredField("warningLabel");
        banner.setAccessible(true);
        banner.set(null, new Label("", bannerStyle));
        DynamicInterface demo = (DynamicInterface) GameInterface.get(190);
        // Added to the same stage, above the report dialog and the overlay.
        hud.addActor(demo);
        sentFrames();

        // DIALOG's layer code shows as 02 in the close frame at the end.
        serverOpens(190, UiLayer.DIALOG);
        assertTrue(demo.isVisible());
        assertEquals("Hello, ", ((Label) demo.findComponent(2)).getText().toString());
        // The server's script call (904: set_target("Aria", 12), a string and an int argument) and an int var (801).
        serverSends(904, b -> {
            BufferUtil.writeString(b.writeShort(190), "set_target");
            BufferUtil.writeString(b.writeByte(2).writeByte(7), "Aria");
            b.writeByte(2).writeInt(12);
        });
        // Opcode 801 stores the int 42 for interface 190, which the status text later shows as
        // "var 190: 42".
        serverSends(801, b -> b.writeShort(190).writeInt(42));
        Label status = (Label) demo.findComponent(3);
        assertEquals("Target: Aria (12)", status.getText().toString());

        Actor icon = demo.findComponent(4);
        // Component 6 is both a server button and scripted, and its frames come in that order: 811
        // with 190 (00be) and 6 (0006), then the script's report with 12 (0000000c).
        assertSame(demo.findComponent(6), tap(demo.getX() + 20, demo.getY() + 10));
        // Each line after the first comes from a different binding group; the first line is still
        // the one set_target wrote.
        assertEquals("Target: Aria (12)\nLevel 1, Coins: none\nNPC 1: Guide, var 190: 42\n, no store\nReports: 1",
                status.getText().toString());
        assertEquals("the server button, then net.report_player", List.of("811 00be0006", "625 0000000c02"), sentFrames());
        assertTrue(((Image) icon).getDrawable() instanceof AnimatedDrawable);
        assertEquals(Color.valueOf("ffd070ff"), icon.getColor());
        assertEquals("Reported Aria", ((Label) banner.get(null)).getText().toString());
        assertTrue(TestGame.errors.toString(), TestGame.errors.isEmpty());

        // Component 8 closes the demo with 812, interface 190 (00be) and layer code 02.
        assertSame(demo.findComponent(8), tap(demo.getX() + 110, demo.getY() + 10));
        assertFalse(GameInterface.isOpen(190, UiLayer.DIALOG));
        assertEquals(List.of("812 00be02"), sentFrames());
    }

    @Test
    public void optionsScreenSetsTheOptionOfThePressedButton() throws Exception {
        DynamicInterface options = (DynamicInterface) GameInterface.get(3);
        hud.addActor(options);
        // Opened locally rather than through serverOpens.
        GameInterface.open(3, UiLayer.MAIN);
        Label names = (Label) options.findComponent(4);
        assertEquals("Player names: shown", names.getText().toString());
        assertFalse(GameSettings.CachedOptions.hidePlayerNames);

        // (20, 125) from the options' corner lands on the player-names label, which serves as the
        // button.
        Actor pressed = tap(options.getX() + 20, options.getY() + 125);
        // Closing before the asserts leaves the main layer empty for the other tests, whatever the
        // asserts find.
        GameInterface.close(UiLayer.MAIN);
        assertSame(names, pressed);
        // CachedOptions is static, so this toggle stays set for any later test in the same JVM.
        assertTrue(GameSettings.CachedOptions.hidePlayerNames);
        assertEquals("Player names: hidden", names.getText().toString());
        assertTrue(TestGame.errors.toString(), TestGame.errors.isEmpty());
    }
}
