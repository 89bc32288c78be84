/*
 * Click handler that opens SocialPanel on the given character, ignoring the click when the target
 * id is the player's own character id.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.lanvetix.curseofaros.net.ServerConnection

class WhisperClickListener(private val targetId: Int, private val targetName: String) : ClickListener() {
  override fun clicked(event: InputEvent, x: Float, y: Float) {
    if(targetId == ServerConnection.getCharacterIdValue()) return

    SocialPanel.showTarget(targetId, targetName)
  }
}
