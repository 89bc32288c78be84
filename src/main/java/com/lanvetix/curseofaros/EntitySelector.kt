/*
 * Acts on the first selectable actor, taking entries in ascending timestamp order. An NPC is
 * attacked, and another player is either attacked or shown as a social target, depending on the
 * equipped weapon. Hidden or disabled kinds, the local player and any other actor type are
 * skipped. Returns true once something is acted on, and false when nothing qualifies, including
 * for an empty map.
 */
package com.lanvetix.curseofaros

import com.badlogic.gdx.scenes.scene2d.Actor
import com.lanvetix.curseofaros.actors.Npc
import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.data.assets.ItemRegistry
import com.lanvetix.curseofaros.engine.GameSettings
import com.lanvetix.curseofaros.engine.scripting.ScriptVar
import com.lanvetix.curseofaros.engine.scripting.ScriptVars
import com.lanvetix.curseofaros.ui.InventoryWindow
import com.lanvetix.curseofaros.ui.SocialPanel
import kotlin.jvm.JvmStatic

object EntitySelector {
    @JvmStatic
    fun selectLeastRecent(selectedTimeStamps: HashMap<Actor, Long>): Boolean {
        val list = selectedTimeStamps.entries.sortedBy { it.value }
        // return@forEach only moves on to the next entry, whereas return true exits
        // selectLeastRecent because forEach is inline.
        list.forEach { (value, _) ->
            if (value is Npc) {
                // HIDE_ENTITIES does not block a passive NPC; only the other two conditions stop
                // it.
                if(ScriptVars.getInt(ScriptVar.HIDE_ENTITIES) == 1 && !value.isPassive ||
                    ScriptVars.getInt(ScriptVar.DISABLE_NPC_SELECT) == 1 || GameSettings.CachedOptions.hideNpcs)
                    return@forEach
                value.attack()
                return true
            }
            if (value is PlayerActor && value != PlayerActor.localPlayer) {
                if(ScriptVars.getInt(ScriptVar.HIDE_ENTITIES) == 1 ||
                    ScriptVars.getInt(ScriptVar.DISABLE_PLAYER_SELECT) == 1 ||
                    GameSettings.CachedOptions.hidePlayers)
                    return@forEach

                // The item in equipment slot 5 decides whether the player can be attacked directly.
                val eqSlot = InventoryWindow.INSTANCE.equippedItems[5]
                val weapon = ItemRegistry.getItem(eqSlot?.id ?: 0)
                if (weapon != null && weapon.canTargetPlayers)
                    value.attackPlayer()
                else
                    SocialPanel.showTarget(value.playerId, value.displayName)
                return true
            }
        }
        return false
    }
}
