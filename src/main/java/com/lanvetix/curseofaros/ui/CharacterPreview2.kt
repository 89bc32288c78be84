/*
 * Shows an NPC asset's animation as a 36×36 scene2d actor, looked up through NpcRegistry by id.
 * Setting walking, direction or a different assetId re-fetches the frame source from the asset's
 * animation set. Drawing stretches that animation to the actor's size under the actor's transform,
 * then puts its size back.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Group
import com.lanvetix.curseofaros.data.assets.NpcRegistry
import com.lanvetix.curseofaros.net.MoveDirection

class CharacterPreview2(assetId: Int) : Group(){
    var walking = false
        set(value) {
            field = value
            refreshAnimation()
        }

    var assetId = assetId
        set(value) {
            if (value != field) {
                field = value
                asset = NpcRegistry.getNpc(value)
                refreshAnimation()
            }
        }

    private var asset = NpcRegistry.getNpc(assetId)
    var direction: MoveDirection = MoveDirection.SOUTH
        set(value) {
            field = value
            refreshAnimation()
        }

    /**
     * The initializer reads asset and direction, so both must stay declared above this line.
     */
    private var animation = asset.animationSet.getIdleTile(false, direction)
    init {
        setSize(36f,36f)
    }

    private fun refreshAnimation(){
        animation = asset.animationSet.getIdleTile(walking, direction)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        batch.setColor(Color.WHITE)
        animation.updateTime()
        // The animation's own size is saved here and restored after drawing, so the stretch to
        // this actor's size does not stay on it.
        val x = animation.getWidth()
        val y = animation.getHeight()
        animation.setSize(width, height)
        super.applyTransform(batch, computeTransform())
        animation.draw(batch, this.y)
        animation.setSize(x,y)
        super.resetTransform(batch)
    }
}
