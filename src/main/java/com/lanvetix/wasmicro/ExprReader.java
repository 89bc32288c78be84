/*
 * Reads WebAssembly instruction bytes over a range of a byte array. readOp decodes one op at a
 * time, keeping the value of any constant it reads. scanFor walks the range, skipping each op's
 * immediates, to find a target op that lies outside nested blocks. cachedEnd memoises scanFor
 * results in a map that the caller supplies.
 */
package com.lanvetix.wasmicro;

import app.codec.VarIntCodec;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;

public class ExprReader {
    /**
     * Wraps the whole array, so reader indexes are absolute offsets into raw.
     */
    private final ByteBuf buf;
    /**
     * Exclusive absolute offset where scanning stops.
     */
    private int end;
    /**
     * Holds the last constant decoded by readOp; ops without a constant leave it unchanged.
     */
    private Object value;


    public static int cachedEnd(Map<Integer, Integer> cache, byte[] raw, int offset, int end, int op, boolean noCompErrs) {
        // The offset is shifted left eight bits and the op fills the low byte: offset 0x120 with
        // op 0x0b gives key 0x12000b. The key holds no end or noCompErrs, so a stored result is
        // returned for any end passed later. A -1 result is cached too.
        int key = (offset << 8) | op;
        Integer e = cache.get(key);
        if (e != null) return e;
        e = new ExprReader(raw, offset, end - offset).scanFor(op, noCompErrs);
        cache.put(key, e);
        return e;
    }

    public int readOp() {
        // Reads one op and its immediate at the current index. For global.get the index is
        // consumed but discarded, and an unknown op throws.
        int op = buf.readUnsignedByte();
        switch (op) {
            case 0x0b: // end
                break;
            case 0x41: // i32
                value = VarIntCodec.readVarInt(buf);
                break;
            case 0x42: // i64
                value = VarIntCodec.readVarLong(buf);
                break;
            case 0x43: // f32
                value = buf.readFloatLE();
                break;
            case 0x44: // f64
                value = buf.readDoubleLE();
                break;
            case 0x23: // global.get
                VarIntCodec.readVarIntFast(buf);
                break;
            default:
                throw new RuntimeException("unhandled opcode: 0x" + Integer.toHexString(op));
        }
        return op;
    }

    /** Returns the position of the first targetOp outside any nested block, or -1 if there is none. */
    public int scanFor(int targetOp, boolean noErr) {
        // Scans a duplicate so this reader's own index is left unchanged. The bytes themselves are
        // shared.
        ByteBuf buf = this.buf.duplicate();
        // A wrapped byte array is array-backed, so pos indexes raw directly.
        byte[] raw = buf.array();
        int pos = buf.readerIndex();

        // check each op code
        int end = this.end;
        // nesting depth of block/loop/if
        int depth = 0;
        while(pos < end) {
            int next = pos + 1;
            int op = raw[pos] & 0xff;

            // The match is tested before the op changes the depth, so an end that closes a nested
            // block is seen at depth one or more and only lowers it. For the bytes 02 40 0b 0b,
            // block raises the depth to 1 and skips its type byte. The first 0b drops the depth
            // back to 0, and the second matches, so 3 is returned.
            if (targetOp == op && depth == 0) {
                return pos;
            }

            switch (op) {
                case 0x00: // unreachable
                case 0x01: // nop
                case 0x05: // else
                case 0x0f: // return
                case 0x1a: // drop
                case 0x1b: // select
                case 0x6e:
                case 0xa7:
                case 0xab:
                case 0xad:
                case 0xb8:
                    break;
                // The block type is taken to be exactly one byte.
                case 0x02: case 0x03: case 0x04: // block, loop, if: skip the one-byte block type
                    next++;
                    depth++;
                    break;
                case 0x0b: // end
                    depth--;
                    break;
                case 0x0c: // br
                case 0x0d: // br_if
                case 0x10: // call
                case 0x20: case 0x21: case 0x22: // local_get, local_set, local_tee
                case 0x23: case 0x24: // global_get, global_set
                // Each of these ops has one LEB128 immediate, so the scan re-reads through the
                // buffer and uses its new index.
                case 0x3f: case 0x40:
                    buf.readerIndex(next);
                    VarIntCodec.readVarIntFast(buf);
                    next = buf.readerIndex();
                    break;
                // Reads a label count followed by count + 1 labels; a count of 2 consumes three
                // more varints.
                case 0x0e: { // br_table: count, then count + 1 labels
                    buf.readerIndex(next);
                    int len = VarIntCodec.readVarIntFast(buf);
                    for (int i = 0; i <= len; i++) {
                        VarIntCodec.readVarIntFast(buf);
                    }
                    next = buf.readerIndex();
                    break;
                }
                // call_indirect and the memory access ops carry two varint immediates, such as
                // alignment and offset for the loads and stores.
                case 0x11: // call_indirect
                case 0x28: case 0x29: case 0x2a: case 0x2b: case 0x2c: case 0x2d: case 0x2e: case 0x2f:
                case 0x30: case 0x31: case 0x32: case 0x33: case 0x34: case 0x35: case 0x36: case 0x37:
                case 0x38: case 0x39: case 0x3a: case 0x3b: case 0x3c: case 0x3d: case 0x3e:
                    // two immediates
                    buf.readerIndex(next);
                    VarIntCodec.readVarIntFast(buf);
                    VarIntCodec.readVarIntFast(buf);
                    next = buf.readerIndex();
                    break;
                case 0x41: // i32_const
                    buf.readerIndex(next);
                    VarIntCodec.readVarInt(buf);
                    next = buf.readerIndex();
                    break;
                case 0x42: // i64_const
                    buf.readerIndex(next);
                    VarIntCodec.readVarLong(buf);
                    next = buf.readerIndex();
                    break;
                // Floating-point constants have fixed widths and are stepped over without
                // decoding.
                case 0x43: // f32_const
                    next += 4;
                    break;
                case 0x44: // f64_const
                    next += 8;
                    break;
                default:
                    // ops without immediates
                    boolean known = (op >= 0x45 && op <= 0x61)
                            || (op >= 0x63 && op <= 0x6c)
                            || (op >= 0x70 && op <= 0x77)
                            || (op >= 0x79 && op <= 0x97)
                            || (op >= 0x99 && op <= 0xa2);
                    // An op outside these ranges is logged with its OpNames name, or null if it
                    // has none, and is treated as having no immediates.
                    if (!known) {
                        System.err.println("unhandled opcode at 0x" + Integer.toHexString(pos) + ": 0x"
                                + Integer.toHexString(op) + " (Instruction." + OpCodes.OpNames.NAMES[op] + ")");
                    }
                    break;
            }
            pos = next;
        }

        // Also returned when the last immediate runs past end without a match.
        return -1;
    }

    public Object getValue() {
        return value;
    }

    /**
     * start is an absolute offset in raw, and length sets the exclusive end.
     */
    public ExprReader(byte[] raw, int start, int length) {
        buf = Unpooled.wrappedBuffer(raw);
        buf.readerIndex(start);
        end = start + length;
    }
}
