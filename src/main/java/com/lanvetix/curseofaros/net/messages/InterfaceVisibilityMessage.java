/*
 * Reads the parent's target fields and then a boolean, and shows or hides the component that
 * getComponent returns. It does nothing when that is null.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class InterfaceVisibilityMessage extends AbstractComponentMessage {
    private boolean visible;

    @Override
    public NetMessage copy() {
        return new InterfaceVisibilityMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        // The parent's fields come first on the wire, so super.read must come before the boolean.
        super.read(buf);
        this.visible = buf.readBoolean();
    }

    @Override
    public void run() {
        Actor component = this.getComponent();
        if (component != null) {
            component.setVisible(this.visible);
        }
    }
}
