/*
 * Reads two floats, x then y, and when run writes them into the engine's position with z fixed at
 * 0.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class CameraPosition implements NetMessage {

    private float posX;
    private float posY;

    @Override
    public NetMessage copy() {
        return new CameraPosition();
    }

    @Override
    public void read(ByteBuf buf) {
        posX = buf.readFloat();
        posY = buf.readFloat();
    }

    @Override
    public void run() {
        GameApp.engine.position.set(posX, posY, 0);
    }

}
