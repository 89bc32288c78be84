/*
 * Reads an alignment byte and a float x and y after the base fields, then moves the targeted
 * component, if found, to that point.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ActorPositionMessage2 extends AbstractComponentMessage {
   private int alignment;
   private float x;
   private float y;

   @Override
   public NetMessage copy() {
      return new ActorPositionMessage2();
   }

   @Override
   public void read(ByteBuf buf) {
      super.read(buf);
      this.alignment = buf.readUnsignedByte();
      this.x = buf.readFloat();
      this.y = buf.readFloat();
   }

   @Override
   public void run() {
      Actor component = this.getComponent();
      if (component != null) {
         // libGDX treats x and y as the point given by the alignment bits, not always the
         // bottom-left corner.
         component.setPosition(this.x, this.y, this.alignment);
      }

   }
}
