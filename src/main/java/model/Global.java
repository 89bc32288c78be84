package model;

/**
 * A global of the global section.
 */
public class Global {
    public final GlobalType type;
    /**
     * Evaluated once by WasmModule when linking, in section order.
     */
    public final InitExpr init;

    public Global(GlobalType type, InitExpr init) {
        this.type = type;
        this.init = init;
    }
}
