/*
 * Runs the cosmetic and pet shop window. The window lists catalog entries for the chosen slot in a
 * paged four-by-three grid, previews the selected entry on the local player or as an animated pet,
 * and sends select, equip, unequip and buy requests through ServerConnection. Catalog, ownership
 * and pet state arrive through the companion's static setters, which forward to the single live
 * instance and rebuild the item list. The per-frame act updates member pricing, centering and
 * animation time, and draw then renders the grid, the buttons and the preview from the same
 * selection, tab and page fields.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.Sprite
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import com.lanvetix.curseofaros.GameApp
import com.lanvetix.curseofaros.GameInterface
import com.lanvetix.curseofaros.UiLayer
import com.lanvetix.curseofaros.addClickListener
import com.lanvetix.curseofaros.toFileHandle
import com.lanvetix.curseofaros.toGdxSprite
import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.data.assets.CosmeticItem
import com.lanvetix.curseofaros.data.assets.CosmeticRegistry
import com.lanvetix.curseofaros.data.assets.EntityDefinition
import com.lanvetix.curseofaros.data.assets.NpcRegistry
import com.lanvetix.curseofaros.data.assets.SpriteRegistry
import com.lanvetix.curseofaros.data.assets.UiTextures
import com.lanvetix.curseofaros.engine.audio.AudioManager
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion
import com.lanvetix.curseofaros.net.MoveDirection
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.util.NumberFormatter

/**
 * Constructing the window stores it in the companion's instance, so the static entry points below
 * reach the most recently built window and do nothing before one exists.
 */
class CosmeticShopWindow : ResourceHudWindow(1019) {


    /**
     * Every member except hideWindow and createClockAnimation goes through instance, so calls made
     * while no window exists are dropped rather than queued.
     */
    companion object {
        var instance: CosmeticShopWindow? = null

        @JvmStatic
        fun isWindowVisible() = instance?.isVisible ?: false

        @JvmStatic
        fun hideWindow() {
            GameHud.setOverlayVisible(true)
            GameInterface.close(1019, UiLayer.MAIN)
        }

        @JvmStatic
        fun equipCosmetic(cosmeticId: Int) {
            // Returns without sending anything when no window exists, so equip requests can only
            // be made while the shop has been constructed.
            instance ?: return
            ServerConnection.sendSelectCosmetic(cosmeticId)
        }

        @JvmStatic
        fun setCatalog(catalog: Map<Int, CosmeticInfo>) {
            instance?.catalog = catalog
            instance?.refreshItems()
        }

        @JvmStatic
        fun updateOwnedCosmetics(ownedCosmetics: HashSet<Int>) {
            instance?.ownedCosmetics = ownedCosmetics
            if (instance?.inventoryLoaded == true) {
                instance?.refreshItems()
            } else {
                instance?.reset()
                instance?.inventoryLoaded = true
            }
        }

        @JvmStatic
        fun updateOwnedPets(ownedPets: HashSet<Int>) {
            instance?.ownedPets = ownedPets
            instance?.refreshItems()
        }

        @JvmStatic
        fun showCosmetic(cosmeticId: Int, tryOut: Boolean = false) {
            instance?.selectCosmetic(cosmeticId, tryOut)
        }

        @JvmStatic
        fun setEquippedPet(petId: Int, price: Int, owned: Boolean) {
            instance?.applyPetState(petId, price, owned)
        }

        @JvmStatic
        fun openTab(tab: Int) {
            instance?.let { it.switchTab(if (tab == it.cosmeticTab) 1 else tab, tab) }
        }

        /**
         * Cuts a 90×54 region into 18×18 tiles, giving 5 columns × 3 rows = 15 frames, looped at
         * 0.1 s each for a 1.5 s cycle.
         */
        @JvmStatic
        fun createClockAnimation() = AnimatedSprite(
            0.1f, Animation.PlayMode.LOOP,
            *UiTextures.mainUiPage7.toGdxSprite(208, 192, 90, 54).split(18, 18).flatten()
                .toTypedArray()
        )
    }


