/*
 * Decodes a signed 16-bit value into actorId and, when run, passes it to the local player's
 * setAnimationId, so read must come before run.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ActorRemove implements NetMessage {

    private int actorId;

    @Override
    public NetMessage copy() {
        return new ActorRemove();
    }

    @Override
    public void read(ByteBuf buf) {
        actorId = buf.readShort();
    }

    @Override
    public void run() {
        PlayerActor.localPlayer.setAnimationId(actorId);
    }

}
