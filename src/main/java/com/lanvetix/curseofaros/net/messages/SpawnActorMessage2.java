/*
 * Reads a position, a flip flag, a source kind with an index and an optional alpha. It then
 * resolves the index to a TextureRegion from the tile regions, the asset regions or
 * SpriteRegistry, and adds a RisingEffect built from it to the overlay group.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.actors.RisingEffect;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.screens.GameScreen;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class SpawnActorMessage2 implements NetMessage {
   /**
    * These are the values of sourceType; read and run compare against the literals 0, 1 and 2 that
    * these constants equal.
    */
   public static final int SOURCE_SCREEN = 0;
   public static final int SOURCE_PALETTE = 1;
   public static final int SOURCE_ASSET = 2;
   private float x;
   private float y;
   private boolean flipped;
   private TextureRegion region;
   private float alpha;
   private int sourceType;
   private int index;

   @Override
   public NetMessage copy() {
      return new SpawnActorMessage2();
   }

   @Override
   public void read(ByteBuf buf) {
      // The position is sent as whole ints and widened to float.
      this.x = buf.readInt();
      this.y = buf.readInt();
      this.flipped = buf.readBoolean();
      this.sourceType = buf.readByte();
      // the index encoding depends on where the region is looked up
      if (this.sourceType == 0) {
         // Screen-source indexes are one-based on the wire, so 0 becomes -1, which run rejects.
         this.index = buf.readUnsignedShort() - 1;
      } else if (this.sourceType == 1) {
         this.index = buf.readUnsignedShort();
      } else if (this.sourceType == 2) {
         this.index = buf.readInt();
      }

      // alpha is read only if two bytes remain; otherwise it keeps the float default of 0.
      if (buf.readableBytes() >= 2) {
         this.alpha = (float)buf.readUnsignedShort() / 65535.0F;
         if (this.alpha < 0.0F) {
            this.alpha = 0.0F;
         }
      }

   }

   @Override
   public void run() {
      TextureRegion sprite;
      if (this.sourceType == 0) {
         TextureRegion[] tileRegions = GameScreen.tileRegions;
         // An out-of-range index drops the effect instead of throwing.
         if (this.index < 0 || this.index >= tileRegions.length) {
            return;
         }
         sprite = tileRegions[this.index];
      } else if (this.sourceType == 1) {
         TextureRegion[] regions = GameApp.assets.getRegions();
         if (this.index < 0 || this.index >= regions.length) {
            return;
         }
         sprite = regions[this.index];
      } else if (this.sourceType == 2) {
         sprite = SpriteRegistry.getSprite(this.index);
      } else {
         // An unknown source kind spawns nothing.
         return;
      }

      ScreenManager.gameScreen.getOverlayGroup().addActor(new RisingEffect(sprite, new Vector2(this.x, this.y), this.flipped, this.alpha));

   }
}
