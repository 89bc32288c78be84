/*
 * Keeps a process-wide key/value map of user settings and stores it in a local binary file. load
 * reads the file, or only fills in defaults when there is no file. put, remove and putDefault
 * change the map and mark it dirty, and saveIfDirty writes it back only after such a change.
 * Changes made through these methods, and each load, refresh the static fields of CachedOptions
 * and its nested TutorialState, so other code can read plain fields instead of doing map lookups
 * and casts.
 */
package com.lanvetix.curseofaros.engine;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.Gdx;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.net.BufferUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

public class GameSettings {
    /**
     * Holds boxed Integer, Long, Double, Boolean, String or Float values, the six types save can
     * write.
     */
    private static final Map<String, Object> values = new HashMap<>();
    /**
     * Set by every change and cleared only in saveIfDirty; load also sets it through putDefault,
     * so the first saveIfDirty after a load rewrites the file.
     */
    private static boolean dirty = false;

    public static boolean has(String key) {
        return values.containsKey(key);
    }

    /**
     * Throws ClassCastException if the stored value is not a String, unlike getStringOr, which
     * converts any value with String.valueOf.
     */
    public static String getString(String key) {
        return (String) values.get(key);
    }

    public static String getStringOr(String key, String defaultValue) {
        Object o = values.get(key);
        return o == null ? defaultValue : String.valueOf(o);
    }

    public static boolean getBoolean(String key) {
        // A missing key or any non-Boolean value reads as false.
        return Boolean.TRUE.equals(values.get(key));
    }

    public static boolean getBooleanOr(String key, boolean defaultValue) {
        Object o = values.get(key);
        return o == null ? defaultValue : Boolean.TRUE.equals(o);
    }

    public static Float getFloat(String key) {
        // Returns null for a missing key and throws ClassCastException for a non-Float value, such
        // as a Double read under tag 3.
        return (Float) values.get(key);
    }

    public static int getInt(String key) {
        // Unboxing a missing key throws NullPointerException; a non-Integer value throws
        // ClassCastException.
        return (Integer) values.get(key);
    }

    public static int getIntOr(String key, int defaultValue) {
        Object o = values.get(key);
        // The cast only unboxes an Integer; a Long or other type under the key throws instead of
        // falling back to the default.
        return o == null ? defaultValue : (int) o;
    }

    public static void load() {
        FileHandle file = Gdx.files.local("game.settings");
        // With no file, existing entries are kept and only absent defaults are added.
        if (!file.exists()) {
            applyDefaults();
            return;
        }

        Map<String, Object> values = GameSettings.values;
        synchronized (values) {
            try {
                // Defaults are applied before reading, so keys missing from the file get their
                // default, and entries in the file override it.
                values.clear();
                applyDefaults();

                ByteBuf buf = Unpooled.wrappedBuffer(file.readBytes());

                // Layout: an unsigned 16-bit entry count, then for each entry a string key, a
                // one-byte type tag and the value; tags 1 to 6 are int, long, double, boolean,
                // string and float, the same as in save.
                int count = buf.readUnsignedShort();
                for (int i = 0; i < count; i++) {
                    String key = BufferUtil.readString(buf);
                    // Tags outside 1 to 6 store nothing and read no value bytes.
                    short type = buf.readUnsignedByte();

                    if (type == 1) {
                        GameSettings.values.put(key, buf.readInt());
                    } else if (type == 2) {
                        GameSettings.values.put(key, buf.readLong());
                    } else if (type == 3) {
                        GameSettings.values.put(key, buf.readDouble());
                    } else if (type == 4) {
                        GameSettings.values.put(key, buf.readBoolean());
                    } else if (type == 5) {
                        GameSettings.values.put(key, BufferUtil.readString(buf));
                    } else if (type == 6) {
                        GameSettings.values.put(key, buf.readFloat());
                    }
                }

                // Run once after all entries are read, because the direct map puts above do not
                // refresh the caches.
                CachedOptions.reload();
                System.out.println("Loaded game settings (" + GameSettings.values.size() + ")");
            } catch (Exception e) {
                GameApp.reportError(e);
            }
        }
    }

    public static void remove(String key) {
        // Only removing an existing key marks the map dirty and refreshes the caches.
        if (GameSettings.values.remove(key) != null) {
            dirty = true;
            CachedOptions.reload();
        }
    }

    public static void reset() {
        // Keys without a default are dropped too; putDefault then re-adds each default and
        // refreshes the caches.
        values.clear();
        applyDefaults();
        dirty = true;
    }

