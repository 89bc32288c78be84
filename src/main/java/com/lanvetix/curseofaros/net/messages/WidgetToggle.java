/*
 * Reads the parent's component fields and then a boolean, and on run applies it only when the
 * component is a RankBadge, ignoring any other component or a null one.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.RankBadge;

import io.netty.buffer.ByteBuf;

public class WidgetToggle extends AbstractComponentMessage {

    private boolean visible;

    @Override
    public NetMessage copy() {
        return new WidgetToggle();
    }

    @Override
    public void read(ByteBuf buf) {
        super.read(buf);
        // One byte, where any nonzero value reads as true.
        visible = buf.readBoolean();
    }

    @Override
    public void run() {

        Actor comp = getComponent();

        if (comp instanceof RankBadge) {
            RankBadge badge = (RankBadge) comp;
            // The received flag is the visibility, so the badge is passed its inverse.
            badge.setNameHidden(!visible);
        }

    }

}
