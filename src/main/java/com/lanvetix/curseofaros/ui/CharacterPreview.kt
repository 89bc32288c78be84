package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Group
import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.data.assets.CosmeticRegistry
import com.lanvetix.curseofaros.data.assets.ItemRegistry
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite
import com.lanvetix.curseofaros.net.MoveDirection

/**
 * Draws a character preview: a body sprite with up to seven slot layers, where
 * a cosmetic layer takes the place of the item layer of its slot.
 */
class CharacterPreview : Group() {
    /**
     * Body and shadow sprites are copied from the local player's animations.
     */
    private val bodyTemplate = PlayerActor.localPlayer.baseAnimation.copy()
    private val shadowTemplate = PlayerActor.localPlayer.shieldAnimation.copy()

    var selected: Boolean = false
        set(value) { field = value; rebuildLayers() }

    var facing: MoveDirection = MoveDirection.SOUTH
        set(value) { field = value; rebuildLayers() }

    /** Item IDs in slot order; setting them rebuilds the layers. */
    var petIds: IntArray = IntArray(7)
        set(value) { field = value; rebuildLayers() }

    /** Cosmetic IDs in slot order; a slot without a cosmetic layer falls back to the item layer. */
    var skinIds: IntArray = IntArray(7)
        set(value) { field = value; rebuildLayers() }

    var tint = Color.WHITE

    private var frontLayers: Array<AnimatedSprite?> = arrayOfNulls(7)
    private var backLayers: Array<AnimatedSprite?> = arrayOfNulls(7)
    private var bodyLayer: AnimatedSprite = bodyTemplate.getIdleTile(false, facing)
    private var shadowLayer: AnimatedSprite = shadowTemplate.getIdleTile(false, facing)

    init {
        setSize(64f, 64f)
    }

    private fun rebuildLayers() {
        // Slot 5 uses the alternate sprite.
        frontLayers = Array(petIds.size) { i ->
            val item = ItemRegistry.findItem(petIds[i])
            when {
                item == null -> null
                i == 5 -> item.animation?.altIdleSouth
                else -> item.animation?.idleSouth
            }
        }

        // A cosmetic without a preview animation leaves its slot null, so the item layer is drawn
        // instead.
        backLayers = Array(skinIds.size) { i ->
            val cosmetic = CosmeticRegistry.getCosmetic(skinIds[i])
            val layer = cosmetic?.previewAnimation
            if (layer != null) {
                if (i == 5) layer.altIdleSouth else layer.idleSouth
            } else null
        }

        // Body and shadow sprites are picked again here, so a change to selected or facing takes
        // effect.
        bodyLayer = bodyTemplate.getIdleTile(selected, facing)
        shadowLayer = shadowTemplate.getIdleTile(selected, facing)
    }

    private fun drawLayer(batch: Batch, i: Int) {
        // A cosmetic layer wins over the item layer of the same slot.
        val layer = backLayers[i] ?: frontLayers[i]
        if (layer != null) {
            // Copying the body's state time keeps every slot animation on the same frame as the
            // body.
            layer.setStateTime(bodyLayer.getStateTime())
            layer.refreshFrame()
            layer.setOffset(7f, 4f)
            layer.drawWithOffset(batch, getY())
        }
    }

    /**
     * Draws the body, then slots 2, 3, 4 and 1, the shadow sprite only while
     * slot 0 is empty, then slots 0, 6 and 5.
     */
    override fun draw(batch: Batch, parentAlpha: Float) {
        batch.setColor(Color.WHITE)
        bodyLayer.updateTime()
        shadowLayer.updateTime()
        // Applying the transform lets layers draw in local coordinates; it is undone at the end of
        // draw.
        applyTransform(batch, computeTransform())

        bodyLayer.setOffset(7f, 4f)
        bodyLayer.drawWithOffset(batch, getY())

        drawLayer(batch, 2)
        drawLayer(batch, 3)
        drawLayer(batch, 4)
        drawLayer(batch, 1)

        // The shadow sprite is drawn only while slot 0 has neither a cosmetic nor an item layer.
        if ((backLayers[0] ?: frontLayers[0]) == null) {
            shadowLayer.setOffset(7f, 4f)
            shadowLayer.setColor(tint)
            shadowLayer.drawWithOffset(batch, getY())
        }

        drawLayer(batch, 0)
        drawLayer(batch, 6)
        // Slot 5 goes last, so it draws over every other layer.
        drawLayer(batch, 5)

        resetTransform(batch)
    }
}
