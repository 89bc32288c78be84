package app.ffi

import com.lanvetix.curseofaros.data.assets.NpcRegistry
import com.lanvetix.curseofaros.ui.wasm.JsExport

/**
 * NPC definitions, by type.
 */
@JsExport(name = "ffi.npc")
object NpcBindings {

    /**
     * The definition's name for an npc type (as the Lua npc.get_name), "" for unknown types.
     */
    @JsExport(name = "get_name")
    fun get_name(type: Int): String = NpcRegistry.getNpc(type)?.name ?: ""
}
