package app.ffi

import com.lanvetix.curseofaros.actors.Npc
import com.lanvetix.curseofaros.data.assets.NpcRegistry
import com.lanvetix.curseofaros.engine.ScreenManager
import com.lanvetix.curseofaros.ui.wasm.JsExport

/**
 * NPCs in the world, by network id, and NPC definitions, by type. A missing npc makes getters
 * return their fallback value and actions do nothing.
 */
@JsExport(name = "ffi.npc")
object NpcBindings {

    private fun findNpc(id: Int): Npc? = ScreenManager.gameScreen.entityRegistry.getNpc(id)

    /**
     * The definition's name for an npc type (as the Lua npc.get_name), "" for unknown types.
     */
    @JsExport(name = "get_name")
    fun get_name(type: Int): String = NpcRegistry.getNpc(type)?.name ?: ""

    @JsExport(name = "exists")
    fun exists(id: Int): Boolean = findNpc(id) != null

    /**
     * The npc's type, or -1 when there is no such npc.
     */
    @JsExport(name = "get_type")
    fun get_type(id: Int): Int = findNpc(id)?.typeId ?: -1

    @JsExport(name = "get_x")
    fun get_x(id: Int): Float = findNpc(id)?.x ?: 0f

    @JsExport(name = "get_y")
    fun get_y(id: Int): Float = findNpc(id)?.y ?: 0f

    @JsExport(name = "get_tile_x")
    fun get_tile_x(id: Int): Int = findNpc(id)?.tileX ?: 0

    @JsExport(name = "get_tile_y")
    fun get_tile_y(id: Int): Int = findNpc(id)?.tileY ?: 0

    @JsExport(name = "get_health")
    fun get_health(id: Int): Int = findNpc(id)?.overheadText?.hitpoints ?: 0

    @JsExport(name = "get_max_health")
    fun get_max_health(id: Int): Int = findNpc(id)?.overheadText?.maxHitpoints ?: 0

    @JsExport(name = "get_level")
    fun get_level(id: Int): Int = findNpc(id)?.overheadText?.level ?: 0

    @JsExport(name = "is_passive")
    fun is_passive(id: Int): Boolean = findNpc(id)?.isPassive ?: false
}
