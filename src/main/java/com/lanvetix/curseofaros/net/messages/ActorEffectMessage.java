package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * Sends an actor boost state and a duration to the client.
 * </p>
 *
 */
public class ActorEffectMessage implements NetMessage {

    /**
     * The server actor identifier.
     */
    private int actorId;

    /**
     * The identifier of the boost.
     */
    private int state;

    /**
     * The length of the effect in seconds.
     */
    private float duration;

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        return new ActorEffectMessage();
    }

    /**
     * Reads 9 bytes from the specified buffer.
     *
     * @param data The buffer to read.
     */
    @Override
    public void read(ByteBuf data) {
        // The layout is a 4-byte id, a 1-byte state and a 4-byte float, 9 bytes in all.
        actorId = data.readInt();
        state = data.readUnsignedByte();
        duration = data.readFloat();
    }

    /**
     * Sets the actor's boost properties if it exists.
     */
    @Override
    public void run() {
        PlayerActor actor = ScreenManager.gameScreen.getEntityRegistry().getPlayer(actorId, true);
        // If the actor is unknown, the effect is silently ignored.
        if (actor != null) {
            actor.speedBoostAmount = state;
            // Seconds are converted to milliseconds and truncated. For example, 2.5 gives now +
            // 2500.
            actor.speedBoostEnd = System.currentTimeMillis() + (long) (1000.0f * duration);
        }
    }
}
