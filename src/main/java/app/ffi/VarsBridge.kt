/*
 * Exports script variables from ScriptVars to an "ffi.vars" interface: scalar ints and strings by
 * key, plus keyed string and int lists. The list functions look up the store first and return a
 * default (false, 0 or "") or do nothing when it is absent. The per-item accessors forward doThrow
 * to that lookup, while exists, size and clear always pass false.
 */
package app.ffi

import com.lanvetix.curseofaros.engine.scripting.ScriptVars
import com.lanvetix.curseofaros.ui.wasm.JsExport

@JsExport(name = "ffi.vars")
object VarsBridge {
	// region Int/String
	@JsExport(name = "get_int")
	fun getInt(key: Int): Int {
		return ScriptVars.getInt(key)
	}

	@JsExport(name = "set_int")
	fun setInt(key: Int, value: Int) {
		ScriptVars.setInt(key, value)
	}

	@JsExport(name = "get_string")
	fun getString(key: Int): String {
		return ScriptVars.getString(key)
	}

	@JsExport(name = "set_string")
	fun setString(key: Int, value: String) {
		ScriptVars.setString(key, value)
	}
	// endregion

	// region String list
	@JsExport(name = "strlist_exists")
	fun stringListExists(key: Int): Boolean {
		// This is the only way to tell a missing list from an empty one, since strlist_size
		// returns 0 for both.
		return ScriptVars.getStringStore(key, false) != null
	}

	@JsExport(name = "strlist_get")
	fun getStringListItem(key: Int, index: Int, doThrow: Boolean): String {
		// A null store yields "", and get also falls back to "" through its default argument, so
		// callers get "" in both cases.
		return ScriptVars.getStringStore(key, doThrow)?.get(index, "") ?: ""
	}

	@JsExport(name = "strlist_set")
	fun setStringListItem(key: Int, index: Int, v: String, doThrow: Boolean) {
		ScriptVars.getStringStore(key, doThrow)?.set(index, v)
	}

	@JsExport(name = "strlist_size")
	fun getStringListSize(key: Int): Int {
		return ScriptVars.getStringStore(key, false)?.size() ?: 0
	}

	@JsExport(name = "strlist_clear")
	fun clearStringList(key: Int) {
		val list = ScriptVars.getStringStore(key, false)
		// Clearing is done by calling grow(0) on the store, and a missing list is left as it is.
		list?.grow(0)
	}
	// endregion

	// region Int List
	@JsExport(name = "ilist_exists")
	fun intListExists(key: Int): Boolean {
		return ScriptVars.getIntStore(key, false) != null
	}

	@JsExport(name = "ilist_size")
	fun getIntListSize(key: Int): Int {
		return ScriptVars.getIntStore(key, false)?.size() ?: 0
	}

	@JsExport(name = "ilist_get")
	fun getIntListItem(key: Int, index: Int, doThrow: Boolean): Int {
		// A missing store returns 0, which matches a stored zero, so ilist_exists is needed to
		// tell them apart.
		return ScriptVars.getIntStore(key, doThrow)?.get(index) ?: 0
	}

	@JsExport(name = "ilist_set")
	fun setIntListItem(key: Int, index: Int, value: Int, doThrow: Boolean) {
		ScriptVars.getIntStore(key, doThrow)?.set(index, value)
	}

	@JsExport(name = "ilist_clear")
	fun clearIntList(key: Int) {
		val list = ScriptVars.getIntStore(key, false)
		// As with string lists, grow(0) clears the store and an absent list is ignored.
		list?.grow(0)
	}
	// endregion
}
