/*
 * Reads a boolean after the base component fields and passes it to setServer on the component's
 * user object when that object is a UIComponentDefinition.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.UIComponentDefinition;

import io.netty.buffer.ByteBuf;

public class ServerFlagMessage extends AbstractComponentMessage {
   private boolean server;

   @Override
   public NetMessage copy() {
      return new ServerFlagMessage();
   }

   @Override
   public void read(ByteBuf buf) {
      super.read(buf);
      this.server = buf.readBoolean();
   }

   @Override
   public void run() {
      Actor component = this.getComponent();
      // The null check guards the getUserObject call, and a null user object fails instanceof, so
      // no second check is needed.
      if (component != null && component.getUserObject() instanceof UIComponentDefinition) {
         ((UIComponentDefinition)component.getUserObject()).setServer(this.server);
      }

   }
}
