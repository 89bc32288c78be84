/*
 * Shows a task board that groups tasks by combat style, with a details pane for the title,
 * description and rewards, plus accept and skip buttons and a skip-fee confirmation overlay.
 * setTasks sorts the entries into one list per style and picks the tab, and getActiveTaskList then
 * serves that list to drawing, row picking and the accept button, based on selectedClass. Clicking
 * a row sends a select request and puts "Loading..." in the title label until setTask next fills
 * the pane. The skip button sets skipPending, which makes draw dim the window and paint the
 * dialog, and makes the window's own click listener act as that dialog. Tab clicks and a script
 * var listener keep selectedClass in step with the server.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.lanvetix.curseofaros.CombatStyle
import com.lanvetix.curseofaros.GameInterface
import com.lanvetix.curseofaros.UiLayer
import com.lanvetix.curseofaros.addClickListener
import com.lanvetix.curseofaros.toFileHandle
import com.lanvetix.curseofaros.toGdxSprite
import com.lanvetix.curseofaros.data.assets.SpriteRegistry
import com.lanvetix.curseofaros.data.assets.UiTextures
import com.lanvetix.curseofaros.engine.audio.AudioManager
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion
import com.lanvetix.curseofaros.engine.scripting.ScriptVar
import com.lanvetix.curseofaros.engine.scripting.ScriptVars
import com.lanvetix.curseofaros.engine.screens.GameScreen
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.util.NumberFormatter
import kotlin.jvm.JvmStatic

/**
 * The id 1001 given to the superclass is also the first value sent by sendShortPair whenever the
 * style tab changes.
 */
class TaskWindow : ResourceHudWindow(1001) {

    /**
     * Row index into the active list. Only setTasks and row clicks change it, so it can point past
     * the end of another style's list, and every use checks it against the size first.
     */
    private var selectedIndex = 0

    private var titleLabel: Label
    private var descLabel: Label
    private var rewardLabel: Label
    private var rewardIcon: Image
    private var goldLabel: Label

    private val font4 = BitmapFont(toFileHandle("font/pixeltype-15.fnt"), toFileHandle("font/pixeltype-15.png"), false, false)

    private val acceptButton: Image
    private val cancelButton: Image

    /**
     * While this is true, draw paints the skip dialog and the window click listener handles clicks
     * as dialog input instead of row selection.
     */
    private var skipPending = false
    /**
     * Set by setTask to three times the gold reward and shown in the skip dialog.
     */
    private var skipFee = 0

    private val smallCoinIcon = UiTextures.hudNew.toGdxSprite(94, 9, 7, 10)
    private val largeCoinIcon = UiTextures.hudNew.toGdxSprite(85, 9, 9, 10)

    private val completedMarkIcon = TextureRegion(UiTextures.mainUiPage6, 0, 197, 7, 7)
    private val skipDialogBackground = UiTextures.tasksPanel.toGdxSprite(0, 197, 90, 41)

    private val classTabFrame = UiTextures.tasksPanel.toGdxSprite(90, 197, 45, 17)
    private val selectedRowBackground = TextureRegion(UiTextures.tasksPanel, 64, 180, 126, 14)
    private val rowBackground = TextureRegion(UiTextures.tasksPanel, 190, 180, 126, 14)

    /**
     * One-based index into GameScreen.tileRegions for an item reward. A value of 0 or less hides
     * the item reward and its amount.
     */
    private var rewardIconIndex = -1
    private var rewardIndexValue = 0

    private val shapeRenderer = ShapeRenderer(32)

    /**
     * Null means the unassigned list is on show. In that state the tab hit areas ignore clicks and
     * draw shows only packed icons.
     */
    private var selectedClass: CombatStyle? = CombatStyle.MELEE

    /**
     * A status of 0 lets the accept button act. Accepting sets it to 1, which draws
     * completedMarkIcon on the row and half-fades the accept button in setTask.
     */
    data class TaskEntry(
        val title: String,
        var status: Int,
        val style: CombatStyle?
    )

