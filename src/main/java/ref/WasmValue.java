package ref;

/**
 * Base of the reference values held in tables.
 */
public abstract class WasmValue {
}
