/*
 * Reads one integer of GL state via glGetIntegerv into a one-slot buffer and returns it.
 */
package com.lanvetix.curseofaros.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.BufferUtils;

import java.nio.IntBuffer;

public class GlQuery {
    public static int queryGlInteger(int val) {
        final IntBuffer buffer = BufferUtils.newIntBuffer(1);
        Gdx.gl.glGetIntegerv(val, buffer);
        return buffer.get(0);
    }
}
