/*
 * Reads a 32-bit actor id and, when run, looks up that player in the game screen's entity registry
 * and resets its movement, doing nothing if the lookup returns null.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ActorUpdate implements NetMessage {

    private int actorId;

    @Override
    public NetMessage copy() {
        return new ActorUpdate();
    }

    @Override
    public void read(ByteBuf buf) {
        actorId = buf.readInt();
    }

    @Override
    public void run() {
        PlayerActor player = ScreenManager.gameScreen.getEntityRegistry().getPlayer(actorId,
                true);

        if (player == null) {
            // With no player for the id, there is nothing to reset.
            return;
        }

        player.resetMovement();
    }

}
