/*
 * Console command "uiedit" that sets the static DynamicInterface.editMode flag from an on/off
 * argument.
 */
package com.lanvetix.curseofaros.dev.command;

import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.ui.DynamicInterface;

public class UiEditCommand extends ConsoleCommand {

    public UiEditCommand() {
        super("uiedit");
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length < 2) {
            ScreenManager.gameScreen.getDevConsole().print("Usage: uiedit on/off");
            return false;
        }

        Boolean value = ConsoleCommand.parseBooleanOrNull(args[1]);
        if (value == null) {
            ScreenManager.gameScreen.getDevConsole().print("Invalid value: " + args[1]);
            return false;
        }

        // Nothing is printed on success, unlike the sibling commands; only a bad or missing
        // argument produces console output.
        DynamicInterface.editMode = value;
        return true;
    }
}
