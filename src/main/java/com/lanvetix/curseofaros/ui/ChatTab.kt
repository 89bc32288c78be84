package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.g2d.x_2
import com.lanvetix.curseofaros.data.assets.UiTextures

enum class ChatTab(
    val label: String, val iconSupplier: () -> x_2, val selectedIconSupplier: () -> x_2
) {
    /**
     * Unselected icons are 19 wide and selected ones 24, both 26 tall.
     */
    MUTES("Mutes", { x_2(UiTextures.social, 298, 52, 19, 26) }, { x_2(UiTextures.social, 316, 26, 24, 26) }),
    FRIENDS("Friends", { x_2(UiTextures.social, 255, 0, 19, 26) }, { x_2(UiTextures.social, 274, 0, 24, 26) }),
    PARTY("Party", { x_2(UiTextures.social, 255, 26, 19, 26) }, { x_2(UiTextures.social, 274, 26, 24, 26) }),
    WORLD("World", { x_2(UiTextures.social, 255, 52, 19, 26) }, { x_2(UiTextures.social, 274, 52, 24, 26) }),
    SYSTEM("System", { x_2(UiTextures.social, 255, 78, 19, 26) }, { x_2(UiTextures.social, 274, 78, 24, 26) });

    /**
     * Icons stay null until loadIcons runs, so any draw before then must not rely on them.
     */
    var icon: x_2? = null
    var selectedIcon: x_2? = null

    companion object {
        @JvmField
        val VALUES = values()

        /**
         * Calling again builds fresh regions from the suppliers and replaces the earlier ones.
         */
        fun loadIcons() {
            for (tab in VALUES) {
                tab.icon = tab.iconSupplier()
                tab.selectedIcon = tab.selectedIconSupplier()
            }
        }
    }
}