    /**
     * The four lists are rebuilt only by setTasks. Entries whose style is null go to
     * unassignedTasks.
     */
    private val meleeTasks = ArrayList<TaskEntry>()
    private val magicTasks = ArrayList<TaskEntry>()
    private val rangeTasks = ArrayList<TaskEntry>()
    private val unassignedTasks = ArrayList<TaskEntry>()

    init {
        /**
         * The companion's isShown reads visibility through this reference.
         */
        instance = this
        isVisible = false

        /**
         * Markup lets tags such as [#ffff00]...[] in the label texts change colour instead of
         * being printed.
         */
        font4.getData().markupEnabled = true

        addActor(Image(UiTextures.tasksPanel.toGdxSprite(0, 0, 320, 180)))

        /**
         * These label texts are placeholders. The setTask call at the end of init blanks them. The
         * value 12 passed as alignment is Align.bottom | Align.left, so each position is the
         * label's bottom-left corner.
         */
        titleLabel = Label("Kill 100 Bats", Label.LabelStyle(font4, Color.WHITE))
        titleLabel.setFontScale(0.5f)
        titleLabel.setWrap(true)
        titleLabel.setPosition(195f, 130f, 12)
        titleLabel.setWidth(80f)
        titleLabel.setAlignment(Align.center)
        addActor(titleLabel)

        descLabel = Label("This bat population is getting out of control.\n\nYour task is to kill [#ffff00]100 regular bats[].", Label.LabelStyle(font4, Color.WHITE))
        descLabel.setFontScale(0.4f)
        descLabel.setPosition(195f, 92f, 12)
        descLabel.setSize(70f, 38f)
        descLabel.setWrap(true)
        descLabel.setAlignment(Align.topLeft)
        addActor(descLabel)

        rewardLabel = Label("[#ffff00]500[]", Label.LabelStyle(font4, Color.WHITE))
        rewardLabel.setFontScale(0.6f)
        rewardLabel.setPosition(230f, 57f, 12)
        rewardLabel.setAlignment(Align.bottomLeft)
        addActor(rewardLabel)

        rewardIcon = Image(smallCoinIcon)
        rewardIcon.setPosition(216f, 67f, 12)
        addActor(rewardIcon)

        goldLabel = Label("10,000", Label.LabelStyle(font4, Color.YELLOW))
        goldLabel.setFontScale(0.6f)
        goldLabel.setPosition(230f, 68f, 12)
        goldLabel.setAlignment(Align.bottomLeft)
        addActor(goldLabel)

        acceptButton = Image(TextureRegion(UiTextures.hudNew.toGdxSprite(0, 224, 48, 16)))
        /**
         * Accepts only when no skip dialog is open, the index is inside the active list and the
         * entry is still at status 0. Setting status to 1 locally makes a second click send
         * nothing. The click sound plays even when nothing is sent.
         */
        acceptButton.addClickListener { evt, x, y ->
            if (!skipPending && selectedIndex < getActiveTaskList().size && getActiveTaskList()[selectedIndex].status == 0) {
                ServerConnection.sendAcceptTask(selectedIndex, getActiveTaskList()[selectedIndex].style?.ordinal ?: -1)
                getActiveTaskList()[selectedIndex].status = 1
            }
            AudioManager.INSTANCE.playSound(17, 1f, MathUtils.random(0.9f, 1.1f), 0f)
        }
        acceptButton.setPosition(189f, 38f)
        addActor(acceptButton)

        cancelButton = Image(TextureRegion(UiTextures.tasksPanel.toGdxSprite(10, 180, 38, 16)))
        cancelButton.addClickListener { evt, x, y ->
            skipPending = true
            // Cancelling matters because the window listener returns early on cancelled events.
            // Without it, that listener would see skipPending already true and a click at the
            // button's position, which is outside the dialog box, and would close the dialog at
            // once.
            evt.cancel()
            AudioManager.INSTANCE.playSound(17, 1f, MathUtils.random(0.9f, 1.1f), 0f)
        }
        cancelButton.setPosition(242f, 38f)
        addActor(cancelButton)

        val closeButton = Image(UiTextures.interWorldMap.toGdxSprite(231, 3, 12, 12))
        closeButton.setSize(12f, 12f)
        closeButton.setPosition(270f, 152f)
        closeButton.addClickListener { evt, x, y ->
            GameInterface.close(UiLayer.MAIN)
            AudioManager.INSTANCE.playSound(17, 1f, MathUtils.random(0.9f, 1.1f), 0f)
        }
        addActor(closeButton)

        /**
         * One invisible 45x15 hit area per style, placed 46 px apart so they line up with the tab
         * frame and names that draw paints.
         */
        CombatStyle.values().forEachIndexed { index, style ->
            val but = Actor()
            but.setPosition(x + 46 + 46 * index, 133f, Align.bottomLeft)
            but.setWidth(45f)
            but.setHeight(15f)
            addActor(but)

            but.addClickListener { evt, x, y ->
                if (selectedClass == null) return@addClickListener

                // RANGE only shows a banner and never becomes selected. Any other new style is
                // stored and sent to the server, while clicking the current tab sends nothing.
                if (style == CombatStyle.RANGE) {
                    GameHud.showWarningBanner("Coming soon.", -1, Int.MIN_VALUE, 2000L)
                } else if (style != selectedClass) {
                    selectedClass = style
                    ServerConnection.sendShortPair(1001, style.ordinal)
                }
            }
        }

        addClickListener { evt, eventX, eventY ->
            val x = eventX.toInt()
            val y = eventY.toInt()

            if (evt.isCancelled()) {
                return@addClickListener
            }

            // This listener consumes every click on the window that a child has not already
            // cancelled.
            evt.cancel()

            if (skipPending) {
                // A click inside the skip dialog only closes it when it hits the confirm button
                if (x in 118 until 208 && y in 70 until 111 && !(x >= 192 && y >= 98)) {
                    if (x in 163 until 207 && y in 72 until 83)
                        ServerConnection.sendSkipTask(selectedIndex, selectedClass?.ordinal ?: -1)
                    else
                        return@addClickListener
                }

                skipPending = false
            } else {
                if (x in 49 until 173 && y in 40 until 128) {
                    // Rows are 14 px tall counting down from y = 127. So y = 127..114 gives row 0,
                    // y = 100 gives (127 - 100) / 14 = 1, and y = 40 gives 6, for at most seven
                    // rows.
                    val index = (127 - y) / 14
                    if (index >= getActiveTaskList().size || index < 0)
                        return@addClickListener

                    selectedIndex = index
                    // The labels keep this placeholder until setTask is next called.
                    titleLabel.setText("Loading...")
                    descLabel.setText("")

                    ServerConnection.sendSelectTask(index, selectedClass?.ordinal ?: -1)
                } else {
                    return@addClickListener
                }
            }

            // Only clicks that were handled get here, because every early return skips the sound.
            AudioManager.INSTANCE.playSound(17, 1f, MathUtils.random(0.9f, 1.1f), 0f)
        }

        setTask("", "", -1, 0, 0, 0, 0)
        setupButtons(true, false)

        /**
         * getOrNull turns any out-of-range tab value, such as -1, into null, which shows the
         * unassigned list.
         */
        ScriptVars.intListeners[ScriptVar.TASKS_INTER_TAB.value] = {
            selectedClass = CombatStyle.VALUES.getOrNull(ScriptVars.getInt(ScriptVar.TASKS_INTER_TAB))
        }
    }

