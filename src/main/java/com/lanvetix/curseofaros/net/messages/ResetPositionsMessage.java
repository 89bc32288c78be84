/*
 * Carries no payload; when run, it calls resetPosition on every GameInterface returned by
 * GameInterface.all().
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ResetPositionsMessage implements NetMessage {
   @Override
   public NetMessage copy() {
      return new ResetPositionsMessage();
   }

   /**
    * Reads nothing, so any bytes in the body stay unconsumed.
    */
   @Override
   public void read(ByteBuf buf) {
   }

   @Override
   public void run() {
      for (GameInterface gameInterface : GameInterface.all()) {
         gameInterface.resetPosition();
      }

   }
}
