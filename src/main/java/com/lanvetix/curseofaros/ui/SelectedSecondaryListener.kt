package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.ui.ChatWindow.Friend

/**
 * Acts on the hovered friend, not the selected one, so the target follows the pointer.
 */
class SelectedSecondaryListener : ClickListener() {
  override fun clicked(event: InputEvent, x: Float, y: Float) {
    // Unlike the selected-friend listeners, this sends without a connection check.
    Friend.hoveredFriend?.friendId?.let { ServerConnection.sendIntValue(it) }
  }
}