    /**
     * One shop entry as received in the catalog. The time fields are compared with
     * System.currentTimeMillis(), so they are epoch milliseconds, and 0 turns off the discount
     * end, the expiry and the release delay.
     */
    data class CosmeticInfo(
        val id: Int, val name: String, val slot: Int, val unobtainable: Boolean,
        val fullBody: Boolean, val basePrice: Int, val priority: Int,
        val discountPrice: Int, val discountUntil: Long, val unobtainableAfter: Long,
        val releasedAfter: Long, val overviewBackground: Int, val previewBackground: Int,
        val membersOnly: Boolean
    ) {
        /**
         * Lazy, so registry lookups happen on first draw or preview and not when the catalog is
         * parsed.
         */
        val asset: CosmeticItem by lazy { CosmeticRegistry.getCosmetic(id) }

        val overviewImage: OffsetRegion? by lazy { SpriteRegistry.getSprite(overviewBackground) }

        val previewImage: OffsetRegion? by lazy { SpriteRegistry.getSprite(previewBackground) }

        /**
         * Sorting descending by this key puts higher priority first and breaks ties by higher id;
         * for example priority 3 and id 7 give 3·65536 + 7 = 196615. The ordering is clean only
         * while id fits in 16 bits.
         */
        val sortKey = (priority.toLong() shl 16) or id.toLong()

        /**
         * Reads ownership from the live window, so it is false when no window exists or before
         * ownership has been sent.
         */
        val isOwned get() = CosmeticShopWindow.instance?.ownedCosmetics?.contains(id) ?: false

        /**
         * An entry that is still coming soon is not reported as a timed offer even if it also has
         * a future end time.
         */
        fun isTimedOffer() = unobtainableAfter > System.currentTimeMillis() && !isComingSoon

        val isComingSoon get() = releasedAfter > System.currentTimeMillis()
        val isExpired get() = unobtainableAfter != 0L && System.currentTimeMillis() > unobtainableAfter
        /**
         * The discount applies while discountPrice is positive and either has no end (0) or ends
         * in the future; otherwise basePrice is used. Example: base 500, discount 400 with
         * discountUntil 0 gives 400.
         */
        val currentPrice get() = if (discountPrice > 0 && (discountUntil == 0L || discountUntil > System.currentTimeMillis())) discountPrice else basePrice

        /**
         * Draws the local player's idle body frame and then the cosmetic's frame on top at the
         * same point, both shifted by the item's offset, so the icon shows the cosmetic worn.
         */
        private fun drawIcon(item: CosmeticItem, batch: Batch, xPos: Float, yPos: Float, stateTime: Float) {
            // slot 5 uses the alternate front view
            if (item.slot == 5) {
                // Slot 5 uses the alternate idle-south frames and sits 2 px higher (y - 17) than
                // other slots (y - 19).
                val base = PlayerActor.localPlayer.baseAnimation.altIdleSouth.animation.getKeyFrame(stateTime) as OffsetRegion
                val overlay = item.previewAnimation.altIdleSouth.animation.getKeyFrame(stateTime) as OffsetRegion
                val y0 = yPos - 17
                base.drawAt(batch, item.offset.x + xPos - 18, item.offset.y + y0)
                overlay.drawAt(batch, xPos + item.offset.x - 18, y0 + item.offset.y)
            } else {
                val base = PlayerActor.localPlayer.baseAnimation.idleSouth.animation.getKeyFrame(stateTime) as OffsetRegion
                val overlay = item.previewAnimation.idleSouth.animation.getKeyFrame(stateTime) as OffsetRegion
                val x0 = xPos - 18
                val y0 = yPos - 19
                base.drawAt(batch, item.offset.x + x0, item.offset.y + y0)
                overlay.drawAt(batch, x0 + item.offset.x, y0 + item.offset.y)
            }
        }

        /**
         * Draws one grid cell: background, worn icon, the selection marker when selected, and a
         * small clock for limited entries the player lacks. Batch color is reset to white before
         * returning to the caller's drawing.
         */
        fun drawCell(
            batch: Batch, xPos: Float, yPos: Float, selected: Boolean,
            selectedIndicatorTex: TextureRegion, clockAnim: AnimatedSprite, stateTime: Float
        ) {
            // Unowned entries that are not yet released or already expired get a grey background;
            // owned ones always draw normally.
            batch.color = when {
                (isComingSoon || isExpired) && !isOwned -> Color.GRAY
                else -> Color.WHITE
            }

            overviewImage?.let {
                batch.draw(it, asset.spriteFrameOffset.x + xPos, asset.spriteFrameOffset.y + yPos)
            }
            // The icon becomes a black silhouette for unreleased unowned entries and grey for
            // expired unowned ones.
            batch.color = when {
                isComingSoon && !isOwned -> Color.BLACK
                isExpired && !isOwned -> Color.GRAY
                else -> Color.WHITE
            }
            drawIcon(asset, batch, xPos, yPos + 2f, stateTime)

            batch.color = Color.WHITE
            if (selected) {
                batch.draw(selectedIndicatorTex, 25f + xPos, yPos)
            }

            // The clock is drawn at 70% size at the cell's top-left corner for unowned entries
            // that are either coming soon or time-limited.
            if ((isComingSoon || isTimedOffer()) && !isOwned) {
                clockAnim.setScale(0.7f)
                val clockX = xPos - 2f
                val clockY = yPos + 19f
                clockAnim.setPosition(clockX, clockY)
                val frame: TextureRegion = clockAnim.animation.getKeyFrame(stateTime) as OffsetRegion
                batch.draw(frame, clockX, clockY, frame.getRegionWidth() * 0.7f, frame.getRegionHeight() * 0.7f)
            }
        }
    }

