/*
 * Keeps one active game controller in a static field and exposes its sticks, trigger and
 * platform-specific button codes. scanControllers resets that field, replaces all controller
 * listeners with a single GamepadListener, and picks the first controller found. A later
 * connection event makes the newly connected controller active. The stick and trigger readers
 * dereference activeController directly, so callers must check hasController first.
 */
package com.lanvetix.curseofaros.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.controllers.ControllerAdapter;
import com.badlogic.gdx.controllers.Controllers;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.engine.ScreenManager;

import java.util.Iterator;

public class GamepadInput {
    public static Controller activeController;
    public static boolean hasController() {
        return activeController != null;
    }
    public static float getLeftStickX() {
        return activeController.getAxis(0);
    }
    /**
     * Returns the raw axis value negated, as getRightStickY does for axis 3.
     */
    public static float getLeftStickY() {
        return -activeController.getAxis(1);
    }
    public static float getRightStickX() {
        return activeController.getAxis(2);
    }
    public static float getRightStickY() {
        return -activeController.getAxis(3);
    }
    /**
     * Codes differ between Android and other platforms. GamepadListener compares these values
     * against each incoming buttonCode.
     */
    public static int getConfirmButton() {
        if(Gdx.app.getType() == Application.ApplicationType.Android)
            return 96;
        else return 0;
    }
    public static int getCancelButton() {
        if(Gdx.app.getType() == Application.ApplicationType.Android)
            return -1;
        else return 2;
    }
    public static int getMenuButton() {
        if(Gdx.app.getType() == Application.ApplicationType.Android)
            return 100;
        else return 3;
    }
    public static boolean isTriggerPressed() {
        if(Gdx.app.getType() == Application.ApplicationType.Android)
            return Math.abs(activeController.getAxis(4)) > 0.2f;
        // Outside Android, axis 5 is remapped with value / 2 + 0.5, so raw -1 becomes 0 and raw 1
        // becomes 1. A raw -0.6 gives exactly 0.2, which does not count as pressed because the
        // test is strict.
        return Math.abs((activeController.getAxis(5) / 2.0f) + 0.5f) > 0.2f;
    }

    private static class GamepadListener extends ControllerAdapter {
        @Override
        public boolean buttonDown(Controller controller, int buttonCode) {
            if(buttonCode == getConfirmButton() && ScreenManager.getCurrentScreen() == ScreenManager.gameScreen) {
                return false;
            }
            if(buttonCode == getMenuButton() && ScreenManager.getCurrentScreen() == ScreenManager.gameScreen) {
                GameInterface.open(1022, UiLayer.MAIN);
                return false;
            }
            if(buttonCode == getCancelButton() && ScreenManager.getCurrentScreen() == ScreenManager.gameScreen) { // No cancel button is mapped on Android.
                return false;
            }
            System.out.println("Button down: " + buttonCode);
            return super.buttonDown(controller, buttonCode);
        }

        @Override
        public boolean buttonUp(Controller controller, int buttonIndex) {
            System.out.println("Button up: " + buttonIndex);
            return super.buttonUp(controller, buttonIndex);
        }

        @Override
        public boolean axisMoved(Controller controller, int axisCode, float value) {
            System.out.println("Axis moved: " + axisCode + " => " + value);
            return super.axisMoved(controller, axisCode, value);
        }

        @Override
        public void connected(Controller controller) {
            System.out.println("Connected: " + controller.getName());
            activeController = controller;
            super.connected(controller);
        }

        @Override
        public void disconnected(Controller controller) {
            System.out.println("Disconnected: " + controller.getName());
            super.disconnected(controller);
        }
    }

    /**
     * clearListeners drops every registered controller listener, so calling this again does not
     * stack duplicate listeners. Any exception is printed and leaves activeController either null
     * or set to the first controller already found.
     */
    public static void scanControllers() {
        try {
            activeController = null;
            Controllers.clearListeners();
            Controllers.addListener(new GamepadListener());

            Iterator<Controller> controllers = Controllers.getControllers().iterator();

            while (controllers.hasNext()) {
                final Controller controller = controllers.next();
                if(activeController == null)
                    activeController = controller;
                System.out.println("Controller: " + controller.getName());
            }
        } catch(final Exception ex) {
            ex.printStackTrace();
        }
    }
}
