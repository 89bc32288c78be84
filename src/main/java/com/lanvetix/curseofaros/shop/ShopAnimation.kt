/*
 * Describes a sprite sheet in the asset archive and turns it into a looping preview. The sheet is
 * opened and cut into frames only on first read of preview, and the same drawable is reused
 * afterwards.
 */
package com.lanvetix.curseofaros.shop

import com.lanvetix.curseofaros.data.GameUpdater
import com.lanvetix.curseofaros.engine.ManagedTexture
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureRegion
import drawable.AnimatedDrawable

data class ShopAnimation(
    val sheet: String,
    val frameWidth: Int,  // in pixels
    val frameHeight: Int, // in pixels
    val frameCount: Int,
    val frameTime: Float = 0.1f,
) {
    val preview: AnimatedDrawable by lazy { AnimatedDrawable(createSprite()) }

    private fun createSprite(): AnimatedSprite {
        val stream = GameUpdater.openZipAsset(sheet)
        val texture = ManagedTexture(stream)
        // With one frame, the whole texture is the frame, so frameWidth and frameHeight are
        // ignored.
        val fw = if (frameCount == 1) texture.width else frameWidth
        val fh = if (frameCount == 1) texture.height else frameHeight
        var x = 0; var y = 0
        val frames = Array(frameCount) {
            // wrap to the next row once a frame would pass the right edge of the sheet
            if (x + fw > texture.width) {
                x = 0
                y++
            }
            TextureRegion(texture, x, y * fh, fw, fh).also { x += fw }
        }

        return AnimatedSprite(frameTime, Animation.PlayMode.LOOP, *frames).apply {
            setFrameSize(fw, fh)
        }
    }
}
