package com.lanvetix.curseofaros.utils

import java.util.Locale
import kotlin.math.max

object TimeFormatter {
  /**
   * Formats the remaining time until [endTime] (epoch ms).
   * - Suffix "s" when < 1m
   * - "m s" when < 1h
   * - "h m" when < 1d
   * - "d h" when < 99d
   * - "d" when >= 99d
   */
  fun formatRemaining(endTime: Long): String {
    val now = System.currentTimeMillis()
    // Clamped at zero, so a past endTime prints "0 s" rather than a negative count; integer
    // division drops any partial second.
    val totalSeconds = max(0L, (endTime - now) / 1000)
    val totalMinutes = totalSeconds / 60
    val minutes = totalMinutes.toInt()
    val totalHours = totalMinutes / 60
    val hours = totalHours.toInt()
    val days = (totalHours / 24).toInt()
    val remHours = hours - days * 24
    val remMinutes = minutes - hours * 60
    // Each remainder subtracts the next coarser total, e.g. 3725 s gives 62 m, 1 h, then 2 m and 5
    // s, shown as "1 h 2 m".
    val remSeconds = totalSeconds - minutes * 60
    return when {
      // From 99 days on, hours are dropped and only the day count is shown.
      days >= 99 -> String.format(Locale.ENGLISH, "%d d", days)
      days >= 1 -> String.format(Locale.ENGLISH, "%d d %d h", days, remHours)
      hours >= 1 -> String.format(Locale.ENGLISH, "%d h %d m", hours, remMinutes)
      minutes >= 1 -> String.format(Locale.ENGLISH, "%d m %d s", minutes, remSeconds)
      else -> String.format(Locale.ENGLISH, "%d s", totalSeconds)
    }
  }
}
