/*
 * Carries an absolute tile position as two ints and asks the game screen to remove the pending
 * sprite at that tile.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class PositionMessage2 implements NetMessage {

    /** The absolute X coordinate. */
    private int tileX;

    /** The absolute Y coordinate. */
    private int tileY;

    /**
     * {@inheritDoc}
     */
    @Override
    public NetMessage copy() {
        return new PositionMessage2();
    }

    @Override
    public void read(ByteBuf buf) {
        tileX = buf.readInt();
        tileY = buf.readInt();
    }

    @Override
    public void run() {
        // The coordinates are passed unchanged, with no origin offset.
        ScreenManager.gameScreen.removePendingSpriteAt(tileX, tileY);
    }
}
