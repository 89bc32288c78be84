package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

/**
 * Takes a ground item (see ActorCreateMessage) away again, after it was picked up or expired.
 */
public class ActorSpawnMessage implements NetMessage {
    private long instanceId;

    @Override
    public NetMessage copy() {
        return new ActorSpawnMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        // The same 8-byte instance id that ActorCreateMessage read for the drop.
        this.instanceId = buf.readLong();
    }

    @Override
    public void run() {
        // An id with no drop on the ground is ignored.
        ScreenManager.gameScreen.getEntityLayer().removeMob(this.instanceId);
    }
}
