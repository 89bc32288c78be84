/*
 * Console command "ambiance" that turns four integer arguments into a colour. It installs that
 * colour as the renderer's current zone, replacing whatever zone was set before.
 */
package com.lanvetix.curseofaros.dev.command;

import com.badlogic.gdx.graphics.Color;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.graphics.SpriteData;

public class AmbianceCommand extends ConsoleCommand {

    public AmbianceCommand() {
        super("ambiance");
    }

    @Override
    public boolean execute(String[] args) {
        // args[0] holds the command word, so five entries are needed for r, g, b and a. Any extra
        // entries are ignored.
        if (args.length < 5) {
            ScreenManager.gameScreen.getDevConsole().print("Usage: ambiance r g b a");
            return false;
        }

        Color colour = new Color();
        // Each channel is divided by 255 with no clamping here, so 128 gives about 0.502 and 510
        // gives 2.0. The first unparseable value aborts before the zone is touched.
        for (int i = 0; i < 4; i++) {
            Integer value = ConsoleCommand.parseIntOrNull(args[i + 1]);
            if (value == null) {
                ScreenManager.gameScreen.getDevConsole().print("Invalid value: " + args[i + 1]);
                return false;
            }
            if (i == 0) colour.r = value / 255.0F;
            else if (i == 1) colour.g = value / 255.0F;
            else if (i == 2) colour.b = value / 255.0F;
            else if (i == 3) colour.a = value / 255.0F;
        }

        // A fresh SpriteData is built on every call, and its texture field holds the colour.
        GameApp.renderer.currentZone = new SpriteData();
        GameApp.renderer.currentZone.texture = colour;

        ScreenManager.gameScreen.getDevConsole().print("Ambiance: " + colour);

        return true;
    }

}
