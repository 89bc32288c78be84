package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.ui.ChatWindow.Friend

/**
 * Acts on the selected mute, not the selected friend: it sits on the mutes tab's remove button.
 */
class SelectedSecondaryListener : ClickListener() {
  override fun clicked(event: InputEvent, x: Float, y: Float) {
    // Unlike the selected-friend listeners, this sends without a connection check.
    Friend.selectedMute?.friendId?.let { ServerConnection.sendRemoveMute(it) }
  }
}
