/*
 * Reads a one-byte slot and an int count, then passes both to TimerHud.removeTimer when run.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.TimerHud;

import io.netty.buffer.ByteBuf;

public class ItemCountMessage implements NetMessage {
   private int slot;
   private int count;

   @Override
   public NetMessage copy() {
      return new ItemCountMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      // Unsigned, so the slot ranges from 0 to 255.
      this.slot = buf.readUnsignedByte();
      this.count = buf.readInt();
   }

   @Override
   public void run() {
      TimerHud.removeTimer(this.slot, this.count);
   }
}
