/*
 * Sets or clears the highlight of a rank badge chosen by the server. The inherited read decodes
 * which component is meant, and one boolean follows it. run applies the flag only when that
 * component is a RankBadge; any other actor is ignored.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.RankBadge;

import io.netty.buffer.ByteBuf;

public class ActorToggleMessage extends AbstractComponentMessage {

    private boolean enabled;

    @Override
    public NetMessage copy() {
        return new ActorToggleMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        super.read(buf);
        enabled = buf.readBoolean();
    }

    @Override
    public void run() {
        Actor component = getComponent();
        if (component instanceof RankBadge) {
            RankBadge rb = (RankBadge) component;
            rb.setHighlighted(enabled);
        }
    }
}
