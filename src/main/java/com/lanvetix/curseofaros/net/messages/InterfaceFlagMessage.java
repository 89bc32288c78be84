/*
 * Reads the target ids and a boolean, then switches color markup parsing on or off for the font
 * behind the addressed label.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class InterfaceFlagMessage extends InterfaceComponentMessage {
    private boolean enabled;

    @Override
    public NetMessage copy() {
        return new InterfaceFlagMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        super.read(buf);
        this.enabled = buf.readBoolean();
    }

    @Override
    public void run() {
        Label component = this.findTargetComponent();
        if (component != null) {
            // markupEnabled lives on the BitmapFont's data, so the change reaches all text drawn
            // with that font, not only this label.
            component.getStyle().font.getData().markupEnabled = this.enabled;
        }
    }
}
