/*
 * Changes the font scale of a label chosen by the server. The inherited read decodes the target
 * and one float follows it; run looks the label up and does nothing when none is found.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class FloatMessage extends InterfaceComponentMessage {

    private float value;

    @Override
    public NetMessage copy() {
        return new FloatMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        super.read(buf);
        value = buf.readFloat();
    }

    @Override
    public void run() {
        Label component = findTargetComponent();
        if(component!=null) component.setFontScale(value);
    }
}
