/*
 * Converts between Packet objects and the framed bytes of the connection. Each frame body starts
 * with a 2-byte opcode. Once ConnectionHandler reports the handshake done, encode adds and decode
 * subtracts the next value of that direction's cipher, so both sides must handle packets in the
 * same order. On decode, the top opcode bit marks a raw-deflate payload that is inflated first,
 * and the low 15 bits pick the PacketType. Byte counts are added to each type's schema.
 */
package com.lanvetix.curseofaros.net;

import com.badlogic.gdx.Gdx;
import com.lanvetix.curseofaros.net.messages.LoginSuccessMessage;

import app.hash.Isaac;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageCodec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.Inflater;
import java.util.zip.InflaterOutputStream;

public class PacketCodec extends ByteToMessageCodec<Packet> {

    /**
     * Inflates len bytes of raw deflate data (nowrap is true, so there is no zlib header) into a
     * new heap buffer; end() in finally frees the inflater even if reading fails.
     */
    private static ByteBuf inflate(ByteBuf recv, int len) throws IOException {
        Inflater inflater = new Inflater(true);
        try (ByteArrayOutputStream bos = new ByteArrayOutputStream()) {
            InflaterOutputStream iOut = new InflaterOutputStream(bos, inflater);
            recv.readBytes(iOut, len);
            iOut.finish();
            iOut.close();
            return Unpooled.wrappedBuffer(bos.toByteArray());
        } finally {
            inflater.end();
        }
    }

    @Override
    public void encode(ChannelHandlerContext ctx, Packet packet, ByteBuf outBuf) {
        int cipherOffset;
        // Before the handshake the opcode is sent as is; after it, a missing cipher closes the
        // channel instead of sending.
        if (ConnectionHandler.handshakeDone) {
            Isaac cipherOut = ConnectionHandler.cipherOut;
            if (cipherOut == null) {
                ctx.channel().close();
                System.out.println("No cipher was attached to channel before encoding. Closing channel. Message id was "
                        + packet.getId());
                return;
            }
            cipherOffset = cipherOut.nextInt();
        } else {
            cipherOffset = 0;
        }
        int id = packet.getId();
        // writeShort keeps only the low 16 bits, so the sum wraps: id 5 plus an offset of 0x10003
        // goes out as 8.
        outBuf.writeShort(id + cipherOffset);
        outBuf.writeBytes(packet.getBuffer());
        // writeBytes above moves the payload's readerIndex but not its writerIndex, so this still
        // counts the full payload plus the 2-byte opcode.
        packet.getType().getSchema().bytesSent += 2 + packet.getBuffer().writerIndex();
    }

    @Override
    public void decode(ChannelHandlerContext ctx, ByteBuf buf, List<Object> objects) throws IOException {
        int sanitizedOpcode = buf.readUnsignedShort();
        if (ConnectionHandler.handshakeDone) {
            if (ConnectionHandler.cipherIn == null) {
                ctx.channel().close();
                System.out.println("No cipher was attached to channel while decoding. Closing channel.");
                return;
            }
            // Reverses encode's offset; the mask brings a negative difference back into 0..65535
            // before the flag and id are split.
            sanitizedOpcode -= ConnectionHandler.cipherIn.nextInt();
            sanitizedOpcode = sanitizedOpcode & 0xFFFF;
        }
        ByteBuf buffer;

        int readableBytes = buf.readableBytes();
        // Example: opcode 0x8005 means compressed, id 5; 0x0005 means uncompressed, id 5.
        int id = sanitizedOpcode & 0x7FFF;

        boolean compressed = (sanitizedOpcode & 0x8000) != 0;
        if (compressed) {
            buffer = inflate(buf, readableBytes);
        } else {
            buffer = buf.readBytes(buf.readableBytes());
        }

        PacketType packetType = PacketType.getById(id);
        if (packetType == null) {
            System.out.println("Missing type for: "+id);
        } else {
            packetType.getSchema().bytesReceived += 2 + buffer.readableBytes();
        }

        // Login success is decoded here and posted to the app thread instead of going down the
        // pipeline, so its buffer is released here. Every other id, including an unknown one with
        // a null type, travels on inside a Packet.
        if (packetType == PacketType.CoreTypes.LOGIN_SUCCESS) {
            LoginSuccessMessage loginSuccessMessage = new LoginSuccessMessage();
            loginSuccessMessage.read(buffer);
            Gdx.app.postRunnable(loginSuccessMessage);
            buffer.release();
        } else {
            objects.add(new Packet(packetType, buffer));
        }
    }
}
