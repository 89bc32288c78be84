/*
 * Reads an actor type, an id and optional movement data; a player gets startAttackWithDirection
 * with the moving flag, step and direction, and an NPC gets playDeath.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.actors.ActorType;
import com.lanvetix.curseofaros.actors.Npc;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.MoveDirection;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class MoveMessage implements NetMessage {
   private byte type;
   private int id;
   private boolean moving;
   private int step;
   private MoveDirection direction;

   public MoveMessage() {
      // A step of -1 and a null direction mean these were not sent; they keep these values when
      // the payload ends before the three-byte tail.
      this.step = -1;
      this.direction = null;
   }

   @Override
   public NetMessage copy() {
      return new MoveMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      this.type = buf.readByte();
      this.id = buf.readInt();
      // moving is false when no byte remains, so a five-byte payload of type and id still parses.
      this.moving = buf.readableBytes() >= 1 && buf.readBoolean();
      // Step and direction are read only together, which needs a short plus a byte.
      if (buf.readableBytes() >= 3) {
         this.step = buf.readShort();
         this.direction = MoveDirection.fromId(buf.readUnsignedByte());
      }

   }

   @Override
   public void run() {
      if (this.type == ActorType.PLAYER.code) {
         PlayerActor player = ScreenManager.gameScreen.getEntityRegistry().getPlayer(this.id, true);
         if (player != null) {
            player.startAttackWithDirection(false, this.moving, false, this.step, this.direction);
         }
      } else if (this.type == ActorType.NPC.code) {
         Npc npc = ScreenManager.gameScreen.getEntityRegistry().getNpc(this.id);
         if (npc != null) {
            npc.playDeath();
         }
      }

   }
}
