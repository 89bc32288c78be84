/*
 * Console command "uidebug" that switches debug drawing for every actor on the menu and HUD stages
 * from an on/off argument.
 */
package com.lanvetix.curseofaros.dev.command;

import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.screens.GameScreen;

public class UiDebugCommand extends ConsoleCommand {

    public UiDebugCommand() {
        super("uidebug");
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length < 2) {
            ScreenManager.gameScreen.getDevConsole().print("Usage: uidebug on/off");
            return false;
        }

        Boolean value = ConsoleCommand.parseBooleanOrNull(args[1]);
        if (value == null) {
            ScreenManager.gameScreen.getDevConsole().print("Invalid value: " + args[1]);
            return false;
        }

        final GameScreen screen = ScreenManager.gameScreen;
        // Both stages always get the same value. The world stage is left to worlddebug.
        screen.getMenuStage().setDebugAll(value);
        screen.getHudStage().setDebugAll(value);
        screen.getDevConsole().print("Debug UI: " + value);
        return true;
    }
}
