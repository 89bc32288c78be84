/*
 * Floating hitsplat label that shows a damage number or "miss" near a source actor and is removed
 * once its normalised lifetime reaches 1. Its HitsplatConfig drives the random start offset, font
 * scale, rise, drift, follow-or-anchor mode and fading alpha. Both draw paths tint the batch with
 * the label's alpha, then restore the batch's previous packed colour.
 */
package com.lanvetix.curseofaros.actors

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import com.lanvetix.curseofaros.data.assets.FontRegistry
import com.lanvetix.curseofaros.data.assets.HitsplatConfig
import com.lanvetix.curseofaros.ui.OutlineLabel
import com.lanvetix.curseofaros.util.NumberFormatter

class DamageText(private val source: Actor, damage: Int, private val isCritical: Boolean, miss: Boolean, private var damageType: HitsplatConfig) : OutlineLabel("", Label.LabelStyle(region, Color.WHITE)) {
    companion object {
        private val region by lazy {
            FontRegistry.pixelFont.createSprite()
        }
    }

    private var elapsed: Float = 0f
    private var driftX = 0f
    private var driftY = 0f
    /**
     * Gives an offset between -margin and margin: randomSign picks the side and random(margin) the
     * size.
     */
    private val startOffsetX = MathUtils.randomSign() * MathUtils.random(damageType.marginX)
    private val startOffsetY = MathUtils.randomSign() * MathUtils.random(damageType.marginY)
    private val anchorX = source.x + startOffsetX
    private val anchorY = source.y + startOffsetY
    private val wobbles = damageType.textOffsetX != 0f || damageType.textOffsetY != 0f
    /**
     * Speeds lie in [-1, 1); without stayVisible they are 0, so drift never builds even when
     * wobbles is true.
     */
    private val wobbleSpeedX = if (damageType.stayVisible) MathUtils.random(2f) - 1 else 0f
    private val wobbleSpeedY = if (damageType.stayVisible) MathUtils.random(2f) - 1 else 0f
    private var textWidth = 0f
    private var textHeight = 0f
    init {
        setText(if (damageType.flip || !miss) NumberFormatter.toShortString(damage.toLong()) else "miss")
        touchable = Touchable.disabled
        setAlignment(Align.center)
        setSize(50f, 50f)
        color = damageType.color
        GlyphLayout(region, text).also {
            textWidth = it.width
            textHeight = it.height
        }
        setOutlineOffset(0f)
        setOutlineScale(damageType.opacity)
        style.font.setUseIntegerPositions(false)
        if (!damageType.hasOutline) skipOutline = true
        else outlineColor = damageType.outlineColor ?: Color.BLACK
    }

    override fun act(delta: Float) {
        // Lifetime is damageType.scale seconds: with scale 2, elapsed grows by half of delta and
        // reaches 1 after 2 seconds.
        elapsed += (1 / damageType.scale) * delta
        // Only critical hits keep a start scale above 0.75: with start 1.2 and end 0.5, a crit
        // shrinks from 1.2 to 0.6 and a normal hit from 0.75 to 0.375.
        val j = if (isCritical) damageType.startScale else damageType.startScale.coerceAtMost(0.75f)
        setFontScale(MathUtils.lerp(j, j * damageType.endScale, elapsed))
        if (elapsed >= 1f) {
            elapsed = 1f
            remove()
            return
        }
        var dx = damageType.offsetX
        var dy = damageType.offsetY + (if (damageType.shadow) elapsed * 20f else 0f)
        if (wobbles) {
            // The random drift keeps adding up over the text's lifetime
            driftX += wobbleSpeedX * MathUtils.random() * damageType.textOffsetX * delta
            driftY += wobbleSpeedY * MathUtils.random() * damageType.textOffsetY * delta
            dx += driftX
            dy += driftY
        }
        dx += startOffsetX
        dy += startOffsetY
        val x: Float
        val y: Float
        // bounce keeps the text at the point captured at construction; otherwise it follows the
        // source as it moves.
        if (damageType.bounce) {
            x = anchorX + dx
            y = anchorY
        } else {
            x = source.x + dx
            y = source.y
        }
        // Alignment 1 is Align.center, so the label's centre is placed on the point.
        setPosition(x, y + dy, 1)
        // Alpha starts at 1 for a crit or 0.5 otherwise and falls linearly, then is scaled by 1.75
        // and capped at 1: a normal hit at elapsed 0.2 gives 0.4 × 1.75 = 0.7.
        color.a = (if (isCritical) 1f else 0.5f).let { it - (it * elapsed) }.let { (it * 1.75f).coerceAtMost(1f) }
        super.act(delta)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        val prev = batch.packedColor
        batch.setColor(1f, 1f, 1f, color.a)
        super.draw(batch, parentAlpha)
        batch.packedColor = prev
    }

    /**
     * Draws the hitsplat's sprite, if its config has one, centred on the text at the current font
     * scale and moved by the config's offset. RenderGroup calls this after every text body is
     * drawn, so the sprites lie on top.
     */
    fun drawOverlay(batch: Batch) {
        val sprite = damageType.sprite ?: return
        val prev = batch.packedColor
        batch.setColor(1f, 1f, 1f, color.a)
        val w = sprite.regionWidth * fontScaleX
        val h = sprite.regionHeight * fontScaleY
        batch.draw(sprite, x + (width - w) / 2f + damageType.offset.x, y + (height - h) / 2f + damageType.offset.y, w, h)
        batch.packedColor = prev
    }
}
