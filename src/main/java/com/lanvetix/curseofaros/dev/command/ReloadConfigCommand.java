/*
 * Console command "reloadconfig" that reloads NPC definitions and rebinds each live NPC to the
 * fresh definition for its typeId.
 */
package com.lanvetix.curseofaros.dev.command;

import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.data.assets.NpcRegistry;
import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.engine.ScreenManager;

import java.util.Iterator;

public class ReloadConfigCommand extends ConsoleCommand {

    public ReloadConfigCommand() {
        super("reloadconfig");
    }

    @Override
    public boolean execute(String[] args) {
        // Must run before the loop so that getNpc returns the reloaded definitions.
        NpcRegistry.load();

        Iterator npcs = ScreenManager.gameScreen.getEntityRegistry().npcs.iterator();
        while (npcs.hasNext()) {
            Npc npc = (Npc) npcs.next();
            // Null slots in the npcs collection are skipped.
            if (npc == null) continue;

            npc.definition = NpcRegistry.getNpc(npc.typeId);
            // Each NPC gets its own copy of the animation set rather than sharing the definition's
            // instance.
            npc.animations = npc.definition.animationSet.copy();
        }

        log("Reloaded NPC config.");

        return true;
    }

}
