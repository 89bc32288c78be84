/*
 * Final class with no fields or methods; it carries no state.
 */
package com.lanvetix.wasmicro.binary;

public final class HostStack {
}
