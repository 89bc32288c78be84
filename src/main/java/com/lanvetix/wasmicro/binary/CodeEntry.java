/*
 * Pairs a code-section function body with its declared byte size.
 */
package com.lanvetix.wasmicro.binary;

public class CodeEntry {

    public int size;
    public FunctionBody body;

    public CodeEntry(int size, FunctionBody body) {
        this.size = size;
        this.body = body;
    }

}
