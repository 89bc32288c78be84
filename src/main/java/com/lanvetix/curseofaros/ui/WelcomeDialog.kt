/*
 * Shows a welcome panel with a title, a scrolling message, a one-time thumbs up/down vote, a
 * daily-reward area and four promo cosmetic slots. The server-facing setters setRewardState and
 * setLoot store the reward state and call invalidate, which zeroes refreshTimer. The next act then
 * picks one of three layouts for the reward widgets: loot shown, countdown, or claimable gift.
 * draw paints the claimed loot and a bonus slot and records where the bonus slot sits, and the
 * dialog's click listener tests clicks against that spot. The companion keeps the most recently
 * built dialog so other code can show or hide it statically.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.VerticalGroup
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.lanvetix.curseofaros.GameApp
import com.lanvetix.curseofaros.data.assets.FontRegistry
import com.lanvetix.curseofaros.data.assets.UiTextures
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite
import com.lanvetix.curseofaros.engine.screens.GameScreen
import com.lanvetix.curseofaros.engine.scripting.ScriptVar
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.util.NumberFormatter
import com.lanvetix.curseofaros.toGdxSprite
import com.lanvetix.curseofaros.addClickListener
import items.ItemSlot

// Alignment flags used below: 1 center, 10 top-left, 12 bottom-left, 18 top-right.
class WelcomeDialog : Group() {

    /**
     * instance is assigned by every constructor run, so isShowing and setShowing act on the newest
     * dialog and report false when none exists.
     */
    companion object {
        private val translucentWhite = Color(1f, 1f, 1f, 0.5f)

        @JvmField
        var instance: WelcomeDialog? = null

        fun getTranslucentWhite() = translucentWhite

        @JvmStatic
        fun isShowing() = instance?.isVisible ?: false

        @JvmStatic
        fun setShowing(visible: Boolean) {
            // Goes through the overridden setVisible, so every show or hide also reaches
            // GameHud.showOverlay.
            WelcomeDialog.instance?.setVisible(visible)
        }
    }

    /**
     * Regions are cut from the interWelcome3 sheet by pixel position; the 18x19 frame is drawn 1
     * px left of and 2 px below each 16x16 icon.
     */
    private val lootSlotFrame = UiTextures.interWelcome3.toGdxSprite(16, 208, 18, 19)
    private val bonusIcon = UiTextures.interWelcome3.toGdxSprite(32, 240, 16, 16)

    /**
     * The regions at y 192 and 224 are never shown at first; a vote swaps one of them onto the
     * button that was not pressed.
     */
    private val thumbsDownRegion = UiTextures.interWelcome3.toGdxSprite(0, 192, 16, 16)
    private val thumbsUpIcon = UiTextures.interWelcome3.toGdxSprite(0, 208, 16, 16)
    private val thumbsUpRegion = UiTextures.interWelcome3.toGdxSprite(0, 224, 16, 16)
    private val thumbsDownIcon = UiTextures.interWelcome3.toGdxSprite(0, 240, 16, 16)

    /**
     * draw sets this font's data scale to 0.6 and changes its colour every frame the loot is
     * shown, and the countdown and message body labels use the same font.
     */
    private val smallFont = FontRegistry.pixelFont.createSprite()
    private val font = FontRegistry.alagardFont.createSprite()


    private val contentPane: ScrollPane
    private val giftImage: Image
    private val claimButton: Label
    private val dailyIcon: Image
    private val countdownLabel: Label
    private val welcomeLabel: Label
    private val subtitleLabel: Label
    /**
     * A non-empty loot array means a reward was just claimed, and it takes priority over the gift
     * and countdown states in act.
     */
    private var loot: Array<ItemSlot> = emptyArray()
    private var bonusAmount: Int = 0
    /**
     * Position of the bonus icon relative to the dialog, written only by draw; 0,0 means it has
     * not been drawn yet.
     */
    private var bonusX: Float = 0f
    private var bonusY: Float = 0f
    /**
     * Epoch milliseconds, compared against System.currentTimeMillis for the countdown.
     */
    private var cooldownEnd: Long = 0
    private var rewardReady = true

    /**
     * Seconds until the reward widgets are next refreshed; the refresh runs once per second, or on
     * the next act after invalidate.
     */
    private var refreshTimer = 1f

    init {
        // A newly built dialog replaces any earlier one as the target of the static helpers.
        instance = this
        // Markup is enabled so that colour tags inside label text are parsed rather than printed.
        smallFont.getData().markupEnabled = true
        font.getData().markupEnabled = true

        val background = UiTextures.interWelcome3.toGdxSprite(0, 0, 224, 152)
        val bgImage = Image(background)
        bgImage.setPosition(0f, 0f)
        addActor(bgImage)

        // The dialog takes the background's size, so every hard-coded position below is in that
        // space.
        setSize(bgImage.width, bgImage.height)

        val closeButton = Image().apply {
            setSize(18f, 18f)
            // Alignment 18 puts the button's top-right corner on the dialog's top-right corner. An
            // Image with no drawable gives an invisible 18x18 hit area there.
            setPosition(this@WelcomeDialog.width, this@WelcomeDialog.height, 18)
            setTouchable(Touchable.enabled)
            addClickListener { _, _, _ ->
                setShowing(false)
            }
        }
        addActor(closeButton)

        welcomeLabel = OffsetLabel("Welcome back!", Label.LabelStyle(font, Color(0xF5DAA7FF.toInt())))
        welcomeLabel.setFontScale(0.55f)
        welcomeLabel.setAlignment(12)
        // The label is anchored by its bottom-left corner at y = height - 14, just under the top
        // edge.
        welcomeLabel.setPosition(8f, height - 14f, 12)
        addActor(welcomeLabel)

        subtitleLabel = OffsetLabel("", Label.LabelStyle(font, Color.WHITE))
        subtitleLabel.setFontScale(0.45f)
        subtitleLabel.setAlignment(12)
        subtitleLabel.setPosition(12f, height - 36f, 10)
        addActor(subtitleLabel)

        // Enjoying the game? / Thank you!
        val enjoyingLabel = OutlineLabel("Enjoying the game?", Label.LabelStyle(font, Color.WHITE))
        enjoyingLabel.setColor(Color(0x75F53FFF))
        enjoyingLabel.setFontScale(0.435f)
        enjoyingLabel.setAlignment(1)
        enjoyingLabel.setPosition(179.5f, 72f, 1)
        addActor(enjoyingLabel)

        val thumbsUp = Image(thumbsUpIcon).apply {
            setTouchable(Touchable.enabled)
            setPosition(162f, 58f, 1)
        }
        addActor(thumbsUp)
        val thumbsDown = Image(thumbsDownIcon).apply {
            setTouchable(Touchable.enabled)
            setPosition(193f, 58f, 1)
        }
        addActor(thumbsDown)

        // Each vote swaps the other button's image and disables both buttons
        thumbsUp.addClickListener { _, _, _ ->
            enjoyingLabel.setColor(Color.WHITE)
            enjoyingLabel.setText("Thank you!")
            thumbsDown.setDrawable(TextureRegionDrawable(thumbsUpRegion))
            thumbsDown.clearListeners()
            thumbsUp.clearListeners()
            GameApp.errorReporter.trackEvent("thumbs_up", emptyMap())
            GameApp.errorReporter.flush()
        }
        thumbsDown.addClickListener { _, _, _ ->
            enjoyingLabel.setColor(Color.WHITE)
            enjoyingLabel.setText("Thank you!")
            thumbsUp.setDrawable(TextureRegionDrawable(thumbsDownRegion))
            thumbsDown.clearListeners()
            thumbsUp.clearListeners()
            GameApp.errorReporter.trackEvent("thumbs_down", emptyMap())
        }

        // Starts with no content; showMessage supplies the scrolled actor. The pane is 122x67 with
        // its top-left corner 39 px below the top.
        contentPane = ScrollPane(null)
        contentPane.setFlingTime(0.25f)
        contentPane.setSize(112f + 10f, 67f)
        contentPane.setPosition(10f, height - 39f, 10)
        addActor(contentPane)

        val dailyRewardLabel = OffsetLabel("Daily Reward", Label.LabelStyle(font, Color.WHITE))
        dailyRewardLabel.setFontScale(0.45f)
        dailyRewardLabel.setAlignment(12)
        dailyRewardLabel.setPosition(147f, 116f, 12)
        addActor(dailyRewardLabel)

        val giftRegion = UiTextures.interWelcome3.toGdxSprite(0, 160, 48, 15)
        // Clicks only send a claim while rewardReady; act hides the image in the other states.
        giftImage = Image(giftRegion).apply {
            setPosition(164f, 93f, 12)
            addClickListener { _, _, _ ->
                if (rewardReady) ServerConnection.sendClaimDailyReward()
            }
        }
        addActor(giftImage)
        claimButton = OutlineLabel("Claim Gift!", Label.LabelStyle(font, Color.WHITE)).apply {
            outlineColor = Color(0x1D4B34FF)
        }
        claimButton.setAlignment(1)
        claimButton.setFontScale(0.5f)
        claimButton.setPosition(188f, 101f, 1)
        // With childrenOnly and no children, the label itself never takes a hit, so taps on the
        // text fall through to giftImage beneath it.
        claimButton.setTouchable(Touchable.childrenOnly)
        addActor(claimButton)

        val dailyIconRegion = UiTextures.interWelcome3.toGdxSprite(16, 240, 16, 16)
        dailyIcon = Image(dailyIconRegion).apply {
            setPosition(147f, 93f, 12)
        }
        addActor(dailyIcon)
        // This placeholder is replaced at the first refresh in act.
        countdownLabel = OffsetLabel("01:00:00", Label.LabelStyle(smallFont, Color.WHITE))
        countdownLabel.setAlignment(1)
        countdownLabel.setPosition(179f, 102f, 1)
        addActor(countdownLabel)

        // Four slots are spaced 32 px apart along the bottom edge, each bound by index to one
        // promo script variable.
        CosmeticSlot(0).let { it.setPosition(8f, 7f); addActor(it) }
        CosmeticSlot(1).let { it.setPosition(8f + 32f, 7f); addActor(it) }
        CosmeticSlot(2).let { it.setPosition(8f + 32f * 2f, 7f); addActor(it) }
        CosmeticSlot(3).let { it.setPosition(8f + 32f * 3f, 7f); addActor(it) }

        // The dialog starts hidden and appears only through setShowing(true).
        setShowing(false)

        addClickListener { _, sx, sy ->
            // Clicks past the dialog's size close it; clicks near the bonus slot request the bonus
            if (sx.toInt() >= width || sy.toInt() >= height) {
                setShowing(false)
            } else if (loot.isNotEmpty() && bonusAmount > 0 && (bonusX != 0f || bonusY != 0f)) {
                // The bonus hit box is the 16x16 icon grown by 4 px on every side, 24x24 in all.
                // The non-zero check skips it until draw has placed the icon.
                if (sx <= bonusX + 16 + 4 && bonusX - 4 <= sx &&
                    sy <= bonusY + 16 + 4 && bonusY - 4 <= sy
                ) {
                    ServerConnection.sendShortPair(19, 1234)
                    GameHud.setOverlayVisible(true)
                }
            }
        }

        // Starts non-claimable with cooldownEnd 0, so until setRewardState is called again the
        // countdown reads 00:00:00.
        setRewardState(false, 0L)
    }

    override fun act(delta: Float) {
        if (isVisible) {
            // The dialog is re-centred on the stage every frame while visible, so it follows stage
            // resizes.
            setPosition(stage.getWidth() / 2, stage.getHeight() / 2, 1)
            // Decrements only while positive, so a zero set by invalidate triggers the refresh at
            // once.
            if (refreshTimer > 0) refreshTimer -= delta
            if (refreshTimer <= 0f) {
                refreshTimer = 1f
                if (loot.isNotEmpty()) {
                    dailyIcon.isVisible = false
                    giftImage.isVisible = false
                    countdownLabel.isVisible = false
                    claimButton.isVisible = false
                } else if (!rewardReady) {
                    dailyIcon.isVisible = false
                    giftImage.isVisible = false
                    claimButton.isVisible = false
                    countdownLabel.isVisible = true

                    // The value is clamped at zero, so a past cooldown shows 00:00:00 without
                    // making the reward claimable. For example, 3,725,000 ms left gives 3725 s,
                    // which shows as 01:02:05.
                    val timeLeft = maxOf(0L, cooldownEnd - System.currentTimeMillis()) / 1000
                    val hours = timeLeft / 3600
                    val minutes = (timeLeft % 3600) / 60
                    val seconds = timeLeft % 60
                    countdownLabel.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds))
                } else {
                    dailyIcon.isVisible = true
                    giftImage.isVisible = true
                    claimButton.isVisible = true
                    countdownLabel.isVisible = false
                }
            }
        }
        // Children still act while the dialog is hidden.
        super.act(delta)
    }

    override fun draw(batch: Batch, delta: Float) {
        super.draw(batch, delta)
        // Resets the batch tint to opaque white, which the child drawing might have left changed,
        // before drawing loot directly.
        batch.setColor(1f, 1f, 1f, 1f)
        if (loot.isNotEmpty()) {
            smallFont.getData().setScale(0.6f)
            smallFont.setColor(Color.YELLOW)
            val lootTop = 93f
            // The bonus adds one slot when positive. The row of 18 px slots with 1 px gaps is
            // centred on x + 163 and shifted 18 px. For example, 2 items plus a bonus give 3 slots
            // and 56 px, so the row starts at x + 135 + 18 = x + 153.
            val lootCount = loot.size + bonusAmount.coerceIn(0, 1)
            var xPos =
                ((x + 163f) - (lootCount * 18 + (lootCount - 1)) / 2f).toInt() + 18
            for (item in loot) {
                batch.draw(lootSlotFrame, xPos - 1f, y + lootTop - 2f)
                // tileRegions is indexed by id - 1, so item ids here start at 1.
                batch.draw(
                    GameScreen.tileRegions[item.id - 1],
                    xPos.toFloat(),
                    y + lootTop
                )
                // Amounts are printed only above 1. The black text drawn at nine offsets of ±0.6
                // px forms an outline under the final yellow pass.
                if (item.amount > 1) {
                    val text = NumberFormatter.formatGrouped(item.amount)
                    smallFont.setColor(Color.BLACK)
                    for (xo in -1..1) {
                        for (yo in -1..1) {
                            smallFont.draw(
                                batch,
                                text,
                                xPos + xo * 0.6f,
                                y + lootTop + 16f + yo * 0.6f
                            )
                        }
                    }
                    smallFont.setColor(Color.YELLOW)
                    smallFont.draw(batch, text, xPos.toFloat(), y + lootTop + 16f)
                }
                // 19 px is one 18 px slot plus the 1 px gap.
                xPos += 19
            }
            if (bonusAmount > 0) {
                // Stored relative to the dialog so the click listener can compare it with local
                // coordinates. It keeps its last value after the loot is cleared, which is why the
                // click test also requires loot.
                bonusX = xPos - x.toFloat()
                bonusY = lootTop
                batch.draw(lootSlotFrame, xPos - 1f, y + lootTop - 2f)
                batch.draw(bonusIcon, xPos.toFloat(), y + lootTop)

                smallFont.setColor(Color.BLACK)
                val text = NumberFormatter.formatGrouped(bonusAmount.toLong())
                for (xo in -1..1) {
                    for (yo in -1..1) {
                        smallFont.draw(
                            batch,
                            text,
                            xPos + xo * 0.6f,
                            y + lootTop + 16f + yo * 0.6f
                        )
                    }
                }
                smallFont.setColor(Color.YELLOW)
                smallFont.draw(batch, text, xPos.toFloat(), y + lootTop + 16f)
            }
        }
    }

    fun setLoot(loot: Array<ItemSlot>, bonus: Int) {
        this.loot = loot
        bonusAmount = bonus
        // Forces the next act to hide the gift and countdown while the loot shows.
        invalidate()
    }

    fun showMessage(title: String, content: String) {
        subtitleLabel.setText(title)
        // A new VerticalGroup is built on each call, replacing the previous message entirely.
        val scroll = VerticalGroup().apply group@{
            expand(true)
            pad(2f)
            align(10)
            columnAlign(10)
            wrap(false)
            for (line in content.lines()) {
                // A line counts as a header when it is bracketed or every character is uppercase.
                // "NEWS" qualifies, "BIG NEWS" does not because a space is not uppercase, and an
                // empty line does because all() is true on no characters.
                val header =
                    line.startsWith('[') && line.endsWith(']') || line.all { it.isUpperCase() }
                val lineFont = if (header) font else smallFont
                val color = if (header) 0xFFDD00FF.toInt() else 0xFDF5EDFF.toInt()
                val label = OffsetLabel(
                    line.replace("ffff00", "ffffff"),
                    Label.LabelStyle(lineFont, Color(color))
                ).apply {
                    background = Color(0x101010FF)
                    setOffset(0f, -1f)
                    setFontScale(.4f)
                    setWrap(true)
                    // Width is the pane width minus the 2 px padding on each side, 118 px, so
                    // wrapped lines fit the pane.
                    width = contentPane.width - this@group.getPadLeft() - this@group.getPadRight()
                    prefWidthValue = contentPane.width - this@group.getPadLeft() - this@group.getPadRight()
                    setTouchable(Touchable.enabled)
                }
                addActor(label)
            }
        }
        // The group is laid out before being handed to the pane, so the pane sees its real height.
        scroll.validate()
        scroll.invalidate()
        contentPane.setActor(scroll)
        contentPane.invalidate()
        contentPane.validate()
    }

    /**
     * Clears any loot so the countdown or gift state shows again on the next act.
     */
    fun setRewardState(claimable: Boolean, activateTime: Long) {
        rewardReady = claimable
        cooldownEnd = activateTime
        loot = emptyArray()
        invalidate()
    }

    /**
     * Draws, in the catalog cell style, the cosmetic whose number is held in the script variable
     * picked by index. A negative value means empty, and then clicks do nothing.
     */
    class CosmeticSlot(val index: Int) : Group() {

        private val frame = TextureRegion(UiTextures.hudNew, 0, 197, 7, 7)
        /**
         * The 90x54 region split into 18x18 tiles gives 5 columns by 3 rows, 15 frames looping at
         * 0.1 s each.
         */
        private val animation = AnimatedSprite(
            0.1f,
            Animation.PlayMode.LOOP,
            *UiTextures.hudNew.toGdxSprite(208, 192, 90, 54).split(18, 18)
                .flatten().toTypedArray()
        )
        private var spinTime = 0f
        private val cosmetics = arrayOf(
            ScriptVar.PROMO_COSMETIC_1,
            ScriptVar.PROMO_COSMETIC_2,
            ScriptVar.PROMO_COSMETIC_3,
            ScriptVar.PROMO_COSMETIC_4
        )

        init {
            setSize(32f, 29f)
            addClickListener { _, _, _ ->
                val cosmetic = cosmetics[index].getValue()
                if (cosmetic >= 0) {
                    CosmeticShopWindow.hideWindow()
                    CosmeticShopWindow.showCosmetic(cosmetic, true)
                    CosmeticShopWindow.equipCosmetic(cosmetic)
                }
            }
        }

        override fun draw(batch: Batch, delta: Float) {
            super.draw(batch, delta)
            // In scene2d the second draw argument is parent alpha, not time, so elapsed time comes
            // from the graphics delta. It wraps at 60 s.
            spinTime =
                (spinTime + Gdx.app.getGraphics().getDeltaTime()) % 60f
            val cosmetic = cosmetics[index].getValue()
            if (cosmetic >= 0) {
                // Nothing is drawn unless the shop window instance and its catalog entry for this
                // cosmetic both exist.
                CosmeticShopWindow.instance?.catalog?.get(cosmetic)
                    ?.drawCell(
                        batch,
                        x,
                        y,
                        false,
                        frame,
                        animation,
                        spinTime
                    )
            }
        }
    }

    fun invalidate() {
        // Zero makes the very next act rebuild the reward widgets instead of waiting up to a
        // second.
        refreshTimer = 0f
    }

    override fun setVisible(visible: Boolean) {
        // Each visibility change hands GameHud.showOverlay the new state and a callback that hides
        // the current instance.
        GameHud.showOverlay(visible) { hideInstance() }
        super.setVisible(visible)
    }

    private fun hideInstance() {
        // Goes through the static instance rather than this, so it targets the newest dialog.
        WelcomeDialog.instance?.setVisible(false)
    }
}
