/*
 * Reads a one-byte frame after the base component fields and, when run, passes it to setValue only
 * if the targeted component is a ValueSprite.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.actors.ValueSprite;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ActorFrameMessage extends AbstractComponentMessage {
   private int frame;

   @Override
   public NetMessage copy() {
      return new ActorFrameMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      super.read(buf);
      // Unsigned, so the frame ranges from 0 to 255.
      this.frame = buf.readUnsignedByte();
   }

   @Override
   public void run() {
      Actor component = this.getComponent();
      if (component instanceof ValueSprite) {
         ((ValueSprite)component).setValue(this.frame);
      }

   }
}
