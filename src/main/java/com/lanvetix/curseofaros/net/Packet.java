/*
 * Pairs a PacketType with the ByteBuf holding its payload; the id comes from the type.
 */
package com.lanvetix.curseofaros.net;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

public class Packet {

    private PacketType type;
    private ByteBuf buffer;

    /**
     * size is only the starting capacity: Unpooled buffers grow on write, so larger payloads still
     * fit.
     */
    public Packet(PacketType type, int size) {
        this.type = type;
        this.buffer = Unpooled.buffer(size);
    }

    public Packet(PacketType type, ByteBuf buffer) {
        this.type = type;
        this.buffer = buffer;
    }

    public int getId() {
        return type.getTypeId();
    }

    public PacketType getType() {
        return type;
    }

    public ByteBuf getBuffer() {
        return buffer;
    }
}