    /**
     * Guards the first ownership update, which triggers a full reset instead of a plain refresh.
     */
    private var inventoryLoaded = false
    /**
     * Zero-based page over the current list; each page holds 12 entries, so list index = slot in
     * page + pageIndex·12.
     */
    private var pageIndex = 0
    /**
     * Slot number used to filter catalog entries and to read or replace the player's equipment; on
     * the pet tab it holds petTab.
     */
    private var selectedSlot = 0
    private var ownedCosmetics = hashSetOf<Int>()
    private var ownedPets = hashSetOf<Int>()
    @JvmField var catalog = mapOf<Int, CosmeticInfo>()
    /**
     * The filtered, sorted list that selectedIndex and the grid index into; it is rebuilt by
     * refreshItems.
     */
    private var cosmeticItems = emptyArray<CosmeticInfo>()
    private var petItems = emptyArray<EntityDefinition>()
    private var selectedCosmetic: CosmeticInfo? = null
    /**
     * Decides whether the action button equips or unequips rather than buys, and whether the equip
     * button frame is drawn at all.
     */
    private var selectedOwned = false

    private val cosmeticTab = 12
    private val petTab = 13

    private val columnSpacing = 33
    private val rowSpacing = 31

    /**
     * Index into cosmeticItems or petItems, depending on the tab; the preview and the equip check
     * read the entry at this index.
     */
    private var selectedIndex = 0
    /**
     * Preview facing, cycled 0..3 and used as an index into MoveDirection.values(); it starts at
     * 2.
     */
    private var facingIndex = 2

    private val equipButtonFrame = TextureRegion(UiTextures.mainUiPage7, 36, 197, 49, 18)
    private val petEquipButtonFrame = TextureRegion(UiTextures.mainUiPage7, 103, 197, 49, 18)
    private val unequipButtonFrame = TextureRegion(UiTextures.mainUiPage7, 152, 197, 49, 18)
    private val selectionMarker = TextureRegion(UiTextures.mainUiPage7, 0, 197, 7, 7)
    private val slotFrame = TextureRegion(UiTextures.mainUiPage7, 7, 197, 29, 27)

    /**
     * Pet id last given by applyPetState; the action button toggles or buys this id on the pet
     * tab.
     */
    private var equippedPetId = -1

    /**
     * Highlighted icon for each tab, drawn over the tab strip at the x offset from tabOffsets with
     * the same key.
     */
    private val tabIcons = mapOf(
        0 to TextureRegion(UiTextures.mainUiPage7, 72, 180, 18, 17),
        1 to TextureRegion(UiTextures.mainUiPage7, 144, 180, 18, 17),
        5 to TextureRegion(UiTextures.mainUiPage7, 36, 180, 18, 17),
        2 to TextureRegion(UiTextures.mainUiPage7, 126, 180, 18, 17),
        3 to TextureRegion(UiTextures.mainUiPage7, 108, 180, 18, 17),
        12 to TextureRegion(UiTextures.mainUiPage7, 18, 180, 18, 17),
        13 to TextureRegion(UiTextures.mainUiPage7, 54, 180, 18, 17)
    )

    /**
     * X offsets of each tab inside the strip, 19 px apart; they match the click ranges below, e.g.
     * tab 13 at 57 covers clicks 116..134.
     */
    private val tabOffsets = mapOf(
        0 to 0, 1 to 76,
        5 to 38, 2 to 95,
        3 to 114, 12 to 19,
        13 to 57
    )

    private var currentTab = 0
    private lateinit var petAnimSprite: AnimatedSprite
    /**
     * Shared animation clock for the grid icons and the preview; act sets it back to 0 while the
     * window is hidden.
     */
    var stateTime = 0f
    /**
     * Member status already applied to the price and member labels; act redoes that text only when
     * the live status differs from this value.
     */
    var membersActive = false

    init {
        instance = this
        isVisible = false
    }

    /**
     * Markup is enabled so text drawn with this font can carry color tags.
     */
    private val font2 = BitmapFont(
        toFileHandle("font/pixeltype-15.fnt"),
        toFileHandle("font/pixeltype-15.png"), false, false
    ).apply {
        getData().markupEnabled = true
    }

