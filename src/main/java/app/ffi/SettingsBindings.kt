/*
 * Forwards script calls under "ffi.settings" directly to GameSettings and holds no state of its
 * own. The writes and the save, load and reset calls are separate entry points, so the caller
 * decides the order.
 */
package app.ffi

import com.lanvetix.curseofaros.engine.GameSettings
import com.lanvetix.curseofaros.ui.wasm.JsExport

@JsExport(name = "ffi.settings")
object SettingsBindings {

    @JsExport(name = "exists")
    fun exists(key: String): Boolean = GameSettings.has(key)

    /**
     * The caller's fallback goes to GameSettings unchanged; this layer does no type checks or
     * conversion of its own.
     */
    @JsExport(name = "get_string")
    fun get_string(key: String, default: String): String =
        GameSettings.getStringOr(key, default)

    @JsExport(name = "get_int")
    fun get_int(key: String, defaultValue: Int): Int =
        GameSettings.getIntOr(key, defaultValue)

    @JsExport(name = "get_bool")
    fun get_bool(key: String, defaultValue: Boolean): Boolean =
        GameSettings.getBooleanOr(key, defaultValue)

    @JsExport(name = "set_string")
    fun set_string(key: String, v: String): Unit =
        GameSettings.put(key, v)

    @JsExport(name = "set_int")
    fun set_int(key: String, value: Int): Unit =
        GameSettings.put(key, value)

    @JsExport(name = "set_bool")
    fun set_bool(key: String, value: Boolean): Unit =
        GameSettings.put(key, value)

    @JsExport(name = "save")
    fun save(): Unit =
        GameSettings.save()

    @JsExport(name = "load")
    fun load(): Unit =
        GameSettings.load()

    @JsExport(name = "reset")
    fun reset(): Unit =
        GameSettings.reset()
}
