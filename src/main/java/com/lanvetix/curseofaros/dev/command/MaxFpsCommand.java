/*
 * Console command "maxfps" that parses an integer argument, makes sure a GL profiler exists and is
 * enabled, and echoes the value.
 */
package com.lanvetix.curseofaros.dev.command;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;

public class MaxFpsCommand extends ConsoleCommand {

    /**
     * Created on the first successful call and kept on this instance, so later calls reuse it
     * instead of building another.
     */
    private GLProfiler profiler;

    public MaxFpsCommand() {
        super("maxfps");
    }

    @Override
    public boolean execute(String[] args) {
        if (args.length < 2) {
            ScreenManager.gameScreen.getDevConsole().print("Usage: maxfps <int>");
            return false;
        }

        final Integer value = ConsoleCommand.parseIntOrNull(args[1]);
        if (value == null) {
            ScreenManager.gameScreen.getDevConsole().print("Invalid value: " + args[1]);
            return false;
        }

        // An unparseable argument returns before this point, so no profiler is made for bad input.
        if (profiler == null) {
            profiler = new GLProfiler(Gdx.graphics);
            profiler.enable();
        }
        ScreenManager.gameScreen.getDevConsole().print("Debug GL: " + value);
        return true;
    }

}
