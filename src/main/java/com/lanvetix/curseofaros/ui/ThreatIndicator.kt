package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.g2d.b_2
import com.badlogic.gdx.graphics.g2d.c_2
import com.badlogic.gdx.graphics.g2d.x_2
import com.badlogic.gdx.scenes.scene2d.ui.h_2
import com.lanvetix.curseofaros.withColor

class ThreatIndicator(
    val skull: x_2,
    panel: x_2,
    val font: c_2
) : h_2(panel) {

    enum class ThreatLevel {
        HIDDEN, SAFE, DANGEROUS
    }

    var level = ThreatLevel.HIDDEN
        set(value) {
            field = value
            updateVisibility()
        }

    /**
     * The position set here is overwritten on every act call by the top-right placement below.
     */
    init {
        setPosition(10f, 10f)
        updateVisibility()
        // Each new instance replaces the shared static reference, so only the most recently built
        // indicator is reachable through current.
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
        setPosition(stage.B1() - 96, stage.w1() - 40, 10)
    }

    override fun draw(batch: b_2, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        // Font scale is saved and later restored because the font is shared; labels are drawn at
        // 0.7 scale only inside this method.
        val oldScaleX = font.g1()
        val oldScaleY = font.h1()
        font.y0().p(0.7f)
        
        // Batch tint is captured before the skull is tinted red or white, and restored after so
        // later actors draw untinted.
        val prevColor = batch.x0()
        
        when (level) {
            ThreatLevel.SAFE -> {
                 font.withColor(com.badlogic.gdx.graphics.b_2.x) {
                     batch.setColor(1f, 1f, 1f, 1f)
                     batch.S0(skull, getX(1) - skull.c()/2f, getY(1) - skull.b()/2f + 2)
                     // The label is centred on the actor's horizontal centre, 10 units above its
                     // bottom edge.
                     g(batch, "SAFE", getX(1), y + 10f, 0f, 1, false)
                 }
            }
            ThreatLevel.DANGEROUS -> {
                 font.withColor(com.badlogic.gdx.graphics.b_2.E) {
                     batch.setColor(0.8f, 0f, 0f, 1f)
                     batch.S0(skull, getX(1) - skull.c()/2f, getY(1) - skull.b()/2f + 2)
                     g(batch, "DANGER", getX(1), y + 10f, 0f, 1, false)
                 }
            }
            else -> {} // Hidden
        }
        
        batch.w0(prevColor)
        font.y0().q(oldScaleX, oldScaleY)
    }

    companion object {
        @JvmStatic
        var current: ThreatIndicator? = null
    }
}
