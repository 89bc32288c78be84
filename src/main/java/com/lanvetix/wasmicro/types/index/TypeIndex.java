package com.lanvetix.wasmicro.types.index;

/**
 * Index of a function type of the type section.
 */
public class TypeIndex extends Index {
    /**
     * Zero-based; WasmModule passes it straight to parser.types.get.
     */
    public TypeIndex(int index) {
        super(index);
    }
}
