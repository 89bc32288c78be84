package com.lanvetix.wasmicro.types.index;

/**
 * An index into one of the module's index spaces; the subclass tells which space.
 */
public abstract class Index {
    public final int index;

    protected Index(int index) {
        this.index = index;
    }

    /**
     * Prints the subclass name, e.g. TypeIndex{3}, so spaces stay distinguishable.
     */
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + index + '}';
    }
}
