/*
 * A panel image showing a skull with a SAFE or DANGER label, hidden while level is HIDDEN. Setting
 * level updates visibility. Each act pins the actor near the stage's top edge. Draw paints the
 * panel, then the tinted skull and label, and restores the font scale and batch color it changed.
 * Each new instance replaces the one in current.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.lanvetix.curseofaros.withColor

class ThreatIndicator(
    val skull: TextureRegion,
    panel: TextureRegion,
    val font: BitmapFont
) : Image(panel) {

    enum class ThreatLevel {
        HIDDEN, SAFE, DANGEROUS
    }

    var level = ThreatLevel.HIDDEN
        set(value) {
            field = value
            updateVisibility()
        }

    init {
        setPosition(10f, 10f)
        updateVisibility()
        current = this
    }

    private fun updateVisibility() {
        if (level == ThreatLevel.HIDDEN) {
            setVisible(false)
        } else {
            setVisible(true)
        }
    }

    override fun act(delta: Float) {
        super.act(delta)
        // Top-right corner
        setPosition(stage.getWidth() - 96, stage.getHeight() - 40, 10)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        // The scale lives on the shared font data, so it is saved here and reset at the end.
        val oldScaleX = font.getScaleX()
        val oldScaleY = font.getScaleY()
        font.getData().setScale(0.7f)
        
        val prevColor = batch.getPackedColor()
        
        when (level) {
            ThreatLevel.SAFE -> {
                 font.withColor(com.badlogic.gdx.graphics.Color.YELLOW) {
                     batch.setColor(1f, 1f, 1f, 1f)
                     // getX(1) and getY(1) give the actor's center (Align.center is 1), so the
                     // skull is centered and raised by 2.
                     batch.draw(skull, getX(1) - skull.getRegionWidth()/2f, getY(1) - skull.getRegionHeight()/2f + 2)
                     // The label is centered on the actor's middle (halign 1), 10 above its
                     // bottom, with no wrapping.
                     draw(batch, "SAFE", getX(1), y + 10f, 0f, 1, false)
                 }
            }
            ThreatLevel.DANGEROUS -> {
                 font.withColor(com.badlogic.gdx.graphics.Color.RED) {
                     // The skull is tinted dark red here, while SAFE draws it untinted.
                     batch.setColor(0.8f, 0f, 0f, 1f)
                     batch.draw(skull, getX(1) - skull.getRegionWidth()/2f, getY(1) - skull.getRegionHeight()/2f + 2)
                     draw(batch, "DANGER", getX(1), y + 10f, 0f, 1, false)
                 }
            }
            else -> {} // Hidden
        }
        
        batch.setPackedColor(prevColor)
        font.getData().setScale(oldScaleX, oldScaleY)
    }

    companion object {
        @JvmStatic
        var current: ThreatIndicator? = null
    }
}
