package app.ffi

import com.lanvetix.curseofaros.CombatStyle
import com.lanvetix.curseofaros.engine.scripting.ScriptVar
import com.lanvetix.curseofaros.engine.scripting.ScriptVars
import com.lanvetix.curseofaros.ui.wasm.JsExport

/**
 * The local player's combat style, kept in the COMBAT_STYLE script var.
 */
@JsExport(name = "ffi.combat")
object CombatBindings {

    /**
     * The style id (CombatStyle ordinal); an unknown stored id reads as MELEE, as in the actors.
     */
    @JsExport(name = "get_style")
    fun get_style(): Int = CombatStyle.fromId(ScriptVars.getInt(ScriptVar.COMBAT_STYLE)).ordinal
}
