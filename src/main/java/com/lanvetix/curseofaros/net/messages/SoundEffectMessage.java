/*
 * Starts or stops music on a server command. The id is a signed short: -1 stops the music, and any
 * other value is queued together with the loop flag.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.audio.AudioManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class SoundEffectMessage implements NetMessage {

    /** The sound id. */
    private int soundId;
    private boolean loop;

    @Override
    public NetMessage copy() {
        return new SoundEffectMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        // Wire values above 32767 come out negative here.
        soundId=buf.readShort();
        loop = buf.readBoolean();
    }

    @Override
    public void run() {
        if(soundId==-1) {
            AudioManager.INSTANCE.stopMusic();
            return;
        }
        AudioManager.INSTANCE.queueMusic(soundId, loop);

    }
}
