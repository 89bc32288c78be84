package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.lanvetix.curseofaros.net.ServerConnection

/**
 * Prints the text to the console, submits it untrimmed, then clears the box.
 */
class ChatDebugSubmitListener(private val messageBox: TextField) : ClickListener() {
  override fun clicked(event: InputEvent, x: Float, y: Float) {
    // Blank input is ignored and leaves the box and focus untouched.
    if (!messageBox.G1().isNullOrBlank()) {
      println(messageBox.G1())
      ServerConnection.submitTextInput(messageBox.G1())
      messageBox.g2("")
      messageBox.B1().a(false)
      messageBox.stage?.Q1(null)
    }
  }
}