    override fun act(delta: Float) {
        if (isVisible) {
            // Re-centred every frame while shown, so the window follows stage resizes.
            setPosition(stage.getWidth() / 2f, stage.getHeight() / 2f, Align.center)
        }

        super.act(delta)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)

        // With no selected class the frame sits on the first tab position.
        batch.draw(classTabFrame, x + 46 + 46 * (selectedClass?.ordinal ?: 0), y + height - 50)

        // The font scale is shared state that the skip dialog changes to 0.5, so each section sets
        // it again before drawing text.
        font4.getData().setScale(0.6f)
        var yPos = 125f
        var index = 0
        // Rows start at 125 and step down 14 px each, which matches the (127 - y) / 14 mapping in
        // the click listener.
        getActiveTaskList().forEach { entry ->
            batch.draw(
                if (index == selectedIndex) selectedRowBackground else rowBackground,
                x + 48,
                y + yPos - 10
            )

            selectedClass?.let {
                batch.draw(getSkillIcon(it), x + 51f, y + yPos - 7.5f)
            }

            // Drawing in black half a pixel lower and to the right first gives the title a drop
            // shadow. The same is done for the skip fee.
            font4.setColor(Color.BLACK)
            font4.draw(batch, entry.title, x + 62.5f, y + yPos - 1.5f)
            font4.setColor(if (index == selectedIndex) Color.YELLOW else Color.WHITE)
            font4.draw(batch, entry.title, x + 62f, y + yPos - 1f)

            if (entry.status == 1) {
                batch.draw(completedMarkIcon, x + 165, y + yPos - 7)
            }

            yPos -= 14f
            ++index
        }

