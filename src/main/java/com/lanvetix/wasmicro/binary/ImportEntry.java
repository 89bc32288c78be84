/*
 * Records one import: its module name, its field name, and an Index whose subclass gives the
 * import kind.
 */
package com.lanvetix.wasmicro.binary;

import com.lanvetix.wasmicro.types.index.Index;

public class ImportEntry {

    public String module;
    public String name;
    public Index type;

    public ImportEntry(String module, String name, Index type) {
        this.module = module;
        this.name = name;
        this.type = type;
    }

}
