/*
 * Reads a packed RGBA8888 color after the base component fields and, when run, applies it only if
 * the targeted component is an OutlineLabel.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.OutlineLabel;

import io.netty.buffer.ByteBuf;

public class ActorColorMessage extends AbstractComponentMessage {
   private int color;

   @Override
   public NetMessage copy() {
      return new ActorColorMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      super.read(buf);
      this.color = buf.readInt();
   }

   @Override
   public void run() {
      Actor component = this.getComponent();
      if (component instanceof OutlineLabel) {
         // Decodes the int into the label's existing outlineColor object in place instead of
         // replacing the object.
         Color.rgba8888ToColor(((OutlineLabel)component).outlineColor, this.color);
      }

   }
}
