/*
 * Describes one element segment: its mode, raw flags, target table, offset expression, and either
 * function indices or initializer expressions.
 */
package com.lanvetix.wasmicro.binary;

import com.lanvetix.wasmicro.ConstExpr;
import com.lanvetix.wasmicro.types.index.TableIndex;

public class ElementSegment {

    public static enum SegmentMode {
        ACTIVE, PASSIVE, DECLARATIVE
    }

    public SegmentMode mode;
    public int flags;
    public TableIndex table;

    public ConstExpr offsetExpr;
    public int[] funcIndices;
    public ConstExpr[] exprs;

}
