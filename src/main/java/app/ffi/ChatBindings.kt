package app.ffi

import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.ui.ChatTab
import com.lanvetix.curseofaros.ui.ChatWindow
import com.lanvetix.curseofaros.ui.wasm.JsExport

/**
 * The chat window and the chat packet. Tabs are ChatTab ordinals; flags are ChatWindow's FLAG_*
 * bits (kept in the CHAT_SETTINGS script var).
 */
@JsExport(name = "ffi.chat")
object ChatBindings {

    /**
     * Sends a line to the server as the player's chat; ServerConnection cuts it to 100 chars.
     */
    @JsExport(name = "send")
    fun send(text: String) {
        ServerConnection.sendChat(text)
    }

    /**
     * Adds a line to one tab of the chat window; an unknown tab, or no window yet, adds nothing.
     */
    @JsExport(name = "add_message")
    fun add_message(tab: Int, text: String) {
        val page = ChatTab.VALUES.getOrNull(tab) ?: return
        ChatWindow.instance?.addMessage(text, true, true, -1, null, 0, page)
    }

    @JsExport(name = "is_open")
    fun is_open(): Boolean = ChatWindow.isOpen()

    @JsExport(name = "set_open")
    fun set_open(open: Boolean) {
        ChatWindow.setOpen(open)
    }

    @JsExport(name = "has_unread")
    fun has_unread(): Boolean = ChatWindow.instance != null && ChatWindow.hasUnreadMessages()

    @JsExport(name = "get_flags")
    fun get_flags(): Int = ChatWindow.chatFlags.toInt()

    @JsExport(name = "set_flags")
    fun set_flags(flags: Int) {
        ChatWindow.chatFlags = flags.toByte()
    }

    /**
     * Opens the private chat with a friend; ids not in the friends list are ignored.
     */
    @JsExport(name = "open_friend_chat")
    fun open_friend_chat(id: Int) {
        ChatWindow.instance?.openFriendChat(id)
    }
}
