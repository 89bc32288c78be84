/*
 * Shows an item amount as a small outlined label, reading "All" for Integer.MAX_VALUE and "x" plus
 * the number otherwise. Each label builds its own style at 0.7 scale, and `act` recolours its text
 * every frame from the highlight flag. Two labels are equal when their amounts match, whatever
 * their highlight or layout.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.lanvetix.curseofaros.data.assets.FontRegistry;
import com.lanvetix.curseofaros.util.Colors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AmountLabel extends OutlineLabel {
  /**
   * Fixed at construction; also the sole input to `equals` and `hashCode`.
   */
  private final int amount;
  private boolean highlighted;

  private static @NotNull String label(int amount) {
    return amount == Integer.MAX_VALUE ? "All" : "x" + amount;
  }

  private static @NotNull BitmapFont amountFont() {
    // Each label gets its own font sprite, so the 0.7 scale does not affect other users of the
    // pixel font.
    final BitmapFont font = FontRegistry.pixelFont.createSprite();
    font.getData().setScale(0.7f);
    return font;
  }

  public int getAmount() {
    return amount;
  }

  public int getValue() {
    return amount;
  }

  public boolean isHighlighted() {
    return highlighted;
  }

  public void setHighlighted(final boolean value) {
    highlighted = value;
  }

  public AmountLabel(final int amount) {
    // The style is new per label, so `act` changing its font colour recolours only this label; the
    // white set here is replaced by `act`.
    super(
        label(amount),
        new Label.LabelStyle(amountFont(), Colors.WHITE)
    );

    this.amount = amount;
    setAlignment(Align.center);
  }

  @Override
  public void act(float delta) {
    super.act(delta);

    getStyle().fontColor = highlighted ? Color.GREEN : Colors.GOLD;
  }

  @Override
  public boolean equals(@Nullable Object o) {
    if (this == o) return true;
    if (!(o instanceof AmountLabel)) return false;

    AmountLabel that = (AmountLabel) o;
    return amount == that.amount;
  }

  @Override
  public int hashCode() {
    return Integer.hashCode(amount);
  }

  @Override
  public void setSize(float width, float height) {
    super.setSize(width, height);

    // Width grows by 6 per extra digit: for amount 250, log10 is about 2.4, floored to 2, so 12 is
    // added; a single digit adds nothing, and "All" adds a flat 6.
    float magnitude = (float) Math.floor((float) Math.log10(amount));
    setWidth(amount == Integer.MAX_VALUE ? getWidth() + 6 : getWidth() + magnitude * 6);
  }

  @Override
  public @NotNull String toString() {
    return "AmountLabel(amt=" + amount + ")";
  }

  /**
   * If bit 1 of `mask` is set, the copy keeps this label's amount and the `amount` argument is
   * ignored; otherwise the argument is used.
   */
  public static @NotNull AmountLabel copyWithDefaults(AmountLabel instance, int amount, int mask, Object o) {
    return instance.copy((mask & 1) != 0 ? instance.amount : amount);
  }

  public @NotNull AmountLabel copy(int amount) {
    return new AmountLabel(amount);
  }
}
