/*
 * Shows a paged grid of pet tiles, 12 per row, with unlocked ids first and locked ids after them
 * drawn in black, and sends the clicked pet's id through ServerConnection. The companion's
 * updatePets fills unlockedPetIds, lockedPetIds and the count label. Both draw and the click
 * handler read those arrays together with pageOffset, so the grid stays empty until updatePets has
 * run. The constructor registers the window as instance, and the companion members act only on
 * that latest window.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.addClickListener
import com.lanvetix.curseofaros.data.assets.FontRegistry
import com.lanvetix.curseofaros.data.assets.UiTextures
import com.lanvetix.curseofaros.engine.screens.GameScreen
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.util.Colors

/**
 * Paged gallery of every pet. Unlocked pets are drawn first and normally,
 * locked pets follow with a tint; clicking a pet sends its id to the server.
 */
class PetDexWindow : ResourceHudWindow(1018) {

    /**
     * Three sub-rectangles of one UI texture: the window background, the bar behind the owned
     * count, and the frame drawn behind the equipped pet.
     */
    private val backgroundRegion = TextureRegion(UiTextures.mainUiPage2, 0, 0, 320, 180)
    private val countBarRegion = TextureRegion(UiTextures.mainUiPage2, 32, 192, 73, 10)
    private val selectRegion = TextureRegion(UiTextures.mainUiPage2, 0, 192, 18, 18)

    private val backgroundImage = Image(backgroundRegion)
    private val titleFont = FontRegistry.pixelFont.createSprite()
    private val smallFont = FontRegistry.alagardFont.createSprite().apply { getData().setScale(0.6f) }
    private val countLabel = OutlineLabel("0/10", Label.LabelStyle(titleFont, Colors.PARCHMENT))

    private var unlockedPetIds = IntArray(0)
    private var lockedPetIds = IntArray(0)
    /**
     * Counts rows, not pages: each step shifts the grid by 12 cells.
     */
    private var pageOffset = 0

    init {
        instance = this
        isVisible = false

        addActor(backgroundImage)
        setupButtons(true, true)

        val countBarImage = Image(countBarRegion)
        countBarImage.setPosition(44f, height - 19f - 8f)
        addActor(countBarImage)

        val arosdexLabel = OutlineLabel("Arosdex", Label.LabelStyle(smallFont, Colors.LIGHT_PARCHMENT))
        arosdexLabel.setFontScale(0.575f)
        arosdexLabel.outlineColor = Color(0x3D2E1DFF)
        // Align value 10 is top plus left in libGDX Align, so the label's top-left corner sits at
        // this point.
        arosdexLabel.setPosition(50f, height - 17f, 10)
        addActor(arosdexLabel)

        countLabel.setFontScale(0.55f)
        countLabel.outlineColor = Color(0x3D2E1DFF)
        countLabel.setAlignment(4)
        // Align 1 centers the label on the point, and setAlignment(4) puts its text at the bottom.
        countLabel.setPosition(105f, height - 20, 1)
        addActor(countLabel)

        // Images with no drawable serve only as invisible click areas for paging and for the grid.
        val nextButton = Image()
        nextButton.setPosition(274f, 73f)
        nextButton.setSize(11f, 17f)
        nextButton.addClickListener { _, _, _ -> advancePage() }
        addActor(nextButton)

        val prevButton = Image()
        prevButton.setPosition(274f, 90f)
        prevButton.setSize(11f, 17f)
        prevButton.addClickListener { _, _, _ -> retreatPage() }
        addActor(prevButton)

        val gridArea = Image()
        gridArea.setPosition(44f, 32f)
        gridArea.setSize(228f, 115f)
        addActor(gridArea)
        gridArea.addClickListener { _, x, y ->
            val col = x.toInt() / 19
            // Stage y grows upward, so y is flipped to count rows from the grid's top; with height
            // 115, a click at x=40, y=100 gives col 2, row 0, and cell 14 when pageOffset is 1.
            val row = (gridArea.height.toInt() - y.toInt() - 1) / 19
            val cellIndex = row * 12 + col + pageOffset * 12
            val petId: Int
            // Indices past both lists, such as empty cells, end the handler without sending
            // anything.
            if (cellIndex in unlockedPetIds.indices) {
                petId = unlockedPetIds[cellIndex]
            } else if (cellIndex >= unlockedPetIds.size && cellIndex <
                unlockedPetIds.size + lockedPetIds.size
            ) {
                petId = lockedPetIds[cellIndex - unlockedPetIds.size]
            } else return@addClickListener

            ServerConnection.sendSelectPet(petId)
        }
    }

