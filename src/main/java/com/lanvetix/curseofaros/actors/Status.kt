/*
 * Wraps a StatusEffect and looks up its icon sprite by key once, when the status is built.
 */
package com.lanvetix.curseofaros.actors

import com.lanvetix.curseofaros.data.assets.SpriteRegistry

data class Status(val type: StatusEffect) {

    val icon = SpriteRegistry.getSpriteByName(type.icon.key)
}
