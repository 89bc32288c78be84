/*
 * Feeds hand-built server frames into an EmbeddedChannel that carries the client's frame decoder,
 * prepender, PacketCodec and ConnectionHandler, then runs the decoded messages through
 * HeadlessClient and checks the client's static state. receive builds each inbound frame, and
 * nextOpcode reads back what the client wrote. connect consumes the handshake frame the client
 * sends first, so each test's nextOpcode call lines up with the frames that test triggers. The
 * tests cover opcodes offset by the cipher streams after login, the deflate flag bit, and dropping
 * an unknown id while the channel stays open.
 */
package com.lanvetix.curseofaros.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.hash.Isaac;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.embedded.EmbeddedChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.Consumer;
import java.util.zip.Deflater;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Server frames, made here as bytes, through the client's pipeline as ServerConnection.connect
 * builds it (frame decoder, prepender, PacketCodec, ConnectionHandler) into the messages' run().
 */
public class PacketCodecTest {
    /**
     * These are the bare opcodes; once login has seeded the streams, a test adds the next ISAAC
     * value to them.
     */
    private static final int PAYMENT_STATUS = 18, STRING_MESSAGE = 3;
    private EmbeddedChannel channel;

    @Before
    public void connect() throws Exception {
        HeadlessClient.start();
        // Membership is static in ServerConnection, so it is reset here before each payment-status
        // assertion expects it to turn true.
        ServerConnection.setMember(false);
        // The decoder allows frames up to 65535 bytes, reads a 4-byte length at offset 0 with no
        // adjustment, and strips those 4 bytes, so PacketCodec sees only the opcode and payload.
        channel = new EmbeddedChannel(new LengthFieldBasedFrameDecoder(65535, 0, 4, 0, 4),
                new LengthFieldPrepender(4, false), new PacketCodec(), new ConnectionHandler());
        assertEquals(PacketType.CoreTypes.HANDSHAKE.getTypeId(), nextOpcode());
    }

    @After
    public void close() {
        // Releases whatever is still queued in either direction, so no buffers carry over into the
        // next test.
        channel.finishAndReleaseAll();
    }

    /** u32 length, u16 opcode, payload: what the server writes. */
    private void receive(int opcode, Consumer<ByteBuf> payload) {
        ByteBuf body = Unpooled.buffer();
        payload.accept(body);
        // The length counts the 2-byte opcode plus the payload, so the 1-byte membership payload
        // gives a length of 3.
        channel.writeInbound(Unpooled.buffer().writeInt(2 + body.readableBytes()).writeShort(opcode).writeBytes(body));
        // Rethrows anything the pipeline caught, so a decoding failure fails the test here.
        channel.checkException();
        // Runs the messages the pipeline produced, so the assertions after receive see their
        // effects.
        HeadlessClient.runMessages();
    }

    /** The opcode of the next frame the client sent (LengthFieldPrepender writes the length apart). */
    private int nextOpcode() {
        // Outbound data is read two buffers at a time: first the 4-byte length, then the frame it
        // must match.
        ByteBuf length = channel.readOutbound(), frame = channel.readOutbound();
        try {
            assertEquals(frame.readableBytes(), length.readInt());
            return frame.readUnsignedShort();
        } finally {
            // The releases sit in finally, so the buffers are freed even when an assertion fails.
            length.release();
            frame.release();
        }
    }

    @Test
    public void loginSuccessTurnsTheOpcodeOffsetsOn() {
        // These four ints go out at the end of LOGIN_SUCCESS, and the test rebuilds both cipher
        // streams from them.
        int[] seed = {-5, 1 << 30, 77, 123456789};
        receive(PacketType.CoreTypes.LOGIN_SUCCESS.getTypeId(), b -> {
            b.writeInt(42);
            BufferUtil.writeString(b, "Tester");
            b.writeFloat(640).writeFloat(384).writeInt(0xFFFFFF).writeInt(0);
            for (int s : seed) b.writeInt(s);
        });
        assertTrue(ConnectionHandler.handshakeDone);
        assertEquals(42, ServerConnection.getCharacterIdValue());
        assertEquals("Tester", ServerConnection.getCharacterName());

        // Server to client: opcode + the stream seeded with the seeds.
        Isaac in = new Isaac(seed.clone());
        // The mask wraps the sum into an unsigned short, so a negative stream value still gives an
        // opcode between 0 and 65535.
        receive((PAYMENT_STATUS + in.nextInt()) & 0xFFFF, b -> b.writeBoolean(true));
        assertTrue(ServerConnection.isMember());
        // ConnectionHandler consumes the message, so nothing is passed further inbound.
        assertNull(channel.readInbound());

        // Client to server: opcode + the stream seeded with the seeds plus LoginSuccessMessage's offsets.
        Isaac out = new Isaac(new int[]{seed[0] + 1559, seed[1] + 3643, seed[2] + 5821, seed[3] + 7919});
        ServerConnection.sendTimePing();
        // The first frame the client sends after login uses the first value of the outgoing
        // stream.
        assertEquals((PacketType.CoreTypes.TIME_PING.getTypeId() + out.nextInt()) & 0xFFFF, nextOpcode());
    }

    @Test
    public void deflateFlaggedFrameIsInflated() {
        // One letter repeated 200 times compresses well, which the length assertion below depends
        // on.
        char[] filler = new char[200];
        Arrays.fill(filler, 'x');
        String text = "inflated " + new String(filler);
        ByteBuf plain = BufferUtil.writeString(Unpooled.buffer(), text);
        // With nowrap set to true, deflate emits raw data with no zlib header or checksum, and the
        // client must inflate that format.
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        // array() returns the whole backing array, so only readableBytes from index 0 are copied,
        // leaving unused capacity out of the input.
        deflater.setInput(Arrays.copyOf(plain.array(), plain.readableBytes()));
        deflater.finish();
        byte[] packed = new byte[1024];
        int length = deflater.deflate(packed);
        deflater.end();
        assertTrue(length < plain.readableBytes());

        // Bit 15 of the opcode marks the payload as compressed, and the low bits still select
        // STRING_MESSAGE: 0x8000 | 3 = 0x8003.
        receive(0x8000 | STRING_MESSAGE, b -> b.writeBytes(packed, 0, length));
        // After inflating, the text appears as the newest entry in HeadlessClient.reports.
        assertEquals(text, HeadlessClient.reports.get(HeadlessClient.reports.size() - 1));
    }

    @Test
    public void unknownIdIsDroppedAndTheStreamGoesOn() {
        int unknown = 99;
        // Checks the premise first: if 99 were registered, this test would prove nothing.
        assertNull(PacketType.getById(unknown));
        receive(unknown, b -> b.writeInt(7));
        assertTrue(channel.isActive());
        // No login happened here, so the opcode is not offset; membership was reset in connect, so
        // a true value shows this later frame was still handled.
        receive(PAYMENT_STATUS, b -> b.writeBoolean(true));
        assertTrue(ServerConnection.isMember());
    }
}
