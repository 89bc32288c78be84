/*
 * Shows a small centred panel about another player, with their figure, name and level and actions
 * for trade, report, mute and party invite. The companion's showTarget looks the target up in the
 * game screen's entity registry, asks the server for the panel and makes it visible. Visibility
 * changes also drive the HUD overlay unless chat is open. Trade, Report and close are found by one
 * hit test on the panel's own click coordinates, while Mute and Party use listeners on their
 * labels. Mute state flips locally and is set again by applyMuteState when the server reports it.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.utils.Align
import com.lanvetix.curseofaros.GameInterface
import com.lanvetix.curseofaros.UiLayer
import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.addClickListener
import com.lanvetix.curseofaros.data.assets.FontRegistry
import com.lanvetix.curseofaros.data.assets.UiTextures
import com.lanvetix.curseofaros.engine.ScreenManager
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.toGdxSprite
import org.luaj.vm2.LuaValue

class SocialPanel : Group() {

    private var target: PlayerActor? = null
    private var elapsed = 0f
    private var cooldown = 0f
    private var targetName = ""
    private var targetId = 0
    private var muted = false
    private lateinit var muteButton: Label
    private lateinit var levelLabel: Label
    /**
     * Markup is enabled on this font, so bracketed colour tags in label text are parsed rather
     * than printed.
     */
    private val font: BitmapFont = FontRegistry.pixelFont.createSprite().also {
        it.data.markupEnabled = true
    }

    init {
        instance = this
        // Until showTarget runs, the panel draws the local player's figure.
        this.target = PlayerActor.localPlayer

        // Background region at 144,64 sized 73x57
        val bgDrawable = Image(UiTextures.hudNew.toGdxSprite(144, 64, 73, 57))
        bgDrawable.setPosition(0f, 0f)
        addActor(bgDrawable)
        setSize(73f, 57f)

        run {
            val btnStyle = Label.LabelStyle(font, Color.WHITE)
            val btn = Label("Trade", btnStyle)
            btn.setAlignment(Align.center)
            btn.setFontScale(0.5f)
            btn.setPosition(19f, 20f, Align.center)
            addActor(btn)
        }
        run {
            val btnStyle = Label.LabelStyle(font, Color.WHITE)
            val btn = Label("Report", btnStyle)
            btn.setAlignment(Align.center)
            btn.setFontScale(0.5f)
            btn.height = 10f
            btn.setPosition(53f, 20f, Align.center)
            addActor(btn)
        }
        run {
            val btnStyle = Label.LabelStyle(font, Color.WHITE)
            muteButton = Label("Mute", btnStyle)
            muteButton.setAlignment(Align.center)
            muteButton.setFontScale(0.5f)
            // Starts at half opacity; nothing in this class changes that alpha later.
            muteButton.setColor(1f, 1f, 1f, 0.5f)
            muteButton.setPosition(19f, 9f, Align.center)
            muteButton.addClickListener { _, _, _ -> toggleMute() }
            addActor(muteButton)
        }
        run {
            val btnStyle = Label.LabelStyle(font, Color.WHITE)
            val btn = Label("Party", btnStyle)
            btn.setAlignment(Align.center)
            btn.height = 10f
            btn.setFontScale(0.5f)
            btn.setColor(1f, 1f, 1f, 1f)
            btn.setPosition(53f, 9f, Align.center)
            btn.addClickListener { _, _, _ -> ServerConnection.sendPartyInvite(targetId) }
            addActor(btn)
        }
        run {
            val btnStyle = Label.LabelStyle(font, Color.WHITE)
            levelLabel = Label("Nimbus\nLevel 75", btnStyle)
            levelLabel.setAlignment(Align.topLeft)
            levelLabel.setFontScale(0.5f)
            levelLabel.setPosition(24f, 45f, Align.topLeft)
            addActor(levelLabel)
        }

        // Goes through the companion, which works because instance was assigned above, and so also
        // reaches setVisible and the overlay logic.
        setShown(false)

        // Hit test in the panel's local coordinates with the origin at bottom-left: a tap at (20,
        // 20) falls in 4..35 × 15..25 and sends a trade request, and a tap outside every range
        // does nothing.
        this.addClickListener { _, tx, ty ->
            val lx = tx.toInt(); val ly = ty.toInt()
            when {
                // Top-right corner of the 73×57 panel.
                lx in 61..70 && ly in 37..56 -> setShown(false)   // X close
                // Trade
                lx in 4..35 && ly in 15..25 -> {
                    ServerConnection.sendTradeRequest(targetId)
                    setShown(false)
                }
                // Report: hand the target to interface 4 and open it
                lx in 37..68 && ly in 15..25 -> {
                    isVisible = false
                    // showTarget sets targetId to 0 for an unknown player, so Report then only
                    // hides the panel.
                    if (targetId >= 1 && targetName.isNotEmpty()) {
                        val ppViaId = GameInterface.get(4)!!
                        // Interface 4 must already exist and be a DynamicInterface, otherwise the
                        // !! or the cast throws; its set_context receives the target name and id
                        // before it is opened.
                        val setCtx = (ppViaId as DynamicInterface).definition.getScriptFn("set_context")!!
                        setCtx.invoke(LuaValue.valueOf(targetName), LuaValue.valueOf(targetId))
                        (GameInterface.get(4)!! as DynamicInterface).runInWasmVm("set_context", targetName, targetId)
                        GameInterface.open(4, UiLayer.MAIN)
                    }
                }
            }
        }
    }

    override fun act(delta: Float) {
        if (isVisible) {
            // Re-centred every frame, so the panel follows changes in stage size.
            setPosition(stage.width / 2f, stage.height / 2f, Align.center)
        }
        if (cooldown > 0) cooldown -= delta
        // showTarget resets elapsed to zero.
        elapsed += delta
        super.act(delta)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        // The target actor is moved inside the panel only for this draw call and then put back, so
        // its world position is unchanged afterwards.
        val t = target ?: return
        val savedX = t.x; val savedY = t.y
        t.setPosition(x + 12f, y + 32f)
        t.drawBody(batch, parentAlpha, Color.WHITE)
        t.setPosition(savedX, savedY)
    }

    /**
     * Every visibility change, including setShown and showTarget, passes through here.
     */
    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        // While the chat window is open no overlay is toggled; otherwise the overlay hides the
        // panel when dismissed.
        if (!ChatWindow.isOpen()) {
            // The overlay's dismiss callback hides the panel through instance, which runs
            // setVisible(false) again.
            GameHud.showOverlay(visible) { instance?.isVisible = false }
        }
    }

    fun updateMuteState(entityId: Int, isMuted: Boolean) {
        // Reports for any other entity, such as a player shown earlier, are ignored.
        if (targetId == entityId) {
            this.muted = isMuted
            muteButton.setText(if (isMuted) "Unmute" else "Mute")
        }
    }

    private fun toggleMute() {
        // Flips the local flag at once; the label text changes only when updateMuteState is
        // called.
        if (muted) ServerConnection.sendUnmutePlayer(targetId) else ServerConnection.sendMutePlayer(targetId)
        muted = !muted
    }

    companion object {
        var instance: SocialPanel? = null

        @JvmStatic
        fun isShown(): Boolean = instance?.isVisible ?: false

        /**
         * With no panel built, this and setShown return Unit and do nothing.
         */
        @JvmStatic
        fun applyMuteState(entityId: Int, isMuted: Boolean) = instance?.updateMuteState(entityId, isMuted) ?: Unit

        @JvmStatic
        fun setShown(shown: Boolean) = instance?.let { it.isVisible = shown } ?: Unit

        @JvmStatic
        fun showTarget(entityId: Int, screenName: String?) {
            // The lookup runs before the instance check, so it happens even when no panel exists.
            val entity = ScreenManager.gameScreen.getEntityRegistry().getPlayer(entityId, false)
            val panel = instance ?: return
            panel.target = entity
            panel.elapsed = 0f
            // A known player supplies the id and display name, but the label still shows the
            // passed screenName; a null screenName prints as "null".
            if (entity != null) {
                panel.targetId = entity.playerId
                panel.targetName = entity.getDisplayName()
                panel.levelLabel.setText("$screenName\nLevel ${entity.overheadText.getLevel()}")
            } else {
                panel.targetId = 0
                panel.targetName = "??"
                panel.levelLabel.setText(screenName.toString())
            }
            // The request uses the given entityId even when the lookup failed.
            ServerConnection.sendOpenPlayerPanel(entityId)
            panel.isVisible = true
        }
    }
}
