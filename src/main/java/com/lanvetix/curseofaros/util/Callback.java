/*
 * Consumer of one value of type V, passed to accept.
 */
package com.lanvetix.curseofaros.util;

public interface Callback<V> {
    void accept(V value);
}