        // With a selected class, each tab gets its name and an icon 46 px apart. With none, only
        // the icons are drawn, packed 14 px apart from x + 50.
        CombatStyle.VALUES.forEachIndexed { index, style ->
            val baseX= x + 50f
            val sprite = getSkillIcon(style)
            var xOffset = 14 * index

            if (selectedClass != null) {
                if (selectedClass == style)
                    font4.setColor(Color.YELLOW)
                else
                    font4.setColor(Color.WHITE)

                font4.draw(batch, style.name.lowercase().replaceFirstChar { it.titlecase() }, x + 64 + 46 * index, y + height - 40)
                xOffset = 46 * index
            }

            batch.draw(sprite, baseX + xOffset, y + height - 45)
        }

        if (rewardIconIndex > 0) {
            val icon = GameScreen.tileRegions[rewardIconIndex - 1]

            batch.draw(icon, x + 193f, y + 60)

            font4.getData().setScale(0.6f)
            font4.setColor(Color.YELLOW)
            font4.draw(batch, NumberFormatter.toShortString(rewardIndexValue.toLong()), x + 193f + 2, y + 75)
        }

        if (skipPending) {
            // The sprite batch must be ended before ShapeRenderer draws and begun again
            // afterwards. Blending is switched on so the 0.3-alpha black rectangle dims the window
            // instead of covering it. The batch's matrices are copied so the rectangle lands in
            // the same coordinates.
            batch.end()
            Gdx.gl.glEnable(GL20.GL_BLEND)

            shapeRenderer.setTransformMatrix(batch.getTransformMatrix())
            shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix())
            shapeRenderer.setColor(0f, 0f, 0f, 0.3f)

            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
            shapeRenderer.rect(
                this.x,
                this.y,
                this.width,
                this.height
            )

            shapeRenderer.end()

            batch.begin()

            // Centres the 90x41 dialog sprite on the window. The click bounds for the dialog are
            // fixed numbers in the listener.
            val boxX = x + width / 2f - skipDialogBackground.getRegionWidth() / 2f
            val boxY = y + height / 2f - skipDialogBackground.getRegionHeight() / 2f

            batch.draw(skipDialogBackground, boxX, boxY)

            font4.getData().setScale(0.5f)
            font4.setColor(Color.WHITE)
            font4.draw(batch, "You can skip this task for a fee. Would you like to pay the fee and skip it?", boxX + 5, boxY + 35f, 75f, Align.left, true)

