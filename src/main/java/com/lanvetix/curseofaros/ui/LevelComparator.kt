package com.lanvetix.curseofaros.ui

import com.lanvetix.curseofaros.ui.ChatWindow.Friend

/**
 * The arguments are swapped on purpose, so higher levels sort first.
 */
class LevelComparator : Comparator<Friend> {
  override fun compare(o1: Friend, o2: Friend): Int {
    val lvl1 = Friend.levelOf(o2)
    val lvl2 = Friend.levelOf(o1)
    return compareValues(lvl1, lvl2)
  }
}
