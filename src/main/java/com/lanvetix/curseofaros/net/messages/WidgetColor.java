/*
 * After the parent's component fields, reads one int holding an RGBA8888 color and on run writes
 * it into the component's existing Color.
 */
package com.lanvetix.curseofaros.net.messages;

import io.netty.buffer.ByteBuf;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.NetMessage;

public class WidgetColor extends AbstractComponentMessage {

    private int color;

    @Override
    public NetMessage copy() {
        return new WidgetColor();
    }

    @Override
    public void read(ByteBuf buf) {
        super.read(buf);
        color = buf.readInt();
    }

    @Override
    public void run() {

        Actor comp = getComponent();

        if (comp == null) {
            return;
        }

        // This writes into the Color object the actor returns rather than assigning a new one; for
        // example, 0xFF0000FF gives opaque red.
        Color.rgba8888ToColor(comp.getColor(), color);

    }

}
