/*
 * Byte bit-mask helpers used by the flag toggles, plus a cast of a ScrollPane's content to Table;
 * hasFlags needs every mask bit set, so 5 hasFlags 6 is false.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import kotlin.experimental.and
import kotlin.experimental.inv
import kotlin.experimental.or

fun Byte.orFlags(mask: Byte): Byte = this.or(mask)

fun ScrollPane.asTable() = getActor() as Table

infix fun Byte.hasFlags(mask: Byte) = this.and(mask) == mask

fun Byte.clearFlags(mask: Byte): Byte = this.and(mask.inv())
