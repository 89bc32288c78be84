/*
 * Kotlin extensions that shorten common libGDX calls: lambda-based scene2d click and touch-down
 * listeners, building engine and libGDX sprite regions from a texture, and wrapping regions as
 * drawables. They also read or write a font's colour as one packed RGBA8888 int, so it can be
 * saved and restored around a tinted draw.
 */
package com.lanvetix.curseofaros

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.InputListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.lanvetix.curseofaros.data.GameUpdater
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion
import drawable.OffsetRegionDrawable

inline fun Actor.addClickListener(crossinline listener: (InputEvent, Float, Float) -> Unit) {
    addListener(object : ClickListener() {
        override fun clicked(event: InputEvent, x: Float, y: Float) = listener(event, x, y)
    })
}

/**
 * The lambda's result becomes touchDown's return value; in scene2d, true claims the touch so that
 * the later drag and up events reach this listener.
 */
inline fun Actor.addTouchDownListener(crossinline listener: (InputEvent, Float, Float) -> Boolean) {
    addListener(object : InputListener() {
        override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
            return listener(event, x, y)
        }
    })
}

fun Texture.toEngineSprite(x: Int, y: Int, width: Int, height: Int) = OffsetRegion(this, x, y, width, height)
fun Texture.toGdxSprite(x: Int, y: Int, width: Int, height: Int) = TextureRegion(this, x, y, width, height)

var BitmapFont.packedColor: Int
    get() = Color.rgba8888(color)
    set(value) = Color.rgba8888ToColor(color, value)

fun toFileHandle(path: String) = GameUpdater.openZipAsset(path)

val TextureRegion.spriteDrawable get() = TextureRegionDrawable(this)
val OffsetRegion.drawable get() = OffsetRegionDrawable(this)

inline fun BitmapFont.withColor(tint: Color, block: BitmapFont.() -> Unit) {
    // The colour is saved as a packed int, so the color.set(tint) that follows cannot change the
    // saved value.
    val prev = packedColor
    color.set(tint)
    block()
    packedColor = prev
}
