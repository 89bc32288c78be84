/*
 * Bundles an actor with its parent, anchor code and offsets, and finds the actor's origin in stage
 * coordinates.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.lanvetix.curseofaros.GameInterface

data class AnchoredComponent(
    val parent : GameInterface,
    val component : Actor,
    val anchorPoint: Int,
    val xDelta : Float,
    val yDelta : Float,
    ) {
    private val cachedVec = Vector2(0f, 0f)

    /**
     * Returns cachedVec itself, so each call overwrites the previous result.
     */
    fun getStagePosition(): Vector2 {
        val actor = component.localToStageCoordinates(cachedVec.set(0f, 0f))
        return actor
    }
}
