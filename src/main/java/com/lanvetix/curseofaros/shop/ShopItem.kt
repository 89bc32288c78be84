/*
 * Base of every shop entry: a tier, a label (empty unless overridden) and a preview.
 */
package com.lanvetix.curseofaros.shop

import drawable.AnimatedDrawable

abstract class ShopItem(val animation: ShopAnimation? = null) {
    abstract val tier: Int
    open val label: String = ""
    abstract val preview: AnimatedDrawable
}
