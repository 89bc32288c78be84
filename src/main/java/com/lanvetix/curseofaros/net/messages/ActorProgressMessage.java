/*
 * Updates a player's overhead stats: a 16-bit fraction becomes the multiplier and a trailing
 * number becomes the level, and the health bar flashes when the multiplier changes.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.actors.PlayerStats;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ActorProgressMessage implements NetMessage {
   private int actorId;
   private float progress;
   private int frame;

   @Override
   public NetMessage copy() {
      return new ActorProgressMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      this.actorId = buf.readInt();
      // Scales the unsigned short to the range 0 to 1; for example, 32768 gives about 0.5.
      this.progress = (float)buf.readUnsignedShort() / 65535.0F;
      // The level is a short if at least two bytes remain, otherwise one byte, so shorter payloads
      // still parse.
      this.frame = buf.readableBytes() >= 2 ? buf.readUnsignedShort() : buf.readUnsignedByte();
   }

   @Override
   public void run() {
      PlayerActor player = ScreenManager.gameScreen.getEntityRegistry().getPlayer(this.actorId, true);
      if (player != null) {
         PlayerStats stats = player.getOverheadText();
         if (stats.getMultiplier() != this.progress) {
            player.flashHealthBar();
         }

         stats.setMultiplier(this.progress);
         stats.setLevel(this.frame, false);
      }

   }
}
