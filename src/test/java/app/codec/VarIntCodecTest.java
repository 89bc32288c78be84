/*
 * Checks VarIntCodec's base-128 readers: readVarInt and readVarLong sign-extend, readVarIntFast
 * does not, each reads only its own bytes, and an overlong int is rejected.
 */
package app.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import org.junit.Test;

public class VarIntCodecTest {

    private static ByteBuf bytes(int... values) {
        ByteBuf buf = Unpooled.buffer();
        for (int value : values) {
            buf.writeByte(value);
        }
        return buf;
    }

    @Test
    public void signedReadsMultiByteAndNegative() {
        // 0xE5 0x8E 0x26 gives 0x65 + (0x0E << 7) + (0x26 << 14) = 101 + 1792 + 622592 = 624485.
        assertEquals(624485, VarIntCodec.readVarInt(bytes(0xE5, 0x8E, 0x26)));
        assertEquals(-123456, VarIntCodec.readVarInt(bytes(0xC0, 0xBB, 0x78)));
        assertEquals(-1, VarIntCodec.readVarInt(bytes(0x7F)));
        assertEquals(-123456L, VarIntCodec.readVarLong(bytes(0xC0, 0xBB, 0x78)));
        assertEquals(1L << 40, VarIntCodec.readVarLong(bytes(0x80, 0x80, 0x80, 0x80, 0x80, 0x20)));
    }

    @Test
    public void unsignedReadsAndLeavesTheRest() {
        ByteBuf buf = bytes(0xAC, 0x02, 0x7F, 0x05);
        // 0xAC 0x02 gives 0x2C + (2 << 7) = 300; the lone 0x7F then reads as 127 here, not -1.
        assertEquals(300, VarIntCodec.readVarIntFast(buf));
        assertEquals(127, VarIntCodec.readVarIntFast(buf));
        assertEquals(1, buf.readableBytes());
    }

    @Test
    public void tooLongSequenceIsRejected() {
        // Six bytes are more than the five seven-bit groups a 32-bit int needs.
        assertThrows(RuntimeException.class, () -> VarIntCodec.readVarInt(bytes(0x80, 0x80, 0x80, 0x80, 0x80, 0x01)));
    }
}
