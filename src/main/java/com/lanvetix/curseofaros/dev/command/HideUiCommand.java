/*
 * Console command "hideui" that turns an on/off argument into the HUD stage's paused flag and
 * reports the new value.
 */
package com.lanvetix.curseofaros.dev.command;

import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.screens.GameScreen;

public class HideUiCommand extends ConsoleCommand {

    public HideUiCommand() {
        super("hideui");
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length < 2) {
            ScreenManager.gameScreen.getDevConsole().print("Usage: hideui on/off");
            return false;
        }

        Boolean value = ConsoleCommand.parseBooleanOrNull(args[1]);
        if (value == null) {
            ScreenManager.gameScreen.getDevConsole().print("Invalid value: " + args[1]);
            return false;
        }

        GameScreen screen = ScreenManager.gameScreen;
        // The flag is stored as given: "on" sets paused to true and "off" sets it to false. The
        // menu and world stages are left alone.
        screen.getHudStage().paused = value;
        screen.getDevConsole().print("HideUI: " + value);
        return true;
    }

}
