/*
 * Shows a scene2d trade window with three grids: a 6×6 grid of the player's inventory and two 6×2
 * grids for the two sides' offers. It also shows running totals and a modal panel for choosing an
 * amount. updateOffers copies slot arrays and prebuilt total texts into the window, and draw
 * renders them each frame on top of the background and child actors. One click listener on the
 * group hit-tests local coordinates by hand: with no panel open it selects a slot or opens the
 * keypad, and with a panel open it edits offerAmount and sends the choice through
 * ServerConnection. itemPanelOpen and selectionSource are shared between that listener and draw,
 * and the companion's static helpers act on the window held in instance.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.GlyphLayout
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.lanvetix.curseofaros.addClickListener
import com.lanvetix.curseofaros.toFileHandle
import com.lanvetix.curseofaros.toGdxSprite
import com.lanvetix.curseofaros.data.assets.Item
import com.lanvetix.curseofaros.data.assets.ItemRegistry
import com.lanvetix.curseofaros.data.assets.UiTextures
import com.lanvetix.curseofaros.engine.screens.GameScreen
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.util.NumberFormatter
import items.ItemSlot

/**
 * Local size is 217×132 with the origin at the bottom-left, so every hard-coded rectangle below
 * counts y upward.
 */
class TradeWindow : Group() {
    /**
     * Holds one of the companion's SOURCE_/ACTION_ codes; both the click listener and draw branch
     * on it, and it only matters while itemPanelOpen is true.
     */
    private var selectionSource = 0
    /**
     * Stores the index passed to the companion's open().
     */
    private var selectedIndex = 0
    /**
     * Copied from the myItemCount argument of updateOffers; the keypad's bottom-left key fills the
     * amount from it.
     */
    private var startTime = 0L

    /**
     * While true, every click goes to the panel branch and no slot is hit-tested, and draw dims
     * the window and overlays a panel.
     */
    private var itemPanelOpen = false
    /**
     * Index within the grid that was clicked (0..35 for inventory, 0..11 for offers), set together
     * with selectionSource.
     */
    private var lastSelectedIndex = 0
    /**
     * Amount of the clicked stack, used for the "x N" caption and as the maximum for a removal; it
     * changes only when ItemRegistry knows the item.
     */
    private var selectedStackCount = 0L

    /**
     * Built in updateOffers, right-aligned; each "their" layout is a black copy drawn half a pixel
     * right and down under its yellow "my" twin, forming a shadow.
     */
    private val myTimeLayout = GlyphLayout()
    private val theirTimeLayout = GlyphLayout()
    private val myAmountLayout = GlyphLayout()
    private val theirAmountLayout = GlyphLayout()
    private val myOfferLayout = GlyphLayout()
    private val theirOfferLayout = GlyphLayout()

    /**
     * 36 slots are 6 columns by 6 rows, indexed column + row * 6 with row 0 at the top; the offer
     * arrays use the same indexing over 6×2.
     */
    private val inventorySlots = arrayOfNulls<ItemSlot>(36)
    private val myOfferSlots = arrayOfNulls<ItemSlot>(12)
    private val theirOfferSlots = arrayOfNulls<ItemSlot>(12)
    /**
     * Only used to dim the window behind an open panel.
     */
    private val shapeRenderer: ShapeRenderer = ShapeRenderer(32)

    /**
     * The id must be at least 1 when drawn, because draw indexes tileRegions with id - 1; these
     * defaults show until the first slot click.
     */
    private var selectedItemId = 1
    private var selectedItemName = "Potion"
    private var selectedItemDescription = "A small health potion."
    private var selectedItemBonuses = Item.ItemBonuses()

    /**
     * Both setters rewrite amountText from offerAmount, so change offerAmount only through
     * setOfferAmount or clampAmount or the shown text goes stale.
     */
    private var amountText = "1"
    /**
     * Never reset when a panel opens, so the last amount carries into the next panel.
     */
    private var offerAmount = 1L

