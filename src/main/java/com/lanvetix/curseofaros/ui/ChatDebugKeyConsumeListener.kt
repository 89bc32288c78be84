package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener

/**
 * Consumes key events so they do not reach listeners further up the chain.
 */
class ChatDebugKeyConsumeListener : InputListener() {
  // Marks every key event as handled
  override fun keyDown(event: InputEvent, keycode: Int): Boolean {
    return true
  }
}
