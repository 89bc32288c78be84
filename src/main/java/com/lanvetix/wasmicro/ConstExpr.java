/*
 * Finds a WebAssembly constant expression in a module buffer and records its byte range. skipExpr
 * walks the ops from the reader's position until the end op and stores where the expression
 * started and how long it was. evaluate and createReader later re-read that range from a byte
 * array through ExprReader. The array must therefore be indexed the same way as the ByteBuf that
 * was scanned.
 */
package com.lanvetix.wasmicro;

import app.codec.VarIntCodec;
import io.netty.buffer.ByteBuf;

public class ConstExpr {
    public int start, length, end;

    /**
     * Leaves the reader just past the terminating 0x0b, and the recorded length includes that
     * byte.
     */
    public static ConstExpr skipExpr(ByteBuf reader) {
        int constExprStart = reader.readerIndex();
        while (true) {
            int op = reader.readUnsignedByte();
            switch (op) {
                case 0x41: // i32
                    VarIntCodec.readVarInt(reader);
                    break;
                case 0x42: // i64
                    VarIntCodec.readVarLong(reader);
                    break;
                case 0x43: // f32
                    reader.readFloatLE();
                    break;
                case 0x44: // f64
                    reader.readDoubleLE();
                    break;
                case 0x23: // global.get
                    VarIntCodec.readVarIntFast(reader);
                    break;
                case 0x0b:
                    int constExprEnd = reader.readerIndex();
                    return new ConstExpr(constExprStart, constExprEnd - constExprStart);
                default:
                    // Any op other than the five constant forms and end stops the scan with an
                    // exception.
                    throw new RuntimeException("invalid expr op: 0x" + Integer.toHexString(op));
            }
        }
    }

    public Object evaluate(byte[] raw) {
        ExprReader reader = createReader(raw);

        int firstOp = reader.readOp();
        // Only an i32.const start is accepted, so the result is the Integer decoded by readOp.
        if (firstOp != 0x41) throw new RuntimeException("cannot init with expr");

        return reader.getValue();
    }

    public ExprReader createReader(byte[] raw) {
        return new ExprReader(raw, start, length);
    }

    public ConstExpr(int start, int length) {
        this.start = start;
        this.length = length;
        // end is exclusive: start plus length.
        this.end = start + length;
    }
}
