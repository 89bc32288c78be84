/*
 * Draws active timers as a grid of icons at the top-right of the stage, six per row, each with a
 * background, icon, dark bar and label. The timers live in one shared list that the static
 * addTimer and removeTimer change through the instance stored at construction, so a TimerHud must
 * exist before either is called. Each frame, act resizes and repositions the group from the timer
 * count. Draw lays out the slots with the same row and column arithmetic that the tap handler uses
 * to report a touched timer to the server.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.lanvetix.curseofaros.addClickListener
import com.lanvetix.curseofaros.data.assets.FontRegistry
import com.lanvetix.curseofaros.data.assets.SpriteRegistry
import com.lanvetix.curseofaros.engine.GameSettings
import com.lanvetix.curseofaros.engine.screens.GameScreen
import com.lanvetix.curseofaros.net.ServerConnection
import java.util.LinkedList
import kotlin.math.floor
import kotlin.math.min
import kotlin.math.sin

class TimerHud : Group() {
    private val font = FontRegistry.pixelFont.createSprite().also { it.getData().setScale(0.45f) }
    private val shapeRenderer = ShapeRenderer()
    private val activeTimers = LinkedList<TimerEntry>()
    private var pulseTime = 0f

    private val goldBackground = SpriteRegistry.getSprite(HudIcon.GOLD_TIMER_BACKGROUND.hash)
    private val timerBackground = SpriteRegistry.getSprite(HudIcon.TIMER_BACKGROUND.hash)

    var paused = false

    init {
        // Each construction overwrites the static instance, so the companion methods act on the
        // newest HUD.
        instance = this
        setBounds(0f, 0f, 0f, SLOT_SIZE)
        touchable = Touchable.enabled
        this.addClickListener(TouchHandler())
    }

    private val tint = Color(1f, 1f, 1f, 0.8f)

    /** Tapping a timer icon sends its slot index and id to the server. */
    private inner class TouchHandler : (InputEvent, Float, Float) -> Unit {
        override fun invoke(event: InputEvent, x: Float, y: Float) {
            if (!GameSettings.CachedOptions.showTimers) return

            // Slot i sits in row i / 6 and column i % 6, counted leftwards from the right edge and
            // downwards from the top with a 2-unit gap; e.g. i = 7 gives localX = width - 32 and
            // localY = height - 32.
            for (i in activeTimers.indices) {
                val row = i / SLOTS_PER_ROW
                val localY = height - SLOT_SIZE - row * (SLOT_SIZE + 2) // Calculate local Y for this row
                val col = (i - row * SLOTS_PER_ROW).toFloat()
                val localX = width - (SLOT_SIZE + col * (SLOT_SIZE + 2)) // Calculate the actor's X
                if (localX <= x && x <= localX + SLOT_SIZE && localY <= y && y <= localY + SLOT_SIZE) {
                    // The index sent is the timer's current list position, and only the first slot
                    // hit is reported.
                    ServerConnection.sendTimerTapped(i, activeTimers[i].id)
                    break
                }
            }
        }
    }

    override fun act(delta: Float) {
        super.act(delta)
        // Each slot is 15 wide with a 2 gap between neighbours, capped at 100 (six slots); e.g. 3
        // timers give 3*15 + 2*2 = 49.
        val newWidth = min(100f, (activeTimers.size * SLOT_SIZE) + ((activeTimers.size - 1) * 2f))
        // E.g. 7 timers give floor(7/6) + 1 = 2 rows and a height of 2*15 + 2 = 32.
        val rows = floor(activeTimers.size / 6.0).toInt() + 1
        val newHeight = (rows * SLOT_SIZE) + ((rows - 1) * 2f)

        // The gap from the top of the stage is 10 when attackButtonPos is 0, otherwise 80.
        val anchor = if (GameSettings.CachedOptions.attackButtonPos == 0) 10 else 80

        val newX = stage.getWidth() - (17 + newWidth) // Anchor to the right
        val newY = stage.getHeight() - (anchor + newHeight) // Anchor to the top

        setBounds(newX, newY, newWidth, newHeight)
        isVisible = GameSettings.CachedOptions.showTimers
    }

    override fun draw(batch: Batch, delta: Float) {
        val rows = floor(activeTimers.size / 6.0).toInt() + 1
        val newHeight = (rows * SLOT_SIZE) + ((rows - 1) * 2f)
        if (GameSettings.CachedOptions.showTimers) {
            pulseTime += Gdx.graphics.getDeltaTime() * 3f
            for (i in activeTimers.indices) {
                val row = i / SLOTS_PER_ROW
                val localY = newHeight - SLOT_SIZE - row * (SLOT_SIZE + 2) // Calculate local Y for this row
                val col = (i - row * SLOTS_PER_ROW).toFloat()
                val localX = width - (SLOT_SIZE + col * (SLOT_SIZE + 2)) // Calculate the actor's X
                val stageX = x + localX
                val timer = activeTimers[i]

                // Draw background using the cached region
                batch.setColor(tint)
                batch.draw(
                    if (timer.timerType == TimerType.GOLD) goldBackground else timerBackground,
                    stageX,
                    this.y + localY,  // Shift by the group's actual Y position
                    SLOT_SIZE, SLOT_SIZE
                )

                // Draw icon
                batch.setColor(Color.WHITE)
                // Tile timers (type 1) index tileRegions with id - 1, and other types look up a
                // sprite by id; a null region skips the icon.
                val region =
                    if (timer.type == 1) GameScreen.tileRegions[timer.id - 1] else SpriteRegistry.getSprite(timer.id)

                if (region != null) {
                    if (timer.timerType == TimerType.GOLD && !paused) {
                        // sin(pulseTime) + 1 swings between 0 and 2 and Color.mul clamps to 1, so
                        // unpaused gold icons fade out and back about every 2.1 seconds (2π / 3 at
                        // 3 radians per second).
                        batch.setColor(Color.WHITE.cpy().mul((sin(pulseTime) + 1f)))
                    }
                    batch.draw(
                        region,
                        stageX + 2.5f,
                        this.y + 2 + localY,   // shift icon slightly
                        10f,
                        10f
                    )
                    // Reset batch color
                    batch.setColor(Color.WHITE)
                }

                // The batch is ended so ShapeRenderer can draw, with blending on so the 0.5 alpha
                // bar is translucent. Copying the batch matrices makes the bar share the sprites'
                // coordinates, and the batch restarts for the text.
                batch.end()
                Gdx.gl.glEnable(GL20.GL_BLEND)
                Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
                // Draw translucent black bar behind the text
                shapeRenderer.setProjectionMatrix(batch.getProjectionMatrix())
                shapeRenderer.setTransformMatrix(batch.getTransformMatrix())
                shapeRenderer.begin(ShapeRenderer.ShapeType.Filled)
                shapeRenderer.setColor(0f, 0f, 0f, 0.5f)
                shapeRenderer.rect(stageX - 2, this.y + localY, SLOT_SIZE + 4f, 5f)
                shapeRenderer.end()
                batch.begin()

                // Draw text
                font.setColor(timer.timerType.color)
                // Horizontal alignment 1 is Align.center, with target width -1 and no wrapping.
                font.draw(
                    batch,
                    timer.label,
                    stageX + 8,
                    this.y + 4 + localY,
                    -1f,
                    1,
                    false
                )
            }
        }
        super.draw(batch, delta)
    }

    companion object {
        const val TIMER_TYPE_TILE = 1
        const val TIMER_TYPE_SPRITE = 2
        const val SLOT_SIZE = 15f
        const val SLOTS_PER_ROW: Int = 6
        const val ROW_SLOTS_WIDTH = 90f
        private lateinit var instance: TimerHud

        fun getInstance(): TimerHud {
            return instance
        }

        @JvmStatic
        fun addTimer(type: Int, maxTime: Int, id: Int, remainingTime: Int) {
            // A timer is keyed by (type, id): a repeat only resets its remaining time and ignores
            // maxTime.
            for (timer in instance.activeTimers) {
                // Unique key check
                if (timer.type == type && timer.id == id) {
                    // Existing timer reset
                    timer.resetTime(remainingTime)
                    return  // Exit since the timer already exists
                }
            }
            // New timer
            val timerType = TimerType.all()[maxTime]
            // Packs type into the high 32 bits and id into the low 32, e.g. type 1 and id 5 give
            // 0x100000005.
            val entry = TimerEntry((type.toLong() shl 32) or (id.toLong() and 0xFFFFFFFFL), timerType, remainingTime)

            // Add and track
            instance.addAction(entry)
            instance.activeTimers.add(entry)
        }

        /**
         * Removes only the first entry matching type and id, deactivating it first, and returns
         * false when none matches.
         */
        @JvmStatic
        fun removeTimer(type: Int, id: Int): Boolean {
            var i = 0
            var timer : TimerEntry
            while (i < instance.activeTimers.size) {
                timer = instance.activeTimers[i]
                if (timer.type == type && timer.id == id) {
                    // Remove
                    timer.setActive(false)
                    instance.activeTimers.removeAt(i)
                    return true
                }
                i++
            }
            return false
        }
    }
}
