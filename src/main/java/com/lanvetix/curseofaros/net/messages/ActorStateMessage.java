/*
 * Reads an actor id, a state byte and an optional duration and scale, then calls load with those
 * values on the matching player or NPC.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.actors.AssetSpriteActor;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ActorStateMessage implements NetMessage {
   private int actorId;
   private int state;
   private float duration;
   private float scale;

   @Override
   public NetMessage copy() {
      return new ActorStateMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      this.actorId = buf.readInt();
      this.state = buf.readUnsignedByte();
      // Each optional float is read only if four bytes remain, so a five-byte payload gets both
      // defaults, duration 10 and scale 1.
      this.duration = buf.readableBytes() >= 4 ? buf.readFloat() : 10.0F;
      this.scale = buf.readableBytes() >= 4 ? buf.readFloat() : 1.0F;
   }

   @Override
   public void run() {
      AssetSpriteActor actor;
      // negative ids refer to NPCs
      if (this.actorId >= 0) {
         actor = ScreenManager.gameScreen.getEntityRegistry().getPlayer(this.actorId, true);
      } else {
         // The id is negated for the lookup, so -7 fetches NPC 7.
         actor = ScreenManager.gameScreen.getEntityRegistry().getNpc(-this.actorId);
      }

      if (actor != null) {
         actor.load(this.state, this.duration, this.scale);
      }

   }
}
