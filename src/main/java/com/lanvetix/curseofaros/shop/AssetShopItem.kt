/*
 * Shop entry for a cosmetic, looked up by id, whose label is the cosmetic's name. Unless a
 * ShopAnimation is given, its preview draws the shared local player wearing the cosmetic. For each
 * draw it changes that player's equipment, outfit flag, facing and position, then restores them.
 */
package com.lanvetix.curseofaros.shop

import com.badlogic.gdx.graphics.Color
import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.data.assets.CosmeticItem
import com.lanvetix.curseofaros.data.assets.CosmeticRegistry
import com.lanvetix.curseofaros.net.MoveDirection
import drawable.AnimatedDrawable

class AssetShopItem(cosmeticId: Int, animation: ShopAnimation? = null) : ShopItem(animation) {
    override val tier get() = 2
    /**
     * The registry lookup happens on first read of label or preview, not at construction.
     */
    private val config: CosmeticItem by lazy { CosmeticRegistry.getCosmeticOrDefault(cosmeticId) }
    override val label: String by lazy { config.name }

    /**
     * Built once. Its base idle-south animation comes from whichever local player exists at first
     * access.
     */
    override val preview: AnimatedDrawable by lazy {
        animation?.preview
            ?: object : AnimatedDrawable(PlayerActor.localPlayer.baseAnimation.idleSouth) {
                // Draws the local player wearing this cosmetic, then puts the previous look back
                override fun draw(
                    batch: com.badlogic.gdx.graphics.g2d.Batch,
                    x: Float,
                    y: Float,
                    width: Float,
                    height: Float
                ) {
                    // The local player is shared game state, so these five values are saved first.
                    // Each is restored after drawBody so the preview leaves the real character
                    // unchanged.
                    val savedTiles = PlayerActor.localPlayer.getEquipment(config.slot)
                    val savedFlagged = PlayerActor.localPlayer.outfitEquipped
                    val savedFacing = PlayerActor.localPlayer.facing
                    val savedX = PlayerActor.localPlayer.x
                    val savedY = PlayerActor.localPlayer.y
                    // Position and facing are set before drawing so the body is placed relative to
                    // the preview's x and y and faces south.
                    PlayerActor.localPlayer.setPosition(x + 9, y + 2)
                    PlayerActor.localPlayer.facing = MoveDirection.SOUTH
                    PlayerActor.localPlayer.setEquipmentAsset(config.slot, config.previewAnimation)
                    PlayerActor.localPlayer.setFlagged(config.isOutfit)
                    PlayerActor.localPlayer.drawBody(batch, 1f, Color.WHITE)
                    PlayerActor.localPlayer.facing = savedFacing
                    PlayerActor.localPlayer.setEquipmentAsset(config.slot, savedTiles)
                    PlayerActor.localPlayer.setFlagged(savedFlagged)
                    PlayerActor.localPlayer.setPosition(savedX, savedY)
                }
            }
    }
}
