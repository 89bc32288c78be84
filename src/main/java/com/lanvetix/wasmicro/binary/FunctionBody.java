/*
 * Reads one code-section body. The local declarations are decoded, while the instruction bytes are
 * only located as a start index and length and then skipped.
 */
package com.lanvetix.wasmicro.binary;

import app.codec.VarIntCodec;
import com.lanvetix.wasmicro.ConstExpr;
import com.lanvetix.wasmicro.TypedIndex;
import valuetype.ValueType;

import io.netty.buffer.ByteBuf;

import java.io.IOException;

public class FunctionBody {

    /**
     * Expects the reader just after the body's size varint. Example: codeStart 100, size 20 and
     * locals using 3 bytes leave the reader at 103, so code becomes (103, 17) and the reader ends
     * at 120.
     */
    public static FunctionBody read(int size, ByteBuf buf) throws IOException {
        int codeStart = buf.readerIndex();
        if (size < 0 || size > buf.readableBytes()) {
            throw new IOException("invalid function body size: " + size);
        }

        int localTypeLength = VarIntCodec.readVarIntFast(buf);
        // Each declaration takes at least two bytes, so a count above the remaining bytes is
        // rejected before allocation.
        if (localTypeLength < 0 || localTypeLength > buf.readableBytes()) {
            throw new IOException("invalid local declaration count: " + localTypeLength);
        }
        TypedIndex[] locals = new TypedIndex[localTypeLength];

        for (int i = 0; i < localTypeLength; ++i) {
            int entryCount = VarIntCodec.readVarIntFast(buf);
            ValueType type = ValueType.read(buf);
            // Each entry is a run of entryCount locals that share one type.
            locals[i] = new TypedIndex(entryCount, type);
        }

        if (buf.readerIndex() > codeStart + size) {
            throw new IOException("local declarations exceed function body size");
        }
        ConstExpr code = new ConstExpr(buf.readerIndex(), ((codeStart + size) - buf.readerIndex()));
        buf.skipBytes(code.length);

        return new FunctionBody(locals, code);
    }

    public TypedIndex[] locals;
    public ConstExpr code;

    private FunctionBody(TypedIndex[] localVars, ConstExpr code) {
        this.locals = localVars;
        this.code = code;
    }

}
