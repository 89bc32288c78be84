/*
 * Draws an animated water strip along the bottom of the stage, with one height column per stage
 * pixel and drops falling from above the top edge that raise the water where they land. act sizes
 * the columns to the stage width, ramps the spawn rate in over 30 seconds, advances and lands
 * drops, then spawns new ones. draw paints the columns, a darker surface pixel, bubble pixels and
 * the drops. Drops live in three parallel arrays, and the first dropCount entries are the live
 * ones.
 */
package com.lanvetix.curseofaros.engine.screens.mainmenu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.lanvetix.curseofaros.GameApp;

import java.util.Arrays;

public final class WaterRipples extends Group {

   private static final float RIPPLE_HALF = 0.5f;
   private static final float RIPPLE_ONE = 1;
   private static final float RIPPLE_TWELVE = 12;

   /**
    * A drop is ceil(scale * 2) pixels across, so at most 2.
    */
   private static final float dropSizeBase = 2;
   private static final float fadeInSeconds = 30f;
   private static final float spawnJitter = 10f;
   private static final float maxIntensity = 1.0f;

   /**
    * Per-run noise indexed by column, so damping, smoothing and bubbles vary across columns but
    * stay stable from frame to frame.
    */
   private static final float[] randomTable = new float[256];

   private float[] heights;

   private int dropCount = 0;

   /**
    * spawnAccumulator carries fractional drops between frames; fadeProgress goes from 0 to 1 over
    * fadeInSeconds and scales the spawn rate.
    */
   private float spawnAccumulator, fadeProgress = 0;

   private final float[] dropX, dropY, dropScale;

   private final float spawnRate;

   private final boolean fitToStage;

   static {
      for (int i = 0; i < randomTable.length; i++) {
         randomTable[i] = (float) Math.random();
      }
   }

   public WaterRipples() {
      this(1000);
   }

   /**
    * Raises a column, clamped to 0..100, then recurses one way while the neighbour is lower,
    * multiplying power by fraction and squaring fraction. Example: power 2 and fraction 0.45 add
    * 2, then 0.9 with fraction 0.2025, then 0.18225 with fraction 0.041, which is below 0.05 and
    * stops.
    */
   private void propagateWave(int index, float power, float fraction, boolean rising, boolean falling) {
      if (index < 0 || index >= heights.length) return;

      heights[index] = Math.min(100f, Math.max(0f, heights[index] + RIPPLE_ONE * power));

      if (fraction >= 0.05f) {
         if (rising && index < heights.length - 1 && heights[index + 1] < heights[index]) {
            propagateWave(index + 1, power * fraction, fraction * fraction, true, false);
         }

         if (falling && index > 0 && heights[index - 1] < heights[index]) {
            propagateWave(index - 1, power * fraction, fraction * fraction, false, true);
         }
      }
   }

   private static float clampFactor(float value, float min, float max) {
      // Values above max become max and values below min become min.
      return value > max ? max : value < min ? min : value;
   }

   /**
    * Shrinks each column by its noise value times power times its height, never below 0.
    */
   private void dampHeights(float power) {
      for (int i = 0; i < heights.length; i++) {
         heights[i] -= randomTable[i % randomTable.length] * power * heights[i];
         if (heights[i] < 0) heights[i] = 0;
      }
   }

   /**
    * Lowers the columns within radius of source, halving per step away: intensity at source, half
    * one column off, a quarter two off.
    */
   private void splashAt(int source, int radius, float intensity) {
      for (int i = -radius; i <= radius; i++) {
         int pos = source + i;

         if (pos < 0 || pos >= heights.length) continue;
         heights[pos] -= (float) Math.pow(0.5, Math.abs(i)) * intensity;

         if (heights[pos] < 0) heights[pos] = 0;
      }
   }

