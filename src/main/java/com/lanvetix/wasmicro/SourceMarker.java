/*
 * Empty annotation with source retention: the compiler drops it, so it has no runtime effect.
 */
package com.lanvetix.wasmicro;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SourceMarker {
}
