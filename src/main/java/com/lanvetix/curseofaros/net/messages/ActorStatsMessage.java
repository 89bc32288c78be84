/*
 * Reads three ints and, for an existing NPC with the first as its id, sets its overhead hitpoints
 * from the second and its max hitpoints from the third.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.actors.PlayerStats;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ActorStatsMessage implements NetMessage {
   private int actorId;
   private int stat;
   private int value;

   @Override
   public NetMessage copy() {
      return new ActorStatsMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      this.actorId = buf.readInt();
      this.stat = buf.readInt();
      this.value = buf.readInt();
   }

   @Override
   public void run() {
      // Only NPCs are looked up here, and the id is used as sent, not negated as in
      // ActorStateMessage.
      Npc npc = ScreenManager.gameScreen.getEntityRegistry().getNpc(this.actorId);
      if (npc != null) {
         PlayerStats stats = npc.getOverheadText();
         stats.setHitpoints(this.stat);
         stats.setMaxHitpoints(this.value);
      }

   }
}
