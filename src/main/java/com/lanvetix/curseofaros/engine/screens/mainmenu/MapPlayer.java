/*
 * Plays the decoded keyframes as an endless camera tour behind the main menu. Each update blends
 * the current keyframe from its start position and zoom toward its end over a fixed duration, then
 * enters the next keyframe, wrapping around the shuffled list. Entering a keyframe clears the
 * entity layer and may spawn NPCs from its regions' spawn points, which then wander near those
 * points. An overlay actor is faded out first, and overlayAlpha derives an alpha that ramps up
 * after the fade and dips near the end of each step.
 */
package com.lanvetix.curseofaros.engine.screens.mainmenu;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.engine.graphics.EntityLayer;
import com.lanvetix.curseofaros.engine.graphics.MapRenderer;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class MapPlayer {

   /**
    * stepDuration is seconds per keyframe, because stepProgress grows by delta / 8; fadeRate
    * drains the overlay from 1 to 0 in about 3.3 seconds.
    */
   private static final float maxProgress = 1f, stepDuration = 8f, fadeRate = 0.3f;

   /**
    * progress stays -1 until the overlay fade ends and then climbs to 1 over one second;
    * stepProgress is the 0..1 position within the current keyframe.
    */
   private float progress = -1, stepProgress = 0;

   private final Vector3 position = new Vector3();

   private final List<Keyframe> steps;

   private final OrthographicCamera camera;

   private final Actor overlay;

   private final RegionData data;

   private final EntityLayer layer;

   /**
    * -1 means no keyframe has been entered; update enters step 0 on its first call.
    */
   private int index = -1;

   /**
    * -1 marks the overlay fade as not yet started.
    */
   private float fadeAlpha = -1;

   /**
    * Example: delta 0.016 adds 0.002, so a step lasts about 500 such updates; the clamp lets the
    * step reach exactly 1, which triggers the switch.
    */
   private void updateMove(float delta) {
      Keyframe frame = currentStep();
      stepProgress = Math.min(1f, Math.max(0f, stepProgress + (delta / stepDuration)));

      if (stepProgress == maxProgress) {
         snapToTarget();
         goToStep(index + 1);

         // Resetting progress makes overlayAlpha ramp up again after every step change.
         progress = 0;

         return;
      }

      // The camera is reset to the start and then lerped by the eased fraction, so its position
      // depends only on stepProgress; zoom uses the raw linear fraction.
      snapToStart();

      position.set(frame.endX * 16f, frame.endY * 16f, 0f);
      camera.position.lerp(position, frame.interpolation.apply(stepProgress));
      camera.zoom = MathUtils.lerp(frame.startZoom, frame.endZoom, stepProgress);
   }

   /**
    * Each non-fixed NPC may pick a new random target within 48 units of its spawn point, at a
    * higher rate while idle than while moving.
    */
   private void wanderActors(float delta) {
      Keyframe frame = currentStep();

      if (frame.scatter) return;

      com.badlogic.gdx.utils.Array children = layer.getChildren();

      for (int i = 0; i < children.size; i++) {
         Actor actor = (Actor) children.get(i);
         if (actor instanceof Npc) {
            Npc entity = (Npc) actor;
            // Depends on spawnActor having stored the SpawnPoint as the user object.
            SpawnPoint spawnPoint = (SpawnPoint) entity.getUserObject();

            float rnd = (float) Math.random();
            // Example: at delta 0.016 an idle NPC re-targets with chance 0.012 per update and a
            // moving one with chance 0.0056.
            if (!spawnPoint.fixed && (entity.targetPosition.isZero() && rnd < (0.75f * delta) || rnd < (0.35f * delta))) {
               float nextX = spawnPoint.x + (float) (Math.random() * 2 - 1) * 48f;
               float nextY = spawnPoint.y + (float) (Math.random() * 2 - 1) * 48f;

               float dx = nextX - entity.getX();
               float dy = nextY - entity.getY();

               if (!entity.targetPosition.isZero()) {
                  float targetAngle = MathUtils.atan2(entity.targetPosition.y - entity.getY(), entity.targetPosition.x - entity.getX());
                  float direction = MathUtils.atan2(dy, dx);

                  // The angle gap is folded into 0..pi, and targets 90 degrees or more off the
                  // current heading are skipped so NPCs don't turn back sharply.
                  float diff = Math.abs(direction - targetAngle);
                  if (diff > (float) Math.PI) {
                     diff = (float) (2 * Math.PI) - diff;
                  }

                  if (diff >= (float) (Math.PI / 2)) {
                     continue;
                  }
               }

               double dist = Math.sqrt(dx * dx + dy * dy);

               // Targets within 25 units are ignored, which avoids tiny moves.
               if (dist > 25) {
                  // Clearing actions first keeps a single MoveToAction per NPC.
                  entity.clearActions();
                  entity.addAction(new MoveToAction(entity.getX(), entity.getY(), nextX, nextY, entity.definition.movementSpeed));
               }
            }
         }
      }
   }

   /**
    * Does nothing before the first step has been entered.
    */
   private void snapToTarget() {
      if (index == -1) return;

      Keyframe frame = currentStep();
      camera.position.set(frame.endX * 16f, frame.endY * 16f, 0f);
      camera.zoom = frame.endZoom;
   }

   private void snapToStart() {
      if (index == -1) return;

      Keyframe frame = currentStep();
      camera.position.set(frame.startX * 16f, frame.startY * 16f, 0);
      camera.zoom = frame.startZoom;
   }

   /**
    * For non-scatter, non-fixed points it tries up to 10 random offsets within 16 units per axis
    * and takes the first unblocked tile; if all 10 fail, the NPC stands on the exact spawn point.
    */
   private void spawnActor(SpawnPoint spawnPoint, int dataStartId, boolean scatter) {
      Npc entity = new Npc(dataStartId, spawnPoint.kind);

      float x = spawnPoint.x;
      float y = spawnPoint.y;

      if (!scatter && !spawnPoint.fixed) {
         for (int attempt = 0; attempt < 10; ++attempt) {
            float tempX = spawnPoint.x + MathUtils.random(-16f, 16f);
            float tempY = spawnPoint.y + MathUtils.random(-16f, 16f);

            if (!MapRenderer.isTileBlocked((int) (tempX / 16f), (int) (tempY / 16f))) {
               x = tempX;
               y = tempY;
               break;
            }
         }
      }

      entity.setUserObject(spawnPoint);
      entity.teleportTo(x, y);

      layer.addActor(entity);
   }

   /**
    * Needs at least one keyframe, because the modulo wraps past the last step back to 0 and throws
    * on zero.
    */
   private void goToStep(int index) {
      this.index = index % steps.size();
      this.stepProgress = 0;

      // The layer is emptied on every step change, so a frame without loadRegions shows no NPCs.
      layer.clearChildren();

      Keyframe frame = currentStep();

      if (frame.loadRegions) {
         // Ids run consecutively from 1 across all regions of the frame.
         int dataStartId = 1;
         SpawnPoint[] spawnPoints;

         for (int id : frame.regionIds) {
            // Each id in regionIds must be a key in regionLookup, or this yields null.
            spawnPoints = data.regionLookup.get(id);

            for (SpawnPoint point : spawnPoints) {
               spawnActor(point, dataStartId, frame.scatter);
               dataStartId++;
            }
         }
      }

      // Places the camera at the new frame's start, where the next updateMove begins.
      snapToStart();
   }

   Keyframe currentStep() {
      int index = this.index;
      return index == -1 ? null : steps.get(index);
   }

   /**
    * Example with maxEmbeddedAlpha 0.5: fadeWindow is 0.25 and fadeAt is 0.75, so stepProgress
    * 0.875 gives (1 - 0.5) * 0.5 = 0.25, falling to 0 at the step's end. Otherwise the result is
    * progress, capped at 1, times the base.
    */
   public float overlayAlpha() {
      float progress = this.progress;

      if (progress == -1) return 0;

      float base = EngineConfig.current.maxEmbeddedAlpha;

      float fadeWindow = 0.125f;

      if (base != 0) fadeWindow = 0.125f / base;

      float fadeAt = maxProgress - fadeWindow;

      float start = stepProgress;

      if (start <= maxProgress && start >= fadeAt) {
         return ((maxProgress - ((start - fadeAt) / fadeWindow)) * base);
      }

      return Math.min(1f, progress) * base;
   }

   /**
    * The order is: enter the first step, then fade the overlay (returning early while it is still
    * visible, which holds the tour still), then advance progress, then move the camera and the
    * actors.
    */
   public void update(float delta) {
      if (index == -1) {
         goToStep(0);
      }

      if (overlay.isVisible()) {
         if (fadeAlpha == -1) fadeAlpha = maxProgress;

         fadeAlpha -= fadeRate * delta;

         if (fadeAlpha <= 0) {
            overlay.setVisible(false);
            overlay.setColor(1, 1, 1, 1);
            fadeAlpha = -1;
            // When the fade ends, the overlayAlpha ramp starts from 0.
            progress = 0;
         } else {
            overlay.setColor(1, 1, 1, Math.max(0, fadeAlpha));
            return;
         }
      }

      if (progress != -1 && progress != 1) {
         // maxProgress is 1, so progress reaches 1 after one second.
         progress += delta * maxProgress;
         if (progress >= 1) {
            progress = 1;
         }
      }

      if (currentStep() != null) {
         updateMove(delta);
         wanderActors(delta);
      }
   }

   public MapPlayer(OrthographicCamera camera, RegionData data, Actor overlay, EntityLayer layer) {
      this.camera = camera;
      this.overlay = overlay;

      this.data = data;
      this.layer = layer;

      // Arrays.asList is backed by data.frames, so the shuffle also reorders the caller's frames
      // array.
      this.steps = Arrays.asList(data.frames);

      Collections.shuffle(steps);
   }
}