    /**
     * Shared by every label and draw call, so scale and colour are global state; each drawing step
     * sets them before use.
     */
    private val font: BitmapFont
    /**
     * Keypad digits, rows top to bottom as keypad rows 0..3; in row 3 only the middle 0 is
     * appended, because the click handler gives columns 0 and 2 other jobs.
     */
    private val buttonGrid = arrayOf(
        intArrayOf(1, 2, 3),
        intArrayOf(4, 5, 6),
        intArrayOf(7, 8, 9),
        intArrayOf(0, 0, 0)
    )
    /**
     * itemPanelRegion and offerPanelRegion start at the same corner of the sheet; offerPanelRegion
     * is the narrower 94-pixel crop used for the partner's items.
     */
    private val itemPanelRegion: TextureRegion
    private val offerPanelRegion: TextureRegion
    private val detailPanelRegion: TextureRegion
    private val partnerTitle: Label
    private val partnerName: Label
    private val promptLabel: Label
    private val acceptButton: Button
    private val cancelButton: Button

    init {
        // Set before setOpen(false) below, because the companion's setOpen acts through instance;
        // without it the initial hide would not reach this window.
        instance = this

        font = BitmapFont(toFileHandle("font/pixeltype-15.fnt"), toFileHandle("font/pixeltype-15.png"), false, false)
        font.data.markupEnabled = true

        itemPanelRegion = UiTextures.interTrade.toGdxSprite(0, 144, 149, 57)
        offerPanelRegion = UiTextures.interTrade.toGdxSprite(0, 144, 94, 57)
        detailPanelRegion = UiTextures.interTrade.toGdxSprite(176, 144, 53, 85)

        val windowBackground = UiTextures.interTrade.toGdxSprite(0, 0, 217, 132)
        val background = Image(windowBackground)
        background.setPosition(0f, 0f)
        addActor(background)
        setSize(217f, 132f)

        partnerTitle = Label("Trading with Corvin", Label.LabelStyle(font, Color.WHITE))
        partnerTitle.setFontScale(0.7f)
        // Align.left | Align.bottom (8 | 4), so setPosition places the label's bottom-left corner.
        partnerTitle.setAlignment(8 or 4)
        partnerTitle.setPosition(5f, 122f)
        partnerTitle.style.font.data.markupEnabled = true
        addActor(partnerTitle)

        val playerLabel = Label("You", Label.LabelStyle(font, Color.WHITE))
        playerLabel.setAlignment(8 or 4)
        playerLabel.setPosition(113f, 110f)
        playerLabel.setFontScale(0.7f)
        addActor(playerLabel)

        partnerName = Label("Corvin", Label.LabelStyle(font, Color.WHITE))
        partnerName.setAlignment(8 or 4)
        partnerName.setFontScale(0.6f)
        partnerName.setPosition(113f, 61f)
        addActor(partnerName)

        promptLabel = Label("Choose items to offer.", Label.LabelStyle(font, Color.WHITE))
        promptLabel.setFontScale(0.5f)
        // Centres text inside the 103-wide label; setPosition with align 1 then centres the label
        // itself on (162, 20).
        promptLabel.setAlignment(1)
        promptLabel.setWidth(103f)
        promptLabel.setPosition(162f, 20f, 1)
        addActor(promptLabel)

        acceptButton = Button(TextureRegionDrawable(UiTextures.interTrade.toGdxSprite(224, 0, 32, 11)))
        val acceptText = Label("Accept", Label.LabelStyle(font, Color.WHITE))
        acceptText.setFontScale(0.6f)
        acceptText.setAlignment(1)
        acceptButton.add(acceptText)
        acceptButton.setPosition(114f, 4f)
        // This listener only calls acceptTrade; the server messages for accept and cancel come
        // from the group listener below, whose rectangles cover both buttons.
        acceptButton.addClickListener { _, _, _ -> acceptTrade() }
        addActor(acceptButton)

        cancelButton = Button(TextureRegionDrawable(UiTextures.interTrade.toGdxSprite(224, 16, 32, 11)))
        val cancelText = Label("Cancel", Label.LabelStyle(font, Color.WHITE))
        cancelText.setFontScale(0.6f)
        cancelText.setAlignment(1)
        cancelButton.add(cancelText)
        cancelButton.setPosition(178f, 4f)
        cancelButton.addClickListener { _, _, _ -> declineTrade() }
        addActor(cancelButton)

        // Starts hidden; this runs the overridden setVisible, so GameHud.showOverlay is called
        // with false.
        setOpen(false)

        // x and y are local to the group; each branch is a hand-measured rectangle and the first
        // matching branch wins.
        this.addClickListener { _, x, y ->
            var clickX = x.toInt()
            var clickY = y.toInt()
            if (itemPanelOpen) {
                // Keypad panel, opened by the small buttons at the bottom-left (offer) and
                // top-right (remove).
                if (selectionSource == ACTION_OFFER || selectionSource == ACTION_REMOVE) {
                    // Any click outside the panel's 82..134 × 23..106 box closes it without
                    // sending anything.
                    if (clickX in 82..134 && clickY in 23..106) {
                        // Confirm bar: sends offerAmount with true for an offer and false for a
                        // removal, then closes the panel.
                        if (clickX in 86..129 && clickY in 27..38) {
                            ServerConnection.sendTradeCoins(offerAmount, selectionSource == ACTION_OFFER)
                            itemPanelOpen = false
                        } else if (clickX >= 123 && clickY >= 99) {
                            itemPanelOpen = false
                        } else {
                            // Keys have gaps between them (x 98..102, for example); a click in a
                            // gap leaves -1 and does nothing.
                            var column = -1
                            if (clickX in 82..97) {
                                column = 0
                            } else if (clickX in 103..113) {
                                column = 1
                            } else if (clickX in 119..129) {
                                column = 2
                            }

                            // Row 0 is the top row. Example: a click at (108, 70) gives column 1,
                            // row 1, so buttonGrid[1][1] = 5 is appended.
                            var row = -1
                            if (clickY in 77..86) {
                                row = 0
                            } else if (clickY in 66..75) {
                                row = 1
                            } else if (clickY in 54..62) {
                                row = 2
                            } else if (clickY in 42..51) {
                                row = 3
                            }

                            if (column != -1 && row != -1) {
                                if (row == 3 && column == 0) {
                                    // Offering uses game time minus startTime and removing uses
                                    // startTime itself; setOfferAmount floors negatives at 0.
                                    setOfferAmount(if (selectionSource == ACTION_OFFER) InventoryWindow.getGameTime() - startTime else startTime)
                                } else if (row == 3 && column == 2) {
                                    // Bottom-right key drops the last digit.
                                    setOfferAmount(offerAmount / 10)
                                } else {
                                    // Example: with offerAmount 12, pressing 3 makes 123.
                                    appendDigit(buttonGrid[row][column])
                                }
                            }
                        }
                    } else {
                        itemPanelOpen = false
                    }
                } else if (selectionSource == SOURCE_OFFER || selectionSource == SOURCE_INVENTORY) {
                    // Detail panel for the player's own items; a click outside 34..182 × 42..88
                    // closes it.
                    if (clickX in 34..182 && clickY in 42..88) {
                        if (clickX in 128..137 && clickY in 70..80) {
                            // clampAmount keeps each result in 1..99999, so -10 from 4 gives 1 and
                            // +10 from 99995 gives 99999.
                            clampAmount(1)
                        } else if (clickX in 167..178 && clickY in 70..80) {
                            // For an offer, the maximum is the total of every inventory stack with
                            // this item id, not just the clicked stack. For a remove, it is the
                            // offered stack's amount.
                            clampAmount(if (selectionSource == SOURCE_OFFER) selectedStackCount else countSelectedItem())
                        } else if (clickX in 132..141 && clickY in 58..68) {
                            clampAmount(offerAmount - 10)
                        } else if (clickX in 143..151 && clickY in 59..67) {
                            clampAmount(offerAmount - 1)
                        } else if (clickX in 155..164 && clickY in 58..67) {
                            clampAmount(offerAmount + 1)
                        } else if (clickX in 166..175 && clickY in 59..68) {
                            clampAmount(offerAmount + 10)
                        } else if (clickX in 171..180 && clickY in 81..89) {
                            itemPanelOpen = false
                        } else if (clickX in 131..175 && clickY in 45..58) {
                            // The confirm bar overlaps the -10 and -1 keys at y 58 and is tested
                            // after them, so those keys win there; the flag is true only for a
                            // panel opened from an inventory slot.
                            val updateInventory = selectionSource == SOURCE_INVENTORY
                            ServerConnection.sendTradeItem(selectedItemId, offerAmount.toInt(), updateInventory)
                            itemPanelOpen = false
                        }
                    } else {
                        itemPanelOpen = false
                    }
                } else if (selectionSource == SOURCE_THEIR_OFFER && (clickX !in 61..154 || clickY !in 42..88)) {
                    itemPanelOpen = false
                }
            } else if (clickX in 61..72 && clickY in 2..14) {
                itemPanelOpen = true
                selectionSource = ACTION_OFFER
            } else if (clickX in 144..155 && clickY in 108..122) {
                itemPanelOpen = true
                selectionSource = ACTION_REMOVE
            } else if (clickX in 112..145 && clickY in 3..16) {
                ServerConnection.sendAcceptTrade()
            } else if (clickX in 175..212 && clickY in 2..16 || clickX >= 204 && clickY >= 122) {
                ServerConnection.sendCloseTrade()
            } else {
                // Slot grids are laid out with their first row at the top.
                if (clickX in 5..105 && clickY in 18..118) {
                    // Translate to grid-local space; cells are 17 px and 5 - clickY / 17 flips
                    // rows. Example: a click at (30, 110) becomes (25, 92), column 1, row 0, slot
                    // 1.
                    clickX -= 5
                    clickY -= 18
                    val offerColumn = clickX / 17
                    val offerRow = 5 - clickY / 17
                    val slotIndex = offerRow * 6 + offerColumn

                    // Empty slots are ignored and the panel stays closed.
                    if (slotIndex in inventorySlots.indices && inventorySlots[slotIndex] != null) {
                        itemPanelOpen = true
                        selectionSource = SOURCE_INVENTORY
                        lastSelectedIndex = slotIndex
                        selectedItemId = inventorySlots[slotIndex]!!.id
                        // If the registry has no entry, name, count, description and bonuses keep
                        // the previous item's values while selectedItemId still changes.
                        ItemRegistry.getItem(selectedItemId)?.let {
                            selectedItemName = it.name
                            selectedStackCount = inventorySlots[slotIndex]!!.amount
                            selectedItemDescription = it.description
                            selectedItemBonuses = it.bonuses
                        }
                    }
                } else if (clickX in 112..212 && clickY in 74..106) {
                    // Two-row grid whose top row spans local y 17..32, which 1 - clickY / 17 maps
                    // to row 0. Example: (130, 100) becomes (18, 26), column 1, row 0, slot 1.
                    clickX -= 112
                    clickY -= 74
                    val offerColumn = clickX / 17
                    val offerRow = 1 - clickY / 17
                    val slotIndex = offerRow * 6 + offerColumn

                    if (slotIndex in myOfferSlots.indices && myOfferSlots[slotIndex] != null) {
                        itemPanelOpen = true
                        selectionSource = SOURCE_OFFER
                        lastSelectedIndex = slotIndex
                        selectedItemId = myOfferSlots[slotIndex]!!.id
                        ItemRegistry.getItem(selectedItemId)?.let {
                            selectedItemName = it.name
                            selectedStackCount = myOfferSlots[slotIndex]!!.amount
                            selectedItemDescription = it.description
                            selectedItemBonuses = it.bonuses
                        }
                    }
                } else if (clickX in 112..212 && clickY in 25..57) {
                    // Same mapping for the partner's grid, 49 px lower.
                    clickX -= 112
                    clickY -= 25
                    val offerColumn = clickX / 17
                    val offerRow = 1 - clickY / 17
                    val slotIndex = offerRow * 6 + offerColumn

                    if (slotIndex in theirOfferSlots.indices && theirOfferSlots[slotIndex] != null) {
                        itemPanelOpen = true
                        selectionSource = SOURCE_THEIR_OFFER
                        lastSelectedIndex = slotIndex
                        selectedItemId = theirOfferSlots[slotIndex]!!.id
                        ItemRegistry.getItem(selectedItemId)?.let {
                            selectedItemName = it.name
                            selectedStackCount = theirOfferSlots[slotIndex]!!.amount
                            selectedItemDescription = it.description
                            selectedItemBonuses = it.bonuses
                        }
                    }
                }
            }
            // After a slot branch these values are grid-local, not window-local.
            println("" + clickX + " " + clickY)
        }
    }

