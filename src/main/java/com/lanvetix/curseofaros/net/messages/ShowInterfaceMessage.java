/*
 * Has no payload; running it opens the NameInputDialog by calling setOpen(true).
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.NameInputDialog;

import io.netty.buffer.ByteBuf;

public class ShowInterfaceMessage implements NetMessage {
   @Override
   public NetMessage copy() {
      return new ShowInterfaceMessage();
   }

   /**
    * Nothing follows on the wire, so the class keeps no fields.
    */
   @Override
   public void read(ByteBuf buf) {
   }

   @Override
   public void run() {
      NameInputDialog.setOpen(true);
   }
}
