/*
 * Loads projectile configs from JSON files under config/projectiles into a map keyed by type. It
 * resolves each frame and trail sprite by name through SpriteRegistry, so sprites must be loaded
 * first. The animations always loop. get serves lookups afterwards and can substitute type 1.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class ProjectileRegistry {

    private static final Map<Integer, ProjectileConfig> projectiles = new HashMap<>();

    public static ProjectileConfig get(int t, boolean fallback) {
        ProjectileConfig r = projectiles.get(t);
        // With fallback set, an unknown type returns the config for type 1, which may itself be
        // null.
        return r == null && fallback ? projectiles.get(1) : r;
    }

    public static void load() {
        // Any exception is reported and ends the load, and configs stored before it remain. The
        // inner lock on the same map is reentrant.
        synchronized (projectiles) {
            try {
                loadLegacy();
            } catch (Exception x) {
                GameApp.reportError(x);
            }
        }
    }

    private static void loadLegacy() {
        Gson gson = new Gson();
        synchronized (projectiles) {
            // The map is not cleared, so a repeated load replaces entries by type and keeps the
            // rest. Gson yields null for an empty file, and such files are skipped.
            for (FileHandle actionF : GameUpdater.openZipAsset("config/projectiles").list(".json")) {
                ProjectileConfig config = gson.fromJson(actionF.readString(), ProjectileConfig.class);
                if (config == null)
                    continue;
                if (config.frames != null) {
                    OffsetRegion[] regions = new OffsetRegion[config.frames.length];
                    for (int i = 0; i < config.frames.length; i++) {
                        ProjectileConfig.Frame frame = config.frames[i];
                        // An empty sprite name leaves a null slot in the animation, and an unknown
                        // name throws.
                        if (frame.sprite == null || frame.sprite.isEmpty())
                            continue;

                        OffsetRegion region = SpriteRegistry.getSpriteByName(frame.sprite);
                        frame.spriteRegion = region;
                        if (region == null)
                            throw new RuntimeException("failed to load projectile sprite for " + config.type + ": " + frame.sprite);
                        regions[i] = new OffsetRegion(region);
                    }
                    config.frameSprites = new Animation<>(config.frameLength, regions);
                    config.frameSprites.setPlayMode(Animation.PlayMode.LOOP);

                    // The trail sprite is resolved only for configs that have frames.
                    if (config.trail != null) {
                        if (config.trail.sprite != null && !config.trail.sprite.isEmpty()) {
                            config.trail.spriteRegion = SpriteRegistry.getSpriteByName(config.trail.sprite);
                            if (config.trail.spriteRegion == null)
                                throw new RuntimeException("failed to load projectile sprite for trail of " + config.type + ": " + config.trail.sprite);
                        }
                    }
                }

                projectiles.put(config.type, config);
            }
            System.out.println("Loaded " + projectiles.size() + " old projectile configurations.");
        }
    }
}
