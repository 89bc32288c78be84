package com.lanvetix.curseofaros.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerListener;
import com.badlogic.gdx.controllers.ControllerManager;
import com.badlogic.gdx.controllers.ControllerMapping;
import com.badlogic.gdx.controllers.ControllerPowerLevel;
import com.badlogic.gdx.controllers.Controllers;
import com.badlogic.gdx.utils.Array;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.messages.GameClient;

import org.junit.BeforeClass;
import org.junit.Test;

/** A gamepad's left stick walks the local player (no device here: a stand-in pad the test steers). */
public class GamepadInputTest {
    /** Axes 0/1 left stick (y down), 5 the desktop trigger, at rest at -1. */
    static final float[] axes = {0, 0, 0, 0, 0, -1};

    /** The pad: reports the test's axes. */
    public static final class Pad implements Controller {
        public boolean getButton(int buttonCode) { return false; }
        /**
         * An axis code past 5 throws ArrayIndexOutOfBoundsException.
         */
        public float getAxis(int axisCode) { return axes[axisCode]; }
        public String getName() { return "stand-in pad"; }
        public String getUniqueId() { return "pad-1"; }
        public int getMinButtonIndex() { return 0; }
        public int getMaxButtonIndex() { return 0; }
        /**
         * Matches the array, so callers asking by count stay inside it.
         */
        public int getAxisCount() { return axes.length; }
        public boolean isConnected() { return true; }
        public boolean canVibrate() { return false; }
        public boolean isVibrating() { return false; }
        public void startVibration(int duration, float strength) { }
        public void cancelVibration() { }
        public boolean supportsPlayerIndex() { return false; }
        public int getPlayerIndex() { return PLAYER_IDX_UNSET; }
        public void setPlayerIndex(int index) { }
        /**
         * This pad has no mapping; callers get null.
         */
        public ControllerMapping getMapping() { return null; }
        public ControllerPowerLevel getPowerLevel() { return ControllerPowerLevel.POWER_UNKNOWN; }
        public void addListener(ControllerListener listener) { }
        public void removeListener(ControllerListener listener) { }
    }

    /**
     * The single instance both the manager returns and the test compares by identity.
     */
    static final Pad PAD = new Pad();

    /** The manager Controllers loads by name (Controllers.preferredManager): one pad connected. */
    public static final class PadManager implements ControllerManager {
        /**
         * Kept so Controllers can add and remove listeners; the pad never fires any.
         */
        private final Array<ControllerListener> listeners = new Array<>();
        public Array<Controller> getControllers() { return Array.with(PAD); }
        public Controller getCurrentController() { return PAD; }
        public void addListener(ControllerListener listener) { listeners.add(listener); }
        public void removeListener(ControllerListener listener) { listeners.removeValue(listener, true); }
        public Array<ControllerListener> getListeners() { return listeners; }
        public void clearListeners() { listeners.clear(); }
    }

    @BeforeClass
    public static void login() throws Exception {
        // Set before login; the manager is named by class, so PadManager needs its implicit public
        // no-arg constructor.
        Controllers.preferredManager = PadManager.class.getName();
        GameClient.login();
        // An open map region around the player (tile 40, 24), which the movement collides with.
        GameClient.send(400, b -> {
            // 256 zero shorts fill a 16 x 16 region; from 32, 16 it covers x 32-47 and y 16-31, so
            // tile 40, 24 lies inside.
            b.writeInt(32).writeInt(16).writeByte(1).writeBoolean(true);
            for (int i = 0; i < 256; i++) b.writeShort(0);
        });
    }

    /**
     * The main menu's ClientInit picked the pad; a stick outside the 0.2 dead zone moves the player
     * that way (up is the negated y axis), one inside it does not.
     */
    @Test
    public void leftStickMovesThePlayer() throws Exception {
        GameClient.onRender(() -> {
            assertSame(PAD, GamepadInput.activeController);
            // A frame of the HUD hides its (clear) fade message, which holds the player still.
            ScreenManager.gameScreen.getHudStage().act(0.016f);
            PlayerActor player = PlayerActor.localPlayer;
            float x = player.getX(), y = player.getY();
            // 0.15 on both axes is inside the 0.2 dead zone, so no step.
            axes[0] = 0.15f;
            axes[1] = -0.15f;
            player.act(0.1f);
            // A delta of 0: no movement at all, not just a small one.
            assertEquals(x, player.getX(), 0f);
            assertEquals(y, player.getY(), 0f);
            // Full tilt right and up (y -1 is up): both coordinates must grow.
            axes[0] = 1f;
            axes[1] = -1f;
            player.act(0.1f);
            assertTrue(player.getX() + " > " + x, player.getX() > x);
            assertTrue(player.getY() + " > " + y, player.getY() > y);
            return null;
        });
    }
}
