package com.lanvetix.curseofaros.net.messages;

import io.netty.buffer.ByteBuf;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.NetMessage;

/**
 * <p>
 * Calls the 'setSize' method of the target actor with a provided width and height.
 * </p>
 *
 */
public class ActorSizeMessage extends AbstractComponentMessage {

    /**
     * The requested width for the selected component.
     */
    private float width;

    /**
     * The requested height for the selected component.
     */
    private float height;

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        return new ActorSizeMessage();
    }

    /**
     * Reads the component header and two floats from the specified buffer.
     *
     * @param data The buffer to read.
     */
    @Override
    public void read(ByteBuf data) {
        // The component header precedes the two size floats, so it must be read first.
        super.read(data);
        width = data.readFloat();
        height = data.readFloat();
    }

    /**
     * Calls the 'setSize' method of the target actor.
     */
    @Override
    public void run() {
        Actor actor = getComponent();
        // The component may not exist. A missing component is skipped without error.
        if (actor != null) {
            actor.setSize(width, height);
        }
    }
}
