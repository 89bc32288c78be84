/*
 * Re-exports a few UiBindings functions under the "ffi" namespace with "ui_" names, delegating
 * each call unchanged. Results and defaults for missing handles are therefore the same as in
 * UiBindings.
 */
package app.ffi

import com.lanvetix.curseofaros.ui.wasm.JsExport

@JsExport(name = "ffi")
object UiBridge {
	@JsExport(name = "ui_get_x")
	fun getUiX(handle: Int): Float {
		return UiBindings.getX(handle)
	}

	@JsExport(name = "ui_get_y")
	fun getUiY(handle: Int): Float {
		return UiBindings.getY(handle)
	}

	@JsExport(name = "ui_resolve")
	fun resolveUi(parent: Int, key: Int): Int {
		return UiBindings.resolve(parent, key)
	}

	@JsExport(name = "ui_set_position")
	fun setUiPosition(handle: Int, x: Float, y: Float) {
		UiBindings.setPosition(handle, x, y)
	}

	@JsExport(name = "ui_set_sprite")
	fun setUiSprite(handle: Int, sprite: String) {
		UiBindings.setSprite(handle, sprite)
	}
}
