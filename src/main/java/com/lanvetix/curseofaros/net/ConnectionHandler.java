/*
 * Netty handler for the game server connection, keeping its channel, ciphers and handshake flag in
 * static fields shared by every instance. When the channel becomes active it clears that session
 * state, marks the connection as connected and sends one handshake packet describing the client
 * and device. Each incoming Packet is decoded into a fresh copy of its type's NetMessage on the
 * network thread, then run on the libGDX application thread. When the channel unregisters while
 * the state is still connecting, an error message is shown on the main menu, and the state is then
 * set to disconnected.
 */
package com.lanvetix.curseofaros.net;

import com.badlogic.gdx.Gdx;
import com.lanvetix.curseofaros.AppState;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.screens.mainmenu.MainMenuScreen;

import app.hash.Isaac;

import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.nio.charset.StandardCharsets;

/**
 * Sharable is allowed because every field is static, so all pipelines using this handler share one
 * channel, one cipher pair and one handshake flag.
 */
@ChannelHandler.Sharable
public class ConnectionHandler extends ChannelInboundHandlerAdapter {

    /**
     * Single-bit masks, one per bit, meant to be combined and tested with bitwise operators.
     */
    public static class PacketFlags {
        public static final int FLAG_1 = 0x1;
        public static final int FLAG_2 = 0x2;
        public static final int FLAG_4 = 0x4;
        public static final int FLAG_8 = 0x8;
        public static final int FLAG_16 = 0x10;
        public static final int FLAG_32 = 0x20;
        public static final int FLAG_64 = 0x40;
        public static final int FLAG_128 = 0x80;
        public static final int FLAG_256 = 0x100;
        public static final int FLAG_32768 = 0x8000;
    }

    /**
     * Replaced on both registration and activation, so it always refers to the latest connection.
     */
    public static Channel channel;

    /**
     * Both are set back to null on every activation, so a new connection never starts with the
     * previous session's ciphers.
     */
    public static Isaac cipherIn;
    public static Isaac cipherOut;

    public static boolean handshakeDone;

    public Channel getChannel() {
        return channel;
    }
    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        channel = ctx.channel();
        super.channelActive(ctx);
        System.out.println("Active");
        cipherIn = null;
        cipherOut = null;
        handshakeDone = false;
        ServerConnection.setState(ConnectionState.CONNECTED);
        // The buffer starts at 1024 bytes. The fields below are written in a fixed order with no
        // tags, so the reader on the other end must follow exactly this sequence.
        Packet packet = new Packet(PacketType.CoreTypes.HANDSHAKE, 1024);
        ByteBuf buf = packet.getBuffer();

        BufferUtil.writeString(buf, ServerConnection.lastMessage);
        buf.writeInt(24);
        BufferUtil.writeString(buf, GameApp.errorReporter.getPackageName());
        BufferUtil.writeString(buf, GameUpdater.getAssetsChecksum());

        String countryCode = GameApp.errorReporter.getCountryCode();

        // Any value that is not exactly two characters falls back to "US".
        if (countryCode == null || countryCode.length() != 2) {
            countryCode = "US";
        }

        byte[] countryCodeBytes = countryCode.getBytes(StandardCharsets.UTF_8);

        // Two characters can take more than two bytes in UTF-8, and the code is written at the end
        // as a raw two-byte field with no length prefix, so the byte count is checked as well.
        if (countryCodeBytes.length != 2) {
            countryCodeBytes = "US".getBytes(StandardCharsets.UTF_8);
        }

        buf.writeByte(0);

        BufferUtil.writeString(buf, GameApp.errorReporter.getLanguage());
        BufferUtil.writeString(buf, GameApp.errorReporter.getModel());
        BufferUtil.writeString(buf, GameApp.errorReporter.getDeviceId());
        // The ordinal of the app type is sent, so reordering that enum changes what goes on the
        // wire.
        buf.writeByte(Gdx.app.getType().ordinal());

        buf.writeByte(0);

