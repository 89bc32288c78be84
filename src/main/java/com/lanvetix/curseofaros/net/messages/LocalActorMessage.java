/*
 * Reads a tile position and a self flag, then builds a ping-pong animation from the UI textures.
 * It wraps the animation in a TilePlacement and queues it on the game screen through
 * addPendingSprite rather than adding it to a layer directly.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.actors.TilePlacement;
import com.lanvetix.curseofaros.data.assets.UiTextures;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class LocalActorMessage implements NetMessage {
    private int mapX;
    private int mapY;
    private boolean isSelf;

    @Override
    public NetMessage copy() {
        return new LocalActorMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        // Coordinates arrive as two signed 32-bit ints, x before y, followed by one boolean byte.
        this.mapX = buf.readInt();
        this.mapY = buf.readInt();
        this.isSelf = buf.readBoolean();
    }

    @Override
    public void run() {
        AnimatedSprite sprite = UiTextures.createPingPongAnimation();
        sprite.setAllFramesFlags(false, true);

        TilePlacement placement = new TilePlacement(
                this.mapX,
                this.mapY,
                this.isSelf,
                sprite
        );

        ScreenManager.gameScreen.addPendingSprite(placement);
    }
}
