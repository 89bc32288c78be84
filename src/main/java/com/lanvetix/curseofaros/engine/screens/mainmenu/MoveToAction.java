/*
 * A scene2d action that walks an Npc along a straight line. It hands successive lerped waypoints
 * to setTargetPosition and ends early when the next point is blocked.
 */
package com.lanvetix.curseofaros.engine.screens.mainmenu;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.engine.graphics.MapRenderer;

public class MoveToAction extends Action {

   private final float speed;

   private float startX, startY, targetX, targetY, distance;

   private float progress = 0f;

   @Override
   public boolean act(float delta) {
      // Progress is normalized by distance at speed / 20 * 32 units per second; for example, speed
      // 20 over a 64-unit line finishes in two seconds.
      progress += delta / distance * (speed / 20f * 32f);

      float posX = MathUtils.lerp(startX, targetX, progress);
      float posY = MathUtils.lerp(startY, targetY, progress);

      Npc entity = (Npc) actor;

      // A waypoint is issued only once the lerped point is at least speed / 10 away, so the Npc
      // isn't re-targeted every update.
      if (Vector2.dst(entity.getX(), entity.getY(), posX, posY) >= speed / 10f) {
         if (MapRenderer.isAreaBlocked(posX, posY, entity.getBounds().width, entity.getBounds().height)) {
            // Returning true ends the action, leaving the Npc at its last waypoint.
            return true;
         }
         ((Npc) actor).setTargetPosition(posX, posY);
      }

      return progress >= 1f;
   }

   public MoveToAction(float startX, float startY, float targetX, float targetY, float speed) {
      this.startX = startX;
      this.startY = startY;
      this.targetX = targetX;
      this.targetY = targetY;
      this.speed = speed;

      float dx = (targetX - startX);
      float dy = (targetY - startY);
      distance = (float) Math.sqrt(dx * dx + dy * dy);
   }
}
