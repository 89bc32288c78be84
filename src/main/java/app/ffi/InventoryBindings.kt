package app.ffi

import com.lanvetix.curseofaros.ui.InventoryWindow
import com.lanvetix.curseofaros.ui.wasm.JsExport

/**
 * The local inventory (InventoryWindow's slots). Before the inventory window exists every count
 * reads 0.
 */
@JsExport(name = "ffi.inventory")
object InventoryBindings {

    /**
     * Total amount of this item over all inventory slots.
     */
    @JsExport(name = "count")
    fun count(itemId: Int): Int {
        // A 0 here cannot be told apart from an inventory that lacks the item.
        if (InventoryWindow.INSTANCE == null) return 0
        return InventoryWindow.countItems(itemId)
    }
}
