/*
 * Toggles bit 1 of the shared ChatWindow.chatFlags, stores the result, then sends it to the
 * server; for example 5 becomes 4, and 4 becomes 5.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.lanvetix.curseofaros.net.ServerConnection

object FlagOneToggleAction : Function3<InputEvent, Float, Float, Unit> {
  override fun invoke(p1: InputEvent, p2: Float, p3: Float) = toggleFlag(p1, p2, p3)

  private fun toggleFlag(event: InputEvent, _x: Float, _y: Float) {
    var flags = ChatWindow.chatFlags
    flags = if(flags hasFlags 1) {
      flags.clearFlags(1)
    } else {
      flags.orFlags(1)
    }

    ChatWindow.chatFlags = flags
    ServerConnection.sendChatFlags(ChatWindow.chatFlags)
  }
}
