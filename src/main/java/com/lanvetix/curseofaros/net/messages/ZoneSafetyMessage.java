/*
 * Reads one byte, maps it to a threat level, and run then applies that level to the current threat
 * indicator.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ThreatIndicator;

import io.netty.buffer.ByteBuf;

/**
 * Updates the zone threat indicator.
 *
 */
public class ZoneSafetyMessage implements NetMessage {

    /**
     * The zone that the player is in.
     */
    private ThreatIndicator.ThreatLevel zone;

    /**
     * {@inheritDoc}
     */
    @Override
    public NetMessage copy() {
        return new ZoneSafetyMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        short value = buf.readUnsignedByte();
        // Only 2 and 1 are named: 2 gives DANGEROUS, 1 gives SAFE, and every other value,
        // including 0 and 3 to 255, gives HIDDEN.
        zone = value == 2 ? ThreatIndicator.ThreatLevel.DANGEROUS : value == 1 ? ThreatIndicator.ThreatLevel.SAFE : ThreatIndicator.ThreatLevel.HIDDEN;
    }

    @Override
    public void run() {
        ThreatIndicator.getCurrent().setLevel(zone);
    }
}
