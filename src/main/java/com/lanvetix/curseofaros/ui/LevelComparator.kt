/*
 * Orders friends by lastMessageTime, largest first, because o2's value is compared against o1's.
 */
package com.lanvetix.curseofaros.ui

import com.lanvetix.curseofaros.ui.ChatWindow.Friend

class LevelComparator : Comparator<Friend> {
  override fun compare(o1: Friend, o2: Friend): Int {
    val lvl1 = o2.lastMessageTime
    val lvl2 = o1.lastMessageTime
    return compareValues(lvl1, lvl2)
  }
}