        BufferUtil.writeString(buf, "Android");
        buf.writeByte(10);
        // The maximum heap in MiB; for example, 536870912 bytes becomes 512.
        buf.writeInt((int) (Runtime.getRuntime().maxMemory() / 1024L / 1024L));
        buf.writeInt(GameApp.errorReporter.getScreenDpi());
        buf.writeByte(GameApp.errorReporter.getArch().ordinal());
        buf.writeByte(Runtime.getRuntime().availableProcessors());
        buf.writeInt(GameApp.maxTextureSize);
        buf.writeBytes(countryCodeBytes);
        // Clamped because writeShort keeps only 16 bits; a value of 70000 is sent as 65535 rather
        // than wrapping.
        buf.writeShort(Math.min(0xFFFF, GameApp.maxTextureUnits));
        BufferUtil.writeString(buf, GameApp.errorReporter.getLanguage());
        buf.writeBoolean(true);
        BufferUtil.writeString(buf, GameApp.errorReporter.getInstallSource());
        buf.writeByte(GameApp.errorReporter.isTablet() ? 1 : 0);
        buf.writeByte(0);
        BufferUtil.writeString(buf, GameApp.errorReporter.getDeviceId());

        ctx.channel().writeAndFlush(packet);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        super.channelInactive(ctx);
        System.out.println("Inactive");
    }

    /**
     * Messages that are not Packets are ignored here and never released.
     */
    @Override
    public void channelRead(final ChannelHandlerContext ctx, Object msg) throws Exception {
        if (msg instanceof Packet) {
            Packet packet = (Packet) msg;
            ByteBuf buf = packet.getBuffer();
            if (packet.getType() != null) {
                if (packet.getType().flagged) {
                    // Flagged packet types are dropped while the app is paused, and their buffer
                    // is released before the early return.
                    if (GameApp.appState == AppState.PAUSED) {
                        System.out.println("Ignoring " + packet.getType().getName() + " - we're in BG.");
                        buf.release();
                        return;
                    }
                }
                NetMessage handler = packet.getType().handler;
                if (handler != null) {
                    // Each packet gets its own copy of the handler. The copy reads the buffer here
                    // on the network thread, before the release at the end, so everything it needs
                    // must be taken from the buffer during read, not during run.
                    NetMessage copy = handler.copy();
                    copy.read(buf);

                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                copy.run();
                            } catch (Throwable t) {
                                // Errors thrown while handling are reported rather than thrown out
                                // of the posted runnable.
                                GameApp.reportError(t);
                            }
                        }
                    });
                } else {
                    System.err.println("No message handler for: " + packet.getType().getTypeId());
                }
            }
            else {
                System.err.println("Null type for a packet");
            }

            // Released once on every path that reaches here, including packets with a null type or
            // no handler.
            buf.release();
        }
    }

    @Override
    public void channelRegistered(ChannelHandlerContext ctx) throws Exception {
        channel = ctx.channel();
        super.channelRegistered(ctx);
        System.out.println("Registered");
    }

    @Override
    public void channelUnregistered(ChannelHandlerContext ctx) throws Exception {
        super.channelUnregistered(ctx);
        // channelActive switches the state to CONNECTED, so a state that is still CONNECTING here
        // means the connection never became active; the label changes are posted to the
        // application thread.
        if (ServerConnection.getState() == ConnectionState.CONNECTING) {
            Gdx.app.postRunnable(new Runnable() {
                @Override
                public void run() {
                    MainMenuScreen.errorMessage = "Unable to connect to server.\nThe server might be undergoing an update.\nPlease wait a minute, then try again.\n\nIf the problem persists, please seek support in our Discord\nserver. To join our Discord, press the purple icon on the left.";
                    MainMenuScreen.errorLabel.setText("Unable to connect to server.\nThe server might be undergoing an update.\nPlease wait a minute, then try again.\n\nIf the problem persists, please seek support in our Discord\nserver. To join our Discord, press the purple icon on the left.");
                }
            });
        }
        // Set regardless of the branch above, after the error text has been posted.
        ServerConnection.setState(ConnectionState.DISCONNECTED);
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) throws Exception {
        // The exception is passed on down the pipeline first, then reported.
        super.exceptionCaught(ctx, cause);
        GameApp.reportError(cause);
    }
}
