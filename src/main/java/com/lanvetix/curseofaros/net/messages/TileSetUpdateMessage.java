/*
 * Parses a list of zone records, each a tile-aligned rectangle, a color and a flags byte with
 * optional frame data. It then installs them as the renderer's zones, marking the renderer dirty
 * when any old or new zone is enabled.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Rectangle;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.engine.graphics.SpriteData;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class TileSetUpdateMessage implements NetMessage {
   /**
    * These are the bits of the flags byte; read tests the literals 1, 2 and 4 that match them.
    */
   private static final int FLAG_SIMPLE = 1;
   private static final int FLAG_SINGLE = 2;
   private static final int FLAG_MULTI = 4;
   private SpriteData[] tiles;

   @Override
   public NetMessage copy() {
      return new TileSetUpdateMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      // One unsigned byte, so there are at most 255 records.
      short count = (short)buf.readUnsignedByte();
      SpriteData[] parsed = new SpriteData[count];

      for(int i = 0; i < count; ++i) {
         SpriteData sprite = new SpriteData();
         // coordinates are sent in tiles of 16 units
         int x1 = buf.readUnsignedShort() * 16;
         int y1 = buf.readUnsignedShort() * 16;
         int x2 = buf.readUnsignedShort() * 16;
         int y2 = buf.readUnsignedShort() * 16;
         // Size is the corner difference: the tiles 2,3 to 5,3 give x 32, width 48 and height 0,
         // and x2 below x1 gives a negative width.
         sprite.bounds = new Rectangle((float)x1, (float)y1, (float)(x2 - x1), (float)(y2 - y1));
         sprite.texture = new Color();
         Color.rgba8888ToColor(sprite.texture, buf.readInt());
         short flags = buf.readUnsignedByte();
         // Without bit 1, enabled is not set and no extra bytes are read, even when bit 2 or bit 4
         // is set.
         if ((flags & 1) != 0) {
            sprite.enabled = true;
            boolean single = (flags & 2) != 0;
            boolean multi = (flags & 4) != 0;
            if (single || multi) {
               SpriteData.Info info = new SpriteData.Info();
               int frameCount;
               // Bit 4 wins when both bits are set, so the multi layout is read and the single
               // layout is skipped.
               if (multi) {
                  info.width = buf.readUnsignedByte();
                  info.height = buf.readUnsignedByte();
                  info.flipped = buf.readBoolean();
                  // The count prefixes unsigned-short frames, and a count of 0 gives an empty
                  // frame array.
                  frameCount = buf.readUnsignedShort();
                  info.frames = new int[frameCount];

                  for(int j = 0; j < frameCount; ++j) {
                     info.frames[j] = buf.readUnsignedShort();
                  }
               } else if (single) {
                  info.width = 1;
                  info.height = 1;
                  info.flipped = false;
                  // Here the short is the single frame index itself, stored as a one-element
                  // array.
                  frameCount = buf.readUnsignedShort();
                  info.frames = new int[]{frameCount};
               }

               sprite.info = info;
            }
         }

         parsed[i] = sprite;
      }

      this.tiles = parsed;
   }

   @Override
   public void run() {
      SpriteData[] current = GameApp.renderer.zones;
      boolean dirty = false;
      SpriteData[] array = current;
      int length = current.length;

      int i;
      SpriteData sprite;
      for(i = 0; i < length; ++i) {
         sprite = array[i];
         // The current zones are checked too, so removing an enabled zone also triggers markDirty.
         dirty |= sprite.enabled;
      }

      array = this.tiles;
      length = array.length;

      for(i = 0; i < length; ++i) {
         sprite = array[i];
         dirty |= sprite.enabled;
      }

      GameApp.renderer.zones = this.tiles;
      if (dirty) {
         GameApp.renderer.markDirty();
      }

   }
}
