/*
 * After the interface and component ids, reads one string through BufferUtil and on run sets it as
 * the text of the addressed component.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

/**
 * Replaces the text of a label component.
 */
public class ComponentTextMessage extends AbstractComponentMessage {
    private String text;

    @Override
    public NetMessage copy() {
        return new ComponentTextMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        super.read(buf);
        // The string follows straight after the two ids, so super.read must run first to leave the
        // buffer positioned at it.
        this.text = BufferUtil.readString(buf);
    }

    @Override
    public void run() {
        Actor component = this.getComponent();
        // Components that are missing or not labels are skipped.
        if (component instanceof Label) {
            ((Label) component).setText(this.text);
        }
    }
}
