/*
 * Holds a 512 by 512 grid of blocked flags, initially false.
 */
package com.lanvetix.curseofaros.engine;

public class BlockGrid {
    public boolean[][] blocked;

    public BlockGrid() {
        int size = 512;
        blocked = new boolean[size][size];
    }
}
