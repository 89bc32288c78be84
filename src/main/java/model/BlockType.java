package model;

/**
 * A function type from the type section; blocks, loops and ifs refer to these by index too.
 */
public class BlockType {
    public final ValueTypes params;
    public final ValueTypes results;

    /**
     * Keeps the given vectors as they are; nothing is copied.
     */
    public BlockType(ValueTypes params, ValueTypes results) {
        this.params = params;
        this.results = results;
    }
}
