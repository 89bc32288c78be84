/*
 * Stores a table's reference-type byte and its size limits.
 */
package com.lanvetix.wasmicro.binary;

import com.lanvetix.wasmicro.Limits;

public class TableEntry {

    public int elemType;
    public Limits limits;

    public TableEntry(int elemType, Limits limits) {
        this.elemType = elemType;
        this.limits = limits;
    }
}
