package app.ffi

import com.lanvetix.curseofaros.engine.graphics.MapRenderer
import com.lanvetix.curseofaros.ui.WorldMapPanel
import com.lanvetix.curseofaros.ui.wasm.JsExport

/**
 * The loaded map regions, in tile coordinates, and the world map panel.
 */
@JsExport(name = "ffi.map")
object MapBindings {

    @JsExport(name = "is_open")
    fun is_open(): Boolean = WorldMapPanel.isMapOpen()

    /**
     * True also where no region is loaded.
     */
    @JsExport(name = "is_blocked")
    fun is_blocked(x: Int, y: Int): Boolean = MapRenderer.isTileBlocked(x, y)

    @JsExport(name = "is_loaded")
    fun is_loaded(x: Int, y: Int): Boolean = MapRenderer.getRegionAt(x, y) != null

    /**
     * The solid tile id there, or -1.
     */
    @JsExport(name = "get_tile")
    fun get_tile(x: Int, y: Int): Int = MapRenderer.getTileId(x, y)

    @JsExport(name = "get_layer_tile")
    fun get_layer_tile(layer: Int, x: Int, y: Int): Int = MapRenderer.getLayerTileId(layer, x, y)

    @JsExport(name = "region_count")
    fun region_count(): Int = MapRenderer.getRegionCount()
}
