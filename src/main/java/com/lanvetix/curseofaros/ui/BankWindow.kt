/*
 * Shows the bank's item grid next to the player's inventory grid and turns taps and drags on
 * either grid into transfer and move requests to the server. The bank contents arrive through the
 * companion's updateBank, which swaps in a new slot array and recomputes the capacity text and the
 * blink flag. That call needs a constructed window, because the constructor is what sets instance.
 * A shared locked flag blocks grid input and amount changes and makes draw paint a dimmed upgrade
 * dialog; the window's own click listener decides when that dialog opens and closes. Each frame,
 * act re-centres the window on the stage and advances the blink timer that draw reads.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.lanvetix.curseofaros.GameApp
import com.lanvetix.curseofaros.GameInterface
import com.lanvetix.curseofaros.spriteDrawable
import com.lanvetix.curseofaros.addClickListener
import com.lanvetix.curseofaros.data.GameUpdater
import com.lanvetix.curseofaros.data.assets.EngineConfig
import com.lanvetix.curseofaros.net.ServerConnection
import items.ItemSlot

class BankWindow(atlas: Texture) : GameInterface(1000) {
    /**
     * Starts as 20 empty slots, then is replaced by updateBank; the grid's index offset is clamped
     * against its size.
     */
    private var items = arrayOfNulls<ItemSlot>(20)

    /**
     * Price shown in the upgrade dialog: bankExpPrice as text when it is positive, otherwise
     * "100".
     */
    private val slotLimit = EngineConfig.current.bankExpPrice.let { if (it > 0) it.toString() else "100" }

    /**
     * Placeholder shown until updateBank writes the count of occupied slots over the array length.
     */
    private var capacityText = "120/120"
    private var nearlyFull: Boolean = false
    private var loaded: Boolean = false

    /**
     * Int.MAX_VALUE matches the last amount label, so that label starts highlighted.
     */
    private var withdrawAmount = Int.MAX_VALUE
    private val blinkIcon = TextureRegion(atlas, 16, 160, 14, 14)
    private val idleIcon = TextureRegion(atlas, 0, 160, 14, 14)
    private val bankBadge = TextureRegion(atlas, 112, 160, 96, 55)
    private val unlockLabel = TextureRegion(atlas, 48, 160, 48, 16)

    private val boxedIcon = TextureRegion(atlas, 32, 192, 14, 14)
    private val normalIcon = TextureRegion(atlas, 48, 192, 14, 14)
    private val closeIcon = TextureRegion(atlas, 64, 192, 14, 14)
    private val labelColor = Color(-170219521)

    /**
     * Starts true, but setVisible clears it, so the upgrade dialog only appears after the upgrade
     * hotspot is clicked.
     */
    private var locked = true

    var font: BitmapFont
    private val bankGrid: ItemGridWidget
    private val inventoryGrid: ItemGridWidget

    init {
        instance = this
        isVisible = false

        val w = Image(TextureRegion(atlas, 0, 0, 250, 153))
        w.setPosition(0f, 0f)
        addActor(w)

        font = BitmapFont(
            GameUpdater.openZipAsset("font/pixeltype-15.fnt"),
            GameUpdater.openZipAsset("font/pixeltype-15.png"),
            false, false
        )
        font.data.setScale(0.6f)
        setSize(250f, 153f)
        val addButton = Image(boxedIcon)
        // Shared highlight region for both grids
        val slotHighlight = TextureRegion(atlas, 0, 192, 18, 18)
        bankGrid = ItemGridWidget(6, 6, true, 19, true, highlightBackground = slotHighlight.spriteDrawable)
        bankGrid.items = items
        bankGrid.setPosition(6f + 120f, 15f + 6f, Align.bottomLeft)
        // The first argument true marks a bank-side transfer; the last argument is true while the
        // mode button shows normalIcon.
        bankGrid.onSlotTap = { slot, slotItem ->
            if (!locked)
                ServerConnection.sendBankTransfer(
                    true, slot, withdrawAmount,
                    (addButton.drawable as TextureRegionDrawable).region == normalIcon
                )
        }
        bankGrid.onSlotMove = { a, b ->
            if (!locked) {
                ServerConnection.sendMoveBankItem(a, b)
            }
        }
        addActor(bankGrid)

        inventoryGrid = ItemGridWidget(6, 6, true, 19, true, highlightBackground = slotHighlight.spriteDrawable)
        inventoryGrid.items = InventoryWindow.INSTANCE.items
        inventoryGrid.setPosition(0f + 6f, 15f + 6f, Align.bottomLeft)
        inventoryGrid.onSlotTap = { slot, slotItem ->
            if (!locked)
                ServerConnection.sendBankTransfer(false, slot, withdrawAmount, false)
        }
        inventoryGrid.onSlotMove = { a, b ->
            if (!locked) {
                ServerConnection.sendMoveInventoryItem(a, b)
            }
        }
        addActor(inventoryGrid)


        //-- Close Button Hit Area --//

        val closeButton = Actor().apply {
            touchable = Touchable.enabled
            setSize(16f, 16f)
            // Anchored by its top-right corner, 5 units in from the right edge and 1 down from the
            // top, so it covers the corner close mark.
            setPosition(this@BankWindow.width - 5, this@BankWindow.height - 1, Align.topRight)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    if (locked) return
                    closeInterface()
                }
            })
        }

        // Deposits every occupied inventory slot
        val closeImage = Image(closeIcon).apply {
            touchable = Touchable.enabled
            setSize(14f, 14f)
            setPosition(103f + 1, 137f, Align.bottomLeft)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    // Always sends Int.MAX_VALUE per slot, whatever amount label is selected.
                    for (i in 0..<inventoryGrid.items.size) {
                        if (inventoryGrid.items[i] != null) {
                            ServerConnection.sendBankTransfer(false, i, Int.MAX_VALUE, false)
                        }
                    }
                }

            })
        }
        addActor(closeImage)

        //-- Withdraw Mode Button --//

        addButton.apply {
            touchable = Touchable.enabled
            setSize(14f, 14f)
            setPosition(88f, 137f, Align.bottomLeft)
            // The listener swaps this image's region, so onSlotTap reads the current withdraw mode
            // straight from the button's drawable.
            addListener(WithdrawModeListener(addButton, this@BankWindow))
        }

        addActor(addButton)

        //-- Scroll Arrows, Upgrade Button And Upgrade Dialog --//

        this.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                val x = x.toInt()
                val y = y.toInt()
                if (locked) {
                    // While the dialog is open, a click outside the 74..169 by 49..103 box just
                    // closes it.
                    if (x in 74..169 && y in 49..103) {

                        // The top-right corner of the dialog closes it without sending anything.
                        if (x >= 161 && x < 172 && y >= 96 && y < 107) {
                            locked = false
                            return
                        }

                        // Clicks inside the dialog outside its buttons are ignored
                        if (!(x >= 119 && x <= 168 && y >= 54 && y <= 68)) return
                        // Only the button area gets here, and the dialog closes after the request
                        // is sent.
                        ServerConnection.sendShortPair(1000, 1)
                    }
                    locked = false
                    return
                } else {
                    // Up arrow: scroll back one row of 6, with the offset clamped at 0.
                    if (x >= 239 && x < 239 + 8 && y >= 82 && y <= 82 + 10) {
                        bankGrid.indexOffset -= 6
                        if (bankGrid.indexOffset < 0) bankGrid.indexOffset = 0
                    } else if (x >= 239 && x < 239 + 8 && y >= 82 - 16 && y <= 82 - 16 + 10) {
                        bankGrid.indexOffset += 6
                        // The offset is clamped to the last index and not to the last row; with 20
                        // slots, 18 + 6 = 24 is clamped to 19.
                        if (bankGrid.indexOffset >= items.size) bankGrid.indexOffset = items.size - 1
                    } else if (x >= 208 && x < 208 + 17 && y >= 137 - 1 && y < 137 - 1 + 15) {
                        // This hotspot only reopens the dialog; the purchase request is sent later
                        // from the dialog's button.
                        GameApp.errorReporter.trackEvent("bank_upgrade_clicked", emptyMap())
                        locked = true
                    }
                }

            }
        })
        addActor(closeButton)

        val amounts = intArrayOf(1, 5, 10, 100,1000, Int.MAX_VALUE)
        val labels = mutableListOf<AmountLabel>()
        // Labels are laid out left to right from x = 127, each placed its own width plus 2 after
        // the previous one.
        var x = 127f
        for (amount in amounts) {
            val label = AmountLabel(amount)
            label.setPosition(x, 1f + 3f)
            label.setSize(10f, 10f)
            label.isHighlighted = amount == withdrawAmount
            label.addClickListener { _, _, _ ->
                if (locked) return@addClickListener
                withdrawAmount = label.value
                // Re-highlights every label, so exactly one label matches the chosen amount.
                labels.forEach { it.isHighlighted = it.value == withdrawAmount }
            }
            addActor(label)
            labels.add(label)
            x += label.width + 2f
        }
    }

    private var animTime = 0f

    override fun act(delta: Float) {
        // The array is read again every frame so that a replaced inventory array shows up without
        // an explicit update.
        inventoryGrid.items = InventoryWindow.INSTANCE.items

        inventoryGrid.inputLocked = locked
        bankGrid.inputLocked = locked

        if (isVisible) {
            // The window is kept centred on the stage every frame while it is visible, which
            // follows stage resizes.
            this.setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center)
            animTime += delta
        }

        super.act(delta)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        // Resets the scale that the dialog branch below leaves at 0.75 or 0.85, so child actors
        // sharing this font draw at 0.6.
        font.data.setScale(0.6f)
        super.draw(batch, parentAlpha)


        // The shadow copy is drawn first, offset by half a unit, so the main time text drawn next
        // sits on top of it.
        ResourceHudWindow.font.draw(
            batch, ResourceHudWindow.timeShadowLayout,
            x + 115.5f,
            y + 3.5f + ResourceHudWindow.font.getCapHeight() + 2.5f
        )

        ResourceHudWindow.font.draw(
            batch, ResourceHudWindow.timeLayout, x + 115f,
            y + 3.5f + ResourceHudWindow.font.getCapHeight() + 3f
        )


        // This font is shared with the resource HUD, so its scale is saved and restored around the
        // capacity text.
        val og = ResourceHudWindow.font.data.scaleX
        ResourceHudWindow.font.data.setScale(0.7f)
        ResourceHudWindow.font.draw(
            batch, capacityText, x + 192f, y + 146f, -1f,
            Align.center, false
        )
        ResourceHudWindow.font.data.setScale(og)

        if (!loaded) {
            batch.draw(idleIcon, x + 209f, y + 137f)
        } else if (nearlyFull) {
            val durationInput = 2f
            val showSeconds = 0.3f
            val normalized = animTime % (durationInput * 2)
            // The cycle is 4 s long and the icon only shows between 2 s and 2.6 s into it, where
            // progress runs from 0 to 2 and 2 * progress % 2 ramps up twice. For example, at 2.15
            // s progress is 0.5 and alpha is 1, and at 2.3 s it wraps to 0.
            val alpha = if (normalized > durationInput && normalized < durationInput + showSeconds * 2) {
                val progress = (normalized - durationInput) / showSeconds
                2 * progress % 2
            } else 0f

            batch.setColor(1f, 1f, 1f, Interpolation.sine.apply(alpha))

            batch.draw(blinkIcon, x + 209f, y + 137f)

            batch.setColor(1f, 1f, 1f, 1f)
        }

        if (locked) {
            // Dims the whole window at 60% black before the dialog is drawn over it.
            batch.setColor(0f, 0f, 0f, 0.6f)

            batch.draw(
                GameApp.blankTexture, x, y, getWidth(), getHeight()
            )
            // Submits the dimmed rectangle before the batch colour is changed back for the badge.
            batch.flush()
            batch.setColor(Color.WHITE)
            batch.draw(bankBadge, x + 122f - bankBadge.getRegionWidth() / 2f, y + 77f - bankBadge.getRegionHeight() / 2f)

            font.data.setScale(0.6f)
            font.setColor(Color.RED)
            font.draw(batch, "500", x + 98f, y + 67f, -1f, Align.center, false)

            // A thin red bar at about the height of "500" strikes through that price.
            batch.setColor(Color.RED)
            batch.draw(
                GameApp.blankTexture, x + 90f, y + 65f, 16f, 0.5f
            )
            batch.setColor(Color.WHITE)

            font.setColor(Color.GREEN)
            font.data.setScale(0.85f)
            font.draw(batch, slotLimit, x + 105f, y + 61f, -1f, Align.center, false)

            font.data.setScale(0.6f)
            font.setColor(labelColor)
            font.data.setScale(0.75f)
            font.draw(batch, "Add 20 bank space", x + 79f, y + 99f)

            font.data.setScale(0.6f)
            font.setColor(Color.WHITE)
            font.draw(
                batch, "Do you want to unlock 20 extra bank slots?", x + 104, y + 86f, 63f, Align.left, true
            )
        } else if (nearlyFull && loaded) {
            batch.draw(unlockLabel, x + 218.5f - unlockLabel.getRegionWidth() / 2f, y + 150f)

            font.data.setScale(0.75f)
            font.setColor(Color.BLACK)
            // Drawing the text in black at nine offsets of one scale unit builds an outline; the
            // green copy is then drawn over it.
            for (dx in -1..1) {
                for (dy in -1..1) {
                    font.draw(
                        batch, "80% off!", x + 217f + font.getScaleX() * dx,
                        y + 162f + font.getScaleY() * dy, -1f, Align.center, false
                    )
                }
            }
            font.setColor(Color.GREEN)
            font.draw(batch, "80% off!", x + 217f, y + 162f, -1f, Align.center, false)
            font.setColor(Color.WHITE)
        }

    }

    override fun setVisible(value: Boolean) {
        // The blink timer restarts only when a hidden window is shown, and the window is unlocked
        // on every visibility change.
        if (!isVisible) {
            animTime = 0f
        }
        super.setVisible(value)
        locked = false
    }

    companion object {
        @JvmField
        var enabled = true
        var instance: BankWindow? = null

        @JvmStatic
        fun setBankSlotSelected(slot: Int, flag: Boolean) {
            val bankWindow = instance ?: return
            val bankGrid = bankWindow.bankGrid ?: return
            bankGrid.setSlotDisabled(slot, flag)
        }

        @JvmStatic
        fun setInventorySlotSelected(slot: Int, flag: Boolean) {
            val bankWindow = instance ?: return
            val inventoryGrid = bankWindow.inventoryGrid ?: return
            inventoryGrid.setSlotDisabled(slot, flag)
        }

        @JvmStatic
        fun setBankSlotCount(slot: Int, flag: Boolean) {
            val bankWindow = instance ?: return
            val bankGrid = bankWindow.bankGrid ?: return
            bankGrid.setSlotSelected(slot, flag)
        }

        @JvmStatic
        fun setInventorySlotCount(slot: Int, flag: Boolean) {
            val bankWindow = instance ?: return
            val inventoryGrid = bankWindow.inventoryGrid ?: return
            inventoryGrid.setSlotSelected(slot, flag)
        }


        @JvmStatic
        fun updateBank(items: Array<ItemSlot?>) {
            instance!!.items = items

            instance!!.bankGrid.items = items

            val availableSize = items.filterNotNull().size

            // The flag is true when more than 20% of the slots are occupied; for example, 5 of 20
            // gives 0.25, so the icon blinks. An empty array gives 0/0 = NaN, which makes the flag
            // false.
            instance!!.nearlyFull = (availableSize.toFloat() / items.size.toFloat()) > 0.2

            instance!!.loaded = true
            instance!!.capacityText = "$availableSize/${items.size}"
        }
    }

    class WithdrawModeListener(
        private val button: Image,
        private val bankWindow: BankWindow
    ) :
        ClickListener() {
        override fun clicked(event: InputEvent?, x: Float, y: Float) {
            // The drawable is mutated in place, and the tap handler compares against that same
            // region by identity.
            val d = button.drawable as TextureRegionDrawable
            val icon = if (d.region == bankWindow.normalIcon) bankWindow.boxedIcon else bankWindow.normalIcon
            d.region = icon
            // The banner text is chosen from the icon that was just set: normalIcon shows the
            // boxed message.
            val msg = if (icon == bankWindow.normalIcon) "Boxed withdrawing enabled." else "Normal withdrawing enabled."
            GameHud.showWarningBanner(msg, -1, Int.MIN_VALUE, 1000L)

        }
    }
}
