/*
 * Anchors one dynamic interface to another interface or to one of that interface's components.
 * read takes three unsigned shorts (target, anchor and component ids), an unsigned byte for the
 * side and two float offsets. run resolves the ids through GameInterface and hands an
 * AnchoredComponent to the target.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.AnchoredComponent;
import com.lanvetix.curseofaros.ui.DynamicInterface;

import io.netty.buffer.ByteBuf;

public class AnchorMessage implements NetMessage {

    private int targetId;
    private int anchorId;
    private int componentId;
    private int anchorSide;
    private float offsetX;
    private float offsetY;

    @Override
    public NetMessage copy() {
        return new AnchorMessage();
    }

    @Override
    public void read(ByteBuf in) {
        targetId = in.readUnsignedShort();
        anchorId = in.readUnsignedShort();
        componentId = in.readUnsignedShort();
        anchorSide = in.readUnsignedByte();
        offsetX = in.readFloat();
        offsetY = in.readFloat();
    }

    @Override
    public void run() {
        GameInterface target = GameInterface.get(targetId);
        // Only a dynamic target can be anchored, so a missing or static target drops the message.
        if(target != null && target.isDynamic()) {
            GameInterface anchor = GameInterface.get(anchorId);
            if(anchor != null) {
                com.badlogic.gdx.scenes.scene2d.Actor anchorComp;
                // A static anchor interface is itself the anchor actor, and componentId is
                // ignored. For a dynamic one, that component is searched for inside it.
                if(!anchor.isDynamic()) {
                    anchorComp = anchor;
                } else {
                    anchorComp = ((DynamicInterface) anchor).findComponent(componentId);
                }
                // If the component is not found, no anchoring is set.
                if(anchorComp != null) {
                    ((DynamicInterface) target).setAnchoredTo(new AnchoredComponent(anchor, anchorComp, anchorSide, offsetX, offsetY));
                }
            }
        }
    }
}
