/*
 * A 16x16 badge built from three stacked actors: a tinted edge overlay, a tile background and a
 * small count label. Setting level picks the tile and edge regions at index level - 1 from
 * GameScreen, and tint decides whether the overlay shows; both setters funnel into updateIcon. The
 * label shows the count only when it is above 1 and names are not hidden.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Scaling
import com.lanvetix.curseofaros.data.assets.FontRegistry
import com.lanvetix.curseofaros.engine.screens.GameScreen

class RankBadge : Group() {
  private val backgroundIcon = Image()
  private val overlayIcon = Image()
  /**
   * Uses the lazy companion font, so all badges draw their text with one BitmapFont.
   */
  private val labelActor: Label = OutlineLabel("", Label.LabelStyle(font, Color.YELLOW))

  var level: Int = 0
    set(value) {
      // Only a changed level reloads the drawables; level 3 selects tileRegions[2], and a level of
      // 0 or less shows an empty drawable.
      if (field != value) {
        field = value
        if (value > 0) {
          backgroundIcon.setDrawable(TextureRegionDrawable(GameScreen.tileRegions[value - 1]))
        } else {
          backgroundIcon.setDrawable(BaseDrawable())
        }
        updateIcon()
      }
    }

  var highlighted: Boolean = false
    set(value) {
      field = value
      // Highlighting halves the background's alpha; the overlay is left as it is.
      backgroundIcon.color.a = if (highlighted) 0.5f else 1f
    }

  var tint: Color? = null
    set(value) {
      field = value
      updateIcon()
    }

  var count: Int = 1
    set(value) {
      if (field != value) {
        field = value
        labelActor.setText(value)
        // A count of 1 hides the label even when names are shown.
        labelActor.isVisible = !nameHidden && value > 1
      }
    }

  var nameHidden: Boolean = true
    set(value) {
      field = value
      labelActor.isVisible = !value
    }

  init {
    backgroundIcon.setSize(16f, 16f)
    backgroundIcon.setScaling(Scaling.fill)

    overlayIcon.setSize(16f, 16f)
    overlayIcon.setScaling(Scaling.fill)
    overlayIcon.setPosition(0f, -1f)
    overlayIcon.setVisible(false)

    labelActor.setPosition(1f, 15f)
    labelActor.setFontScale(0.6f)
    // This changes the shared font, so it affects every badge's label.
    labelActor.style.font.setUseIntegerPositions(false)

    // Children draw in the order they are added, so the overlay sits beneath the background.
    addActor(overlayIcon)
    addActor(backgroundIcon)
    addActor(labelActor)
    setSize(16f, 16f)
  }

  private fun updateIcon() {
    tint?.let {
      overlayIcon.setVisible(true)
      overlayIcon.setColor(it)
      if (level > 0) {
        overlayIcon.setDrawable(TextureRegionDrawable(GameScreen.tileEdgeRegions[level - 1]))
      } else {
        overlayIcon.setDrawable(BaseDrawable())
      }
    } ?: run {
      overlayIcon.setVisible(false)
    }
  }

  fun setLabelColor(color: Color) {
    labelActor.setStyle(Label.LabelStyle(font, color))
  }

  override fun setTouchable(touchable: Touchable?) {
    super.setTouchable(touchable)
    // Keeps the children in step with the group's own touch setting.
    children.forEach {
      it.touchable = touchable
    }
  }

  companion object {
    val font: BitmapFont by lazy { FontRegistry.pixelFont.createSprite() }
  }
}
