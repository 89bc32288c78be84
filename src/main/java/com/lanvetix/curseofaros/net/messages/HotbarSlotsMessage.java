/*
 * Reads a list of item slots, each an item id plus a one-byte amount, and passes the array to
 * OfferDialog.setItems when run.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import items.ItemSlot;
import com.lanvetix.curseofaros.ui.OfferDialog;

import io.netty.buffer.ByteBuf;

public class HotbarSlotsMessage implements NetMessage {
   private ItemSlot[] slots;

   @Override
   public NetMessage copy() {
      return new HotbarSlotsMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      // The count is one unsigned byte, so there are at most 255 slots, and 0 gives an empty
      // array.
      short count = buf.readUnsignedByte();
      this.slots = new ItemSlot[count];
      int i = 0;

      while(true) {
         if (i >= count) {
            return;
         }

         short itemId = buf.readShort();
         // an id of -1 leaves the slot null
         if (itemId != -1) {
            // The amount byte is present only for non-empty slots, so record size varies from slot
            // to slot.
            short amount = buf.readUnsignedByte();
            this.slots[i] = new ItemSlot(itemId, amount);
         }

         ++i;
      }
   }

   @Override
   public void run() {
      OfferDialog.setItems(this.slots);
   }
}
