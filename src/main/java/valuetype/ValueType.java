/*
 * Each constant pairs a Wasm value type with its one-byte binary code; read consumes exactly one
 * byte and returns the constant with that code, throwing IOException with the byte in hex for any
 * other value.
 */
package valuetype;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

/**
 * Wasm value types with their binary type codes.
 */
public enum ValueType {
    I32(0x7f),
    I64(0x7e),
    F32(0x7d),
    F64(0x7c),
    V128(0x7b),
    FUNCREF(0x70),
    EXTERNREF(0x6f);

    public final int code;

    ValueType(int code) {
        this.code = code;
    }

    /**
     * Reads one type code byte.
     */
    public static ValueType read(ByteBuf buf) throws IOException {
        short code = buf.readUnsignedByte();
        for (ValueType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        throw new IOException("invalid value type: 0x" + Integer.toHexString(code));
    }
}
