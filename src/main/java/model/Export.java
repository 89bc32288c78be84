package model;

import com.lanvetix.wasmicro.types.index.Index;

/**
 * An exported name and the index it stands for.
 */
public class Export {
    public final String name;
    /**
     * Its subclass gives the export's kind; only FunctionIndex exports rename functions.
     */
    public final Index index;

    public Export(String name, Index index) {
        this.name = name;
        this.index = index;
    }
}
