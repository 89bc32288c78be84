/*
 * Console command "ar" that resizes the window to a named device preset's resolution, optionally
 * scaled by a ratio, or lists the presets. Presets live in a static map that is filled once when
 * the class loads. printPreset formats one map entry for the listing.
 */
package com.lanvetix.curseofaros.dev.command;

import com.badlogic.gdx.Gdx;
import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;

import java.util.HashMap;
import java.util.Map;

public class DeviceRatioCommand extends ConsoleCommand {

    /**
     * Holds a preset's label and pixel size. aspectRatio is width over height, so 2340 x 1080
     * gives about 2.167.
     */
    private static class DevicePreset {
        String displayName;
        int width;
        int height;
        float aspectRatio;

        DevicePreset(String displayName, int width, int height) {
            this.displayName = displayName;
            this.width = width;
            this.height = height;
            aspectRatio = (float) width / height;
        }
    }

    private static final Map<String, DevicePreset> PRESETS = new HashMap<>();
    static {
        // Keys are matched case-sensitively in execute, unlike the "list" keyword.
        PRESETS.put("s23+", new DevicePreset("Samsung Galaxy S23+", 2340, 1080));
    }

    /**
     * Its two parameters match the key and value that Map.forEach passes, so it can be used as a
     * method reference there.
     */
    private static void printPreset(String deviceName, DevicePreset preset) {
        ScreenManager.gameScreen.getDevConsole().print(" - `" + deviceName + "`: " + preset.displayName + " (" + preset.width + "x" + preset.height + ")");
    }

    public DeviceRatioCommand() {
        super("ar");
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length < 2) {
            ScreenManager.gameScreen.getDevConsole().print("Usage: ar <key> <ratio?> (or use `list` to show possible devices)");
            return false;
        }

        String deviceKey = args[1];
        float ratio = 1.0F;
        // The ratio is parsed before the "list" check, so it is read even when listing. It
        // defaults to 1.
        if(args.length > 2) ratio = Float.parseFloat(args[2]);

        if(deviceKey.equalsIgnoreCase("list")) {
            ScreenManager.gameScreen.getDevConsole().print("Available device presets:");
            PRESETS.forEach(DeviceRatioCommand::printPreset);
            return true;
        }

        DevicePreset preset = PRESETS.get(deviceKey);
        if (preset != null) {
            // Scaled sizes are truncated by the int cast, so ratio 0.5 on 2340 x 1080 gives 1170 x
            // 540. The confirmation message that follows shows the unscaled size.
            Gdx.graphics.setWindowedMode((int)(preset.width * ratio), (int)(preset.height * ratio));
            ScreenManager.gameScreen.getDevConsole().print("Device ratio set to '" + preset.displayName + "' (" + preset.width + "x" + preset.height + ")");
            return true;
        } else {
            ScreenManager.gameScreen.getDevConsole().print("Unknown preset key `" + deviceKey + "`. (use `list` to show possible devices)");
            return false;
        }
    }
}
