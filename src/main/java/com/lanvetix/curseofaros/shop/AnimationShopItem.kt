/*
 * A shop entry of tier 4 whose preview always comes from the ShopAnimation it must be given.
 */
package com.lanvetix.curseofaros.shop

import drawable.AnimatedDrawable

class AnimationShopItem(
    val index: Int,
    animation: ShopAnimation,
    val offset: Int = 0
) : ShopItem(animation) {
    override val tier get() = 4
    override val preview: AnimatedDrawable by lazy {
        animation.preview
    }
}
