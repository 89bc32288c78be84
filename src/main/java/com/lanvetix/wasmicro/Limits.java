/*
 * Holds a minimum and an optional maximum, with -1 in max meaning no maximum, as hasMax checks.
 */
package com.lanvetix.wasmicro;

public class Limits {
    public int min;
    public int max = -1;

    public boolean hasMax() {
        return max != -1;
    }

    @Override
    public String toString() {
        return "Limit{min=" + min + ", max=" + max + '}';
    }
}
