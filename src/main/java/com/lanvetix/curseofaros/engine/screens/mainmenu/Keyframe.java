/*
 * Decodes a binary blob of camera keyframes and embedded map regions for the main-menu background,
 * registers each region with MapRenderer, and returns the keyframes plus the spawn points for each
 * region key. load reads everything from one ByteBuf in sequence, so the read order is the data
 * format. The keyframe count and keyframes come first, then region definitions with their spawn
 * points, then the tile blocks for those same regions in the same order. MapPlayer consumes the
 * returned RegionData to pan the camera and spawn NPCs.
 */
package com.lanvetix.curseofaros.engine.screens.mainmenu;

import com.badlogic.gdx.math.Interpolation;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.engine.graphics.EntityLayer;
import com.lanvetix.curseofaros.engine.graphics.MapRegion;
import com.lanvetix.curseofaros.engine.graphics.MapRenderer;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

public class Keyframe {

   /**
    * Maps a one-byte index from the data to a libGDX easing curve; slot 0 is left null, and load
    * treats 0 or any index above 44 as linear.
    */
   private static final Interpolation[] INTERPOLATIONS;

   static {
      INTERPOLATIONS = new Interpolation[45];
      INTERPOLATIONS[1] = Interpolation.linear;
      INTERPOLATIONS[2] = Interpolation.smooth;
      INTERPOLATIONS[3] = Interpolation.smooth2;
      INTERPOLATIONS[4] = Interpolation.smoother;
      INTERPOLATIONS[5] = Interpolation.fade;
      INTERPOLATIONS[6] = Interpolation.pow2;
      INTERPOLATIONS[7] = Interpolation.pow2In;
      INTERPOLATIONS[8] = Interpolation.slowFast;
      INTERPOLATIONS[9] = Interpolation.pow2Out;
      INTERPOLATIONS[10] = Interpolation.fastSlow;
      INTERPOLATIONS[11] = Interpolation.pow2InInverse;
      INTERPOLATIONS[12] = Interpolation.pow2OutInverse;
      INTERPOLATIONS[13] = Interpolation.pow3;
      INTERPOLATIONS[14] = Interpolation.pow3In;
      INTERPOLATIONS[15] = Interpolation.pow3Out;
      INTERPOLATIONS[16] = Interpolation.pow3InInverse;
      INTERPOLATIONS[17] = Interpolation.pow3OutInverse;
      INTERPOLATIONS[18] = Interpolation.pow4;
      INTERPOLATIONS[19] = Interpolation.pow4In;
      INTERPOLATIONS[20] = Interpolation.pow4Out;
      INTERPOLATIONS[21] = Interpolation.pow5;
      INTERPOLATIONS[22] = Interpolation.pow5In;
      INTERPOLATIONS[23] = Interpolation.pow5Out;
      INTERPOLATIONS[24] = Interpolation.sine;
      INTERPOLATIONS[25] = Interpolation.sineIn;
      INTERPOLATIONS[26] = Interpolation.sineOut;
      INTERPOLATIONS[27] = Interpolation.exp10;
      INTERPOLATIONS[28] = Interpolation.exp10In;
      INTERPOLATIONS[29] = Interpolation.exp10Out;
      INTERPOLATIONS[30] = Interpolation.exp5;
      INTERPOLATIONS[31] = Interpolation.exp5In;
      INTERPOLATIONS[32] = Interpolation.exp5Out;
      INTERPOLATIONS[33] = Interpolation.circle;
      INTERPOLATIONS[34] = Interpolation.circleIn;
      INTERPOLATIONS[35] = Interpolation.circleOut;
      INTERPOLATIONS[36] = Interpolation.elastic;
      INTERPOLATIONS[37] = Interpolation.elasticIn;
      INTERPOLATIONS[38] = Interpolation.elasticOut;
      INTERPOLATIONS[39] = Interpolation.swing;
      INTERPOLATIONS[40] = Interpolation.swingIn;
      INTERPOLATIONS[41] = Interpolation.swingOut;
      INTERPOLATIONS[42] = Interpolation.bounce;
      INTERPOLATIONS[43] = Interpolation.bounceIn;
      INTERPOLATIONS[44] = Interpolation.bounceOut;
   }

   /**
    * Positions in tile units; MapPlayer multiplies them by 16 when placing the camera.
    */
   int startX, endX, startY, endY;
   float startZoom = 1f, endZoom = 1f;
   float speed = 5f;

   /**
    * Keys into RegionData.regionLookup whose spawn points MapPlayer spawns when loadRegions is
    * set.
    */
   int[] regionIds;
   /**
    * scatter places NPCs exactly on their spawn points, and MapPlayer skips wandering for the
    * whole frame.
    */
   boolean loadRegions, scatter;

