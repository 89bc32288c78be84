package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.DynamicInterface;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * Updates the image displayed by the target component.
 * </p>
 *
 */
public class InterfaceImageMessage extends AbstractComponentMessage {

    /**
     * The unique string identifier for the replacement image.
     */
    private String imageName;

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        return new InterfaceImageMessage();
    }

    /**
     * Reads the component header and a variable-length string from the specified buffer.
     *
     * @param data The buffer to read.
     */
    @Override
    public void read(ByteBuf data) {
        super.read(data);
        // The image name is read after the component header, in BufferUtil string format.
        imageName = BufferUtil.readString(data);
    }

    /**
     * Sets the named drawable of the interface definition on the target component if both exist.
     */
    @Override
    public void run() {
        Actor actor = getComponent();
        // The interface is cast to DynamicInterface. A null lookup result passes through the cast
        // and is checked below.
        DynamicInterface di = (DynamicInterface) GameInterface.get(interfaceId);
        // The drawable is applied only when the component has the expected type and the interface
        // exists.
        if (actor instanceof Image && di != null) {
            ((Image) actor).setDrawable(di.getDefinition().getDrawable(imageName));
        }
    }
}