    init {
        val background = Image(UiTextures.mainUiPage7.toGdxSprite(0, 0, 320, 180))
        background.setPosition(0f, 0f)
        addActor(background)
    }

    private val clockAnim = createClockAnimation()
    private val timerFrame =
        UiTextures.mainUiPage7.toGdxSprite(160, 224, 37, 11)
    private val prevPageButton = Image(
        UiTextures.mainUiPage7.toGdxSprite(95, 197, 8, 13)
    ).apply {
        setPosition(50f, 77f)
        addClickListener { _, _, _ ->
            if (pageIndex > 0) {
                pageIndex--
            }
        }
    }
    /**
     * The last page index is (size − 1) / 12; for 25 entries that is 2. With an empty list the
     * integer division gives 0, so the arrow never moves past page 0.
     */
    private val nextPageButton =
        Image(UiTextures.mainUiPage7.toGdxSprite(85, 197, 8, 13)).apply {
            setPosition(192f, 77f)
            addClickListener { _, _, _ ->
                if (currentTab == petTab) {
                    if (pageIndex < (petItems.size - 1) / 12) pageIndex++
                } else {
                    if (pageIndex < (cosmeticItems.size - 1) / 12) pageIndex++
                }
            }
        }


    /**
     * Maps a grid slot (0..11) on the current page to a list index and ignores slots past the end
     * of the list. For cosmetics it only sends a select request and reports an event, and it
     * leaves selectedCosmetic unchanged; for pets it selects locally and rebuilds the preview
     * animation for the current facing.
     */
    private fun selectSlot(i: Int) {
        val index = i + pageIndex * 12
        if (index < 0) return
        if (currentTab == petTab && index >= petItems.size) return
        if (currentTab != petTab && index >= cosmeticItems.size) return

        if (currentTab != petTab) {
            ServerConnection.sendSelectCosmetic(cosmeticItems[index].id)
            GameApp.errorReporter.trackEvent(
                "select_cosmetic",
                hashMapOf<String, Any>(
                    "cosmetic_type" to cosmeticItems[index].id
                )
            )
        } else {
            ServerConnection.sendSelectPet(petItems[index].type)
            selectedIndex = index
            petAnimSprite = petItems[index].animationSet.getIdleTile(
                false,
                MoveDirection.values()[facingIndex]
            )
        }
    }

    /**
     * Cycles facing forward 0→1→2→3→0 and, on the pet tab, rebuilds the pet preview for the new
     * direction; the player preview reads facingIndex each draw.
     */
    private fun advanceDirection() {
        facingIndex = (facingIndex + 1) % 4
        if (currentTab == petTab) {
            petAnimSprite = petItems[selectedIndex].animationSet.getIdleTile(
                false,
                MoveDirection.values()[facingIndex]
            )
        }
    }

    /**
     * Steps facing backwards, wrapping 0 to 3, with the same pet preview rebuild as
     * advanceDirection.
     */
    private fun retreatDirection() {
        facingIndex--
        if (facingIndex < 0) facingIndex = 3
        if (currentTab == petTab) {
            petAnimSprite = petItems[selectedIndex].animationSet.getIdleTile(
                false,
                MoveDirection.values()[facingIndex]
            )
        }
    }

    /**
     * Direction 0, 1 and 3 pick north, east and west idle frames; any other value falls back to
     * south. The shared shadow sprite is rescaled per pet before drawing, so its scale depends on
     * the last drawn pet.
     */
    private fun drawPetIcon(pet: EntityDefinition, batch: Batch, xPos: Float, yPos: Float, direction: Int) {
        val frame = when (direction) {
            0 -> pet.animationSet.idleNorth
            1 -> pet.animationSet.idleEast
            3 -> pet.animationSet.idleWest
            else -> pet.animationSet.idleSouth
        }.animation.getKeyFrame(stateTime) as OffsetRegion
        shadowSprite.setScale(pet.shadowScale.x, pet.shadowScale.y)
        shadowSprite.setOriginBasedPosition(xPos, yPos)
        shadowSprite.draw(batch)
        frame.drawAt(batch, xPos - pet.size.x / 2f + pet.spriteOffset.x, yPos + pet.spriteOffset.y)
    }

    /**
     * Rebuilds the list for the current slot: on the full-body tab only full-body entries are
     * kept, on every other tab only the others. With select, it reselects the current cosmetic or
     * the first entry, and does nothing more when both are absent.
     */
    private fun refreshItems(select: Boolean = true) {
        cosmeticItems = catalog.values.filter {
            it.slot == selectedSlot && if (currentTab == cosmeticTab) {
                it.fullBody
            } else {
                !it.fullBody
            }
        }.sortedByDescending { it.sortKey }.toTypedArray()

        if (select) {
            val c = selectedCosmetic ?: cosmeticItems.firstOrNull() ?: return
            selectCosmetic(c.id)
        }
    }

