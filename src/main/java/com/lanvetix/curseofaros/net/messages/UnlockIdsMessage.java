/*
 * Reads an unsigned-short count and that many unsigned-short ids into a set, then passes the set
 * to CosmeticShopWindow.updateOwnedCosmetics.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.CosmeticShopWindow;

import io.netty.buffer.ByteBuf;

import java.util.HashSet;

public class UnlockIdsMessage implements NetMessage {
   private HashSet<Integer> ids;

   @Override
   public NetMessage copy() {
      return new UnlockIdsMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      this.ids = new HashSet();
      // Ids range from 0 to 65535, and duplicates in the payload collapse in the set.
      int count = buf.readUnsignedShort();

      for(int i = 0; i < count; ++i) {
         this.ids.add(buf.readUnsignedShort());
      }

   }

   @Override
   public void run() {
      CosmeticShopWindow.updateOwnedCosmetics(this.ids);
   }
}
