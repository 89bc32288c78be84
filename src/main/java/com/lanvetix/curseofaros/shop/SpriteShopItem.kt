package com.lanvetix.curseofaros.shop

import com.badlogic.gdx.graphics.g2d.a_2
import com.lanvetix.curseofaros.data.assets.Item
import com.lanvetix.curseofaros.data.assets.ItemRegistry
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite
import com.lanvetix.curseofaros.engine.screens.GameScreen
import ui.ShopPreview

class SpriteShopItem(id: Int, expiry: Long, animation: ShopAnimation? = null) : ShopItem(animation) {
    override val tier get() = 1
    /**
     * Resolved lazily, so the registry is read only when the label is first asked for.
     */
    private val asset: Item by lazy { ItemRegistry.getItem(id) }
    override val label: String by lazy { asset.name }

    override val preview: ShopPreview by lazy {
        // Tile regions are zero-based while item ids start at 1, so id 5 uses tileRegions[4]; an
        // id of 0 would index -1.
        animation?.preview ?: ShopPreview(AnimatedSprite(0.1f, a_2.b_2.LOOP, GameScreen.tileRegions[id - 1]))
    }
}
