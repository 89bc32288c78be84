package com.lanvetix.wasmicro.types.index;

/**
 * Index of a memory.
 */
public class MemoryIndex extends Index {
    /**
     * Accepts any int; the memory count is not checked here.
     */
    public MemoryIndex(int index) {
        super(index);
    }
}
