/*
 * Reads a rectangle and a zoom as floats and an id as an int, creates a TimedShapeActor from the
 * id and zoom, sizes it to the rectangle and adds it to the overlay group.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.actors.TimedShapeActor;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class SpawnBoundsActorMessage implements NetMessage {
   private float x;
   private float y;
   private float width;
   private float height;
   private float zoom;
   private int actorId;

   @Override
   public NetMessage copy() {
      return new SpawnBoundsActorMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      this.x = buf.readFloat();
      this.y = buf.readFloat();
      this.width = buf.readFloat();
      this.height = buf.readFloat();
      this.zoom = buf.readFloat();
      this.actorId = buf.readInt();
   }

   @Override
   public void run() {
      Actor actor = new TimedShapeActor(this.actorId, this.zoom);
      // The bounds are set after construction, so they override any the constructor may have set.
      actor.setBounds(this.x, this.y, this.width, this.height);
      ScreenManager.gameScreen.getOverlayGroup().addActor(actor);
   }
}
