package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

/**
 * Base for messages aimed at one component of a dynamic interface. The wire starts with two
 * unsigned shorts, interface id and then component id; subclasses read their own fields after
 * calling super.read.
 */
public abstract class AbstractComponentMessage implements NetMessage {
    protected int interfaceId;
    protected int componentId;

    @Override
    public void read(ByteBuf buf) {
        // Interface id comes first, then component id. Each is an unsigned short, 0 to 65535.
        this.interfaceId = buf.readUnsignedShort();
        this.componentId = buf.readUnsignedShort();
    }

    /**
     * Null when the interface is not loaded or has no such component. Callers must check.
     */
    protected Actor getComponent() {
        return GameInterface.get(this.interfaceId, this.componentId);
    }
}
