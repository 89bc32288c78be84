/*
 * Draws a sprite stretched across in proportion to value out of 100, keeping the full height:
 * value 50 draws half the region width.
 */
package com.lanvetix.curseofaros.actors

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor

class ValueSprite(var value: Int = 0, val sprite: TextureRegion) : Actor() {
    private val range = 100f
    override fun draw(batch: Batch, parentAlpha: Float) {
        val width = (value / range) * sprite.regionWidth
        batch.draw(sprite, x, y, width, sprite.regionHeight.toFloat())
        super.draw(batch, parentAlpha)
    }
}
