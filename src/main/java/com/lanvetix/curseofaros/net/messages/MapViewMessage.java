/*
 * Pairs a variable-length read with a matching branch in run: the zero case reads two bytes, and
 * any other id reads an 18-byte record whose eight values all go to setRoute.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

/**
 * Sets or clears the walking route that the entity layer draws (a map id of 0 clears it).
 */
public class MapViewMessage implements NetMessage {
   private int mapId;
   private int viewX;
   private int viewY;
   private int viewWidth;
   private int offsetX;
   private int offsetY;
   private int viewHeight;
   private long durationMs;

   @Override
   public NetMessage copy() {
      return new MapViewMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      this.mapId = buf.readUnsignedShort();
      // a map id of 0 carries no further data
      if (this.mapId != 0) {
         this.viewX = buf.readUnsignedShort();
         this.viewY = buf.readUnsignedShort();
         this.viewWidth = buf.readUnsignedShort();
         // Offsets arrive in 16-unit steps; for example, 3 becomes 48.
         this.offsetX = buf.readUnsignedShort() * 16;
         this.offsetY = buf.readUnsignedShort() * 16;
         // Unlike the other fields, viewHeight is a signed four-byte int.
         this.viewHeight = buf.readInt();
         // Converts seconds to milliseconds, so 5 becomes 5000; the int multiply cannot overflow
         // because 65535 * 1000 is below Integer.MAX_VALUE.
         this.durationMs = (long)(buf.readUnsignedShort() * 1000);
      }
   }

   @Override
   public void run() {
      if (this.mapId == 0) {
         ScreenManager.gameScreen.getEntityLayer().clearRoute();
      } else {
         ScreenManager.gameScreen.getEntityLayer().setRoute(this.mapId, this.viewX, this.viewY, this.viewWidth, this.offsetX, this.offsetY, this.viewHeight, this.durationMs);
      }

   }
}