            font4.getData().setScale(0.6f)
            font4.setColor(Color.BLACK)
            font4.draw(batch, NumberFormatter.formatGrouped(skipFee.toLong()), boxX + 15f + 0.5f, boxY + 11f + 0.5f)
            font4.setColor(Color.YELLOW)
            font4.draw(batch, NumberFormatter.formatGrouped(skipFee.toLong()), boxX + 15f, boxY + 11f)
        }
    }

    private fun getSkillIcon(style: CombatStyle): OffsetRegion {
        val hudIcon = when (style) {
            CombatStyle.MELEE -> HudIcon.SKILL_MELEE
            CombatStyle.MAGIC -> HudIcon.SKILL_MAGIC
            CombatStyle.RANGE -> HudIcon.SKILL_RANGED
        }

        return SpriteRegistry.getSprite(hudIcon.hash)
    }

    private fun getActiveTaskList(): List<TaskEntry> = when (selectedClass) {
        CombatStyle.MELEE -> meleeTasks
        CombatStyle.MAGIC -> magicTasks
        CombatStyle.RANGE -> rangeTasks
        else -> unassignedTasks
    }

    /**
     * When plat_gold is positive, the large coin and plat_gold replace goldReward in the gold
     * label. The skip fee still comes from goldReward, so a goldReward of 500 gives a fee shown as
     * 1,500 in either case.
     */
    fun setTask(title: String, desc: String, rewardIdx: Int, rewardIdxValue: Int, reward: Int, goldReward: Int, plat_gold: Int) {
        rewardIcon.setDrawable(TextureRegionDrawable(if (plat_gold > 0) this.largeCoinIcon else this.smallCoinIcon))
        this.titleLabel.setText(title)
        this.descLabel.setText(desc)
        this.goldLabel.setText(NumberFormatter.formatGrouped((if (plat_gold > 0) plat_gold else goldReward).toLong()))
        this.rewardLabel.setText("[#ffff00]${NumberFormatter.formatGrouped(reward.toLong())}[]")
        skipFee = goldReward * 3
        rewardIconIndex = rewardIdx
        rewardIndexValue = rewardIdxValue

        // The accept button is drawn at half alpha when the selected entry is already accepted.
        if (selectedIndex < getActiveTaskList().size) {
            acceptButton.setColor(1f, 1f, 1f, if (getActiveTaskList()[selectedIndex].status == 1) 0.5f else 1f)
        }
    }

    /**
     * Resets the selection to the first row and sorts the entries into the four lists by style.
     */
    fun setTasks(tasks: Array<TaskEntry>) {
        this.selectedIndex = 0

        this.meleeTasks.clear()
        this.magicTasks.clear()
        this.rangeTasks.clear()
        this.unassignedTasks.clear()

        tasks.forEach { entry ->
            when (entry.style) {
                CombatStyle.MELEE -> meleeTasks
                CombatStyle.MAGIC -> magicTasks
                CombatStyle.RANGE -> rangeTasks
                else -> unassignedTasks
            }.add(entry)
        }

        // Any unassigned task switches the view to the unassigned list and sends -1. Otherwise, if
        // that list was on show, the view returns to MELEE and sends its ordinal. If neither
        // applies, the current tab is kept and nothing is sent.
        if (unassignedTasks.isNotEmpty()) {
            selectedClass = null
            ServerConnection.sendShortPair(1001, -1)
        } else if (selectedClass == null) {
            selectedClass = CombatStyle.MELEE
            ServerConnection.sendShortPair(1001, CombatStyle.MELEE.ordinal)
        }
    }

    companion object {
        @JvmStatic
        var instance: TaskWindow? = null

        @JvmStatic
        val isShown: Boolean
            get() = instance?.isVisible ?: false

        val overlayColor = Color(1f, 1f, 1f, 0.5f)
    }
}
