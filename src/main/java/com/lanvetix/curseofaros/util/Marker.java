/*
 * Empty marker interface that declares no methods, so implementing it adds only the type.
 */
package com.lanvetix.curseofaros.util;

public interface Marker {
}
