package com.lanvetix.wasmicro.types.index;

/**
 * Index of a global.
 */
public class GlobalIndex extends Index {
    /**
     * Accepts any int, negative included; nothing here checks the range.
     */
    public GlobalIndex(int index) {
        super(index);
    }
}
