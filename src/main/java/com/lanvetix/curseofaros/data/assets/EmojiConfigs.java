/*
 * Builds a table of looping emoji animations keyed by animation type from every JSON file under
 * config/emojis, resolving each frame's sprite name through SpriteRegistry, and then builds the
 * nine-patch used to frame emojis. load wraps the work so that any failure, including a sprite
 * that cannot be found, is reported through GameApp instead of being thrown. Entries put into the
 * map before a failure stay there. get looks entries up and can fall back to type 1.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class EmojiConfigs {

    private static final Map<Integer, AnimationDef> emojis = new HashMap<>();

    /**
     * Returns the definition for type. When backup is true and type is absent, it returns the one
     * for type 1, which can still be null if type 1 was never loaded.
     */
    public static AnimationDef get(int type, boolean backup) {
        AnimationDef emoji = emojis.get(type);
        if (emoji == null && backup) {
            emoji = emojis.get(1);
        }
        return emoji;
    }

    public static void load() {
        synchronized (emojis) {
            try {
                loadEmojis();
            } catch (Exception ex) {
                GameApp.reportError(ex);
            }
        }
    }

    public static NinePatch emojiFrames;

    private static void loadEmojis() {
        Gson gson = new Gson();
        // load already holds this lock, and Java locks are reentrant, so the nested synchronized
        // on the same map lets the holding thread straight through.
        synchronized (emojis) {
            FileHandle[] files = GameUpdater.openZipAsset("config/emojis")
                    .list(".json");
            for (FileHandle file : files) {
                String json = file.readString();
                AnimationDef config = gson.fromJson(json, AnimationDef.class);
                if (config != null) {
                    if (config.frames != null) {
                        OffsetRegion[] regions = new OffsetRegion[config.frames.length];

                        for (int i = 0; i < config.frames.length; i++) {
                            AnimationDef.SpriteFrame frame = config.frames[i];
                            // A frame with no sprite name leaves its slot in regions null. A named
                            // sprite that cannot be found aborts the whole load.
                            if (frame.spriteName != null && !frame.spriteName.isEmpty()) {
                                frame.spriteRegion = SpriteRegistry.getSpriteByName(frame.spriteName);
                                if (frame.spriteRegion == null) {
                                    throw new RuntimeException("failed to load emoji sprite for " + config.animationType + ": " + frame.spriteName);
                                } else {
                                    regions[i] = new OffsetRegion(frame.spriteRegion);
                                }
                            }
                        }

                        // frameLength is the duration of each frame, so four frames at 0.1 give a
                        // loop 0.4 long.
                        config.regions = new Animation<>(config.frameLength, regions);
                        config.regions.setPlayMode(Animation.PlayMode.LOOP);
                    }

                    // Files with the same animationType overwrite each other, and the last one
                    // listed wins. A config without frames is still stored, with regions left
                    // unset.
                    emojis.put(config.animationType, config);
                }
            }

            // The insets are left, right, top and bottom in pixels, so the bottom edge keeps 10
            // unstretched pixels against 6 on the other sides.
            emojiFrames = new NinePatch(SpriteRegistry.getSpriteByName("emojis/frame-full"), 6,6, 6,10);

            System.out.println("Loaded " + emojis.size() + " old emoji configurations.");
        }
    }
}
