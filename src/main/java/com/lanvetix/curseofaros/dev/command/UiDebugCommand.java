package com.lanvetix.curseofaros.dev.command;

import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.screens.GameScreen;

/**
 * Applies the same debug value to both the menu stage and the HUD stage.
 */
public class UiDebugCommand extends ConsoleCommand {

    public UiDebugCommand() {
        super("uidebug");
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length < 2) {
            ScreenManager.gameScreen.getMenuRoot().print("Usage: uidebug on/off");
            return false;
        }

        Boolean value = ConsoleCommand.parseBooleanOrNull(args[1]);
        if (value == null) {
            ScreenManager.gameScreen.getMenuRoot().print("Invalid value: " + args[1]);
            return false;
        }

        final GameScreen screen = ScreenManager.gameScreen;
        // Both stages are updated together so that menu and HUD debug states stay in step.
        screen.getMenuStage().K1(value);
        screen.getHudStage().K1(value);
        screen.getMenuRoot().print("Debug UI: " + value);
        return true;
    }
}
