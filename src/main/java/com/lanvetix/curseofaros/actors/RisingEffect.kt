/*
 * Small centred image that, after an optional delay, rises 9 units above its origin over two
 * seconds while fading out, then removes itself. Nothing is drawn while the delay is still
 * running.
 */
package com.lanvetix.curseofaros.actors

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align

class RisingEffect(texture: TextureRegion, private val origin: Vector2, private val dimmed: Boolean, private var delay: Float) : Image(texture) {

    private var progress: Float = 0f
    private var fade = 1f

    override fun act(delta: Float) {
        super.act(delta)
        if (delay > 0f) {
            delay -= delta
            if (delay > 0f) return
        }

        progress += PROGRESS_RATE * delta
        if (fade > 1f)
            fade -= delta
        if (progress >= 1.0f) {
            progress = 1.0f
            remove()
            return
        }

        setPosition(origin.x, origin.y + RISE_DISTANCE * progress, 1)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        if (delay > 0f) return
        val prev = batch.packedColor
        // Alpha falls linearly with progress from a start of 1 when dimmed is true or 0.5 when it
        // is false, so an effect with dimmed false has alpha 0.25 at progress 0.5.
        color.a = (1f - progress) * (if (!dimmed) .5f else 1f)
        super.draw(batch, parentAlpha)
        batch.packedColor = prev

    }

    init {
        setAlign(Align.center)
        setSize(16f, 16f)
        setPosition(origin.x, origin.y, 1)
        touchable = Touchable.disabled
    }

    companion object {
        private const val PROGRESS_RATE = 0.5f
        private const val RISE_DISTANCE = 9.0f
    }
}