    public static void save() {
        Map<String, Object> values = GameSettings.values;
        synchronized (values) {
            // Unpooled heap buffers grow past the 1024-byte start as needed, and only writerIndex
            // bytes are written out.
            ByteBuf buf = Unpooled.buffer(1024);
            // Written as 16 bits to match readUnsignedShort in load.
            buf.writeShort(values.size());

            for (Map.Entry<String, Object> entry : values.entrySet()) {
                BufferUtil.writeString(buf, entry.getKey());

                Object v = entry.getValue();
                // Compares exact classes, so a Short or other Number subtype falls through to the
                // unknown-type branch.
                if (v.getClass() == int.class || v.getClass() == Integer.class) {
                    buf.writeByte(1).writeInt((int) v);
                } else if (v.getClass() == long.class || v.getClass() == Long.class) {
                    buf.writeByte(2).writeLong((long) v);
                } else if (v.getClass() == double.class || v.getClass() == Double.class) {
                    buf.writeByte(3).writeDouble((double) v);
                } else if (v.getClass() == boolean.class || v.getClass() == Boolean.class) {
                    buf.writeByte(4).writeBoolean((boolean) v);
                } else if (v instanceof String) {
                    buf.writeByte(5);
                    BufferUtil.writeString(buf, (String) v);
                } else if (v.getClass() == float.class || v.getClass() == Float.class) {
                    buf.writeByte(6).writeFloat((float) v);
                } else {
                    System.err.println("Unknown save type " + v + ", " + v.getClass());
                }
            }

            try {
                Gdx.files.local("game.settings").writeBytes(buf.array(), 0, buf.writerIndex(), false);
                System.out.println("Saved game settings.");
            } catch (Exception e) {
                GameApp.reportError(e);
            }
        }
    }

    /**
     * dirty is cleared even when the write fails, because save reports the error rather than
     * throwing.
     */
    public static void saveIfDirty() {
        if (dirty) {
            save();
            dirty = false;
        }
    }

    /**
     * Every put refreshes all cached options, even when the value has not changed.
     */
    public static void put(String key, Object value) {
        values.put(key, value);
        dirty = true;
        CachedOptions.reload();
    }

    /**
     * Only absent keys receive a default, so values already loaded or set are kept.
     */
    private static void applyDefaults() {
        putDefault("game.hide_player_names", false);
        putDefault("game.hide_pet_names",    false);
        putDefault("game.lock_joystick",     false);

        putDefault("audio.music_vol",        100);
        putDefault("audio.sound_vol",        80);

        putDefault("layout.attack_button_pos", 0);
        putDefault("layout.split_action_bar",  false);
        putDefault("layout.show_timers",       true);
    }
    /**
     * Marks dirty and refreshes the caches only when the key was absent.
     */
    public static void putDefault(String key, Object value) {
        Map<String, Object> values = GameSettings.values;
        if (!values.containsKey(key)) {
            values.put(key, value);
            dirty = true;
            CachedOptions.reload();
        }
    }

    // Cached copies of settings, refreshed whenever the settings change
    public static class CachedOptions {
        public static boolean hidePlayerNames = false;
        public static boolean hideItemNames = false;
        public static boolean unusedFlag;

        public static boolean hidePlayers = false;
        public static boolean hideNpcs = false;
        /**
         * No initializer: false until the first reload, which defaults it to true when the key is
         * unset.
         */
        public static boolean fadePlayerNames;
        public static boolean fadeNpcNames;
        public static int musicVolume = 100;
        public static int soundVolume = 80;
        public static boolean hidePetNames = false;
        public static boolean lockJoystick = false;

        // Layout
        public static boolean splitActionBar = false;
        /**
         * False until the first reload, which defaults it to true.
         */
        public static boolean showTimers;

        /**
         * Zero until the first reload, which sets 2 when chat.size is unset.
         */
        public static int chatSize;
        public static int attackButtonPos = 0;

        /**
         * Package-private; runs after each settings change and refreshes TutorialState after the
         * main fields.
         */
        static void reload() {
            loadValues();
            TutorialState.reload();
        }

        private static void loadValues() {
            // The fallbacks repeat applyDefaults for the keys it sets and provide defaults for
            // keys it never sets, such as chat.size or game.hide_players.
            hideItemNames = getBooleanOr("game.hide_item_names", false);
            hidePlayerNames = getBooleanOr("game.hide_player_names", false);
            hidePetNames = getBooleanOr("game.hide_pet_names", false);
            lockJoystick = getBooleanOr("game.lock_joystick", false);

            musicVolume = getIntOr("audio.music_vol", 100);
            soundVolume = getIntOr("audio.sound_vol", 80);

            attackButtonPos = getIntOr("layout.attack_button_pos", 0);
            splitActionBar = getBooleanOr("layout.split_action_bar", false);

            showTimers = getBooleanOr("layout.show_timers", true);
            chatSize = getIntOr("chat.size", 2);

            hidePlayers = getBooleanOr("game.hide_players", false);
            hideNpcs = getBooleanOr("game.hide_npcs", false);

            fadePlayerNames = getBooleanOr("game.fade_player_names", true);
            fadeNpcNames = getBooleanOr("game.fade_npc_names", true);
        }

        // Reloaded from `CachedOptions#reload`
        public static class TutorialState {
            public static boolean tasksOpened = false;
            public static boolean tasksAccepted = false;
            public static boolean tasksCompleted = false;
            public static boolean bankOpened = false;

            static void reload() {
                loadValues();
            }

            private static void loadValues() {
                // Tutorial progress is stored as ordinary boolean settings under tut keys, so it
                // is saved and reset with the rest.
                tasksOpened = getBooleanOr("tut.tasks.opened",     false);
                tasksAccepted = getBooleanOr("tut.tasks.accepted", false);
                tasksCompleted = getBooleanOr("tut.tasks.completed", false);
                bankOpened = getBooleanOr("tut.bank.opened",       false);
            }

        }
    }
}
