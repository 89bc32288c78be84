/*
 * Shows a 145×145 panel with a 6×6 grid of bag items; tapping a slot asks the server to put that
 * item in the action bar slot chosen earlier, then closes the panel. The companion object is the
 * static entry point that opens or closes interface 1005 and records the chosen slot index. The
 * grid is refilled from the inventory window on every frame.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.utils.Align
import com.lanvetix.curseofaros.GameInterface
import com.lanvetix.curseofaros.UiLayer
import com.lanvetix.curseofaros.net.ServerConnection
import items.ItemSlot

/**
 * ActionBarInterface — shows the bag items so the player can pick one to fill a free action bar slot.
 */
class ActionBarInterface(val atlas: Texture) :
    GameInterface(interfaceId = 1005) {

    /**
     * -1 means no slot is chosen; updateVisibility sets it, and a tap resets it to -1 after
     * sending the assignment.
     */
    var selectedIndex: Int = -1
        private set
    private val itemGrid: ItemGridWidget

    companion object {
        /**
         * Set by the constructor; every companion member dereferences it with !!, so they throw
         * until an ActionBarInterface has been built.
         */
        var instance: ActionBarInterface? = null
        @JvmStatic
        fun updateVisibility(visible: Boolean, selectedIndex: Int) {
            if (visible) {
                GameInterface.open(1005, UiLayer.ACTION_BAR_SELECTION)
            } else {
                GameInterface.close(1005, UiLayer.ACTION_BAR_SELECTION)
            }
            // Stored after both opening and closing, so the index is recorded even when hiding; a
            // later tap reads it.
            instance!!.selectedIndex = selectedIndex
        }
        @JvmStatic
        val isInterfaceVisible: Boolean get() = instance!!.isVisible
        @JvmStatic
        fun updateItems(items: Array<ItemSlot?>) {
            instance!!.items = items
            instance!!.itemGrid.items = items
        }
    }

    /**
     * 36 entries, one per cell of the 6×6 grid, all null until updateItems supplies items.
     */
    private var items: Array<ItemSlot?> = arrayOfNulls(36)

    init {
        instance = this
        isVisible = false

        // 145×145 background
        val bgDrawable = Image(TextureRegion(atlas, 0, 0, 145, 145))
        bgDrawable.setPosition(0f, 0f)
        addActor(bgDrawable)
        setSize(145f, 145f)

        // 6×6 item grid
        itemGrid = ItemGridWidget(
            columns = 6,
            rows = 6,
            showStackCounts = false,
            23,
            draggable = false
        )
        itemGrid.items = items
        itemGrid.setPosition(7f, 7f, Align.bottomLeft)
        // The send reads selectedIndex before it is cleared; clearing it first would send -1.
        itemGrid.onSlotTap = { tappedSlot: Int, _: ItemSlot? ->
            ServerConnection.sendAssignActionBarSlot(selectedIndex, tappedSlot)
            selectedIndex = -1
            closeInterface()
        }
        addActor(itemGrid)
    }

    override fun act(delta: Float) {
        // Reloads the grid every frame from InventoryWindow, so items passed to updateItems only last
        // until the next act.
        itemGrid.items = InventoryWindow.INSTANCE.items
        if (isVisible) {
        }
        super.act(delta)
    }
}
