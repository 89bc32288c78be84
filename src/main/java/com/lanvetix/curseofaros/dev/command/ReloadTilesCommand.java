/*
 * Console command "reloadtiles" that reloads the binary config and then recomputes blocked data
 * for every non-null map region.
 */
package com.lanvetix.curseofaros.dev.command;

import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.graphics.MapRegion;
import com.lanvetix.curseofaros.engine.graphics.MapRenderer;

public class ReloadTilesCommand extends ConsoleCommand {

    public ReloadTilesCommand() {
        super("reloadtiles");
    }

    @Override
    public boolean execute(String[] args) {
        // Reloading first means computeBlocked in the loop below reads the new config.
        GameApp.assets.loadBinaryConfig();

        for (MapRegion region : MapRenderer.regions) {
            // Empty slots in MapRenderer.regions are skipped.
            if (region == null) continue;
            region.computeBlocked(GameApp.assets);
        }

        ScreenManager.gameScreen.getDevConsole().print("Reloaded tileset.");
        return true;
    }
}
