/*
 * Click handler that sends the field's text, untrimmed, as an add-friend request when it isn't
 * blank, then clears the field and hides the on-screen keyboard and focus on every platform.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.lanvetix.curseofaros.net.ServerConnection

class ChatSendListener(private val messageBox: TextField) : ClickListener() {
  override fun clicked(event: InputEvent, x: Float, y: Float) {
    if (!messageBox.getText().isNullOrBlank()) {
      ServerConnection.sendAddFriend(messageBox.getText())
      messageBox.setText("")
      messageBox.getOnscreenKeyboard().show(false)
      messageBox.stage?.setKeyboardFocus(null)
    }
  }
}
