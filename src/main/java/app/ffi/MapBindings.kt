/*
 * Gives scripts, as ffi.map.region_count, the map renderer's current count of loaded regions.
 */
package app.ffi

import com.lanvetix.curseofaros.engine.graphics.MapRenderer
import com.lanvetix.curseofaros.ui.wasm.JsExport

/**
 * The loaded map regions.
 */
@JsExport(name = "ffi.map")
object MapBindings {

    @JsExport(name = "region_count")
    fun region_count(): Int = MapRenderer.getRegionCount()
}
