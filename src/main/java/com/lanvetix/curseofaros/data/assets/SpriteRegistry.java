/*
 * Maps sprite ids to regions of the shared UiTextures.atlas, read from the binary sprites.bit
 * asset, so the atlas must exist before loading. Names resolve through their Java String hash
 * code, so name and id lookups use the same map. The drawable getters never return null and give
 * an empty BaseDrawable for unknown sprites.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import drawable.OffsetRegionDrawable;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

public class SpriteRegistry {

    private static final Map<Integer, OffsetRegion> sprites = new HashMap<>();


    public static OffsetRegion getSprite(int hash) {
        return sprites.get(hash);
    }

    /**
     * A name resolves to the entry whose id equals name.hashCode(); unlike getDrawableByName, a
     * null name throws here.
     */
    public static OffsetRegion getSpriteByName(String name) {
        return getSprite(name.hashCode());
    }

    @NotNull
    public static Drawable getDrawable(int hash) {
        OffsetRegion tr = getSprite(hash);
        if (tr == null)
            return new com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable();
        return new OffsetRegionDrawable(tr);
    }

    @NotNull
    public static Drawable getDrawableByName(@Nullable String name) {
        if (name == null)
            return new com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable();
        return getDrawable(name.hashCode());
    }

    public static void load() {
        // Read and parse exceptions are reported rather than thrown, which can leave the map empty
        // or only partly filled.
        synchronized (sprites) {
            try {

                if (GameApp.isDebug)
                    GameUpdater.openZipAsset("sprites").exists();
                FileHandle bin = GameUpdater.openZipAsset("sprites.bit");
                loadBinary(bin);
            } catch (Exception x) {
                GameApp.reportError(x);
            }
        }
    }

    private static void loadBinary(FileHandle bin) {
        sprites.clear();

        ByteBuf buf = Unpooled.wrappedBuffer(bin.readBytes());
        while (true) {
            // Each record is an int id (-1 ends the file), then four u16 values for x, y, width
            // and height, then two shorts that are read and discarded.
            int id = buf.readInt();
            if (id == -1)
                break;
            int x = buf.readUnsignedShort();
            int y = buf.readUnsignedShort();
            int width = buf.readUnsignedShort();
            int height = buf.readUnsignedShort();

            buf.readShort();
            buf.readShort();

            OffsetRegion region = new OffsetRegion(UiTextures.atlas, x, y, width, height);
            // A repeated id replaces the earlier region.
            sprites.put(id, region);
        }
    }

    private static void scanDirectory(String path, FileHandle dir) {
        for (FileHandle child : dir.list()) {
            if (child.isDirectory()) {
                scanDirectory(child.name() + "/", child);
            } else if (child.extension().equals("png")) {
                throw new RuntimeException("naah");
            }
        }
    }

    public static int count() {
        return sprites.size();
    }
}
