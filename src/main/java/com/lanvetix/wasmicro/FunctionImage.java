/*
 * Groups an index, a Limits value and an array of WasmValue operands.
 */
package com.lanvetix.wasmicro;

import ref.WasmValue;

public class FunctionImage {
    public int index;
    public Limits body;
    public WasmValue[] ops;
}
