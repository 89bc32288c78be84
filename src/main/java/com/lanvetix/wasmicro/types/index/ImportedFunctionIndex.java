package com.lanvetix.wasmicro.types.index;

/**
 * Index of the type of an imported function (the import descriptor's type index).
 */
public class ImportedFunctionIndex extends Index {
    /**
     * Its value indexes the type section, not the function index space.
     */
    public ImportedFunctionIndex(int index) {
        super(index);
    }
}
