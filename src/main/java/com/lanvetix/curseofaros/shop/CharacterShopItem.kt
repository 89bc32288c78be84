/*
 * Shop entry for an NPC, resolved from the NPC registry by id on first read of label or preview.
 * Without a ShopAnimation, its preview is one south-facing idle tile of the NPC.
 */
package com.lanvetix.curseofaros.shop

import com.lanvetix.curseofaros.data.assets.EntityDefinition
import com.lanvetix.curseofaros.data.assets.NpcRegistry
import com.lanvetix.curseofaros.net.MoveDirection
import drawable.AnimatedDrawable

class CharacterShopItem(npcId: Int, animation: ShopAnimation? = null) : ShopItem(animation) {
    override val tier get() = 3
    private val asset: EntityDefinition by lazy { NpcRegistry.getNpc(npcId) }
    override val label: String by lazy { asset.name }

    override val preview: AnimatedDrawable by lazy {
        animation?.preview ?: run {
            val idleTile = asset.animationSet.getIdleTile(false, MoveDirection.SOUTH)
            AnimatedDrawable(idleTile)
        }
    }
}
