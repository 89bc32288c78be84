/*
 * Console command "vsync" that turns vertical sync on or off and reports the new state.
 */
package com.lanvetix.curseofaros.dev.command;

import com.badlogic.gdx.Gdx;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;

public class VsyncCommand extends ConsoleCommand {

    public VsyncCommand() {
        super("vsync");
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length < 2) {
            ScreenManager.gameScreen.getDevConsole().print("Usage: vsync <on/off>");
            return false;
        }

        final Boolean value = ConsoleCommand.parseBooleanOrNull(args[1]);
        if (value == null) {
            ScreenManager.gameScreen.getDevConsole().print("Invalid value: " + args[1]);
            return false;
        }

        // GameApp.limitFrameRate is set to the same value right after, so the two settings change
        // together. "on" enables both vsync and the limit, and "off" disables both.
        Gdx.graphics.setVSync(value);
        GameApp.limitFrameRate = value;
        ScreenManager.gameScreen.getDevConsole().print("VSync: " + value);
        return true;
    }

}
