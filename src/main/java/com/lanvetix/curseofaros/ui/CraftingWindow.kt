/*
 * Shows the crafting recipes the server sends as a 5x4 grid of item slots and, for the selected
 * item, its name, description and a scrollable list of level and item requirements; taps on slots,
 * amount labels and the action label are sent to the server. The companion open stores the title,
 * action verb and recipe list on the single registered instance, rebuilds the requirement list and
 * fills grid slot i from recipe i. Script variables for the selected item, the quantity and the
 * extra amount option drive highlighting through listeners set up in init, and inventory changes
 * rebuild the requirements. A window must be constructed before open is called, because open does
 * nothing while instance is null.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.lanvetix.curseofaros.GameInterface
import com.lanvetix.curseofaros.Skill
import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.data.assets.FontRegistry
import com.lanvetix.curseofaros.data.assets.ItemRegistry
import com.lanvetix.curseofaros.engine.screens.GameScreen
import com.lanvetix.curseofaros.engine.scripting.ScriptVar
import com.lanvetix.curseofaros.engine.scripting.ScriptVars
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.net.messages.CraftingRecipes.CraftableItem
import com.lanvetix.curseofaros.addClickListener
import com.lanvetix.curseofaros.util.Colors
import com.lanvetix.curseofaros.withColor
import items.ItemSlot
import java.util.LinkedList

/**
 * Crafting interface (id 1002). Lists the recipes sent by the server; the title
 * and the action verb are supplied per call.
 */
class CraftingWindow(atlas: Texture) : GameInterface(1002) {
    /**
     * Both 20x20 frames come from the atlas at x 250, stacked vertically; the selected one marks
     * the chosen grid cell and the preview slot drawn in draw.
     */
    private var selectedSlotIcon: TextureRegion
    private var slotIcon: TextureRegion
    private var nameLabel: Label
    private var descriptionLabel: Label
    var titleFont: BitmapFont
    var textFont: BitmapFont
    private val itemGrid: ItemGridWidget
    private var scrollPane: ScrollPane
    /**
     * Mirrors CRAFTING_ALL_OPTION == 1 and decides whether the Int.MAX_VALUE amount label is
     * visible.
     */
    private var showAllOptions = false
    /**
     * Starts at 1, so the "1" label is highlighted at construction; later set either by a local
     * label tap or by the CRAFTING_QUANTITY listener.
     */
    private var quantity = 1
    /**
     * Replaced wholesale by open; list position i feeds grid slot i in syncRequirementSlots, and
     * showRequirements filters it by craftableItemType.
     */
    private var craftableItems: LinkedList<CraftableItem> = LinkedList()
    private var actionButton: Label
    /**
     * Both strings are replaced by open; title is drawn each frame and action is copied into the
     * button text in act.
     */
    private var title: String = "Crafting"
    private var action: String = "Craft"

