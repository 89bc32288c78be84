/*
 * Click handler that sends the field's text as a chat message prefixed with "/p " when it isn't
 * blank, so "  hi " is sent as "/p hi", then clears the field.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.lanvetix.curseofaros.net.ServerConnection

class WhisperSubmitListener(private val messageBox: TextField) : ClickListener() {
  override fun clicked(event: InputEvent, x: Float, y: Float) {
    if (!messageBox.getText().isNullOrBlank()) {
      ServerConnection.sendChat("/p " + messageBox.getText().trim())
      messageBox.setText("")

      // The keyboard and focus are released only off desktop.
      if (Gdx.app.type != Application.ApplicationType.Desktop) {
        messageBox.getOnscreenKeyboard().show(false)
        messageBox.stage?.setKeyboardFocus(null)
      }
    }
  }
}
