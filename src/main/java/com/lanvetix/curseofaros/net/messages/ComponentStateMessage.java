package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

/**
 * Enables or disables input on a component: a disabled one still shows but takes no taps.
 */
public class ComponentStateMessage extends AbstractComponentMessage {
    private boolean enabled;

    @Override
    public NetMessage copy() {
        return new ComponentStateMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        super.read(buf);
        this.enabled = buf.readBoolean();
    }

    @Override
    public void run() {
        Actor component = this.getComponent();
        if (component != null) {
            // In scene2d, Touchable.disabled stops hits on this actor and its children. It does
            // not hide them.
            component.setTouchable(this.enabled ? Touchable.enabled : Touchable.disabled);
        }
    }
}