    /**
     * Changes slot and tab and plays a click sound with a slight random pitch. Without
     * updateWindow the list and page are left for the caller to rebuild.
     */
    private fun switchTab(slot: Int, tab: Int, updateWindow: Boolean = true) {
        selectedSlot = slot
        currentTab = tab
        AudioManager.INSTANCE.playSound(17, 0.9f, MathUtils.random(0.9f, 1.1f), 0f)

        if (updateWindow) reset()
    }

    /**
     * Selects a catalog entry, updating the shown list, index, page, price, owned flag and name
     * label. Unknown ids are ignored. With updateWindow the tab follows the entry: full-body
     * entries open cosmeticTab, others open their own slot.
     */
    fun selectCosmetic(cosmeticId: Int, updateWindow: Boolean = false) {
        selectedCosmetic = catalog[cosmeticId] ?: return
        val c = selectedCosmetic!!
        if (updateWindow) {
            switchTab(c.slot, if (c.fullBody) cosmeticTab else c.slot, false)
        }

        // Rebuilds without reselecting, since selectCosmetic would otherwise call back into itself
        // through refreshItems.
        refreshItems(false)

        val jg = cosmeticItems.indexOf(c)
        // If the entry is not in the filtered list, it stays set as selectedCosmetic but the
        // index, price and labels keep their old values.
        if (jg == -1) {
            println("Cosmetic not found in catalog: $cosmeticId")
            return
        }
        selectedIndex = jg
        val l1 = c.currentPrice.toLong()
        // Members see 95% of the current price, truncated: 1000 becomes 950 and 999 becomes 949.
        val a = if (ServerConnection.isMember()) {
            // members discount
            (l1 * 0.95).toLong()
        } else {
            l1
        }
        priceLabel.setText(NumberFormatter.formatGrouped(a))
        selectedOwned = ownedCosmetics.contains(cosmeticId)

        timeLabel.style.fontColor =
            if (c.membersOnly) {
                Color.ORANGE
            } else {
                Color.WHITE
            }

        timeLabel.setText(selectedCosmetic!!.name)

        // Jumps to the page holding the entry, e.g. index 14 gives page 1.
        pageIndex = jg / 12
    }


    /**
     * Assigned in the init block below, which runs after these declarations in the class's
     * initialization order.
     */
    private val priceLabel: Label
    private val membersLabel: Label
    private val timeLabel: Label

    /**
     * Full refresh used on tab switches and on the first ownership update: reselects, goes back to
     * page 0 and selects grid slot 0, which sends a select request or picks the first pet.
     */
    private fun reset() {
        refreshItems()
        pageIndex = 0
        selectedIndex = 0
        selectSlot(0)
    }


