/*
 * Unchecked error naming a texture used without GPU residency, keeping the cause.
 */
package com.lanvetix.curseofaros.data.assets;

public class InvalidTextureError extends RuntimeException {
    public InvalidTextureError(String textureName, Throwable error) {
        super("tried to bind texture without GPU residency: " + textureName, error);
    }
}
