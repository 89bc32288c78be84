package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.Color

/**
 * Kind of a HUD timer, sent by the server as an index into [all]. GOLD timers get the gold slot
 * background and a pulsing icon; the color is used for the remaining-time text.
 */
enum class TimerType(val color: Color) {
    NORMAL(Color.WHITE),
    GOLD(Color.GOLD);

    companion object {
        /**
         * values() copies the array on every call, so one copy is cached. all() hands out that
         * shared array, so callers must not modify it. Server indexes must be 0 or 1.
         */
        private val ALL = values()

        @JvmStatic
        fun all(): Array<TimerType> = ALL
    }
}
