/*
 * Click handler that sends a decline-friend-request for the selected friend's id, and does nothing
 * when no friend is selected.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.ui.ChatWindow.Friend

class SelectedHideListener : ClickListener() {
  override fun clicked(event: InputEvent, x: Float, y: Float) {
    Friend.selectedFriend?.friendId?.let { ServerConnection.sendDeclineFriendRequest(it) }
  }
}
