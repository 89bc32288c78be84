/*
 * Console command "worlddebug" that switches debug drawing for every actor on the world stage
 * only, from an on/off argument.
 */
package com.lanvetix.curseofaros.dev.command;

import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.screens.GameScreen;

public class WorldDebugCommand extends ConsoleCommand {

    public WorldDebugCommand() {
        super("worlddebug");
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length < 2) {
            ScreenManager.gameScreen.getDevConsole().print("Usage: worlddebug on/off");
            return false;
        }

        Boolean value = ConsoleCommand.parseBooleanOrNull(args[1]);
        if (value == null) {
            ScreenManager.gameScreen.getDevConsole().print("Invalid value: " + args[1]);
            return false;
        }

        final GameScreen screen = ScreenManager.gameScreen;
        // The menu and HUD stages are untouched here; uidebug covers those.
        screen.getWorldStage().setDebugAll(value);
        screen.getDevConsole().print("Debug world: " + value);
        return true;
    }

}
