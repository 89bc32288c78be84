package app.ffi

import com.lanvetix.curseofaros.ui.ChatTab
import com.lanvetix.curseofaros.ui.ChatWindow
import com.lanvetix.curseofaros.ui.wasm.JsExport

/**
 * The chat window. Tabs are ChatTab ordinals.
 */
@JsExport(name = "ffi.chat")
object ChatBindings {

    /**
     * Adds a line to one tab of the chat window; an unknown tab, or no window yet, adds nothing.
     */
    @JsExport(name = "add_message")
    fun add_message(tab: Int, text: String) {
        // getOrNull turns a negative or too-large ordinal into null instead of throwing, so the
        // call just returns.
        val page = ChatTab.VALUES.getOrNull(tab) ?: return
        ChatWindow.instance?.addMessage(text, true, true, -1, null, 0, page)
    }
}