    /**
     * While visible, the window is re-centered on the stage each frame.
     */
    override fun act(delta: Float) {
        if (isVisible) setPosition(
            stage.getWidth() / 2f, stage.getHeight() / 2f,
            1
        )
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        val equippedPetId = PlayerActor.localPlayer.animationId
        val totalPetCount = unlockedPetIds.size + lockedPetIds.size

        batch.setColor(Color.WHITE)
        for (row in 0 until 6) {
            for (col in 0 until 12) {
                // Same index formula as the click handler, so drawn cells and clicked cells line
                // up.
                val cellIndex = row * 12 + col + pageOffset * 12
                // Cells run in index order, so once one is past the end all later ones are empty
                // too; the colour is reset before leaving.
                if (cellIndex >= totalPetCount) { batch.setColor(Color.WHITE); return }

                // Row 0 is the highest row, so at row 1, col 3 the tile lands 102 px right and 111
                // px up from the window origin.
                val cellX = getX() + 45 + col * 19
                val cellY = getY() + 73 + (3 - row) * 19

                // Cells beyond the unlocked list are locked pets, drawn with a tint.
                val tile = if (cellIndex < unlockedPetIds.size) {
                    val petId = unlockedPetIds[cellIndex]
                    // Ids below 1 are skipped because the tile arrays are indexed by id minus 1.
                    if (petId - 1 < 0) continue
                    // The equipped pet gets a frame and a tinted overlay.
                    if (petId == equippedPetId) {
                        // The frame sits one pixel down and left of the cell so that it surrounds
                        // the tile.
                        batch.draw(selectRegion, cellX - 1, cellY - 1)
                        batch.setColor(Color.WHITE)
                        batch.draw(GameScreen.tileRegions[petId - 1], cellX, cellY)
                        batch.setColor(shadowColor)
                        batch.draw(GameScreen.tileEdgeRegions[petId - 1], cellX, cellY)
                        batch.setColor(Color.WHITE)
                        continue
                    }
                    GameScreen.tileRegions[petId - 1]
                } else {
                    // Black stays set for the later locked cells; only the early return and the
                    // final reset restore white.
                    batch.setColor(Color.BLACK)
                    val petId = lockedPetIds[cellIndex - unlockedPetIds.size]
                    GameScreen.tileRegions[petId - 1]
                }
                batch.draw(tile, cellX, cellY)
            }
        }
        batch.setColor(Color.WHITE)
    }

    private fun advancePage() {
        pageOffset++
    }

    private fun retreatPage() {
        if (pageOffset > 0) pageOffset--
    }

    companion object {
        /**
         * Set by the constructor and null until a window exists.
         */
        var instance: PetDexWindow? = null

        private val shadowColor = Color(0x80FF8040.toInt())

        @JvmStatic
        val isShowing: Boolean
            get() = instance?.isVisible == true

        /**
         * Stores the unlocked pets, optionally replaces the full pet list, and
         * rebuilds the locked list and the count label.
         */
        @JvmStatic
        fun updatePets(unlockedPetsArray: IntArray, lockedPets: IntArray?) {
            // Without a window the update is dropped.
            val window = instance ?: return
            window.unlockedPetIds = unlockedPetsArray
            // A non-null second argument replaces the full id list, which is kept across calls.
            if (lockedPets != null) allPetIds = lockedPets.toList()
            // Locked ids are the full list minus the unlocked ones, in full-list order.
            window.lockedPetIds = allPetIds.minus(unlockedPetsArray.toSet()).toIntArray()

            val totalPets = allPetIds.size
            // Only unlocked ids that appear in the full list are counted: with unlocked [73, 5],
            // where 5 is not in the list, the label shows 1/total.
            val ownedCount = allPetIds.count { it in unlockedPetsArray }
            window.countLabel.setText("$ownedCount/$totalPets")

            // Green text with a black outline marks a complete collection.
            val countColor = if (ownedCount >= totalPets) Color.GREEN else Colors.PARCHMENT
            window.countLabel.setColor(countColor)
            window.countLabel.outlineColor =
                if (ownedCount >= totalPets) Color.BLACK else Color(0x3D2E1DFF)
        }

        /**
         * Default full id list, used until updatePets supplies a replacement.
         */
        private var allPetIds = listOf(
            73, 74, 130, 247, 12, 19, 246, 217, 218, 219, 27, 26, 6, 15, 16, 721, 722, 879, 352, 10, 131,
            71, 72, 297, 298, 299, 300, 301, 302, 303, 304, 305, 436, 437, 438, 439, 440, 441, 442, 443,
            505, 507, 508, 506, 744, 745, 746, 747, 748, 749, 750, 751, 752, 753, 754, 828, 772, 265,
            286, 287, 288, 773, 725, 723, 724, 882, 859, 860, 861, 862, 863, 864, 865, 866, 867, 868,
            869, 870, 871, 872, 883, 884
        )
    }
}
