/*
 * Reads an actor id and a string, then on run looks that player up in the game screen's entity
 * registry and sets its display name to the string. read must fill both fields before run uses
 * them.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ActorSpeechMessage implements NetMessage {

    private int actorId;
    private String text;

    @Override
    public NetMessage copy() {
        return new ActorSpeechMessage();
    }

    @Override
    public void read(ByteBuf in) {
        actorId = in.readInt();
        text = BufferUtil.readString(in);
    }

    @Override
    public void run() {
        PlayerActor actor = ScreenManager.gameScreen.getEntityRegistry().getPlayer(actorId, true);
        // If the registry returns no player for this id, the message does nothing.
        if(actor != null) {
            actor.setDisplayName(text);
        }
    }
}
