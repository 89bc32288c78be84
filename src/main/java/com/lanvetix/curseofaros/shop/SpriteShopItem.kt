/*
 * Shop entry for an inventory item, named from the item registry on first use. Without a
 * ShopAnimation, its preview loops a single tile.
 */
package com.lanvetix.curseofaros.shop

import com.badlogic.gdx.graphics.g2d.Animation
import com.lanvetix.curseofaros.data.assets.Item
import com.lanvetix.curseofaros.data.assets.ItemRegistry
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite
import com.lanvetix.curseofaros.engine.screens.GameScreen
import drawable.AnimatedDrawable

class SpriteShopItem(id: Int, expiry: Long, animation: ShopAnimation? = null) : ShopItem(animation) {
    override val tier get() = 1
    private val asset: Item by lazy { ItemRegistry.getItem(id) }
    override val label: String by lazy { asset.name }

    override val preview: AnimatedDrawable by lazy {
        // The id counts from one against tileRegions, so id 1 uses tileRegions[0].
        animation?.preview ?: AnimatedDrawable(AnimatedSprite(0.1f, Animation.PlayMode.LOOP, GameScreen.tileRegions[id - 1]))
    }
}