    init {
        // An invisible 15×16 hit area that turns the preview facing forward; clockButton2 is its
        // counterpart that turns it back.
        val clockButton = Actor().apply {
            setPosition(206f, 104f)
            setSize(15f, 16f)
            addClickListener { _, _, _ ->
                advanceDirection()
            }
        }
        val clockButton2 = Actor().apply {
            setPosition(274f, 104f)
            setSize(15f, 16f)
            addClickListener { _, _, _ ->
                retreatDirection()
            }
        }

        priceLabel = Label(
            "",
            Label.LabelStyle(
                font2,
                if (ServerConnection.isMember()) Color.ORANGE else Color.WHITE
            )
        ).apply {
            setFontScale(0.7f)
            setPosition(234f, 62f, Align.center)
            setSize(34f, 10f)
            setAlignment(Align.center, Align.center)
        }
        addActor(priceLabel)

        membersLabel = OutlineLabel(
            if (ServerConnection.isMember()) {
                "Members discount: 5% off!"
            } else {
                "Members discount: inactive"
            },
            Label.LabelStyle(
                font2,
                Color.ORANGE
            )
        ).apply {
            setFontScale(0.7f)
            setSize(123f, 12f)
            setPosition(205f, 158f, Align.center)
            setAlignment(Align.center, Align.center)
            // Only non-members trigger this; members clicking the label get no action.
            addClickListener { _, _, _ ->
                if (!ServerConnection.isMember()) {
                    GameHud.setOverlayVisible(true)
                    ServerConnection.sendShortPair(20, 333)
                }
            }
        }
        addActor(membersLabel)

        timeLabel = Label(
            "",
            Label.LabelStyle(
                font2,
                Color.WHITE
            )
        ).apply {
            setFontScale(0.5f)
            setPosition(247f, 138f, Align.center)
            setAlignment(Align.center, Align.center)
        }
        addActor(timeLabel)

        addActor(prevPageButton)
        addActor(nextPageButton)
        addActor(clockButton)
        addActor(clockButton2)

        // Handles every click on the window by local coordinates. Grid cells are tested first,
        // then the close area, the action button, the tab strip, and any other position is printed
        // to standard output.
        addClickListener { _, x, y ->
            val ix = x.toInt()
            val iy = y.toInt()
            for (i in 0..11) {
                // Row is i / 4 and column is the fractional part × 4. For i = 6: j = 1.5, row 1,
                // column 2, so the hit box starts at x = 2·33 + 60 = 126, y = 102 − 31 − 2 = 69
                // and spans 31×29.
                val j = i / 4f
                val d = j.toInt()
                val xO = (j - d) * 4f * columnSpacing + 64f - 4
                val yO = 102f - d * rowSpacing - 2

                if (x >= xO && x <= xO + 31
                    && y >= yO && y <= yO + 29
                ) {
                    selectSlot(i)
                }
            }


            if (ix >= 269 && iy >= 151) {
                GameInterface.close(UiLayer.MAIN)
            } else if (ix in 227..263
                && iy in 45..58
            ) {
                // Owned items toggle between equip and unequip; unowned items are bought. On the
                // pet tab both actions use equippedPetId rather than the highlighted grid entry.
                if (selectedOwned) {
                    // equip or unequip
                    if (currentTab == petTab) {
                        ServerConnection.sendTogglePet(equippedPetId)
                    } else if (PlayerActor.localPlayer.getEquipmentId(selectedSlot) == cosmeticItems[selectedIndex].id) {
                        ServerConnection.sendUnequipCosmetic(selectedSlot)
                    } else {
                        val c = selectedCosmetic ?: return@addClickListener
                        ServerConnection.sendEquipCosmetic(c.id)
                    }
                } else {
                    // buy
                    if (currentTab == petTab) {
                        ServerConnection.sendBuyPet(equippedPetId)
                    } else {
                        val c = selectedCosmetic ?: return@addClickListener
                        ServerConnection.sendBuyCosmetic(c.id)
                        GameApp.errorReporter.trackEvent(
                            "buy_cosmetic",
                            hashMapOf<String, Any>(
                                "cosmetic_type" to selectedCosmetic!!.id
                            )
                        )
                    }
                }
            } else if (iy in 133..149) {
                // Tabs are 19 px wide starting at x = 59, and each range matches that tab's offset
                // in tabOffsets.
                when (ix) {
                    in 59..77 -> switchTab(0, 0)
                    in 78..96 -> switchTab(1, cosmeticTab)
                    in 97..115 -> switchTab(5, 5)
                    in 116..134 -> switchTab(petTab, petTab)
                    in 135..153 -> switchTab(1, 1)
                    in 154..172 -> switchTab(2, 2)
                    in 173..191 -> switchTab(3, 3)
                }
            } else {
                println("$ix $iy")
            }
        }
    }

    /**
     * Shared ground shadow for the pet cells and both previews; callers set its scale and position
     * before each draw.
     */
    private val shadowSprite = Sprite(
        SpriteRegistry.getSpriteByName("shadow")
    )
        .apply {
            setAlpha(0.5f)
            setScale(0.8f)
            setOriginCenter()
        }

    init {
        facingIndex = 2
        setupButtons(true, true)

        // Pets offered in the shop are NPC definitions flagged both pet and cosmetic, highest type
        // first; this list is built once at construction.
        petItems = NpcRegistry.getNpcs().values
            .filter { it.pet && it.cosmetic }
            .sortedByDescending { it.type }
            .toTypedArray()
    }

