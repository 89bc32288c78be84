/*
 * Console command "tpmode" that sets the static PlayerActor.teleportMode flag from an on/off
 * argument and reports the new value.
 */
package com.lanvetix.curseofaros.dev.command;

import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;

public class TeleportModeCommand extends ConsoleCommand {

    public TeleportModeCommand() {
        super("tpmode");
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length < 2) {
            ScreenManager.gameScreen.getDevConsole().print("Usage: tpmode <on/off>");
            return false;
        }

        final Boolean value = ConsoleCommand.parseBooleanOrNull(args[1]);
        if (value == null) {
            ScreenManager.gameScreen.getDevConsole().print("Invalid value: " + args[1]);
            return false;
        }

        // The flag is static, so the setting is shared by all PlayerActor instances and stays
        // until it is changed again.
        PlayerActor.teleportMode = value;
        ScreenManager.gameScreen.getDevConsole().print("Teleport mode: " + value);
        return true;
    }

}
