/*
 * Orders friends by name ignoring case, so "bob" sorts before "Carl".
 */
package com.lanvetix.curseofaros.ui

import com.lanvetix.curseofaros.ui.ChatWindow.Friend

class NameComparator : Comparator<Friend> {
  override fun compare(o1: Friend, o2: Friend): Int {
    val n1 = o1.friendName.lowercase()
    val n2 = o2.friendName.lowercase()
    return compareValues(n1, n2)
  }
}
