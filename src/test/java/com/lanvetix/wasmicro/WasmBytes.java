package com.lanvetix.wasmicro;

import java.io.ByteArrayOutputStream;

/**
 * Builds small wasm modules for the tests, byte by byte.
 */
public final class WasmBytes {
    private WasmBytes() {
    }

    /** A section: id, size, content (each section here is under 128 bytes). */
    public static int[] sec(int id, int... content) {
        int[] out = new int[content.length + 2];
        out[0] = id;
        // The size is written as one byte, which is valid LEB128 only below 128.
        out[1] = content.length;
        System.arraycopy(content, 0, out, 2, content.length);
        return out;
    }

    /** The wasm header (magic, version 1) followed by the sections. */
    public static byte[] module(int[]... sections) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x61);
        out.write(0x73);
        out.write(0x6d);
        // The version is a 4-byte little-endian 1.
        out.write(0x01);
        out.write(0x00);
        out.write(0x00);
        out.write(0x00);
        for (int[] section : sections) {
            for (int b : section) {
                // ByteArrayOutputStream.write keeps only the low 8 bits, so give each value as 0
                // to 255.
                out.write(b);
            }
        }
        return out.toByteArray();
    }
}