    init {
        // The companion open reaches only the most recently constructed window through this
        // reference.
        instance = this
        isVisible = false
        // The 273x153 background region matches the window size set below, so the window's bounds
        // cover exactly the background.
        val background = Image(TextureRegion(atlas, 0, 153, 273, 153))
        background.setPosition(0f, 0f)
        addActor(background)

        selectedSlotIcon = TextureRegion(atlas, 250, 0, 20, 20)
        slotIcon = TextureRegion(atlas, 250, 20, 20, 20)

        titleFont = FontRegistry.alagardFont.createSprite().apply {
            setColor(Colors.PARCHMENT)
            getData().setScale(0.6f)
        }
        textFont = FontRegistry.pixelFont.createSprite().apply { getData().setScale(0.6f) }

        nameLabel = Label("", Label.LabelStyle(textFont, Color.WHITE)).apply {
            setAlignment(Align.top or Align.left)
            // This window's x and y are still 0 during init, so these positions work out as plain
            // offsets inside the window.
            setPosition(this@CraftingWindow.x + 33.0f, this@CraftingWindow.y + 127)
        }
        addActor(nameLabel)

        descriptionLabel = Label("", Label.LabelStyle(FontRegistry.pixelFont.createSprite().apply { getData().setScale(0.4f) }, Color.WHITE)).apply {
            setAlignment(Align.topLeft)
            setWrap(true)
            setPosition(this@CraftingWindow.x + 33.0f, this@CraftingWindow.y + 103)
            setSize(80.0f, 17.0f)
        }
        addActor(descriptionLabel)
        setSize(273f, 153f)

        // The main item grid (5x4) where the user can select items to craft.
        itemGrid = object : ItemGridWidget(5, 4, showStackCounts = false, cellSize = 20, false) {
            override fun draw(batch: Batch, parentAlpha: Float) {
                val columns = columns
                val rows = rows

                for (col in 0 until columns) {
                    for (row in 0 until rows) {
                        // Slot index is column-major within a row plus the grid's scroll offset;
                        // with 5 columns, col 2 row 1 and offset 0 give 2 + 1*5 = 7.
                        val i = col + row * columns + indexOffset
                        if (i >= items.size) continue
                        val slot = items[i] ?: continue

                        // A cell gets the highlighted frame when its item id equals the
                        // selected-item script variable.
                        val isSelected = slot.id == ScriptVars.getInt(ScriptVar.CRAFTING_SELECTED_ITEM)
                        // Rows are flipped with rows - 1 - row so row 0 draws at the top; the
                        // frame sits 2 units left of and below the cell origin.
                        batch.draw(
                            if (isSelected) selectedSlotIcon else slotIcon,
                            x + (col * cellSize) - 2,
                            y + ((rows - 1 - row) * cellSize) - 2,
                        )
                    }
                }
                // Drawing the frames first lets the grid's own item icons appear on top of them.
                super.draw(batch, parentAlpha)
            }
        }.apply {
            setPosition(15.0f, 14.0f, Align.bottomLeft)
            // Sends opcode 0x05 with the tapped item id and shows its requirements right away;
            // slot!! throws if the tapped cell is empty.
            onSlotTap = { idx, slot ->
                val interfaceId = this@CraftingWindow.interfaceId
                ServerConnection.sendShortTriple(interfaceId, 0x05, slot!!.id)
                showRequirements(slot.id)
            }
        }

        addActor(itemGrid)

        val closeButton = Actor().apply {
            setTouchable(Touchable.enabled)
            setSize(16.0f, 16.0f)
            // The 16x16 hit area sits 5 units in from the right edge and 1 below the top, and
            // closes the interface on click.
            this.setPosition(this@CraftingWindow.width - 5, this@CraftingWindow.height - 1, Align.topRight)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent?, x: Float, y: Float) {
                    closeInterface()
                }
            })
        }
        addActor(closeButton)

        // The inner Table is what showRequirements clears and refills; horizontal scrolling is
        // disabled so only vertical scrolling remains.
        scrollPane = ScrollPane(Table().align(Align.top or Align.left), ScrollPane.ScrollPaneStyle(FixedPaddingDrawable(2, 2, 2, 0), null, null, null, null))
        scrollPane.setFlickScroll(true)
        scrollPane.setOverscroll(false, false)
        scrollPane.setSmoothScrolling(true)
        scrollPane.setScrollBarPositions(false, true)
        scrollPane.setScrollingDisabled(true, false)
        scrollPane.setScrollbarsOnTop(true)
        scrollPane.setSize(133f, 103f)
        scrollPane.setPosition(131f, this@CraftingWindow.height - 26, Align.topLeft)

        addActor(scrollPane)

        val options = intArrayOf(1, 5, 10, 100, Int.MAX_VALUE)
        val amountLabels = mutableListOf<AmountLabel>()
        // Labels run left to right from x 130, each starting 4 units after the previous one's
        // width.
        var x = 130f
        for ((index, option) in options.withIndex()) {
            val label = AmountLabel(option)
            label.setPosition(x, 4f)
            label.setSize(10f, 10f)
            label.setHighlighted(option == quantity)
            label.addClickListener { _, _, _ ->
                quantity = label.value
                for (amountLabel in amountLabels) {
                    amountLabel.setHighlighted(amountLabel.value == quantity)
                }
                // The first four options send opcode index + 1 with their amount, for example 10
                // at index 2 sends opcode 3 with 10, while Int.MAX_VALUE sends opcode 0x07; the
                // highlight changes before any server reply.
                ServerConnection.sendShortTriple(interfaceId, if (option == Int.MAX_VALUE) 0x07 else index + 1, quantity)
            }
            addActor(label)
            amountLabels += label
            // The Int.MAX_VALUE label starts hidden and only updateAllOptionVisibility shows it
            // later.
            if (label.value == Int.MAX_VALUE) {
                label.setVisible(showAllOptions)
            }
            x += 4f + label.width
        }
        // Indexed assignment stores one listener per script variable, replacing whatever was
        // registered under that key before.
        ScriptVars.intListeners[ScriptVar.CRAFTING_ALL_OPTION.value] = {
            updateAllOptionVisibility(amountLabels)
        }
        ScriptVars.intListeners[ScriptVar.CRAFTING_SELECTED_ITEM.value] = {
            refreshSelectedItem()
        }
        ScriptVars.intListeners[ScriptVar.CRAFTING_QUANTITY.value] = {
            updateQuantity(amountLabels)
        }

        actionButton = OutlineLabel(action, Label.LabelStyle(textFont, Color.WHITE)).apply {
            setAlignment(Align.center)
            setBounds(225f, 4.5f, 40f, 10f)
        }
        // Sends only opcode 0x06 with no quantity, so the server has to use the amount from the
        // latest quantity message.
        actionButton.addClickListener { _, _, _ ->
            ServerConnection.sendShortPair(interfaceId, 0x06)
        }
        this.addActor(actionButton)
        // Rebuilding on inventory changes keeps the carried amounts in item requirement rows
        // current.
        InventoryWindow.addInventoryListener {
            refreshSelectedItemLater()
        }
    }

    /**
     * While visible the window is re-centered on the stage every frame, so it follows stage
     * resizes.
     */
    override fun act(delta: Float) {
        if (isVisible) {
            setPosition(stage.getWidth() / 2f, stage.getHeight() / 2f, Align.center)
        }
        // Resetting the text each frame makes a new verb passed to open appear on the next act.
        actionButton.setText(action)
        super.act(delta)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        batch.setColor(Color.WHITE)

        val selectedItem = ScriptVars.getInt(ScriptVar.CRAFTING_SELECTED_ITEM)
        // Selected ids start at 1 and tileRegions is zero-based, so id 7 uses region 6; nothing is
        // drawn when the selected id is 0 or below.
        if (nameLabel.isVisible && selectedItem > 0) {
            batch.draw(selectedSlotIcon, x + 10, y + 106)
            batch.draw(
                GameScreen.tileRegions[selectedItem - 1],
                x + 12, y + 108,
            )
        }

        // A brown copy drawn scaleY lower (0.6, so at y + 146.4) and the parchment copy drawn over
        // it form a one-step shadow.
        titleFont.withColor(Colors.BROWN) {
            draw(batch, title, x + 9, y + 147f - (titleFont.getData().scaleY * 1f))
            draw(batch, "Requirements", x + 133, y + 147f - (titleFont.getData().scaleY * 1f))
        }
        titleFont.draw(batch, title, x + 9, y + 147f)
        titleFont.draw(batch, "Requirements", x + 133, y + 147f)
    }

    private fun updateAllOptionVisibility(amountLabels: MutableList<AmountLabel>) {
        // Any value other than 1 hides the Int.MAX_VALUE label.
        showAllOptions = ScriptVars.getInt(ScriptVar.CRAFTING_ALL_OPTION) == 1
        for (label in amountLabels) {
            if (label.value == Int.MAX_VALUE) {
                label.setVisible(showAllOptions)
            }
        }
    }

    private fun refreshSelectedItem() {
        showRequirements(ScriptVars.getInt(ScriptVar.CRAFTING_SELECTED_ITEM))
    }

    private fun updateQuantity(amountLabels: MutableList<AmountLabel>) {
        // When the server's quantity matches no option, for example 3, no label stays highlighted.
        quantity = ScriptVars.getInt(ScriptVar.CRAFTING_QUANTITY)
        for (amountLabel in amountLabels) {
            amountLabel.setHighlighted(amountLabel.value == quantity)
        }
    }

    /**
     * Re-shows the requirements of the selected item when the inventory notifies its listeners.
     */
    private fun refreshSelectedItemLater() {
        showRequirements(ScriptVars.getInt(ScriptVar.CRAFTING_SELECTED_ITEM))
    }

    /**
     * Fills the requirement list with the level and item requirements of the given item.
     */
    fun showRequirements(itemId: Int) {
        // The table is cleared and rebuilt; each recipe whose type equals itemId adds its level
        // rows, a separator only if it has level requirements, then its item rows, all sized to
        // the pane width minus 4.
        val itemData = ItemRegistry.getItem(itemId)
        nameLabel.setText(itemData.name)
        descriptionLabel.setText(itemData.description)
        with(scrollPane) {
            asTable().clearChildren()

            var skillR = craftableItems.filter { it.craftableItemType == itemId }
            for (item in skillR) {
                for ((key, value) in item.levelRequirements) {
                    asTable().row()
                    // The map key is used as an index into Skill.allValues inside Requirement.
                    asTable().add(Requirement(key.toInt(), value.toLong(), false)).width(this.width - 4f)
                }
                if (item.levelRequirements.isNotEmpty()) {
                    asTable().row()
                    asTable().add(SeparatorActor()).width(this.width - 4f)
                }
                for (requirement in item.itemRequirements) {
                    asTable().row()
                    asTable().add(Requirement(requirement.id, requirement.amount, true)).width(this.width - 4f)
                }
            }
        }
    }

    /**
     * Thin line between the level and the item requirements.
     */
    class SeparatorActor : Actor() {
        private companion object {
            /**
             * All separators share one lazily created ShapeRenderer, built on the first draw.
             */
            val shapeRenderer by lazy { ShapeRenderer() }
        }

        init {
            setSize(110f, 5f)
        }

        override fun draw(batch: Batch, parentAlpha: Float) {
            super.draw(batch, parentAlpha)
            batch.setColor(Color.WHITE)
            // The batch must end before the ShapeRenderer begins and restart afterwards so later
            // actors keep drawing; blending is enabled so the 0.3 alpha black shows as a faint
            // line.
            batch.end()
            Gdx.gl.glEnable(GL20.GL_BLEND)
            Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)

            shapeRenderer.setTransformMatrix(batch.getTransformMatrix())
            shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix())
            shapeRenderer.color.set(0f, 0f, 0f, 0.3f)
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)

            val baseX = x
            val baseY = y
            shapeRenderer.rect(baseX, baseY + 2, width, 1f)

            shapeRenderer.end()
            batch.begin()
        }
    }

    /**
     * One requirement row: a skill level or an item amount.
     */
    data class Requirement(val idx: Int, val amount: Long, val item: Boolean) : Group() {
        private val nameFont = FontRegistry.pixelFont.createSprite().apply {
            getData().setScale(0.5f)
            getData().markupEnabled = true
        }
        private val descFont = FontRegistry.pixelFont.createSprite().apply {
            getData().setScale(0.4f)
            getData().markupEnabled = true
        }

        init {
            setSize(110f, 15f)
            // getOrNull yields null for an index outside Skill.allValues; for a level row the
            // skill!! below then throws.
            val skill = Skill.allValues.getOrNull(idx)
            val icon = if (item) {
                // Item icons use the same id - 1 indexing into tileRegions as the grid preview.
                GameScreen.tileRegions[idx - 1]
            } else {
                skill!!.largeIconRegion
            }
            val iconWidget = Image(icon)
            iconWidget.setBounds(1f, (height - 10f) / 2, 11f, 11f)
            addActor(iconWidget)

            var (firstLine, secondLine) = if (item) {
                val item = ItemRegistry.getItem(idx)
                // Adds up every inventory stack with this id, or uses 0 when the inventory list is
                // null.
                val inventoryAmount = InventoryWindow.INSTANCE.items?.filterNotNull()
                    ?.filter { item ->
                        item.id == idx
                    }?.sumOf { item -> item.amount } ?: 0L
                // Needing 5 while carrying 2 gives deficit 3 and "You only have 2. You need 3
                // more."; carrying 0 gives "You don't have this item."; a deficit of 0 or less
                // shows the carried amount in white.
                val deficit = amount - inventoryAmount
                val descriptionText = if (deficit > 0 && inventoryAmount != 0L) {
                    "[#dddddd]You only have ${inventoryAmount}. You need $deficit more."
                } else if (deficit > 0 && inventoryAmount == 0L) {
                    "[#dddddd]You don't have this item."
                } else {
                    "[#ffffff]You are currently carrying ${inventoryAmount}."
                }
                // The name is red while anything is missing and chartreuse once the amount is met;
                // libGDX Color.toString gives the hex form the markup tag expects.
                val itemNameColor = if (deficit > 0) "ff5a36" else Color.CHARTREUSE.toString()
                "[#${itemNameColor}]${amount}x ${item.name}" to descriptionText
            } else {
                val level = PlayerActor.localPlayer.overheadText.levelFor(skill!!)
                // With level 10 against a requirement of 15 the title is gold and the description
                // grey; at 15 or above they are chartreuse and white.
                val skillColor = if (level < amount) Colors.GOLD else Color.CHARTREUSE
                val skillTitle = "[#$skillColor]Level $amount ${skill.displayName}"
                val descColor = if (level < amount) "#dddddd" else "#ffffff"
                val descriptionText = "[$descColor]Your ${skill.displayName} level is $level.[]"
                skillTitle to descriptionText
            }
            // The two lines sit at y 8 and 3 inside the 15-unit row, to the right of the 11-unit
            // icon.
            val requirement = OutlineLabel(firstLine, Label.LabelStyle(nameFont, Color.WHITE)).apply {
                setAlignment(Align.center or Align.left)
                setPosition(15f, 8.0f)
            }
            addActor(requirement)
            val details = OutlineLabel(secondLine, Label.LabelStyle(descFont, Color.WHITE)).apply {
                setAlignment(Align.center or Align.left)
                setPosition(15f, 3.0f)
            }
            addActor(details)
        }

    }

    companion object {
        var instance: CraftingWindow? = null

        /**
         * Each step goes through a safe call, so nothing happens before a window exists;
         * requirements are rebuilt for the current selection using the new recipes, and visibility
         * is left as it is.
         */
        @JvmStatic
        fun open(title: String, action: String, craftableItems: LinkedList<CraftableItem>) {
            instance?.title = title;
            instance?.action = action;
            instance?.craftableItems = craftableItems;
            instance?.showRequirements(ScriptVars.getInt(ScriptVar.CRAFTING_SELECTED_ITEM))
            instance?.syncRequirementSlots()
        }
    }

    /**
     * Slot i gets recipe i's item with amount 1, or null when there is no recipe i, so extra slots
     * are cleared and recipes past the slot count are not shown.
     */
    fun syncRequirementSlots() {
        val slots = itemGrid.items
        for (i in slots.indices) {
            val craftItem = craftableItems.getOrNull(i)
            slots[i] = if (craftItem != null) ItemSlot(craftItem.craftableItemType, 1) else null
        }
    }
}
