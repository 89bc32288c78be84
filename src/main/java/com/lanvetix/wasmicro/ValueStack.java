/*
 * Fixed-capacity stack of WebAssembly numeric values with no boxing on the typed paths. Ints and
 * floats share the ints array, and longs and doubles share longs, with floating values kept as raw
 * bits. A per-slot tag records the kind so that peekValue and popObject can box the right type.
 * The typed pop methods ignore the tag, so the caller must pop the same kind that was pushed. No
 * bounds are checked: pushing past capacity or popping when empty throws
 * ArrayIndexOutOfBoundsException.
 */
package com.lanvetix.wasmicro;

public final class ValueStack {

    /**
     * Tags start at 1, and any other tag value falls to the int branch in the switches below.
     */
    private static final byte TAG_INT = 1;
    private static final byte TAG_LONG = 2;
    private static final byte TAG_FLOAT = 3;
    private static final byte TAG_DOUBLE = 4;

    private int top = 0;

    private final int[] ints;
    private final long[] longs;
    private final byte[] tags;

    public ValueStack(int capacity) {
        ints = new int[capacity];
        longs = new long[capacity];
        tags = new byte[capacity];
    }

    /** Returns the top value without removing it. */
    public Object peekValue() {
        // Peeking on an empty stack throws, because it reads index -1.
        return switch (tags[top - 1]) {
            case TAG_LONG -> longs[top - 1];
            case TAG_FLOAT -> Float.intBitsToFloat(ints[top - 1]);
            case TAG_DOUBLE -> Double.longBitsToDouble(longs[top - 1]);
            default -> ints[top - 1];
        };
    }

    public Object popObject() {
        // The tag at top - 1 is read first, and then the matching branch moves top down by one.
        return switch (tags[top - 1]) {
            case TAG_LONG -> longs[--top];
            case TAG_FLOAT -> Float.intBitsToFloat(ints[--top]);
            case TAG_DOUBLE -> Double.longBitsToDouble(longs[--top]);
            default -> ints[--top];
        };
    }

    /**
     * Pops a double.
     */
    public double popDouble() {
        return Double.longBitsToDouble(longs[--top]);
    }

    /**
     * Pops a float.
     */
    public float popFloat() {
        return Float.intBitsToFloat(ints[--top]);
    }

    /**
     * Pops an integer.
     */
    public int popInt() {
        return ints[--top];
    }

    /**
     * Pops a long.
     */
    public long popLong() {
        return longs[--top];
    }

    public void push(Object o) {
        // Any other type, including null, is ignored and nothing is pushed.
        if (o instanceof Integer i) {
            pushInt(i);
        } else if (o instanceof Long l) {
            pushLong(l);
        } else if (o instanceof Float f) {
            pushFloat(f);
        } else if (o instanceof Double d) {
            pushDouble(d);
        }
    }

    /**
     * Pushes a double.
     */
    public void pushDouble(double v) {
        tags[top] = TAG_DOUBLE;
        // The raw bit form keeps NaN payloads unchanged through a push and pop.
        longs[top++] = Double.doubleToRawLongBits(v);
    }

    /**
     * Pushes a float.
     */
    public void pushFloat(float v) {
        tags[top] = TAG_FLOAT;
        ints[top++] = Float.floatToRawIntBits(v);
    }

    /**
     * Pushes an integer.
     */
    public void pushInt(int v) {
        tags[top] = TAG_INT;
        ints[top++] = v;
    }

    /**
     * Pushes a long.
     */
    public void pushLong(long v) {
        tags[top] = TAG_LONG;
        longs[top++] = v;
    }

    public void clear() {
        // Only resets the count; old slot contents stay until they are overwritten.
        top = 0;
    }

    /**
     * Returns the number of values on the stack.
     */
    public int size() {
        return top;
    }

}