    /**
     * While visible, it syncs member-dependent text when membership changes, re-centers on the
     * stage each frame and advances animations. The page arrows dim to half alpha on the first and
     * last page whether or not the window is visible.
     */
    override fun act(delta: Float) {
        if (isVisible) {
            // members status
            if (ServerConnection.isMember() != membersActive) {
                priceLabel.style.fontColor =
                    if (ServerConnection.isMember()) {
                        Color.ORANGE
                    } else {
                        Color.WHITE
                    }
                membersLabel.setText(
                    if (ServerConnection.isMember()) {
                        "Members discount: 5% off!"
                    } else {
                        "Members discount: inactive"
                    }
                )

                // Recomputes the displayed price with or without the 5% member reduction, as
                // selectCosmetic does.
                selectedCosmetic?.let {
                    val l1 = it.currentPrice.toLong()
                    // members discount
                    val a = if (ServerConnection.isMember()) {
                        (l1 * 0.95).toLong()
                    } else {
                        l1
                    }
                    priceLabel.setText(NumberFormatter.formatGrouped(a))
                }


                membersActive = ServerConnection.isMember()
            }

            setPosition(stage.getWidth() / 2, stage.getHeight() / 2, Align.center)

            if (currentTab == petTab) {
                petAnimSprite.advanceTime(delta)
            }
            stateTime += delta
        } else {
            stateTime = 0f
        }
        prevPageButton.setColor(1f, 1f, 1f, if (pageIndex == 0) 0.5f else 1f)
        nextPageButton.setColor(
            1f, 1f, 1f, if (currentTab == petTab) {
                if (pageIndex == (petItems.size - 1) / 12) 0.5f else 1f
            } else {
                if (pageIndex == (cosmeticItems.size - 1) / 12) 0.5f else 1f
            }
        )
        super.act(delta)
    }


    /**
     * Draws on top of the child actors: tab highlight, the 12-cell page, the action button frame
     * and the preview for the selected pet or cosmetic.
     */
    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        batch.color = Color.WHITE
        font2.getData().setScale(0.75f)

        // The clock sprite is refreshed once per frame and shared by every cell and the timer in
        // the preview.
        clockAnim.refreshFrame()

        batch.draw(tabIcons[currentTab], x + 59 + tabOffsets[currentTab]!!, y + 133f)

        if (currentTab == petTab) {
            // Walks only the 12 indices of the current page; the bounds check skips empty cells on
            // a partial last page.
            for (i in pageIndex * 12..pageIndex * 12 + 11) {
                if (i < petItems.size && i >= 0) {
                    val j = (i - pageIndex * 12) / 4f
                    val d = j.toInt()
                    val col = (j - d) * 4f

                    drawPetIcon(petItems[i], batch, x + 75f + columnSpacing * col, y + 110f - rowSpacing * d, 2)

                    if (i == selectedIndex) {
                        batch.draw(
                            selectionMarker,
                            x + 85f + col * columnSpacing,
                            y + 100f - d * rowSpacing
                        )
                    }
                }
            }
        } else {
            for (i in pageIndex * 12..pageIndex * 12 + 11) {
                if (i < cosmeticItems.size && i >= 0) {
                    val j = (i - pageIndex * 12) / 4f
                    val d = j.toInt()

                    cosmeticItems[i].drawCell(
                        batch,
                        x + 60f + (j - d) * 4f * columnSpacing,
                        y + 100f - d * rowSpacing,
                        i == selectedIndex, selectionMarker, clockAnim, stateTime
                    )
                }
            }
        }

        // The equip or unequip frame is shown only for owned selections; on the pet tab it shows
        // unequip when the player's positive animation id equals equippedPetId.
        if (selectedOwned && (currentTab == petTab || cosmeticItems.isNotEmpty())) {
            val tex = if (currentTab == petTab) {
                val i = PlayerActor.localPlayer.getAnimationId()

                if (i <= 0 || equippedPetId != i) {
                    petEquipButtonFrame
                } else {
                    unequipButtonFrame
                }
            } else {
                if (PlayerActor.localPlayer.getEquipmentId(selectedSlot) <= 0 || PlayerActor.localPlayer.getEquipmentId(
                        selectedSlot
                    ) != cosmeticItems[selectedIndex].id
                ) {
                    equipButtonFrame
                } else {
                    unequipButtonFrame
                }
            }

            batch.draw(tex, x + 223f, y + 41f)
        }

