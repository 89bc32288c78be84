/*
 * Reads the target ids and a boolean, then turns word wrapping on or off for the addressed label.
 * A missing or non-label target is skipped.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class InterfaceEnableMessage extends InterfaceComponentMessage {
    private boolean enabled;

    @Override
    public NetMessage copy() {
        return new InterfaceEnableMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        // Must come before the boolean read because the two ids lead the payload.
        super.read(buf);
        this.enabled = buf.readBoolean();
    }

    @Override
    public void run() {
        Label component = this.findTargetComponent();
        if (component != null) {
            component.setWrap(this.enabled);
        }
    }
}
