/*
 * Reads a component reference through the parent's read, then an alignment byte and four floats,
 * and on run resizes and positions that component.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class WidgetBounds extends AbstractComponentMessage {

    private int layer;
    private float width;
    private float height;
    private float posX;
    private float posY;

    @Override
    public NetMessage copy() {
        return new WidgetBounds();
    }

    @Override
    public void read(ByteBuf buf) {
        // The parent's fields come first on the wire, so super.read must run before the local
        // reads.
        super.read(buf);
        layer = buf.readUnsignedByte();
        width = buf.readFloat();
        height = buf.readFloat();
        posX = buf.readFloat();
        posY = buf.readFloat();
    }

    @Override
    public void run() {

        Actor comp = getComponent();

        if (comp == null) {
            return;
        }

        comp.setSize(width, height);
        // The layer is the alignment of the position.
        comp.setPosition(posX, posY, layer);

    }

}
