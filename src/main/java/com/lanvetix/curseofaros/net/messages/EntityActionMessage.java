/*
 * Reads a type code, a facing index, a target id and a short, then, for an NPC target with a valid
 * facing, sets an override animation from the short and that play mode.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.lanvetix.curseofaros.actors.ActorType;
import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class EntityActionMessage implements NetMessage {
   private byte type;
   private Animation.PlayMode facing;
   private int targetId;
   private short extra;

   @Override
   public NetMessage copy() {
      return new EntityActionMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      this.type = buf.readByte();
      Animation.PlayMode[] facings = Animation.PlayMode.values();
      byte facingIndex = buf.readByte();
      // The byte indexes PlayMode.values(); a negative or too-large value gives null, which run
      // treats as no animation.
      this.facing = facingIndex >= 0 && facingIndex < facings.length ? facings[facingIndex] : null;
      this.targetId = buf.readInt();
      this.extra = buf.readShort();
   }

   @Override
   public void run() {
      if (this.type == ActorType.PLAYER.code) {
         ScreenManager.gameScreen.getEntityRegistry().getPlayer(this.targetId, true);
      } else if (this.type == ActorType.NPC.code) {
         Npc npc = ScreenManager.gameScreen.getEntityRegistry().getNpc(this.targetId);
         // A missing NPC or an out-of-range facing skips the update instead of failing.
         if (npc != null && this.facing != null) {
            npc.setOverrideAnimation(this.extra, this.facing);
         }
      }

   }
}
