/*
 * Texture subclass that registers each instance with TextureTracker and warns if it has no valid
 * GL handle after construction. bind checks the handle again on every call, throwing in debug
 * builds and reporting once otherwise. Both bind overloads update lastBoundAt. If an instance is
 * finalized while it still owns a GL handle, it is untracked, a leak warning is printed (with the
 * allocation trace when tracking is on), and dispose is posted to the render thread.
 */
package com.lanvetix.curseofaros.engine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.Gdx;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.data.assets.InvalidTextureError;

/**
 * A Texture that tracks if it is disposed or is still not disposed of before ending up on the garbage collector.
 */
public class ManagedTexture extends Texture {
    private boolean warnedInvalid;
    /**
     * Stack trace of the previous bind, recorded only in debug builds and printed when a later
     * bind finds an invalid handle.
     */
    private Throwable bindTrace;

    /**
     * Set by TrackedSpriteBatch in debug builds whenever the texture becomes the batch's current
     * texture; printed with bindTrace on an invalid bind.
     */
    public Throwable creationTrace;
    /**
     * The constructor's call stack, captured only while tracking is enabled; when it is null,
     * finalize prints the shorter message.
     */
    private final Exception allocTrace = TextureTracker.isEnabled() ? new Exception() : null;

    public final long createdAt = System.currentTimeMillis();
    public long lastBoundAt = System.currentTimeMillis();
    public final String name;

    public ManagedTexture(int width, int height, Pixmap.Format format, String name) {
        // Uploads a blank width by height pixmap; the final true has PixmapTextureData dispose
        // that pixmap after upload.
        super(new PixmapTextureData(new Pixmap(width, height, format), null, false, true));
        this.name = name;

        // Add to tracked list
        TextureTracker.track(this);

        // Ensure valid
        if (getTextureObjectHandle() <= 0) {
            System.err.println("Warning: failed to get a valid GL handle for texture `" + name + "`.");
        }
    }

    @Override
    public void bind() {
        // Sanity checks
        if (getTextureObjectHandle() <= 0) {
            if (GameApp.isDebug) {
                if (bindTrace != null) bindTrace.printStackTrace();
                if (creationTrace != null) creationTrace.printStackTrace();
                // Debug builds fail fast on a dead handle; release builds report only the first
                // time per texture and still go on to super.bind.
                throw new InvalidTextureError(name, allocTrace);
            } else if (!warnedInvalid) {
                warnedInvalid = true;
                GameApp.reportError(new InvalidTextureError(name, allocTrace));
            }
        }

        if (GameApp.isDebug) bindTrace = new Exception();
        super.bind();
        lastBoundAt = System.currentTimeMillis();
    }

    public ManagedTexture(FileHandle fileHandle) {
        this(fileHandle, fileHandle.path());
    }

    @Override
    public void bind(int unit) {
        // Unlike bind(), this overload skips the handle check and the trace and only updates the
        // bind time.
        super.bind(unit);
        lastBoundAt = System.currentTimeMillis();
    }

    public ManagedTexture(FileHandle fileHandle, String name) {
        // The wrapper reports isManaged as false, so libGDX does not register this texture for
        // reloading after a GL context loss.
        super(new DelegatingTextureData(TextureData.Factory.loadFromFile(fileHandle, null, false)));
        this.name = name;

        // Add to tracked list
        TextureTracker.track(this);

        // Ensure valid
        if (getTextureObjectHandle() <= 0) {
            System.err.println("Warning: failed to get a valid GL handle for texture `" + name + "`.");
        }
    }

    public ManagedTexture(Pixmap data, String name) {
        // Passes false for disposePixmap, so the caller keeps ownership of data and must dispose
        // it.
        super(new PixmapTextureData(data, null, false, false));
        this.name = name;

        // Add to tracked list
        TextureTracker.track(this);

        // Ensure valid
        if (getTextureObjectHandle() <= 0) {
            System.err.println("Warning: failed to get a valid GL handle for texture `" + name + "`.");
        }
    }

    public ManagedTexture(String zipPath) {
        // Loads the asset through GameUpdater and uses the zip path as the texture name.
        this(GameUpdater.openZipAsset(zipPath), zipPath);
    }

    @Override
    protected void finalize() throws Throwable {
        // A nonzero handle at finalization means dispose never ran; dispose is posted to the
        // render thread because GL calls must run there, not on the finalizer thread.
        if (glHandle != 0) {
            TextureTracker.untrack(this);

            if (allocTrace != null) {
                Exception e = new Exception("Did not delete texture `" + name + "` (" + getWidth() + "x" + getHeight() + ")", allocTrace);
                e.printStackTrace();
            } else {
                System.err.println("Did not delete texture `" + name + "` (" + getWidth() + "x" + getHeight() + "). No trace available.");
            }

            // Delete from graphics thread
            Gdx.app.postRunnable(this::dispose);
        }

        super.finalize();
    }

    @Override
    public String toString() {
        return String.format("ManagedTexture#%d(\"%s\")", getTextureObjectHandle(), name);
    }

    private static final class DelegatingTextureData implements TextureData {
        final TextureData delegate;

        DelegatingTextureData(TextureData delegate) {
            this.delegate = delegate;
        }

        @Override public void consumeCustomData(int target) { delegate.consumeCustomData(target); }
        @Override public Pixmap consumePixmap() { return delegate.consumePixmap(); }
        @Override public boolean disposePixmap() { return delegate.disposePixmap(); }
        @Override public Pixmap.Format getFormat() { return delegate.getFormat(); }
        @Override public int getHeight() { return delegate.getHeight(); }
        @Override public TextureDataType getType() { return delegate.getType(); }
        @Override public int getWidth() { return delegate.getWidth(); }
        /**
         * The only accessor that does not pass through to the wrapped data.
         */
        @Override public boolean isManaged() { return false; }
        @Override public boolean isPrepared() { return delegate.isPrepared(); }
        @Override public void prepare() { delegate.prepare(); }
        @Override public boolean useMipMaps() { return delegate.useMipMaps(); }
    }
}
