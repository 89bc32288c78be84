/*
 * Plays a sound on a channel. Volume, pitch and pan are each packed into one unsigned byte and
 * scaled to floats on read.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.audio.AudioManager;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class SoundVolumeMessage implements NetMessage {
    private int channel;
    private float volume;
    private float pitch;
    private float pan;

    @Override
    public NetMessage copy() {
        return new SoundVolumeMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        channel=buf.readUnsignedShort();
        volume = buf.readUnsignedByte()/255f;
        // A raw value of 128 gives pitch 1.0 and 192 gives 1.5; the clamp below raises raw values
        // under 64 to 0.5.
        pitch = buf.readUnsignedByte()/128f; //0.5-2.0
        // A raw value of 0 gives pan -1, 128 gives 0, and 255 gives about 0.99.
        pan = buf.readUnsignedByte()/128f-1;
        if(pan<-1)pan=-1;
        else if(pan>1)pan=1;
        if(pitch < 0.5) pitch = 0.5f;
        else if(pitch > 2.0) pitch = 2.0f;
    }

    @Override
    public void run() {
        AudioManager.INSTANCE.playSound(channel,volume,pitch,pan);
    }
}
