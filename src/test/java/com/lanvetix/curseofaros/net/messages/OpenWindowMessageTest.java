package com.lanvetix.curseofaros.net.messages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.net.BufferUtil;

import java.util.concurrent.Callable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.luaj.vm2.LuaError;

/**
 * 809 opens an interface on a layer, 810 closes what is open on that layer; a script error in an
 * opened interface is reported.
 */
public class OpenWindowMessageTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    @Test
    public void serverOpensAndClosesAnInterface() throws Exception {
        // Interface 4 and the layer's code as a short. 810 below takes the layer as a byte and no
        // interface id.
        GameClient.send(809, b -> b.writeShort(4).writeShort(UiLayer.MAIN.code));
        GameClient.onRender(() -> {
            assertTrue(GameInterface.isOpen(4, UiLayer.MAIN));
            assertTrue(GameInterface.get(4).isVisible());
            return null;
        });
        GameClient.send(810, b -> b.writeByte(UiLayer.MAIN.code));
        GameClient.onRender(() -> {
            assertFalse(GameInterface.isOpen(4, UiLayer.MAIN));
            // A closed interface can still be fetched with get, but it is hidden.
            assertFalse(GameInterface.get(4).isVisible());
            return null;
        });
    }

    /** What the client reported (GameApp.reportError) while the check ran on the render thread. */
    private static Throwable reported(Callable<Object> check) {
        // A reported error comes out of onRender as an AssertionError with the error as its cause.
        // If nothing was reported, assertThrows fails.
        return assertThrows(AssertionError.class, () -> GameClient.onRender(check)).getCause();
    }

    @Test
    public void luaErrorInAClickHandlerIsReportedAndTheClientGoesOn() throws Exception {
        // Interface 190 is opened on the DIALOG layer so that its components exist for the click
        // below.
        GameClient.send(809, b -> b.writeShort(190).writeShort(UiLayer.DIALOG.code));
        // The server's script call set_target with its arguments missing fails in ConnectionHandler's guard.
        GameClient.send(904, b -> BufferUtil.writeString(b.writeShort(190), "set_target").writeByte(0));
        // The check itself does nothing; it only collects the error the 904 caused.
        assertTrue(reported(() -> null) instanceof LuaError);
        // Report's on_report then formats the missing target id.
        assertTrue(reported(() -> {
            Actor report = GameInterface.get(190, 6);
            // A touchDown followed by a touchUp, so that a click listener on the component fires.
            for (InputEvent.Type type : new InputEvent.Type[]{InputEvent.Type.touchDown, InputEvent.Type.touchUp}) {
                InputEvent event = new InputEvent();
                event.setType(type);
                event.setStage(report.getStage());
                // (2, 2) in the component's own coordinates, so the event lands inside it.
                Vector2 at = report.localToStageCoordinates(new Vector2(2, 2));
                event.setStageX(at.x);
                event.setStageY(at.y);
                report.fire(event);
            }
            return null;
        }) instanceof LuaError);
        // After both errors the client still handles 810 and closes the interface.
        GameClient.send(810, b -> b.writeByte(UiLayer.DIALOG.code));
        assertFalse(GameClient.onRender(() -> GameInterface.isOpen(190, UiLayer.DIALOG)));
    }
}
