/*
 * Records a data segment's offset expression plus the position and byte length of its contents.
 */
package com.lanvetix.wasmicro.binary;

import com.lanvetix.wasmicro.ConstExpr;

public class DataSegment {

    public int offset;
    public int length;
    public ConstExpr memory;

    public DataSegment(ConstExpr segmentMem, int offset, int length) {
        this.memory = segmentMem;
        this.offset = offset;
        this.length = length;
    }
}
