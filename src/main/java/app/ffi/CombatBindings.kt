package app.ffi

import com.lanvetix.curseofaros.CombatStyle
import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.engine.ScreenManager
import com.lanvetix.curseofaros.engine.scripting.ScriptVar
import com.lanvetix.curseofaros.engine.scripting.ScriptVars
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.ui.wasm.JsExport

/**
 * The local player's combat state: the style kept in the COMBAT_STYLE script var and the
 * projectile target (PROJECTILE_TARGET_ID/TYPE, -1 when there is none).
 */
@JsExport(name = "ffi.combat")
object CombatBindings {

    /**
     * The style id (CombatStyle ordinal); an unknown stored id reads as MELEE, as in the actors.
     */
    @JsExport(name = "get_style")
    fun get_style(): Int = CombatStyle.fromId(ScriptVars.getInt(ScriptVar.COMBAT_STYLE)).ordinal

    @JsExport(name = "get_target_id")
    fun get_target_id(): Int = ScriptVars.getInt(ScriptVar.PROJECTILE_TARGET_ID)

    /**
     * The ActorType code of the target (0 player, 1 npc), or -1.
     */
    @JsExport(name = "get_target_type")
    fun get_target_type(): Int = ScriptVars.getInt(ScriptVar.PROJECTILE_TARGET_TYPE)

    /**
     * Targets the npc with this network id; range checks and the request are Npc.attack's. Null
     * when no such npc is in the world.
     */
    @JsExport(name = "target_npc")
    fun target_npc(id: Int): Unit? {
        return ScreenManager.gameScreen.entityRegistry.getNpc(id)?.attack()
    }

    @JsExport(name = "target_player")
    fun target_player(id: Int): Unit? {
        return ScreenManager.gameScreen.entityRegistry.getPlayer(id, false)?.attackPlayer()
    }

    @JsExport(name = "clear_target")
    fun clear_target() {
        ServerConnection.clearProjectileTarget()
    }

    @JsExport(name = "is_attack_locked")
    fun is_attack_locked(): Boolean = ScriptVars.getInt(ScriptVar.LOCKED_ATTACK) == 1

    /**
     * Seconds left before the local player can attack again; 0 without a local player.
     */
    @JsExport(name = "get_cooldown")
    fun get_cooldown(): Float = PlayerActor.localPlayer?.attackCooldown ?: 0f
}
