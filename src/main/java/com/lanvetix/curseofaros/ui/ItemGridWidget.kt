/*
 * Draws a grid of item slots as a scene2d group and turns touches into slot taps and drag-to-swap
 * moves. The items array decides what each cell shows. Disabled flags and selected ids feed
 * refreshHighlights, which has to run after items or those flags change so that draw picks the
 * right background. Both draw and the inner listener map cells to indices with the same formula:
 * rows count from the top, and indexOffset is added. A drag starts in touchDown, becomes active
 * after a move of more than 2 pixels in touchDragged, and ends in touchUp, which swaps the two
 * slots and reports the move through onSlotMove.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.Drawable
import com.lanvetix.curseofaros.data.assets.FontRegistry
import com.lanvetix.curseofaros.engine.screens.GameScreen
import com.lanvetix.curseofaros.util.Colors
import com.lanvetix.curseofaros.util.NumberFormatter
import items.ItemSlot
import kotlin.math.abs

/**
 * The constructor's columns and rows only seed the grid through setGridSize in init. visibleLimit
 * defaults to the full cell count, and draw ignores a negative limit.
 */
open class ItemGridWidget(
    columns: Int,
    rows: Int,
    var showStackCounts: Boolean,
    val cellSize: Int = 18,
    val draggable: Boolean = false,
    val ignoreEmpty: Boolean = true,
    val iconOffsetX: Int = 0,
    val iconOffsetY: Int = 0,
    var slotBackground: Drawable? = null,
    var highlightBackground: Drawable? = null,
    var dropTargetBackground: Drawable? = null,
    visibleLimit: Int = columns * rows) : Group() {

    /**
     * Both start at -1 so the first setGridSize call from init passes its unchanged-size check.
     */
    var rows = -1
        private set

    var columns = -1
        private set

    private var visibleLimit: Int = visibleLimit
    /**
     * Added to every cell-to-index computation, so the grid can show a later window of items; with
     * 4 columns and offset 8, the top-left cell shows items[8].
     */
    @JvmField
    var indexOffset = 0
    private var dragging = false
    private var dragIndex = -1
    private var dragStartX = 0f
    private var dragStartY = 0f
    private var pointerX = 0f
    private var pointerY = 0f
    private var grabOffsetX = 0f
    private var grabOffsetY = 0f
    /**
     * Assigning a new array resizes and recomputes the highlight flags, but writing elements in
     * place does not, which is why touchUp calls refreshHighlights after its swap.
     */
    var items = emptyArray<ItemSlot?>()
        set(value) {
            field = value
            refreshHighlights()
        }
    var onSlotTap: (Int, ItemSlot?) -> Unit = NoOpSlotTapHandler
    var onSlotMove: (Int, Int) -> Unit = NoOpSlotMoveHandler
    /**
     * Holds values passed to setSlotSelected, and refreshHighlights compares them with each slot's
     * item id.
     */
    private val selectedSlots = HashSet<Int>()
    private var disabledSlots = BooleanArray(columns * rows)
    private var highlightedSlots = BooleanArray(columns * rows)
    var inputLocked = false

    /**
     * Counts only when the deepest touchable actor at the point is this group, so points outside
     * its bounds or on a child fail.
     */
    private fun hitsSelf(x: Float, y: Float) = hit(x, y, true) == this

    private fun refreshHighlights() {
        // copyOf pads new entries with false and drops entries past the new length, so a disabled
        // flag survives a resize only if its index still exists.
        if (items.size != disabledSlots.size) {
            disabledSlots = disabledSlots.copyOf(items.size)
            highlightedSlots = highlightedSlots.copyOf(items.size)
        }

        highlightedSlots.fill(false)

        for ((i: Int, item: ItemSlot?) in items.withIndex()) {
            if (disabledSlots[i] || (item != null && selectedSlots.contains(item.id)))
                highlightedSlots[i] = true
        }
    }

    /**
     * The size is 2 pixels short on each axis because cells are drawn starting 1 pixel left and
     * below their step; with cellSize 18 and 4 columns, the width is 70. Items past the new cell
     * count are dropped.
     */
    fun setGridSize(rows: Int, columns: Int, force: Boolean = false) {
        if (rows == this.rows && columns == this.columns && !force)
            return

        this.rows = rows
        this.columns = columns
        this.items = this.items.copyOf(columns * rows)
        setSize(columns * cellSize - 2.0f, rows * cellSize - 2.0f)
        refreshHighlights()
    }

    fun setVisibleLimit(limit: Int) {
        visibleLimit = limit
        // Forcing the call keeps the dimensions but reallocates items at the same length and
        // recomputes highlights.
        setGridSize(this.rows, this.columns, true)
    }

    fun setDragging(value: Boolean) {
        // Turning dragging off also forgets the grabbed slot, so isDragging stays false until
        // touchDown records a new one.
        if (!value)
            dragIndex = -1

        dragging = value
    }

    val isDragging: Boolean get() = dragging && dragIndex >= 0

    fun setSlotSelected(index: Int, deselect: Boolean) {
        if (deselect)
            selectedSlots.remove(index)
        else
            selectedSlots += index

        refreshHighlights()
    }

    fun setSlotDisabled(index: Int, enabled: Boolean) {
        disabledSlots[index] = !enabled
        refreshHighlights()
    }

    fun clearSelections() {
        // Clearing the flags directly gives the same result as refreshHighlights, because both of
        // its inputs are now empty.
        selectedSlots.clear()
        disabledSlots.fill(false)
        highlightedSlots.fill(false)
    }

    // Rows are counted from the top, while local y grows upwards.
    private fun slotIndexAt(x: Int, y: Int) = ((rows - 1 - y / cellSize) * columns + x / cellSize + indexOffset).takeIf {
        // Example: with 4 rows and cellSize 18, y = 60 gives 60 / 18 = 3, which is row 0; x = 20
        // gives column 1, so the index is 1 + indexOffset. Indices outside items yield null.
        it >= 0 && it < items.size
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        // pointerX and pointerY change only during a drag, so this hover slot matters only for the
        // drop-target highlight.
        val hoverSlot = slotIndexAt(pointerX.toInt(), pointerY.toInt())
        // Copied to locals so the null checks below smart-cast these mutable properties.
        val slotBackground = slotBackground
        val highlightBackground = highlightBackground
        val dropTargetBackground = dropTargetBackground

        for (x in 0 ..< columns) {
            for (y in 0 ..< rows) {
                val index = columns * y + x + indexOffset
                // Cells at or past visibleLimit, counted from the offset, get no background or
                // icon.
                if (visibleLimit >= 0 && index >= visibleLimit + indexOffset)
                    continue

                val slot = items.getOrNull(index)

                if (highlightedSlots.size != items.size)
                    refreshHighlights()

                // A highlighted cell draws the highlight drawable instead of the slot background.
                if (highlightedSlots.getOrNull(index) ?: false
                    && highlightBackground != null) {
                    highlightBackground.draw(batch, this.x + cellSize * x - 1.0f,
                        this.y + cellSize * (rows - 1 - y) - 1.0f, highlightBackground.getMinWidth(),
                        highlightBackground.getMinHeight())
                } else {
                    slotBackground?.draw(batch, this.x + cellSize * x - 1.0f,
                        this.y + cellSize * (rows - 1 - y) - 1.0f, slotBackground.getMinWidth(),
                        slotBackground.getMinHeight())
                }

                // The hovered cell gets the drop-target drawable at half alpha, and the colour is
                // then restored so later draws are opaque.
                if (isDragging && hoverSlot == index && dropTargetBackground != null) {
                    batch.setColor(1.0f, 1.0f, 1.0f, 0.5f)
                    dropTargetBackground.draw(batch, this.x + cellSize * x - 1.0f,
                        this.y + cellSize * (rows - 1 - y) - 1.0f, dropTargetBackground.getMinWidth(),
                    dropTargetBackground.getMinHeight())
                    batch.setColor(1.0f, 1.0f, 1.0f, 1.0f)
                }

                // The grabbed item is left out of its cell because it is drawn under the pointer
                // at the end.
                if (!isDragging || dragIndex != index) {
                    if (slot == null)
                        continue

                    // Tile regions are indexed by item id minus one.
                    batch.draw(GameScreen.tileRegions[slot.id - 1],
                        this.x + cellSize * x + iconOffsetX,
                        this.y + cellSize * (rows - 1 - y) + iconOffsetY)
                }
            }
        }

        // Counts are drawn in a second pass so the text lies over every icon; this pass does not
        // check visibleLimit.
        for (x in 0 ..< columns) {
            for (y in 0 ..< rows) {
                val index = columns * y + x + indexOffset

                if (isDragging && dragIndex == index)
                    continue

                val slot = items.getOrNull(index) ?: continue

                if (!showStackCounts || slot.amount <= 1)
                    continue

                // Black is used for the outline passes, and the real colour is set after them.
                font.setColor(com.badlogic.gdx.graphics.Color.BLACK)
                val count = NumberFormatter.abbreviate(slot.amount, true)
                val countText = count.text
                val suffixText = count.suffix
                val cursorX = this.x + cellSize * x
                val cursorY = this.y + (cellSize - 2.0f) + cellSize * (rows - 1 - y)

                // Outline: the text drawn shifted by half a pixel in every direction
                for (xa in -1..1)
                    // Nine draws at half-pixel offsets, the centre included, form the outline.
                    // Each draw returns a width, which places the suffix right after the number.
                    for (ya in -1..1) {
                        val shadowX = cursorX + 0.5f * xa
                        val shadowY = cursorY + 0.5f * ya

                        val textWidth = font.draw(batch, countText, shadowX, shadowY).width

                        if (suffixText != null)
                            font.draw(batch, suffixText, shadowX + textWidth, shadowY)
                    }

                var baseX = this.x + cellSize * x

                // The abbreviation's own colour is used when present, yellow otherwise.
                font.setColor(count.color ?: Colors.YELLOW)
                baseX += font.draw(batch, countText, baseX, cursorY).width

                if (suffixText != null)
                    font.draw(batch, suffixText, baseX, cursorY)
            }
        }

        // The dragged icon is drawn last, at the pointer plus the grab offset, so it keeps its
        // position relative to the touch point.
        if (isDragging) {
            items.getOrNull(dragIndex)?.let { item ->
                batch.draw(GameScreen.tileRegions[item.id - 1],
                    this.x + this.pointerX + grabOffsetX, this.y + this.pointerY + grabOffsetY)
            }
        }
    }

    /**
     * The font is built once per widget on first use: a pixel font sprite scaled to 0.6 and tinted
     * yellow.
     */
    val font: BitmapFont by lazy(SmallFontFactory)

    private object SmallFontFactory : () -> BitmapFont {
        override fun invoke() = FontRegistry.pixelFont.createSprite().also {
            it.setColor(Colors.YELLOW)
            it.getData().setScale(0.6f)
        }
    }

    /**
     * The defaults let the callbacks be invoked without null checks.
     */
    private object NoOpSlotTapHandler: (Int, ItemSlot?) -> Unit {
        override fun invoke(i: Int, item: ItemSlot?) {}
    }
    private object NoOpSlotMoveHandler: (Int, Int) -> Unit {
        override fun invoke(i: Int, j: Int) {}
    }

    inner class GridInputListener : com.badlogic.gdx.scenes.scene2d.utils.ClickListener() {
        override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int)
        : Boolean {
            // Returning false declines the touch, so this listener gets no drag or up events for
            // it.
            if (inputLocked) return false

            if (draggable) {
                if (hitsSelf(x, y)) {
                    val slotX = x.toInt() / cellSize
                    val slotY = rows - 1 - y.toInt() / cellSize

                    // Any earlier drag is cleared before the new grab is recorded. The grab offset
                    // is the slot corner minus the touch point; for example, x = 25 in column 1
                    // with cellSize 18 gives 18 - 25 = -7.
                    setDragging(false)
                    dragIndex = columns * slotY + slotX + indexOffset
                    dragStartX = x
                    dragStartY = y
                    grabOffsetX = slotX * cellSize.toFloat() - x
                    grabOffsetY = this@ItemGridWidget.height - (slotY * cellSize + cellSize - 1) -
                            y
                } else {
                    dragIndex = -1
                }
            }

            return super.touchDown(event, x, y, pointer, button)
        }

        override fun touchDragged(event: InputEvent, x: Float, y: Float, pointer: Int) {
            if (inputLocked) return

            if (draggable && dragIndex >= 0) {
                val dx = x - dragStartX
                val dy = y - dragStartY

                // A move of more than 2 pixels on either axis makes the drag active; smaller
                // jitters still allow a tap.
                if (abs(dx) > 2.0f || abs(dy) > 2.0f)
                    setDragging(true)

                if (isDragging) {
                    // Clamping keeps the drawn icon and the hovered slot inside the grid.
                    pointerX = MathUtils.clamp(x, 0.0f, this@ItemGridWidget.width)
                    pointerY = MathUtils.clamp(y, 0.0f, this@ItemGridWidget.height)
                }
            }

            super.touchDragged(event, x, y, pointer)
        }

        override fun touchUp(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int) {
            if (inputLocked) return

            // super.touchUp can fire clicked. isDragging is still true at that point, so clicked
            // returns early and a drag never also counts as a tap.
            super.touchUp(event, x, y, pointer, button)
            val hitsSelf = hitsSelf(x, y)

            if (!draggable || !isDragging)
                return

            if (dragIndex == -1)
                return

            cancel()

            if (hitsSelf) {
                val slotX = x.toInt() / cellSize
                val slotY = rows - 1 - y.toInt() / cellSize
                val index = slotY * columns + slotX + indexOffset

                // A drop on a valid cell swaps the two slots, which also covers dropping onto an
                // empty cell. A drop outside the grid leaves items unchanged.
                if (index >= 0 && index < items.size) {
                    val oldItem = items[index]

                    items[index] = items[dragIndex]
                    items[dragIndex] = oldItem
                    refreshHighlights()

                    // Dropping back onto the grabbed cell produces no move callback.
                    if (dragIndex != index)
                        onSlotMove(dragIndex, index)
                }
            }

            setDragging(false)
            dragIndex = -1
        }

        override fun clicked(event: InputEvent, x: Float, y: Float) {
            if (isDragging || inputLocked)
                return

            // This uses the same top-down row formula as slotIndexAt.
            val index = (rows - 1 - y.toInt() / cellSize) * columns + (x.toInt() / cellSize)
            val slotIndex = index + indexOffset

            if (slotIndex >= 0 && slotIndex < items.size) {
                // With ignoreEmpty set, taps on empty cells are not reported.
                if (!ignoreEmpty || items[slotIndex] != null) {
                    event.reset()
                    onSlotTap(slotIndex, items[slotIndex])
                }
            }

            // The event is reset for any index inside the grid's cell count, even when no callback
            // fired.
            if (slotIndex >= 0 && slotIndex < columns * rows)
                event.reset()
        }
    }

    /**
     * The init block runs after all property initializers, so the flag arrays and the selection
     * set exist when setGridSize triggers refreshHighlights.
     */
    init {
        setGridSize(rows, columns)
        addListener(GridInputListener())
    }
}
