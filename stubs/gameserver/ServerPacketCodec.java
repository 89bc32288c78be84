// Stand-in for the game server's side of the client's net/PacketCodec (the server is not here): u16 opcode + payload, ISAAC-offset after login.
package gameserver;

import com.lanvetix.curseofaros.net.Packet;
import com.lanvetix.curseofaros.net.PacketType;

import app.hash.Isaac;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageCodec;

import java.util.List;

/**
 * The client's PacketCodec seen from the other end, one instance per connection. Until
 * startCiphers the opcodes go raw both ways; after it, every opcode sent is offset by the stream
 * the client decodes with and every opcode received is taken back by the stream the client
 * encodes with. Frames arrive without their length prefix (LengthFieldBasedFrameDecoder strips it).
 */
public class ServerPacketCodec extends ByteToMessageCodec<Packet> {
    /**
     * The offsets LoginSuccessMessage.read adds to the four seeds for the client's outgoing
     * stream.
     */
    private static final int[] CLIENT_OUT_SEED_OFFSETS = {1559, 3643, 5821, 7919};

    private Isaac cipherOut;
    private Isaac cipherIn;

    /**
     * Call on the channel's event loop right after writing LOGIN_SUCCESS, so that frame still
     * goes raw and the next one is offset. The client's decoder uses Isaac(seed) and its encoder
     * Isaac(seed + offsets); here it is the other way round.
     */
    void startCiphers(int[] seed) {
        int[] clientOutSeed = new int[4];
        for (int i = 0; i < 4; i++) {
            clientOutSeed[i] = seed[i] + CLIENT_OUT_SEED_OFFSETS[i];
        }
        cipherOut = new Isaac(seed);
        cipherIn = new Isaac(clientOutSeed);
    }

    @Override
    protected void encode(ChannelHandlerContext ctx, Packet packet, ByteBuf out) {
        int offset = cipherOut != null ? cipherOut.nextInt() : 0;
        out.writeShort(packet.getId() + offset);
        out.writeBytes(packet.getBuffer());
        packet.getBuffer().release();
    }

    @Override
    protected void decode(ChannelHandlerContext ctx, ByteBuf in, List<Object> out) {
        int opcode = in.readUnsignedShort();
        if (cipherIn != null) {
            opcode = (opcode - cipherIn.nextInt()) & 0xFFFF;
        }
        ByteBuf payload = in.readBytes(in.readableBytes());
        PacketType type = PacketType.getById(opcode);
        if (type == null) {
            // Dropped, as the client drops ids it has no type for; the cipher step is spent all the same.
            System.out.println("<- unknown id " + opcode + ", " + payload.readableBytes() + " bytes");
            payload.release();
            return;
        }
        out.add(new Packet(type, payload));
    }
}
