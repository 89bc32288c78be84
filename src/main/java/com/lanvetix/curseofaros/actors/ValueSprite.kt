package com.lanvetix.curseofaros.actors

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.x_2
import com.badlogic.gdx.scenes.scene2d.Actor

class ValueSprite(var value: Int = 0, val sprite: x_2) : Actor() {
    private val range = 100f
    override fun draw(batch: Batch, parentAlpha: Float) {
        // Value is a percentage of the sprite's full width, so 50 draws half of it. The value is
        // not clamped to 0..100.
        val width = (value / range) * sprite.c()
        batch.draw(sprite, x, y, width, sprite.b())
        super.draw(batch, parentAlpha)
    }
}
