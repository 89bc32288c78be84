/*
 * Click handler for the selected friend's input box: the exact text "/delete" sends a friend
 * deletion, and any other text goes as a private message.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.ui.ChatWindow.Friend

class CommandSubmitListener(private val messageBox: TextField) : ClickListener() {
  override fun clicked(event: InputEvent, x: Float, y: Float) {
    val text = messageBox.getText().trim()
    if(text.isNotEmpty()) {
      Friend.selectedFriend?.let {
        if(text == "/delete") {
          ServerConnection.sendDeleteFriend(it.friendId)
        } else if(it.isOnline()) {
          ServerConnection.sendPrivateMessage(it.friendId, text)
        }
      }
    }

    // The keyboard and focus are released only off desktop.
    if (Gdx.app.type != Application.ApplicationType.Desktop) {
      messageBox.getOnscreenKeyboard().show(false)
      messageBox.stage?.setKeyboardFocus(null)
    }

    messageBox.setText("")
  }
}
