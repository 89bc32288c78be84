/*
 * Static helpers for reading and writing length-prefixed UTF-8 strings and float pairs on a Netty
 * ByteBuf. Each write helper returns the same buffer so calls can be chained, and each reader
 * consumes fields in the same order its writer put them.
 */
package com.lanvetix.curseofaros.net;

import com.badlogic.gdx.math.Vector2;

import io.netty.buffer.ByteBuf;
import io.netty.util.CharsetUtil;

public class BufferUtil {

    public static String readString(ByteBuf buf) {
        // The prefix is an unsigned 16-bit byte count, so a string can be up to 65535 bytes long.
        byte[] stringBuffer = new byte[buf.readUnsignedShort()];
        buf.readBytes(stringBuffer);
        return new String(stringBuffer, CharsetUtil.UTF_8);
    }

    public static Vector2 readVector(ByteBuf buf) {
        // Java evaluates arguments left to right, so the first float read becomes x.
        return new Vector2(buf.readFloat(), buf.readFloat());
    }

    public static Vector2 readVectorInto(ByteBuf buf, Vector2 v) {
        return v.set(buf.readFloat(), buf.readFloat());
    }

    public static ByteBuf writeString(ByteBuf buf, String str) {
        // A null string goes out as a zero-length string, so the reader gets "" back, not null.
        if (str == null) {
            str = "";
        }

        byte[] bytes = str.getBytes(CharsetUtil.UTF_8);
        // The prefix counts UTF-8 bytes, not characters; for example "é" is written as length 2.
        buf.writeShort(bytes.length);
        buf.writeBytes(bytes);
        return buf;
    }

    public static ByteBuf writeFloats(ByteBuf buf, float x, float y) {
        buf.writeFloat(x)
                .writeFloat(y);
        return buf;
    }

    public static ByteBuf writeVector(ByteBuf buf, Vector2 v2d) {
        buf.writeFloat(v2d.x)
                .writeFloat(v2d.y);
        return buf;
    }
}
