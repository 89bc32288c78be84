package ref;

/**
 * A reference to a function, by its index in the module's function index space.
 */
public class FunctionRef extends WasmValue {
    /**
     * Index into WasmModule.functions: imports first, then defined functions.
     */
    public final int index;

    public FunctionRef(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        return "FunctionRef{" + index + '}';
    }
}