        if (currentTab == petTab) {
            if (petItems.isNotEmpty()) {
                val n = petItems[selectedIndex]
                shadowSprite.setScale(n.shadowScale.x, n.shadowScale.y)
                shadowSprite.setOriginBasedPosition(x + 248f, y + 98f)
                shadowSprite.draw(batch)
                petAnimSprite.setPosition(
                    x + 248 - n.size.x / 2f + n.spriteOffset.x,
                    y + 99 + n.spriteOffset.y
                )
                petAnimSprite.draw(batch, y + 90)
            }
        }
        if (currentTab != petTab && cosmeticItems.isNotEmpty()) {
            val c = cosmeticItems[selectedIndex]
            val owned = ownedCosmetics.contains(c.id)
            val tint =
                if (c.isExpired && !c.isOwned) {
                    Color.GRAY
                } else {
                    Color.WHITE
                }

            batch.color = tint
            c.previewImage?.let {
                batch.draw(
                    it,
                    x + 222f + c.asset.previewFrameOffset.x,
                    y + 84f + c.asset.previewFrameOffset.y
                )
            }
            batch.color = Color.WHITE

            // A future release time takes priority over an end time, so the countdown shows time
            // until release first.
            val timedOffer = c.unobtainableAfter > System.currentTimeMillis()
            val endTime = when {
                c.releasedAfter > System.currentTimeMillis() -> c.releasedAfter
                timedOffer -> c.unobtainableAfter
                else -> 0L
            }

            if (endTime != 0L && !owned) {
                // has timer
                batch.draw(timerFrame, x + 229f, y + 74f)
                // Remaining milliseconds are turned into whole seconds and split: 3725 s gives
                // hours 1, remainder 125, minutes 2, seconds 5, shown as "01:02:05". Hours are not
                // capped at 24.
                val timer = (endTime - System.currentTimeMillis()) / 1000L
                val hours = timer / 3600L
                val minutesR = timer % 3600L
                val minutes = minutesR / 60L
                val seconds = minutesR % 60L

                val text = String.format("%02d:%02d:%02d", hours, minutes, seconds)

                val s = font2.getScaleX()
                font2.getData().setScale(0.6f)
                font2.setColor(Color.BLACK)
                // outline
                for (i in -1..1) {
                    for (j in -1..1) {
                        font2.draw(
                            batch, text, x + 248f + i * font2.getScaleX(),
                            y + 82f + j * font2.getScaleY(),
                            -1f, Align.center, false
                        )
                    }
                }

                // Green counts down to release, red marks an end time under one hour away and
                // yellow a longer one.
                val col = when {
                    endTime == c.releasedAfter -> Color.GREEN
                    hours == 0L -> Color.RED
                    else -> Color.YELLOW
                }
                font2.setColor(col)

                font2.draw(
                    batch, text, x + 248f,
                    y + 82f,
                    -1f, Align.center, false
                )

                // Restores the font scale read before the timer was drawn, so later text keeps its
                // size.
                font2.getData().setScale(s)
                clockAnim.setScale(0.8f)
                clockAnim.setPosition(x + 221f, y + 72.5f)
                clockAnim.draw(batch)
            }


            shadowSprite.setScale(0.8f, 0.8f)
            shadowSprite.setOriginBasedPosition(x + 248f, y + 100f)
            shadowSprite.draw(batch)
            // The live local player is borrowed for the preview: its position, facing, slot
            // equipment and flag are saved here and restored after drawBody, otherwise the player
            // in the world would keep the preview state.
            val x1 = PlayerActor.localPlayer.x
            val y1 = PlayerActor.localPlayer.y
            // North, east/west and south use slightly different x positions (250, 249 and 248) at
            // the same y.
            when (MoveDirection.values()[facingIndex]) {
                MoveDirection.NORTH -> PlayerActor.localPlayer.setPosition(x + 250, y + 100)
                MoveDirection.EAST, MoveDirection.WEST -> PlayerActor.localPlayer.setPosition(
                    x + 249,
                    y + 100
                )

                MoveDirection.SOUTH -> PlayerActor.localPlayer.setPosition(x + 248, y + 100)
                else -> Unit
            }


            // temporarily override player cosmetics
            val b = PlayerActor.localPlayer.getEquipment(selectedSlot)
            val l12 = PlayerActor.localPlayer
            val z = l12.outfitEquipped
            val p0 = l12.facing

            l12.facing = MoveDirection.values()[facingIndex]


            PlayerActor.localPlayer.setEquipmentAsset(selectedSlot, c.asset.previewAnimation)
            // Full-body entries set the flag; the saved outfitEquipped value is passed back to
            // setFlagged after drawing.
            PlayerActor.localPlayer.setFlagged(c.fullBody)

            PlayerActor.localPlayer.drawBody(
                batch, parentAlpha, if (c.isComingSoon) {
                    Color.BLACK
                } else if (c.isExpired && !c.isOwned) {
                    Color.GRAY
                } else {
                    Color.WHITE
                }
            )


            PlayerActor.localPlayer.setEquipmentAsset(selectedSlot, b)
            PlayerActor.localPlayer.setFlagged(z)

            PlayerActor.localPlayer.setPosition(x1, y1)
            PlayerActor.localPlayer.facing = p0
        }
    }

    /**
     * Applies the pet state sent for the selected pet. The price is shown without the member
     * reduction, and the name comes from petItems at selectedIndex, so that index must point at a
     * valid pet when this is called.
     */
    fun applyPetState(petId: Int, price: Int, owned: Boolean) {
        equippedPetId = petId
        priceLabel.setText(NumberFormatter.formatGrouped(price.toLong()))
        selectedOwned = owned
        timeLabel.setText(petItems[selectedIndex].name)
    }
}
