/*
 * Holds a tile position, an optional texture, a zoom range defaulting to 0–99999, and a flag
 * field.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.g2d.TextureRegion

data class PointOfInterest(
    val tileX: Float,
    val tileY: Float,
    val texture: TextureRegion?,
    val minZoom: Float = 0f,
    val maxZoom: Float = 99999f,
    val flags: Int = 0
) {
    object PointOfInterestDefaults {
        const val defaultFlags = 1
    }
}
