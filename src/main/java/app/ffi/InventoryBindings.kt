package app.ffi

import com.lanvetix.curseofaros.data.assets.ItemRegistry
import com.lanvetix.curseofaros.ui.InventoryWindow
import com.lanvetix.curseofaros.ui.wasm.JsExport

/**
 * The local inventory (InventoryWindow's slots) and item definitions. Before the inventory window
 * exists every count reads 0.
 */
@JsExport(name = "ffi.inventory")
object InventoryBindings {

    /**
     * Total amount of this item over all inventory slots.
     */
    @JsExport(name = "count")
    fun count(itemId: Int): Int {
        if (InventoryWindow.INSTANCE == null) return 0
        return InventoryWindow.countItems(itemId)
    }

    /**
     * Same rule as the Lua inventory.has_item: an id below 1 is always owned, otherwise the count
     * must reach the amount.
     */
    @JsExport(name = "has_item")
    fun has_item(itemId: Int, amount: Int): Boolean {
        if (itemId < 1) return true
        return count(itemId) >= amount
    }

    @JsExport(name = "is_open")
    fun is_open(): Boolean = InventoryWindow.INSTANCE != null && InventoryWindow.isShown()

    /**
     * Unknown ids read as "" (ItemRegistry.findItem has no fallback item).
     */
    @JsExport(name = "item_name")
    fun item_name(itemId: Int): String = ItemRegistry.findItem(itemId)?.name ?: ""

    @JsExport(name = "item_desc")
    fun item_desc(itemId: Int): String = ItemRegistry.findItem(itemId)?.description ?: ""

    @JsExport(name = "is_stackable")
    fun is_stackable(itemId: Int): Boolean = ItemRegistry.findItem(itemId)?.stackable ?: false
}
