/*
 * Console command "renderdeltas" that prints the draw timings held in EntityLayer's static
 * nanosecond counters as milliseconds. The counters are only read here, not reset.
 */
package com.lanvetix.curseofaros.dev.command;

import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.graphics.EntityLayer;

public class RenderDeltasCommand extends ConsoleCommand {

    public RenderDeltasCommand() {
        super("renderdeltas");
    }

    @Override
    public boolean execute(String[] args) {
        // Dividing by 1,000,000 converts nanoseconds to milliseconds, so 2500000 prints as 2.50ms.
        // Labels follow the argument order: creatureDrawNanos is shown as npcs, mobDrawNanos as
        // items and overlayDrawNanos as shadows.
        ScreenManager.gameScreen.getDevConsole().print(String.format(
                "Tiles: %.02fms, entities: %.02fms (players: %.02fms, npcs: %.02fms, items: %.02fms, misc: %.02fms), shadows: %.02fms",
                EntityLayer.floorDrawNanos / 1000000.0,
                EntityLayer.drawNanos / 1000000.0,
                EntityLayer.playerDrawNanos / 1000000.0,
                EntityLayer.creatureDrawNanos / 1000000.0,
                EntityLayer.mobDrawNanos / 1000000.0,
                EntityLayer.otherDrawNanos / 1000000.0,
                EntityLayer.overlayDrawNanos / 1000000.0
        ));
        return true;
    }
}
