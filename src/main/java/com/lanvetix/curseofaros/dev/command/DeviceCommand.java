/*
 * Console command "device" that resizes the window to the resolution of a named device. The name
 * is looked up in a fixed table that the constructor fills.
 */
package com.lanvetix.curseofaros.dev.command;

import com.badlogic.gdx.Gdx;
import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.badlogic.gdx.math.GridPoint2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DeviceCommand extends ConsoleCommand {

    /**
     * GridPoint2 x holds the width and y the height, as passed to setWindowedMode.
     */
    private Map<String, GridPoint2> devices = new HashMap<>();

    public DeviceCommand() {
        super("device");
        // Keys are stored in lowercase so they match the lowercased lookup in execute.
        devices.put("iphone6.5", new GridPoint2(2688, 1242));
        devices.put("iphone5.5", new GridPoint2(2208, 1242));
        devices.put("ipad", new GridPoint2(1366, 1024));
    }

    @Override
    public boolean execute(String[] args) {
        if(args.length < 2) {
            ScreenManager.gameScreen.getDevConsole().print("Usage: device <identifier>");
            return false;
        }

        String deviceIdentifier = args[1];

        // Lowercasing the argument makes the lookup case-insensitive, so "iPad" resolves to 1366 x
        // 1024.
        GridPoint2 device = devices.get(deviceIdentifier.toLowerCase());
        if(device == null) {
            log("Invalid device. Available devices:");
            // HashMap key order is unspecified, so the listed names may appear in any order.
            log(Arrays.toString(devices.keySet().toArray()));
            return false;
        }

        Gdx.graphics.setWindowedMode(device.x, device.y);

        log("Device emulated. Screen: " + device + ".");
        return true;
    }
}
