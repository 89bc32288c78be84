package com.lanvetix.curseofaros.engine;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.u_2;
import com.badlogic.gdx.graphics.glutils.a0_2;
import com.lanvetix.curseofaros.GameApp;

/**
 * In debug builds, records a stack trace on a ManagedTexture whenever it becomes the current texture.
 */
public class TrackedTextureRegion extends u_2 {
    public TrackedTextureRegion() {}

    @Override
    protected void n(Texture newTexture) {
        super.n(newTexture);

        // Runs after the superclass has stored the new texture, so the trace is taken only once
        // the switch has happened; release builds never allocate the Exception.
        if (GameApp.isDebug && newTexture instanceof ManagedTexture) {
            ((ManagedTexture) newTexture).creationTrace = new Exception();
        }
    }

    public TrackedTextureRegion(int width) {
        super(width);
    }

    public TrackedTextureRegion(int width, a0_2 region) {
        super(width, region);
    }
}
