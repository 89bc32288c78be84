/*
 * After the interface and component ids, reads two signed shorts as x and y, then on run moves the
 * component there if its interface is loaded and has it.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

/**
 * Moves a component to whole-pixel x and y inside its interface (bottom-left corner).
 */
public class ComponentPositionMessage extends AbstractComponentMessage {
    private int x;
    private int y;

    @Override
    public NetMessage copy() {
        return new ComponentPositionMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        super.read(buf);
        // Signed shorts, so each coordinate ranges from -32768 to 32767 and may be negative.
        this.x = buf.readShort();
        this.y = buf.readShort();
    }

    @Override
    public void run() {
        Actor component = this.getComponent();
        if (component != null) {
            component.setPosition(this.x, this.y);
        }
    }
}