    /**
     * Each show or hide also tells GameHud and passes closeTrade as the callback.
     */
    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        GameHud.showOverlay(visible) { closeTrade() }
    }

    private fun appendDigit(digit: Int) {
        // Values of 100,000,000 or more are dropped, which allows eight digits: 12,345,678 then 9
        // would give 123,456,789 and is ignored.
        val next = offerAmount * 10 + digit
        if (next < 100000000L) {
            setOfferAmount(next)
        }
    }

    /**
     * Sums every inventory slot holding selectedItemId; gives 0 when none match.
     */
    private fun countSelectedItem(): Long {
        var total = 0L
        for (slot in inventorySlots) {
            if (slot != null && slot.id == selectedItemId) {
                total += slot.amount
            }
        }
        return total
    }

    /**
     * Keypad setter: floors at 0, has no upper cap and writes the grouped form into amountText.
     */
    private fun setOfferAmount(value: Long) {
        var amount = value
        if (amount < 0L) {
            amount = 0L
        }
        offerAmount = amount
        amountText = NumberFormatter.formatGrouped(offerAmount)
    }

    /**
     * Item panel setter: keeps 1..99999 and writes plain digits with no grouping.
     */
    private fun clampAmount(value: Long) {
        offerAmount = if (value < 1L) {
            1L
        } else if (value > 99999L) {
            99999L
        } else {
            value
        }
        amountText = offerAmount.toString()
    }

    private fun acceptTrade() {
        println("Accept trade.")
    }

    private fun declineTrade() {
        println("Decline trade.")
    }

    override fun act(delta: Float) {
        // Recentres on the stage each frame (align 1 is centre), so a stage resize moves the
        // window; the window must be on a stage while visible.
        if (isVisible) {
            setPosition(stage.getWidth() / 2f, stage.getHeight() / 2f, 1)
        }
        super.act(delta)
    }

    override fun draw(batch: Batch, delta: Float) {
        // Children draw first, so icons and counts sit on top of the background, labels and
        // buttons.
        super.draw(batch, delta)

        font.data.setScale(0.6f)
        font.setColor(Color.YELLOW)

        val localInventory = inventorySlots
        val localTheirOffer = theirOfferSlots
        val localMyOffer = myOfferSlots

        // Inventory pass: row r is drawn at y + 52 + (3 - r) * 17, so row 0 is at 103 and row 5 at
        // 18, matching the click mapping's flipped rows.
        var column = 0
        while (column < 6) {
            var row = 0
            while (row < 6) {
                val slot = localInventory[column + row * 6]
                if (slot != null) {
                    // id - 1 indexes tileRegions, so an id of 0 would be out of range.
                    val units = GameScreen.tileRegions[slot.id - 1]
                    val offsetX = column * 17f
                    val offsetY = (3 - row) * 17f

                    batch.draw(units, x + 5 + offsetX, y + 52 + offsetY)

                    // Counts show only for stacks above 1; a suffix from abbreviate is drawn just
                    // after the measured text width, and the result may carry its own colour.
                    if (slot.amount > 1L) {
                        val formatted = NumberFormatter.abbreviate(slot.amount, true)
                        font.setColor(Color.BLACK)

                        // Nine copies are drawn half a pixel apart in Color.BLACK to form an outline.
                        // The coloured count is then drawn over them.
                        for (dx in -1..1) {
                            for (dy in -1..1) {
                                val drawn = font.draw(batch, formatted.text, x + 7 + offsetX + dx * 0.5f, y + 67 + offsetY + dy * 0.5f)
                                formatted.suffix?.let { suffix ->
                                    font.draw(batch, suffix, x + 7 + offsetX + dx * 0.5f + drawn.width, y + 67 + offsetY + dy * 0.5f)
                                }
                            }
                        }

                        font.setColor(formatted.color ?: Color.YELLOW)
                        val drawn = font.draw(batch, formatted.text, x + 7 + offsetX, y + 67 + offsetY)
                        formatted.suffix?.let {
                            font.draw(batch, it, x + 7 + offsetX + drawn.width, y + 67 + offsetY)
                        }
                    }
                }
                row++
            }
            column++
        }

        // Own-offer pass: row 0 at y + 91 and row 1 at y + 74, with counts 2 right and 15 up from
        // the icon corner, outlined like the inventory counts.
        column = 0
        while (column < 6) {
            var row = 0
            while (row < 2) {
                val slot = localMyOffer[column + row * 6]
                // Row must still advance before continue, or this inner loop would never end.
                if (slot == null) {
                    row++
                    continue
                }

                val units = GameScreen.tileRegions[slot.id - 1]
                val offsetX = column * 17f
                val offsetY = row * 17f

                batch.draw(units, x + 112 + offsetX, y + 91 - offsetY)

                if (slot.amount > 1L) {
                    val formatted = NumberFormatter.abbreviate(slot.amount, true)
                    font.setColor(Color.BLACK)

                    for (dx in -1..1) {
                        for (dy in -1..1) {
                            val drawn = font.draw(batch, formatted.text, x + 114 + offsetX + dx * 0.5f, y + 91 + 15 - offsetY + dy * 0.5f)
                            formatted.suffix?.let { suffix ->
                                font.draw(batch, suffix, x + 114 + offsetX + dx * 0.5f + drawn.width, y + 91 + 15 - offsetY + dy * 0.5f)
                            }
                        }
                    }

                    font.setColor(formatted.color ?: Color.YELLOW)
                    val drawn = font.draw(batch, formatted.text, x + 114 + offsetX, y + 91 + 15 - offsetY)
                    formatted.suffix?.let {
                        font.draw(batch, it, x + 114 + offsetX + drawn.width, y + 91 + 15 - offsetY)
                    }
                }
                row++
            }
            column++
        }

        // Partner pass mirrors the previous one 49 px lower: row 0 at y + 42, row 1 at y + 25.
        column = 0
        while (column < 6) {
            var row = 0
            while (row < 2) {
                val slot = localTheirOffer[column + row * 6]
                if (slot == null) {
                    row++
                    continue
                }

                val units = GameScreen.tileRegions[slot.id - 1]
                val offsetX = column * 17f
                val offsetY = row * 17f

                batch.draw(units, x + 112 + offsetX, y + 42 - offsetY)

                if (slot.amount > 1L) {
                    val formatted = NumberFormatter.abbreviate(slot.amount, true)
                    font.setColor(Color.BLACK)

                    for (dx in -1..1) {
                        for (dy in -1..1) {
                            val drawn = font.draw(batch, formatted.text, x + 114 + offsetX + dx * 0.5f, y + 42 + 15 - offsetY + dy * 0.5f)
                            formatted.suffix?.let { suffix ->
                                font.draw(batch, suffix, x + 114 + offsetX + dx * 0.5f + drawn.width, y + 42 + 15 - offsetY + dy * 0.5f)
                            }
                        }
                    }

                    font.setColor(formatted.color ?: Color.YELLOW)
                    val drawn = font.draw(batch, formatted.text, x + 114 + offsetX, y + 42 + 15 - offsetY)
                    formatted.suffix?.let {
                        font.draw(batch, it, x + 114 + offsetX + drawn.width, y + 42 + 15 - offsetY)
                    }
                }
                row++
            }
            column++
        }

        // Right-aligned layouts end at x + 59 or x + 209; each black copy is drawn first so the
        // yellow one covers it.
        font.data.setScale(0.65f)
        font.draw(batch, theirTimeLayout, x + 59.5f, y + 11.5f)
        font.draw(batch, myTimeLayout, x + 59f, y + 12f)
        font.draw(batch, theirOfferLayout, x + 209.5f, y + 68.5f)
        font.draw(batch, myOfferLayout, x + 209f, y + 69f)
        font.draw(batch, theirAmountLayout, x + 209.5f, y + 117.5f)
        font.draw(batch, myAmountLayout, x + 209f, y + 118f)

        // Panels draw last so they cover the grids and counts.
        if (itemPanelOpen) {
            if (selectionSource == ACTION_REMOVE || selectionSource == ACTION_OFFER) {
                drawOfferPanel(batch)
            } else {
                drawItemPanel(batch)
            }
        }
    }

    private fun drawOfferPanel(batch: Batch) {
        // A batch and a ShapeRenderer can't draw at the same time, so the batch ends first and
        // restarts after; blending must be on for the 0.3 alpha to darken instead of painting
        // black.
        batch.end()
        Gdx.gl.glEnable(GL20.GL_BLEND)
        // Copying the batch matrices makes the rectangle at (x, y, width, height) land exactly
        // over the window.
        shapeRenderer.setTransformMatrix(batch.getTransformMatrix())
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix())
        shapeRenderer.setColor(0f, 0f, 0f, 0.3f)
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        shapeRenderer.rect(x, y, width, height)
        shapeRenderer.end()
        batch.begin()

        // Centres the 53×85 panel: offerX = x + 108.5 - 26.5 = x + 82 and offerY = y + 66 - 42.5 =
        // y + 23.5, matching the keypad's 82..134 × 23..106 click box.
        val offerX = x + width / 2f - detailPanelRegion.getRegionWidth() / 2f
        val offerY = y + height / 2f - detailPanelRegion.getRegionHeight() / 2f
        batch.draw(detailPanelRegion, offerX, offerY)

        font.setColor(Color.YELLOW)
        font.data.setScale(0.7f)
        // halign 1 with a target width of 0 centres the text on x + 108.
        font.draw(batch, amountText, x + 153 - 45f, y + 96f, 0f, 1, false)

        font.setColor(Color.WHITE)
        font.data.setScale(0.7f)
        font.draw(batch, if (selectionSource == ACTION_OFFER) "Offer" else "Remove", x + 154 - 45f, y + 36f, 0f, 1, false)
    }

    private fun drawItemPanel(batch: Batch) {
        batch.end()
        Gdx.gl.glEnable(GL20.GL_BLEND)
        shapeRenderer.setTransformMatrix(batch.getTransformMatrix())
        shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix())
        shapeRenderer.setColor(0f, 0f, 0f, 0.3f)
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
        shapeRenderer.rect(x, y, width, height)
        shapeRenderer.end()
        batch.begin()

        // Partner items use the narrower region, and shiftX moves the content by (149 - 94) / 2 =
        // 27.5 to keep it centred; shiftX already includes x.
        val panel = if (selectionSource == SOURCE_THEIR_OFFER) offerPanelRegion else itemPanelRegion
        val panelX = x + width / 2f - panel.getRegionWidth() / 2f
        // The extra 9 lowers the panel by 4.5: for a 57-high region, panelY = y + 66 - 33 = y +
        // 33.
        val panelY = y + height / 2f - (panel.getRegionHeight() + 9) / 2f
        val shiftX = if (selectionSource == SOURCE_THEIR_OFFER) x + 27.5f else x.toFloat()

        batch.draw(panel, panelX, panelY)

        // Guards the id - 1 lookup into tileRegions.
        if (selectedItemId > 0) {
            val icon = GameScreen.tileRegions[selectedItemId - 1]
            batch.draw(icon, 48 + shiftX - 9f, 60 + y - 3f)

            font.data.setScale(0.6f)
            font.setColor(0f, 0f, 0f, 1f)
            // Adds the grouped "x N" only for stacks above 1.
            val countText = if (selectedStackCount > 1L) "x " + NumberFormatter.formatGrouped(selectedStackCount) else ""
            val itemName = selectedItemName + ' ' + countText

            // Black copy half a pixel right and down under the white name, forming a shadow.
            font.draw(batch, itemName, 49.5f + shiftX - 9f, 82.5f + y - 3f)

            font.setColor(Color.WHITE)
            font.draw(batch, itemName, 49 + shiftX - 9f, 83 + y - 3f)

            font.setColor(Color.WHITE)
            font.data.setScale(0.4f)
            // Wrapped to 63 px and left-aligned (halign 8).
            font.draw(batch, selectedItemDescription, 69f + shiftX - 9f, 74f + y - 3f, 63f, 8, true)

            font.setColor(Color.WHITE)
            font.data.setScale(0.5f)

            // Bonus grid: four columns 21 px apart starting at 63 + shiftX - 9, with the top row
            // at y + 53 and the bottom at y + 43; zero shows "--", other values get an explicit
            // sign.
            var value = selectedItemBonuses.defence
            var text = if (value == 0) "--" else NumberFormatter.formatSigned(value.toLong())
            val rightTextX = 63 + shiftX - 9f

            font.draw(batch, text, rightTextX, y + 55 - 2f, 0f, 1, false)

            value = selectedItemBonuses.attack
            text = if (value == 0) "--" else NumberFormatter.formatSigned(value.toLong())
            val middleTextX = 63 + shiftX - 9f + 21f
            font.draw(batch, text, middleTextX, y + 55 - 2f, 0f, 1, false)

            value = selectedItemBonuses.control
            text = if (value == 0) "--" else NumberFormatter.formatSigned(value.toLong())
            val lastX = middleTextX + 21f
            font.draw(batch, text, lastX, y + 55 - 2f, 0f, 1, false)

            value = selectedItemBonuses.aim
            text = if (value == 0) "--" else NumberFormatter.formatSigned(value.toLong())
            val thirdX = lastX + 21f
            font.draw(batch, text, thirdX, y + 55 - 2f, 0f, 1, false)

            value = selectedItemBonuses.hp
            text = if (value == 0) "--" else NumberFormatter.formatSigned(value.toLong())
            font.draw(batch, text, rightTextX, y + 55 - 12f, 0f, 1, false)

            value = selectedItemBonuses.strength
            text = if (value == 0) "--" else NumberFormatter.formatSigned(value.toLong())
            font.draw(batch, text, middleTextX, y + 55 - 12f, 0f, 1, false)

            value = selectedItemBonuses.spellpower
            text = if (value == 0) "--" else NumberFormatter.formatSigned(value.toLong())
            font.draw(batch, text, lastX, y + 55 - 12f, 0f, 1, false)

            value = selectedItemBonuses.drawback
            text = if (value == 0) "--" else NumberFormatter.formatSigned(value.toLong())
            font.draw(batch, text, thirdX, y + 55 - 12f, 0f, 1, false)

            // The partner's items have no amount or action, so only the player's own items get the
            // outlined amount and the Offer or Remove label.
            if (selectionSource != SOURCE_THEIR_OFFER) {
                font.data.setScale(0.7f)
                font.setColor(Color.BLACK)

                var dx = -1
                while (dx <= 1) {
                    var dy = -1
                    while (dy <= 1) {
                        font.draw(batch, amountText, 153 + shiftX + dx * 0.5f, y + 78 + dy * 0.5f, 0f, 1, false)
                        dy++
                    }
                    dx++
                }

                font.setColor(Color.YELLOW)
                font.draw(batch, amountText, 153 + shiftX, y + 78f, 0f, 1, false)

                font.setColor(Color.WHITE)
                font.data.setScale(0.7f)
                // An inventory source means offering and an own-offer source means removing.
                font.draw(batch, if (selectionSource == SOURCE_INVENTORY) "Offer" else "Remove", 154 + shiftX, y + 55, 0f, 1, false)
            }
        }
    }

    /**
     * Copies the slot arrays and rebuilds the six total layouts, which show on the next draw.
     * copyInto throws if a source is longer than its target (36, 12, 12), and a shorter source
     * leaves the tail entries from before.
     */
    fun updateOffers(inventory: Array<ItemSlot?>, myOffer: Array<ItemSlot?>, myItemCount: Long, theirOffer: Array<ItemSlot?>, theirOfferCount: Long) {
        // Layouts are measured with the scale current at setText, so it is set first.
        font.data.setScale(0.75f)

        // Both time layouts show game time minus myItemCount.
        myTimeLayout.setText(font, NumberFormatter.formatGrouped(InventoryWindow.getGameTime() - myItemCount), ResourceHudWindow.yellowColor, 0f, 16, false)
        theirTimeLayout.setText(font, NumberFormatter.formatGrouped(InventoryWindow.getGameTime() - myItemCount), Color.BLACK, 0f, 16, false)

        // Kept for the keypad's bottom-left key.
        startTime = myItemCount
        myAmountLayout.setText(font, NumberFormatter.formatGrouped(myItemCount), ResourceHudWindow.yellowColor, 0f, 16, false)
        theirAmountLayout.setText(font, NumberFormatter.formatGrouped(myItemCount), Color.BLACK, 0f, 16, false)
        // theirOfferCount feeds both offer-total layouts.
        myOfferLayout.setText(font, NumberFormatter.formatGrouped(theirOfferCount), ResourceHudWindow.yellowColor, 0f, 16, false)
        theirOfferLayout.setText(font, NumberFormatter.formatGrouped(theirOfferCount), Color.BLACK, 0f, 16, false)

        inventory.copyInto(inventorySlots)
        myOffer.copyInto(myOfferSlots)
        theirOffer.copyInto(theirOfferSlots)
    }

    private fun closeTrade() {
        // Hiding through instance runs the overridden setVisible(false), which updates GameHud
        // before the server is told.
        instance?.setVisible(false)
        ServerConnection.sendCloseTrade()
    }

    /**
     * Every helper does nothing while instance is null.
     */
    companion object {
        @JvmField
        var instance: TradeWindow? = null

        /**
         * SOURCE_ codes open the detail panel from a slot grid and ACTION_ codes open the keypad;
         * the values only need to be distinct.
         */
        const val SOURCE_INVENTORY = 0
        const val SOURCE_OFFER = 1
        const val ACTION_OFFER = 2
        const val ACTION_REMOVE = 3
        const val SOURCE_THEIR_OFFER = 4

        @JvmStatic
        fun isOpen(): Boolean {
            return instance?.isVisible ?: false
        }

        @JvmStatic
        fun open(index: Int, name: String) {
            // Changes the labels and stores index but does not show the window; setOpen(true) does
            // that.
            instance?.partnerName?.setText(name)
            instance?.partnerTitle?.setText("Trading with $name")
            instance?.selectedIndex = index
        }

        @JvmStatic
        fun setPrompt(text: String) {
            instance?.promptLabel?.setText(text)
        }

        @JvmStatic
        fun setOpen(open: Boolean) {
            // Runs the overridden setVisible, so GameHud is updated too.
            instance?.setVisible(open)
        }
    }
}
