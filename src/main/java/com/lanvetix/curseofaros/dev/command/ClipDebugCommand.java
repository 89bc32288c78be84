/*
 * Console command "clipdebug" that parses an on/off argument and echoes the parsed value to the
 * dev console; the shown code changes no other state.
 */
package com.lanvetix.curseofaros.dev.command;

import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;

public class ClipDebugCommand extends ConsoleCommand {

    public ClipDebugCommand() {
        super("clipdebug");
    }

    @Override
    public boolean execute(String[] args) {
        // If the argument is missing, or parseBooleanOrNull yields null, usage or error text is
        // printed and false is returned.
        if (args.length < 2) {
            ScreenManager.gameScreen.getDevConsole().print("Usage: clipdebug on/off");
            return false;
        }

        Boolean value = ConsoleCommand.parseBooleanOrNull(args[1]);
        if (value == null) {
            ScreenManager.gameScreen.getDevConsole().print("Invalid value: " + args[1]);
            return false;
        }

        ScreenManager.gameScreen.getDevConsole().print("Debug clip: " + value);
        return true;
    }
}
