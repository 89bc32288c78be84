package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.RankBadge;

import io.netty.buffer.ByteBuf;

/**
 * Sets the name visibility on a rank badge component.
 */
public class WidgetToggle extends AbstractComponentMessage {

    private boolean hidden;

    @Override
    public NetMessage copy() {
        return new WidgetToggle();
    }

    @Override
    public void read(ByteBuf buf) {
        super.read(buf);
        hidden = buf.readBoolean();
    }

    @Override
    public void run() {

        Actor comp = getComponent();

        // Only RankBadge components are affected; null and any other component type are ignored.
        if (comp instanceof RankBadge) {
            RankBadge badge = (RankBadge) comp;
            // The badge is passed the inverse of the received flag.
            badge.setNameHidden(!hidden);
        }

    }

}
