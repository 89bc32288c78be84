/*
 * Reads a map id as a four-byte int and, when run, asks the game screen's map view to change to
 * that map.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ChangeMapMessage implements NetMessage {
   private int mapId;

   @Override
   public NetMessage copy() {
      return new ChangeMapMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      this.mapId = buf.readInt();
   }

   @Override
   public void run() {
      ScreenManager.gameScreen.getMapView().changeMap(this.mapId);
   }
}
