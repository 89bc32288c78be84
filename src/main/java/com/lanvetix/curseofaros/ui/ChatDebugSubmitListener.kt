/*
 * Click handler that prints the field's text and sends it as a party invite by name when it isn't
 * blank, then clears the field and hides the keyboard and focus.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.lanvetix.curseofaros.net.ServerConnection

class ChatDebugSubmitListener(private val messageBox: TextField) : ClickListener() {
  override fun clicked(event: InputEvent, x: Float, y: Float) {
    if (!messageBox.getText().isNullOrBlank()) {
      println(messageBox.getText())
      // Sent untrimmed, so "  Bob " goes out with its spaces.
      ServerConnection.sendPartyInviteByName(messageBox.getText())
      messageBox.setText("")
      messageBox.getOnscreenKeyboard().show(false)
      messageBox.stage?.setKeyboardFocus(null)
    }
  }
}