   /**
    * Pulls a column down toward each lower neighbour by factor times the gap; it never raises a
    * column, and an edge compares against itself on the missing side.
    */
   private void smoothHeight(int index, float factor) {
      if (index < 0 || index >= heights.length) return;

      float centre = heights[index];
      float right = index + 1 < heights.length ? heights[index + 1] : centre;
      float left = index - 1 >= 0 ? heights[index - 1] : centre;

      if (centre > right) {
         centre -= (centre - right) * factor;
      }

      if (centre > left) {
         centre -= (centre - left) * factor;
      }

      heights[index] = centre;
   }

   /**
    * One random chance is shared by all three passes: drops fall and drift, drops land, then tall
    * columns settle.
    */
   private void updateDrops(float delta) {
      int dropCount = this.dropCount;
      float chance = (float) Math.random();

      for (int i = 0; i < dropCount; i++) {
         float y = dropY[i], scale = dropScale[i];

         if (y > -5) {
            // Fall speed is sqrt(2 * lerp(25, 625, scale)) + 25 per second, about 32 px/s at scale
            // 0 and about 60 px/s at scale 1.
            float scalePow = MathUtils.lerp(25, 25 * 25, scale);
            dropY[i] -= ((float) Math.sqrt(scalePow * 2) + 25) * delta;
         } else dropY[i] = 0;

         // Only drops no larger than the shared chance drift, at (1 - scale) * 12 px/s, and the
         // drop's position in the list sets the direction.
         if (maxIntensity * chance >= scale) {
            float direction = (1 - scale) * RIPPLE_TWELVE * delta;
            if (chance < (float) i / dropCount) direction = -direction;
            dropX[i] += direction;
         }
      }

      for (int i = 0; i < dropCount; i++) {
         int x = (int) dropX[i];
         int scale = (int) Math.ceil(dropScale[i] * dropSizeBase);

         // Columns outside the strip count as height 0.
         float force = x >= 0 && x < heights.length ? heights[x] : 0;
         float yNext = force - (float) scale / 2;

         // A drop lands at the surface minus half its size and pushes waves over a span as wide as
         // itself, with the outer columns spreading outward. The fraction is clamped from size /
         // 3, so size 2 gives 0.45 and size 1 gives 0.333.
         if (dropY[i] <= yNext) {
            int half = scale / 2;

            for (int j = 0; j < scale; j++) {
               int pos = x - half + j;
               if (pos > 0 && pos < heights.length) {
                  propagateWave(pos, (float) scale, clampFactor((float) scale / 3, 0.15f, 0.45f), j == scale - 1, j == 0);
               }
            }

            removeDrop(i);
         }
      }

      // A column settles when heights / 20 reaches chance plus its noise, so a column 30 high
      // (force 1.5) always settles.
      for (int i = 0; i < heights.length; i++) {
         float height = randomTable[i % randomTable.length];
         float force = heights[i] / 10 / 2;

         if (force >= chance + height) {
            smoothHeight(i, force * delta * 0.25f);
         }
      }
   }

   /**
    * Swap-remove: the last live drop is copied into the freed slot in constant time, so drop order
    * isn't preserved.
    */
   private void removeDrop(int index) {
      if (index == dropCount - 1) {
         dropX[index] = dropY[index] = 0;
      } else {
         dropX[index] = dropX[dropCount - 1];
         dropY[index] = dropY[dropCount - 1];
         dropScale[index] = dropScale[dropCount - 1];
      }
      dropCount--;
   }

   /**
    * Lowers a column and continues away from the start at 90% power per step until the edge; a
    * first call with both flags set spreads both ways.
    */
   private void pushWave(int x, float power, boolean left, boolean right) {
      if (x < 0 || x >= heights.length) return;
      heights[x] -= power;

      if (heights[x] < 0) {
         heights[x] = 0;
      }

      if (left && x < heights.length - 1) pushWave(x + 1, power * 0.9f, true, false);
      if (right && x > 0) pushWave(x - 1, power * 0.9f, false, true);
   }

