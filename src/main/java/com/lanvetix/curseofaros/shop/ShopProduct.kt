/*
 * A purchasable offer with a title, a price in cents and an optional date, bundling the shop items
 * it grants.
 */
package com.lanvetix.curseofaros.shop

import java.util.Calendar

class ShopProduct(
    val key: String,
    val title: String,
    val description: String,
    val productFrame: ShopAnimation,
    val priceCents: Int,
    val date: Calendar?,
    val products: kotlin.Array<ShopItem>
) {
    override fun toString(): String {
        return "$description - €${priceCents / 100} EUR: ${products.contentToString()}"
    }
}
