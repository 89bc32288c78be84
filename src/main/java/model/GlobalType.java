package model;

import valuetype.ValueType;

/**
 * A global's value type and mutability.
 */
public class GlobalType {
    public final ValueType type;
    /**
     * CONST or VAR, matching the binary flag 0x00 or 0x01.
     */
    public final Mutability mutability;

    public GlobalType(ValueType type, Mutability mutability) {
        this.type = type;
        this.mutability = mutability;
    }
}