   /**
    * capacity caps live drops, and spawns beyond it are discarded; the actor ignores touch input.
    */
   public WaterRipples(int capacity) {
      this.fitToStage = true;
      this.spawnRate = 20;

      this.dropX = new float[capacity];
      this.dropY = new float[capacity];
      this.dropScale = new float[capacity];

      setTouchable(Touchable.disabled);
   }

   @Override
   public void act(float delta) {
      super.act(delta);

      Stage stage = getStage();

      // Heights are created lazily because the stage is known only once added, and act requires
      // one. Arrays.copyOf keeps existing heights on resize and zero-fills new columns.
      if (heights == null) {
         heights = new float[(int) stage.getWidth()];
      } else if ((int) stage.getWidth() != heights.length) {
         heights = Arrays.copyOf(heights, (int) stage.getWidth());
      }

      if (fadeProgress < 1) {
         fadeProgress += delta / fadeInSeconds;

         if (fadeProgress > 1) {
            fadeProgress = 1;
         }
      }

      // Example: at full fade with delta 0.016, this adds 0.32 per frame, about one drop every
      // third or fourth frame.
      spawnAccumulator += spawnRate * delta * fadeProgress;
      updateDrops(delta);

      if (spawnAccumulator >= 1) {
         int count = (int) spawnAccumulator;

         spawnAccumulator -= count;

         // Limited by free slots; the surplus is lost because the accumulator has already been
         // reduced.
         count = Math.min(count, dropX.length - dropCount);
         for (int i = 0; i < count; i++) {
            int index = dropCount++;
            dropX[index] = MathUtils.random(0, (int) stage.getWidth());
            dropY[index] = stage.getHeight() + MathUtils.random(0, (int) spawnJitter);
            // Squaring a uniform value skews scales toward small drops.
            dropScale[index] = (float) Math.pow(Math.random(), 2.0);
         }
      }

      if (fitToStage) {
         setBounds(0, 0, stage.getWidth(), stage.getHeight());
      }
   }

   @Override
   public void draw(Batch batch, float parentAlpha) {
      // Children are drawn first, so the water paints over them.
      super.draw(batch, parentAlpha);

      batch.setColor(0.9f, 0.9f, 1f, 1f);

      for (int i = 0; i < heights.length; i++) {
         // One 1-pixel-wide column per stage pixel, floor(height) tall, from y 0.
         batch.draw(GameApp.blankTexture, i, 0, 1f, (float) Math.floor(heights[i]));
      }

      batch.setColor(0.45f, 0.45f, 0.55f, 1f);

      for (int i = 0; i < heights.length; i++) {
         float height = (float) Math.floor(heights[i]);
         // A darker one-pixel surface line on top of each column.
         batch.draw(GameApp.blankTexture, i, height, 1f, 1f);
      }

      // Here is the bit that renders the little bubbles inside the water.
      batch.setColor(0.75f, 0.75f, 0.85f, 0.5f);
      for (int i = 0; i < heights.length; i++) {
         float height = (float) Math.floor(heights[i]);
         for (int j = 1; j < (int) height; j++) {
            // The bubble pattern depends only on column and row, so it stays still unless heights
            // change. Pixels with chance at or below 0.2 are drawn twice at alpha 0.5 and look
            // stronger.
            float chance = randomTable[(i * 19 + j ^ i) % randomTable.length];

            if (chance <= 0.4f) {
               batch.draw(GameApp.blankTexture, i, j, 1f, 1f);
            }

            if (chance <= 0.2f) {
               batch.draw(GameApp.blankTexture, i, j, 1f, 1f);
            }
         }
      }

      batch.setColor(1f, 1f, 1f, 1f);

      for (int i = 0; i < dropCount; i++) {
         // Same ceil(scale * 2) size used for landing, centred on dropX.
         float scale = (float) Math.ceil(dropScale[i] * dropSizeBase);
         batch.draw(GameApp.blankTexture, dropX[i] - scale * 0.5f, dropY[i], scale, scale);
      }

      // Flushes and restores white so later batch users start with the default tint.
      batch.flush();
      batch.setColor(Color.WHITE);
   }
}
