/*
 * Plain mutable holder of start, size and offset ints, set and read by callers.
 */
package com.lanvetix.wasmicro;

public class Segment {

    public int start, size;

    public int offset;
}
