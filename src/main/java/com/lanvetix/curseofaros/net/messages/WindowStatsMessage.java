/*
 * Sets the level and count of a rank badge chosen by the server. After the inherited target fields
 * come an unsigned short, stored as the level, and an int, stored as the count. Other actor types
 * ignore the message.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.RankBadge;

import io.netty.buffer.ByteBuf;

public class WindowStatsMessage extends AbstractComponentMessage {
    private int progress;
    private int total;

    @Override
    public NetMessage copy() {
        return new WindowStatsMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        super.read(buf);
        progress = buf.readUnsignedShort();
        total = buf.readInt();
    }

    @Override
    public void run() {
        Actor component = getComponent();
        if (component instanceof RankBadge) {
            RankBadge rb = (RankBadge) component;
            rb.setLevel(progress);
            rb.setCount(total);
        }
    }
}
