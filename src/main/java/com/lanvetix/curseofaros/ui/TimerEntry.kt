package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.scenes.scene2d.Action
import com.lanvetix.curseofaros.utils.TimeFormatter

/**
 * One timer shown by [TimerHud]. The key packs the timer's type (tile or sprite icon) into the high
 * 32 bits and its id into the low 32. Added to the HUD as an action, it refreshes the remaining-time
 * label every frame until it is deactivated.
 */
class TimerEntry(val key: Long, val timerType: TimerType, remainingSeconds: Int) : Action() {
    /**
     * The high 32 bits hold the type; shr keeps the sign, which toInt drops again.
     */
    val type: Int get() = (key shr 32).toInt()
    /**
     * toInt keeps only the low 32 bits, the id.
     */
    val id: Int get() = key.toInt()

    var label: String = ""
        private set

    private var endTime = 0L
    private var active = true

    init {
        resetTime(remainingSeconds)
    }

    /** Restarts the countdown with the given number of seconds left. */
    fun resetTime(remainingSeconds: Int) {
        // 1000L keeps the product in Long; in Int, anything above about 2.1 million seconds would
        // overflow.
        endTime = System.currentTimeMillis() + remainingSeconds * 1000L
        label = TimeFormatter.formatRemaining(endTime)
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    /** Returns true once deactivated, so the HUD drops the action. */
    override fun act(delta: Float): Boolean {
        // Returning true makes the HUD drop the action; the label stops updating from then on.
        if (!active) return true
        label = TimeFormatter.formatRemaining(endTime)
        return false
    }
}
