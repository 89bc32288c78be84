package model;

/**
 * A global's initialiser: one const op with its value, or global.get with the global's index as
 * the value.
 */
public class InitExpr {
    public final short opcode;
    /**
     * For global.get, WasmModule reads this through intValue() as a global index.
     */
    public final Number value;

    public InitExpr(short opcode, Number value) {
        this.opcode = opcode;
        this.value = value;
    }
}
