package model;

/**
 * Whether a global may be set, with its binary code.
 */
public enum Mutability {
    CONST(0x00),
    VAR(0x01);

    /**
     * The flag byte that follows a global's value type in the binary.
     */
    public final int opcode;

    Mutability(int opcode) {
        this.opcode = opcode;
    }
}
