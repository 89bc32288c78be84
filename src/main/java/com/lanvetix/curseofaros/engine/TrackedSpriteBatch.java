package com.lanvetix.curseofaros.engine;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.lanvetix.curseofaros.GameApp;

/**
 * In debug builds, records a stack trace on a ManagedTexture whenever it becomes the current texture.
 */
public class TrackedSpriteBatch extends SpriteBatch {
    /**
     * An empty body runs SpriteBatch's default constructor.
     */
    public TrackedSpriteBatch() {}

    @Override
    protected void switchTexture(Texture newTexture) {
        super.switchTexture(newTexture);

        // Runs after the superclass has stored the new texture, so the trace is taken only once
        // the switch has happened; release builds never allocate the Exception.
        if (GameApp.isDebug && newTexture instanceof ManagedTexture) {
            ((ManagedTexture) newTexture).creationTrace = new Exception();
        }
    }

    /**
     * Size and shader go to SpriteBatch unchanged; libGDX's SpriteBatch rejects more than 8191
     * sprites.
     */
    public TrackedSpriteBatch(int size) {
        super(size);
    }

    public TrackedSpriteBatch(int size, ShaderProgram shader) {
        super(size, shader);
    }
}
