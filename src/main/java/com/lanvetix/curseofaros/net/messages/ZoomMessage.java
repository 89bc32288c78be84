/*
 * Reads one float, and on run stores it in the local player's attackDelay field.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ZoomMessage implements NetMessage {

    private float zoom;

    @Override
    public NetMessage copy() {
        return new ZoomMessage();
    }

    @Override
    public void read(ByteBuf in) {
        zoom = in.readFloat();
    }

    @Override
    public void run() {
        // localPlayer is dereferenced directly, so it must be set before this runs.
        PlayerActor.localPlayer.attackDelay = zoom;
    }
}
