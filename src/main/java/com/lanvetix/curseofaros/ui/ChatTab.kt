/*
 * Defines the chat tabs, each with a label and two icon suppliers that cut regions from
 * UiTextures.social. The regions are only built when loadIcons runs and fills the nullable icon
 * fields for every tab.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.lanvetix.curseofaros.data.assets.UiTextures

enum class ChatTab(
    val label: String, val iconSupplier: () -> TextureRegion, val selectedIconSupplier: () -> TextureRegion
) {
    /**
     * Unselected icons are 19 wide and selected ones are 24, all 26 tall. MUTES takes regions
     * outside the column the other tabs use.
     */
    MUTES("Mutes", { TextureRegion(UiTextures.social, 298, 52, 19, 26) }, { TextureRegion(UiTextures.social, 316, 26, 24, 26) }),
    FRIENDS("Friends", { TextureRegion(UiTextures.social, 255, 0, 19, 26) }, { TextureRegion(UiTextures.social, 274, 0, 24, 26) }),
    PARTY("Party", { TextureRegion(UiTextures.social, 255, 26, 19, 26) }, { TextureRegion(UiTextures.social, 274, 26, 24, 26) }),
    WORLD("World", { TextureRegion(UiTextures.social, 255, 52, 19, 26) }, { TextureRegion(UiTextures.social, 274, 52, 24, 26) }),
    SYSTEM("System", { TextureRegion(UiTextures.social, 255, 78, 19, 26) }, { TextureRegion(UiTextures.social, 274, 78, 24, 26) });

    /**
     * Both fields stay null until loadIcons runs.
     */
    var icon: TextureRegion? = null
    var selectedIcon: TextureRegion? = null

    companion object {
        /**
         * VALUES is one shared array, whereas values() returns a new copy on each call.
         */
        @JvmField
        val VALUES = values()

        fun loadIcons() {
            for (tab in VALUES) {
                tab.icon = tab.iconSupplier()
                tab.selectedIcon = tab.selectedIconSupplier()
            }
        }
    }
}
