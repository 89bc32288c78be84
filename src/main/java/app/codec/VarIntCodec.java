/*
 * Decodes base-128 varints from a Netty ByteBuf. Each byte carries seven payload bits, lowest
 * group first, and a set high bit means another byte follows. readVarInt and readVarLong
 * sign-extend the result; readVarIntFast does not.
 */
package app.codec;

import io.netty.buffer.ByteBuf;

/**
 * LEB128 / base-128 varints / base-128 unsigned varints codec
 */
public final class VarIntCodec {
    private VarIntCodec() {
    }

    /**
     * read a VarInt.
     */
    public static int readVarInt(ByteBuf byteBuf) {
        int value = 0;
        int i = 0;
        int b;
        int mask = 0xffffffff;
        do {
            b = byteBuf.readByte() & 0xff;
            value |= (b & 0x7f) << i * 7;
            i++;
            mask <<= 7;
        } while (((b & 0x80) == 0x80) && i < 5);
        if ((b & 0x80) == 0x80) {
            throw new RuntimeException("invalid LEB128 sequence");
        }
        // After n bytes, mask holds the bits above the 7n read, and mask >> 1 adds the top payload
        // bit; if that bit is set the value is sign-extended, so byte 0x7f gives 0x7f | 0xffffff80
        // = -1, while 0x3f gives 63.
        return ((mask >> 1) & value) != 0 ? value | mask : value;
    }

    /**
     * read a long VarInt.
     */
    public static long readVarLong(ByteBuf byteBuf) {
        long value = 0;
        int i = 0;
        long b;
        long mask = 0xffffffffffffffffL;
        do {
            b = byteBuf.readByte() & 0xff;
            value |= (b & 0x7f) << (i * 7);
            i++;
            mask <<= 7;
        } while (((b & 0x80) == 0x80) && i < 10);
        if ((b & 0x80) == 0x80) {
            throw new RuntimeException("invalid LEB128 sequence");
        }
        return ((mask >> 1) & value) != 0 ? value | mask : value;
    }

    /**
     * fast read a VarInt, single byte case is faster
     */
    public static int readVarIntFast(ByteBuf byteBuf) {
        // Peeks at the first byte in the backing array without moving the reader index, so the
        // buffer must expose an array.
        byte b0 = byteBuf.array()[byteBuf.arrayOffset() + byteBuf.readerIndex()];
        if ((b0 & 0x80) == 0) {
            byteBuf.skipBytes(1);
            return b0 & 0x7f;
        }
        // Multi-byte values are built with no sign extension, unlike readVarInt.
        int value = 0;
        int i = 0;
        int b;
        do {
            b = byteBuf.readUnsignedByte();
            value |= (b & 0x7f) << i * 7;
            i++;
        } while (((b & 0x80) == 0x80) && i < 5);
        if ((b & 0x80) == 0x80) {
            throw new RuntimeException("invalid LEB128 sequence");
        }
        return value;
    }
}
