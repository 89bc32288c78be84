package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;
import com.lanvetix.curseofaros.engine.scripting.ScriptBindings;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import drawable.AnimatedDrawable;
import drawable.OffsetRegionDrawable;

/**
 * An interface read from interfaces/*.json of the update zip: its window flags, its named sprites,
 * its components and the Lua script that drives it. Each definition runs its script in its own Lua
 * environment, so script functions of different interfaces do not see each other's globals.
 */
public class UIDefinition {

    /**
     * A named sprite: atlas sprite names played as an animation; a single frame gives a still image.
     */
    public static class SpriteDefinition {
        /**
         * Frame names missing from the atlas are skipped.
         */
        @SerializedName("frames") public List<String> frames = new ArrayList<>();
        /**
         * Seconds per frame.
         */
        @SerializedName("frameDuration") public float frameDuration = 0.1f;
        @SerializedName("playMode") public Animation.PlayMode playMode = Animation.PlayMode.LOOP;
    }

    /**
     * Also the interface id, the high bits of every component handle.
     */
    @SerializedName("id") public int id;
    @SerializedName("name") public String name;
    @SerializedName("width") public float width;
    @SerializedName("height") public float height;

    /**
     * Low priority interfaces are added below the HUD's modal overlay, the others above it.
     */
    @SerializedName("lowPriority") public boolean lowPriority;

    /**
     * An overlay interface opens without dimming the screen behind it.
     */
    @SerializedName("overlay") public boolean overlay;

    /**
     * An unclosable interface is not closed by a tap on the dimmed screen around it.
     */
    @SerializedName("unclosable") public boolean unclosable;

    /**
     * A draggable interface can be moved by holding and dragging it.
     */
    @SerializedName("draggable") public boolean draggable;

    /**
     * When set, the onOpen and onClick functions of this interface are exports of the UI wasm
     * module (GameHud.wasmHost) and not functions of the Lua script.
     */
    @SerializedName("vm") public boolean vm;

    /**
     * Name of the script function run each time the interface opens.
     */
    @SerializedName("onOpen") public String onOpen;

    /**
     * Name of the script function run once the interface has been added to the HUD.
     */
    @SerializedName("onLoad") public String onLoad;

    /**
     * Path of the interface's Lua script in the update zip, for example "interfaces/3.lua".
     */
    @SerializedName("script") public String script;

    @SerializedName("sprites") public Map<String, SpriteDefinition> sprites = new HashMap<>();

    @SerializedName("components") public List<UIComponentDefinition> components = new ArrayList<>();

    /**
     * Transient: only fromFile fills them. A definition made any other way has no globals, so each
     * getScriptFn gives null.
     */
    private transient Globals globals;
    private transient Map<String, Animation<OffsetRegion>> spriteList;

    public static UIDefinition fromFile(FileHandle file) {
        // Keys missing from the JSON keep the field initializers.
        UIDefinition definition = new Gson().fromJson(file.readString("UTF-8"), UIDefinition.class);
        // The script's top-level code runs on every load and every reload.
        definition.loadScript();
        return definition;
    }

    /**
     * Runs the script's main chunk, which defines the interface's functions. Without a script the
     * environment stays empty and every getScriptFn lookup gives null.
     */
    private void loadScript() {
        globals = ScriptBindings.newGlobals();
        if (script != null) {
            String source = GameUpdater.openZipAsset(script).readString("UTF-8");
            // The script path is the chunk name, so Lua errors name the file. An error in the main
            // chunk is not caught here and is thrown out of fromFile.
            globals.load(source, script).call();
        }
    }

    /**
     * The global function of that name in this interface's script, or null when there is none.
     */
    public LuaValue getScriptFn(String name) {
        if (globals == null || name == null) return null;
        LuaValue fn = globals.get(name);
        // A missing name gives Lua nil, and a global that is not a function also gives null.
        return fn.isfunction() ? fn : null;
    }

    /**
     * The named sprites as animations, built from the sprite atlas on first use. Names whose frames
     * are missing from the atlas are left out.
     */
    public Map<String, Animation<OffsetRegion>> getSpriteList() {
        // Built once and cached; sprites added to the atlas later are not picked up.
        if (spriteList == null) {
            spriteList = new HashMap<>();
            for (Map.Entry<String, SpriteDefinition> entry : sprites.entrySet()) {
                SpriteDefinition def = entry.getValue();
                List<OffsetRegion> frames = new ArrayList<>();
                for (String frame : def.frames) {
                    OffsetRegion region = SpriteRegistry.getSpriteByName(frame);
                    if (region != null) frames.add(region);
                }
                // A name with no frames left is dropped, so getDrawable falls back to the atlas
                // sprite of that name.
                if (frames.isEmpty()) continue;
                Animation<OffsetRegion> animation = new Animation<>(def.frameDuration, frames.toArray(new OffsetRegion[0]));
                animation.setPlayMode(def.playMode);
                spriteList.put(entry.getKey(), animation);
            }
        }
        return spriteList;
    }

    /**
     * A drawable for a sprite name: an animated one for a named sprite with several frames, a still
     * one for a single frame, else the atlas sprite of that name (empty when it does not exist).
     */
    public Drawable getDrawable(String name) {
        Animation<OffsetRegion> animation = name == null ? null : getSpriteList().get(name);
        if (animation == null) return SpriteRegistry.getDrawableByName(name);
        // A single frame gives a still drawable, with no animation.
        if (animation.getKeyFrames().length == 1) return new OffsetRegionDrawable(animation.getKeyFrame(0));
        // Each call makes its own AnimatedSprite, so every image keeps its own animation state.
        return new AnimatedDrawable(new AnimatedSprite(animation, false));
    }
}