   /**
    * Only a default for frames built outside load, since load always overwrites it.
    */
   Interpolation interpolation = Interpolation.pow2Out;

   /**
    * Any wrong count shifts every later field, and reading past the end makes ByteBuf throw
    * IndexOutOfBoundsException.
    */
   public static RegionData load(byte[] data, EntityLayer layer) {
      ByteBuf buffer = Unpooled.wrappedBuffer(data);

      // An unsigned 16-bit count, so 0 to 65535 keyframes; zero gives an empty frames array.
      int numKeyframes = buffer.readUnsignedShort();

      Keyframe[] frames = new Keyframe[numKeyframes];

      for (int i = 0; i < numKeyframes; i++) {
         Keyframe frame = new Keyframe();
         // Each keyframe record is 24 + 4n bytes: four unsigned shorts, three floats, an easing
         // byte, two flag bytes, a count byte, then n int region ids.
         frame.startX = buffer.readUnsignedShort();
         frame.startY = buffer.readUnsignedShort();
         frame.startZoom = buffer.readFloat();
         frame.endX = buffer.readUnsignedShort();
         frame.endY = buffer.readUnsignedShort();
         frame.endZoom = buffer.readFloat();
         frame.speed = buffer.readFloat();

         // Example: byte 9 selects pow2Out, while bytes 0 and 200 both fall back to linear.
         short interpolIndex = buffer.readUnsignedByte();
         Interpolation interpolation;
         if (interpolIndex > 0 && interpolIndex < INTERPOLATIONS.length) {
            interpolation = INTERPOLATIONS[interpolIndex];
         } else {
            interpolation = Interpolation.linear;
         }

         frame.interpolation = interpolation;

         frame.loadRegions = buffer.readBoolean();
         frame.scatter = buffer.readBoolean();

         // Read as an unsigned byte, so a frame can list at most 255 regions.
         short numRegionIds = buffer.readUnsignedByte();
         frame.regionIds = new int[numRegionIds];

         for (int k = 0; k < numRegionIds; k++) {
            frame.regionIds[k] = buffer.readInt();
         }

         frames[i] = frame;
      }

      // Each definition is an int key and an unsigned-short count, then per point an
      // unsigned-short kind, two floats and a boolean, 11 bytes each.
      int numRegionDefs = buffer.readUnsignedShort();
      int[] regionDefKeys = new int[numRegionDefs];
      Map<Integer, SpawnPoint[]> regionLookup = new HashMap<>();

      for (int i = 0; i < numRegionDefs; i++) {
         regionDefKeys[i] = buffer.readInt();

         int numSpawnPoints = buffer.readUnsignedShort();
         SpawnPoint[] spawnPoints = new SpawnPoint[numSpawnPoints];

         for (int k = 0; k < numSpawnPoints; k++) {
            SpawnPoint point = new SpawnPoint();
            point.kind = buffer.readUnsignedShort();
            point.x = buffer.readFloat();
            point.y = buffer.readFloat();
            point.fixed = buffer.readBoolean();
            spawnPoints[k] = point;
         }

         // A repeated key replaces the earlier spawn list in the map, but regionDefKeys keeps both
         // entries.
         regionLookup.put(regionDefKeys[i], spawnPoints);
      }

      // Tile blocks follow all definitions in the order of regionDefKeys, so this second pass
      // cannot be merged into the first.
      for (int i = 0; i < numRegionDefs; i++) {
         int regionKey = regionDefKeys[i];

         // upper 16 bits hold the region x, lower 16 bits the region y
         int regionX = regionKey >> 16;
         // Example: key 196613 is 3 << 16 | 5, giving region x 3 and region y 5.
         int regionY = regionKey & 0xFFFF;

         // Three layers of 16 by 16 signed shorts, 1536 bytes per region, read layer by layer and
         // row by row.
         int[][][] tiles = new int[3][16][16];
         for (int z = 0; z < 3; z++) {
            for (int tileY = 0; tileY < 16; tileY++) {
               for (int tileX = 0; tileX < 16; tileX++) {
                  tiles[z][tileY][tileX] = buffer.readShort();
               }
            }
         }

         MapRenderer.addRegion(new MapRegion(GameApp.assets, regionX, regionY, tiles, new boolean[]{true, false, false}), layer);
      }

      System.out.println("Loaded " + MapRenderer.getRegionCount() + " embedded regions.");

      RegionData data1 = new RegionData();
      data1.frames = frames;
      data1.regionLookup = regionLookup;

      return data1;
   }
}
