/*
 * Decodes an int player id and two float coordinates, then on run teleports that player, found
 * through the entity registry with the local player included. copy gives a blank instance that
 * read fills.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

/**
 * Puts a player, the local one included, straight at a new position (a teleport), without
 * walking there.
 */
public class ActorPositionMessage implements NetMessage {
    private int actorId;
    private float x;
    private float y;

    @Override
    public NetMessage copy() {
        return new ActorPositionMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        this.actorId = buf.readInt();
        this.x = buf.readFloat();
        this.y = buf.readFloat();
    }

    @Override
    public void run() {
        PlayerActor player = ScreenManager.gameScreen.getEntityRegistry().getPlayer(this.actorId, true);
        // Ids of players not in sight find null and are ignored.
        if (player != null) {
            player.teleportTo(this.x, this.y);
        }
    }
}
