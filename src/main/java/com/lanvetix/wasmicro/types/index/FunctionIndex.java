package com.lanvetix.wasmicro.types.index;

/**
 * Index of a function, counted over imported and defined functions.
 */
public class FunctionIndex extends Index {
    /**
     * Imported functions take the low numbers; defined functions follow them.
     */
    public FunctionIndex(int index) {
        super(index);
    }
}
