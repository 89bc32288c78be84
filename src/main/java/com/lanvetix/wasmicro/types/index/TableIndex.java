package com.lanvetix.wasmicro.types.index;

/**
 * Index of a table.
 */
public class TableIndex extends Index {
    /**
     * Picks which WasmModule.tables entry an element segment fills.
     */
    public TableIndex(int index) {
        super(index);
    }
}
