/*
 * Shows a modal teleport picker over a 320×180 texture, opened for the player's current region
 * through the static reset hook. Clicks are hit-tested by hand: a 3-wide grid picks a destination,
 * a button sends the teleport request, and the top-right corner closes the window. Unlock state
 * comes from a bit mask script variable. draw places the selector and the magnetite cost on top of
 * the children.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import com.lanvetix.curseofaros.GameInterface
import com.lanvetix.curseofaros.addClickListener
import com.lanvetix.curseofaros.data.assets.UiTextures
import com.lanvetix.curseofaros.engine.scripting.ScriptVar
import com.lanvetix.curseofaros.engine.scripting.ScriptVars
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.toFileHandle

class TeleportWindow : GameInterface(1006){
    val backgroundRegion = TextureRegion(UiTextures.teleportUi, 0, 0, 320, 180)
    val selectorRegion = TextureRegion(UiTextures.teleportUi, 53, 180, 39, 36)
    val unlockButtonRegion = TextureRegion(UiTextures.teleportUi, 0, 180, 53, 13)

    /**
     * index is both the cell number in the 3-wide grid and the bit position in the unlock mask;
     * fromIndex throws for any index with no entry.
     */
    enum class Region(val index:Int){
        GRASS(0),
        SNOW(1),
        VARAXIS(2),
        DESERT(3),
        MUSHROOM_ISLAND(4);
        companion object {
            fun fromIndex(index: Int): Region {
                return Region.values().first { it.index == index }
            }
        }
    }

    /**
     * Each region maps to its display name and the magnetite cost to unlock it.
     */
    private val destinations = mapOf(
        Region.GRASS to Pair("Brightleaf", 10),
        Region.SNOW to Pair("Wintermist", 25),
        Region.VARAXIS to Pair("Varaxis", 60),
        Region.DESERT to Pair("Desert", 30),
        Region.MUSHROOM_ISLAND to Pair("Mushroom Island", 50)
    )

    private var selected = Region.GRASS
    /**
     * current is where the player stands, and magnetite is the count of item 308, both set only by
     * resetSelection.
     */
    private var current = Region.GRASS
    private var magnetite = 0
    private var pendingSelection = 0

    private val font = BitmapFont(toFileHandle("font/pixeltype-15.fnt"), toFileHandle("font/pixeltype-15.png"), false, false)
    private val backgroundImage = Image(backgroundRegion)
    private val infoLabel = Label("", Label.LabelStyle(font, Color.WHITE))

    companion object{
        // Holds the last constructed window so the static isOpen and reset calls can reach it;
        // null until one is built.
        var instance : TeleportWindow? = null

        @JvmStatic
        fun isOpen() = instance?.isVisible() ?: false

        @JvmStatic
        fun reset(index: Int){
            instance?.resetSelection(index)
        }
    }

    init {
        instance = this
        isVisible = false

        font.getData().markupEnabled = true

        backgroundImage.setPosition(0f, 0f)
        addActor(backgroundImage)
        setSize(320f, 180f)

        infoLabel.setWrap(true)
        infoLabel.setSize(80f, 100f)
        infoLabel.setPosition(52f, height - 40f, Align.topLeft)
        // With libGDX Align flags, 10 is top plus left, so both the label and its lines align
        // top-left.
        infoLabel.setAlignment(10, 10)
        infoLabel.setFontScale(0.46f)
        addActor(infoLabel)

        isVisible = false
        addClickListener { _, x, y ->
            println("${x.toInt()}, ${y.toInt()}")
            if (x.toInt() in 165..276 && y.toInt() in 40..146) {
                // destinations are laid out three per row in 38x35 cells
                val rawX = (x.toInt() - 165) / 38
                // For example, a click at (210, 120) gives rawX 45/38 = 1 and rawY 26/35 = 0, so
                // index 1 selects SNOW.
                val rawY = (146 - y.toInt()) / 35
                val index = (rawX) + (3 * rawY)
                println(index)
                // The grid area has room for nine cells, but only five regions exist; a click at y
                // 60 gives rawY 2 and index 6 or more, which is dropped here before fromIndex
                // could throw.
                if (index < 0 || index >= destinations.size) return@addClickListener
                selected = Region.fromIndex(index)
                infoLabel.setText(
                    if (selected != current) "You have selected the ${destinations.getValue(selected).first}\n" +
                            "teleport location.\n\n" + (if (isUnlocked(selected)) "You've already unlocked this location." else
                        "You need the following number\nof magnetite charges unlock this location.") else
                            "Select a destination.")
            } else if (x.toInt() in 198..249 && y.toInt() in 16..30) {
                confirm()
            }else if (x.toInt() > 269 && y.toInt() > 150){
                closeInterface()
            }


        }
    }

    // unlocked teleporters are stored as a bit mask indexed by region
    private fun isUnlocked(region: Region): Boolean {
        // For example, a mask of 5 has bits 0 and 2 set, so GRASS and VARAXIS count as unlocked.
        return (ScriptVars.getInt(ScriptVar.UNLOCKED_TELEPORTERS) and (1 shl region.index)) != 0
    }

    /**
     * Throws if index matches no region; the magnetite count shown in draw is refreshed only here.
     */
    private fun resetSelection(index: Int){
        current = Region.fromIndex(index)
        selected = Region.fromIndex(index)
        magnetite = InventoryWindow.countItems(308)
        infoLabel.setText("Select a destination.")
    }

    private fun confirm(){
        // The request is sent whether or not the target is unlocked, but the window closes only
        // when it already was.
        ServerConnection.sendTeleportRequest(selected.index, current.index)
        if (isUnlocked(selected)) closeInterface()
    }

    override fun act(delta: Float) {
        if (isVisible){
            // Re-centred every frame so it stays in the middle after the stage is resized.
            setPosition(stage.getWidth() / 2f, stage.getHeight() / 2f, Align.center)
        }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        // Turns the index into a row and a column, e.g. index 4 gives tempX 1.33, row 1 and column
        // near 1, so the selector is drawn one cell right and one cell down.
        val tempX = (selected.index) / 3f
        val y = tempX.toInt()
        val x = (tempX - y) * 3
        batch.draw(selectorRegion, this.x + 163f + (38 * x), this.y + 108f - (35 * y))

        if (!isUnlocked(selected)){
            ResourceHudWindow.font.setColor(Color.BLACK)
            // The cost is drawn first in black, half a pixel off, as a shadow under the coloured
            // copy below.
            ResourceHudWindow.font.draw(batch, destinations.getValue(selected).second.toString(), this.x + 105.5f, this.y + 58 + ResourceHudWindow.font.getCapHeight() + 3.5f)
            // Yellow text and the unlock button show only when the cached magnetite covers the
            // cost; otherwise the cost is drawn in red.
            if (magnetite >= destinations.getValue(selected).second) {
                batch.draw(unlockButtonRegion, this.x + 194f, this.y + 17f)
                ResourceHudWindow.font.setColor(Color.YELLOW)
            }else{
                ResourceHudWindow.font.setColor(Color.RED)
            }
            ResourceHudWindow.font.draw(batch, destinations.getValue(selected).second.toString(), this.x + 105, this.y + 58 + ResourceHudWindow.font.getCapHeight() + 4f)
            // The font belongs to ResourceHudWindow, so its colour is set back to white for the
            // label and for other users.
            ResourceHudWindow.font.setColor(Color.WHITE)
            ResourceHudWindow.font.draw(batch, "Unlock", this.x + 207, this.y + 17 + ResourceHudWindow.font.getCapHeight() + 4f)
        }else{
            //teleport available
            batch.draw(unlockButtonRegion, this.x + 194f, this.y + 17f)
            ResourceHudWindow.font.setColor(Color.WHITE)
            ResourceHudWindow.font.draw(batch, "Teleport", this.x + 203, this.y + 17 + ResourceHudWindow.font.getCapHeight() + 4f)
        }
    }


}
