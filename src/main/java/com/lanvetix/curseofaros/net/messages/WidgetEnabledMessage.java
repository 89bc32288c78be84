/*
 * Turns the outline of a label chosen by the server on or off. The inherited read decodes the
 * target and a boolean follows it; run applies it only to OutlineLabel instances.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.OutlineLabel;

import io.netty.buffer.ByteBuf;

public class WidgetEnabledMessage extends InterfaceComponentMessage {
    private boolean locked;

    @Override
    public NetMessage copy() {
        return new WidgetEnabledMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        super.read(buf);
        locked = buf.readBoolean();
    }

    @Override
    public void run() {
        Label component = findTargetComponent();
        if(component instanceof OutlineLabel) {
            OutlineLabel ol = (OutlineLabel) component;
            // When locked is true the outline is drawn; when it is false the outline is skipped.
            ol.skipOutline = !locked;
        }
    }
}
