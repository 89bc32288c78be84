/*
 * Reads an element id as an unsigned byte (0 to 255) and a boolean, then shows or hides that
 * interface element.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class VisibilityMessage implements NetMessage {
    private int elementId;
    private boolean visible;

    @Override
    public NetMessage copy() {
        return new VisibilityMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        this.elementId = buf.readUnsignedByte();
        this.visible = buf.readBoolean();
    }

    @Override
    public void run() {
        Actor element = GameInterface.get(this.elementId);
        // A null lookup result is ignored, so an id with no element does nothing.
        if (element != null) {
            element.setVisible(this.visible);
        }
    }
}
