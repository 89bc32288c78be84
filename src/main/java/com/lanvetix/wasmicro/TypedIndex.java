/*
 * Immutable pairing of an integer index with its ValueType, both fixed when it is built.
 */
package com.lanvetix.wasmicro;

import valuetype.ValueType;

public class TypedIndex {
    public final int index;
    public final ValueType type;

    public TypedIndex(int index, ValueType type) {
        this.index = index;
        this.type = type;
    }
}
