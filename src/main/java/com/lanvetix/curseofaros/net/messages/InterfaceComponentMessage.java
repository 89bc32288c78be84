/*
 * Base for messages that address a Label inside a dynamic interface by interface id and component
 * id. Subclasses call super.read first, so the two ids come before their own fields, and they use
 * findTargetComponent in run.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.DynamicInterface;

import io.netty.buffer.ByteBuf;

public abstract class InterfaceComponentMessage implements NetMessage {
    protected int interfaceId;
    protected int componentId;

    /**
     * Returns null when the interface is absent or the component is missing or not a Label. The
     * cast expects any interface found under that id to be a DynamicInterface.
     */
    protected Label findTargetComponent() {
        DynamicInterface di = (DynamicInterface)GameInterface.get(this.interfaceId);
        if (di != null) {
            Actor component = di.findComponent(this.componentId);
            if (component instanceof Label) {
                return (Label)component;
            }
        }

        return null;
    }

    @Override
    public void read(ByteBuf buf) {
        this.interfaceId = buf.readUnsignedShort();
        this.componentId = buf.readUnsignedShort();
    }
}
