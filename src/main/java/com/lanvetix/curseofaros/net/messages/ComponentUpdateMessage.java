/*
 * Reads a window id, a component id and a flag byte that says which of up to three sprite ids
 * follow, then sets each present sprite as a background on the addressed item grid. run tests the
 * same flag bits as read, so values absent from the packet are never applied.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ItemGridWidget;

import io.netty.buffer.ByteBuf;

public class ComponentUpdateMessage implements NetMessage {
    private static final int FLAG_PRIMARY = 1;
    private static final int FLAG_SECONDARY = 2;
    private static final int FLAG_TERTIARY = 4;
    private int windowId;
    private int componentId;
    private int flags;
    private int primaryValue;
    private int tertiaryValue;
    private int secondaryValue;

    @Override
    public NetMessage copy() {
        return new ComponentUpdateMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        this.windowId = buf.readUnsignedShort();
        this.componentId = buf.readUnsignedShort();
        this.flags = buf.readUnsignedByte();

        // Optional ints are read in bit order 1, 2, 4 to match the wire layout. For example, flags
        // 5 reads two ints, primary then tertiary, and skips secondary.
        if ((flags & FLAG_PRIMARY) != 0) {
            this.primaryValue = buf.readInt();
        }

        if ((flags & FLAG_SECONDARY) != 0) {
            this.secondaryValue = buf.readInt();
        }

        if ((flags & FLAG_TERTIARY) != 0) {
            this.tertiaryValue = buf.readInt();
        }
    }

    @Override
    public void run() {
        Actor component = GameInterface.get(this.windowId, this.componentId);
        // A missing component (null) or one that is not an ItemGridWidget is ignored, since
        // instanceof is false for both.
        if (component instanceof ItemGridWidget) {
            ItemGridWidget iw = (ItemGridWidget)component;

            if ((this.flags & FLAG_PRIMARY) != 0) {
                iw.setSlotBackground(SpriteRegistry.getDrawable(this.primaryValue));
            }

            if ((this.flags & FLAG_SECONDARY) != 0) {
                iw.setHighlightBackground(SpriteRegistry.getDrawable(this.secondaryValue));
            }

            if ((this.flags & FLAG_TERTIARY) != 0) {
                iw.setDropTargetBackground(SpriteRegistry.getDrawable(this.tertiaryValue));
            }
        }
    }
}
