/*
 * Console command "regionpacking" that sets the global MapRegion.usePregenTextures flag from an
 * on/off argument and reports the new value.
 */
package com.lanvetix.curseofaros.dev.command;

import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.graphics.MapRegion;

public class RegionPackingCommand extends ConsoleCommand {

    public RegionPackingCommand() {
        super("regionpacking");
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length < 2) {
            ScreenManager.gameScreen.getDevConsole().print("Usage: regionpacking on/off");
            return false;
        }

        final Boolean value = ConsoleCommand.parseBooleanOrNull(args[1]);
        // Unlike the sibling commands, an unparseable value returns without printing anything.
        if (value == null) return false;

        // This is a static field, so the change applies to every MapRegion and lasts until it is
        // set again.
        MapRegion.usePregenTextures = value;
        ScreenManager.gameScreen.getDevConsole().print("Enable packing: " + value);

        return false;
    }
}
