/*
 * Holds Xbox controller button, axis and dpad codes in mutable static fields, filled once when the
 * class loads. A static initializer picks one set of codes by testing Windows, Linux, Mac and
 * Android in that order, and a final branch sets everything to -1. A code the current platform
 * lacks stays -1, so callers compare a controller's reported code against these fields and treat
 * -1 as not available. isXboxController is a separate name check that needs no platform data.
 */
package app.input;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.controllers.Controller;
import com.badlogic.gdx.utils.SharedLibraryLoader;

/**
 * Contains the button- and axis-codes of Xbox controllers on the different platforms. Codes,
 * which are not available on the current platform, are -1.
 */
public class GamepadMapping {

    /**
     * The -1 starting value never survives class loading, because each branch of the static
     * initializer assigns all of these fields itself.
     */
    public static int buttonA = -1;
    public static int buttonB = -1;
    public static int buttonX = -1;
    public static int buttonY = -1;
    public static int buttonGuide = -1;
    public static int buttonLeftBumper = -1;
    public static int buttonRightBumper = -1;
    public static int buttonLeftStick = -1;
    public static int buttonRightStick = -1;
    public static int buttonBack = -1;
    public static int buttonStart = -1;
    public static int axisLeftX = -1;
    public static int axisLeftY = -1;
    public static int axisRightX = -1;
    public static int axisRightY = -1;
    public static int axisLeftTrigger = -1;
    public static int axisRightTrigger = -1;
    public static int dpadUp = -1;
    public static int dpadDown = -1;
    public static int dpadLeft = -1;
    public static int dpadRight = -1;

    /**
     * Determines whether the given controller is an Xbox controller.
     *
     * @param controller
     *         The controller, which should be checked, as an instance of the type {@link Controller}
     * @return True, if the name of the given controller contains "xbox" or "x-box", false
     * otherwise
     */
    public static boolean isXboxController(Controller controller) {
        // Lower-casing makes the match case-insensitive: "Xbox One Controller" becomes "xbox one
        // controller" and matches "xbox", while "X-Box 360 Pad" matches through "x-box".
        String name = controller.getName().toLowerCase();
        return name.contains("xbox") || name.contains("x-box");
    }

    static {
        // The flags are tested in order and the first true one wins; a platform matching none of
        // them falls through to the all -1 branch.
        if (SharedLibraryLoader.isWindows) {
            // Read only on Windows: Gdx.graphics must already be set when this class is first
            // loaded, since getType is called on it here.
            Graphics.GraphicsType type = Gdx.graphics.getType();
            buttonA = 0;
            buttonB = 1;
            buttonX = 2;
            buttonY = 3;
            buttonGuide = -1;
            buttonLeftBumper = 4;
            buttonRightBumper = 5;
            buttonBack = 6;
            buttonStart = 7;
            dpadUp = -1;
            dpadDown = -1;
            dpadLeft = -1;
            dpadRight = -1;
            axisLeftTrigger = 4;
            // The LWJGL3 backend has its own stick layout, with left X/Y at 0/1 and right X/Y at
            // 2/3; any other backend swaps each pair, so axisLeftX becomes 1 instead of 0.
            if (type == Graphics.GraphicsType.LWJGL3) {
                axisRightTrigger = 5;
                axisLeftY = 1;
                axisLeftX = 0;
                buttonLeftStick = 8;
                axisRightY = 3;
                axisRightX = 2;
            } else {
                axisRightTrigger = 4;
                axisLeftY = 0;
                axisLeftX = 1;
                buttonLeftStick = 8;
                axisRightY = 2;
                axisRightX = 3;
            }
            // Both backends share this value, so it is set after the backend check.
            buttonRightStick = 9;
        } else if (SharedLibraryLoader.isLinux) {
            buttonA = 0;
            buttonB = 1;
            buttonX = 2;
            buttonY = 3;
            buttonGuide = 8;
            buttonLeftBumper = 4;
            buttonRightBumper = 5;
            buttonBack = 6;
            buttonStart = 7;
            dpadUp = -1;
            dpadDown = -1;
            dpadLeft = -1;
            dpadRight = -1;
            axisLeftTrigger = 2;
            axisRightTrigger = 5;
            axisLeftY = 1;
            axisLeftX = 0;
            buttonLeftStick = 9;
            axisRightY = 4;
            axisRightX = 3;
            buttonRightStick = 10;
        } else if (SharedLibraryLoader.isMac) {
            // Mac is the only branch that gives the dpad real codes (0 to 3), and it leaves both
            // stick-click buttons at -1.
            buttonA = 11;
            buttonB = 12;
            buttonX = 13;
            buttonY = 14;
            buttonGuide = 10;
            buttonLeftBumper = 8;
            buttonRightBumper = 9;
            buttonBack = 5;
            buttonStart = 4;
            dpadUp = 0;
            dpadDown = 1;
            dpadLeft = 2;
            dpadRight = 3;
            axisLeftTrigger = 0;
            axisRightTrigger = 1;
            axisLeftY = 3;
            axisLeftX = 2;
            buttonLeftStick = -1;
            axisRightY = 5;
            axisRightX = 4;
            buttonRightStick = -1;
        } else if (SharedLibraryLoader.isAndroid) {
            // Android's button codes lie in a separate, higher range (96 to 110), while its six
            // axis codes match the Linux branch exactly and its dpad stays -1.
            buttonA = 96;
            buttonB = 97;
            buttonX = 99;
            buttonY = 100;
            buttonGuide = 110;
            buttonLeftBumper = 102;
            buttonRightBumper = 103;
            axisLeftTrigger = 2;
            axisRightTrigger = 5;
            buttonBack = 109;
            buttonStart = 108;
            dpadUp = -1;
            dpadDown = -1;
            dpadLeft = -1;
            dpadRight = -1;
            axisLeftY = 1;
            axisLeftX = 0;
            buttonLeftStick = 106;
            axisRightY = 4;
            axisRightX = 3;
            buttonRightStick = 107;
        } else {
            // An unrecognised platform keeps every code at -1, so no controller input matches any
            // of these fields.
            buttonA = -1;
            buttonB = -1;
            buttonX = -1;
            buttonY = -1;
            buttonGuide = -1;
            buttonLeftBumper = -1;
            buttonRightBumper = -1;
            axisLeftTrigger = -1;
            axisRightTrigger = -1;
            buttonBack = -1;
            buttonStart = -1;
            dpadUp = -1;
            dpadDown = -1;
            dpadLeft = -1;
            dpadRight = -1;
            axisLeftY = -1;
            axisLeftX = -1;
            buttonLeftStick = -1;
            axisRightY = -1;
            axisRightX = -1;
            buttonRightStick = -1;
        }
    }

}
