/*
 * Builds sprite animation configs keyed by type, preferring the binary gfx.bit asset and falling
 * back to JSON files under config/gfx when it is absent or fails to parse. Both paths resolve
 * frames through SpriteRegistry, so sprites must be loaded first. Both finish by wrapping the
 * frames in a libGDX Animation whose play mode follows the loop flag. get serves lookups
 * afterwards and can substitute entry 1.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;
import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

public class GfxRegistry {

    private static final Map<Integer, SpriteConfig> configs = new HashMap<>();
    private static final int defaultId = 1;

    public static SpriteConfig get(int id, boolean fallback) {
        SpriteConfig config = configs.get(id);
        // With fallback set, an unknown id returns the config for id 1, which may itself be null.
        return config == null && fallback ? configs.get(defaultId) : config;
    }

    public static void load() {
        FileHandle bin = GameUpdater.openZipAsset("gfx.bit");
        if (bin.exists()) {
            try {
                loadBinary(bin);
                return;
            } catch (Exception x) {
                GameApp.reportError(x);
            }
        }
        loadJson();
    }

    /**
     * Each record is a u16 id (0xffff ends the file) and a flag byte whose bit 0 sets loop. Coded
     * fields follow until code 0. Code 1 is a u16 frame length in milliseconds. Code 2 is a u16
     * frame count, then each frame as an int sprite id plus one byte. Other codes carry no payload
     * and are passed over.
     */
    private static void loadBinary(FileHandle bin) {
        ByteBuf buf = Unpooled.wrappedBuffer(bin.readBytes());
        while (buf.isReadable()) {
            int id = buf.readUnsignedShort();
            if (id == 0xffff)
                break;
            SpriteConfig config = new SpriteConfig();
            config.type = id;
            config.frameLength = 0.1f;

            int flags = buf.readUnsignedByte();
            config.loop = (flags & 0b1) != 0;

            OffsetRegion[] frameSprites = new OffsetRegion[0];

            while (buf.isReadable()) {
                short code = buf.readUnsignedByte();
                if (code == 0)
                    break;

                if (code == 1) {
                    // For example, 150 becomes 0.15 seconds per frame, replacing the 0.1 default.
                    config.frameLength = buf.readUnsignedShort() / 1000f;
                } else if (code == 2) {
                    int frameCount = buf.readUnsignedShort();
                    frameSprites = new OffsetRegion[frameCount];
                    for (int i = 0; i < frameCount; i++) {
                        int spriteId = buf.readInt();
                        // per-frame byte that is skipped
                        buf.readUnsignedByte();
                        frameSprites[i] = new OffsetRegion(SpriteRegistry.getSprite(spriteId));
                    }
                }
            }

            // Built after the field loop, so code 1 may come before or after code 2; a record
            // without code 2 gets an empty animation.
            config.frameSprites = new Animation<>(config.frameLength, frameSprites);
            config.frameSprites.setPlayMode(config.loop ? Animation.PlayMode.LOOP : Animation.PlayMode.NORMAL);

            configs.put(config.type, config);
        }
        System.out.println("Loaded " + configs.size() + " gfx configurations.");
    }

    private static void loadJson() {
        Gson gson = new Gson();
        synchronized (configs) {
            for (FileHandle actionF : GameUpdater.openZipAsset("config/gfx").list(".json")) {
                SpriteConfig config = gson.fromJson(actionF.readString(), SpriteConfig.class);
                if (config == null)
                    continue;
                buildFrames(config);

                configs.put(config.type, config);
            }
            System.out.println("Loaded " + configs.size() + " old gfx configurations.");

        }
    }

    /**
     * A frame with an empty sprite name leaves a null slot in the animation. An unknown name
     * throws, which ends the whole JSON load. Configs without frames keep a null frameSprites.
     */
    private static void buildFrames(SpriteConfig config) {
        if (config.frames != null) {
            OffsetRegion[] regions = new OffsetRegion[config.frames.length];
            for (int i = 0; i < config.frames.length; i++) {
                SpriteConfig.Frame frame = config.frames[i];
                if (frame.sprite == null || frame.sprite.isEmpty())
                    continue;

                OffsetRegion region = SpriteRegistry.getSpriteByName(frame.sprite);
                frame.spriteRegion = region;
                if (region == null)
                    throw new RuntimeException("failed to load gfx sprite for " + config.type + ": " + frame.sprite);
                regions[i] = new OffsetRegion(region);
            }
            config.frameSprites = new Animation<>(config.frameLength, regions);
            config.frameSprites.setPlayMode(config.loop ? Animation.PlayMode.LOOP : Animation.PlayMode.NORMAL);
        }
    }
}
