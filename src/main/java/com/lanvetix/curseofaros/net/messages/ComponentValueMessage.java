/*
 * Reads a window id, a component id and a value as three unsigned 16-bit numbers, then caps how
 * many entries the addressed item grid shows.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ItemGridWidget;

import io.netty.buffer.ByteBuf;

public class ComponentValueMessage implements NetMessage {
    private int windowId;
    private int componentId;
    private int value;

    @Override
    public NetMessage copy() {
        return new ComponentValueMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        this.windowId = buf.readUnsignedShort();
        this.componentId = buf.readUnsignedShort();
        this.value = buf.readUnsignedShort();
    }

    @Override
    public void run() {
        Actor component = GameInterface.get(this.windowId, this.componentId);
        // Only an ItemGridWidget reacts; null or any other actor leaves the interface unchanged.
        // The value always lies within 0 to 65535.
        if (component instanceof ItemGridWidget) {
            ((ItemGridWidget)component).setVisibleLimit(this.value);
        }
    }
}
