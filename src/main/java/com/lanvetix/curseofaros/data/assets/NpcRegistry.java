/*
 * Holds entity definitions keyed by type and loads them from the binary npcs.bit asset when
 * present, falling back to per-entity JSON files under config/npc. The binary path reads tagged
 * fields for each record and resolves animations and sheets through AnimationRegistry and
 * SpriteRegistry, so those must be loaded first. The JSON path builds its own tile sheets from
 * image paths. Both paths finish each entity by instantiating its animation cache into
 * animationSet, and searches and lookups then read the same map.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.ManagedTexture;
import com.badlogic.gdx.math.GridPoint2;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.google.gson.Gson;
import app.hash.Fletcher16;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NpcRegistry {

    private static final Map<Integer, EntityDefinition> npcsById = new HashMap<>();

    /**
     * Matching ignores case. Prefix mode gathers every name that starts with the query, while
     * exact mode stops at the first match and so returns at most one name. The result is sorted
     * because map order is arbitrary.
     */
    public static List<String> searchNames(String name, boolean prefix) {
        name = name.toLowerCase();
        List<String> l = new ArrayList<>();
        for (EntityDefinition npc : npcsById.values()) {
            String text = npc.name;
            if (prefix ? text.toLowerCase().startsWith(name) : text.equalsIgnoreCase(name)) {
                l.add(npc.name);
                if (!prefix)
                    break;
            }
        }
        Collections.sort(l);
        return l;
    }

    public static EntityDefinition getNpc(int type) {
        return npcsById.get(type);
    }

    /**
     * Returns the live map, so changes made through it alter the registry.
     */
    public static Map<Integer, EntityDefinition> getNpcs() {
        return npcsById;
    }

    /**
     * Loading holds the map's lock, and every exception is reported rather than thrown. The binary
     * loader clears the map first, but the JSON fallback does not, so entries from a partial
     * binary read stay unless JSON files replace them.
     */
    public static void load() {
        synchronized (npcsById) {
            try {
                if (GameApp.isDebug)
                    GameUpdater.openZipAsset("config/npc").exists();
                FileHandle bin = GameUpdater.openZipAsset("npcs.bit");
                if (bin.exists()) {
                    try {
                        loadBinary(bin);
                        return;
                    } catch (Exception x) {
                        GameApp.reportError(x);
                    }
                }

                loadJson();
            } catch (Exception x) {
                GameApp.reportError(x);
            }
        }
    }

    private static void loadBinary(FileHandle bin) throws Exception {
        npcsById.clear();
        ByteBuf buf = Unpooled.wrappedBuffer(bin.readBytes());
        while (true) {
            // Types are signed shorts, and -1 (0xFFFF) ends the file.
            short type = buf.readShort();
            if (type == -1)
                break;
            EntityDefinition npc = new EntityDefinition();
            npc.type = type;
            // The entity is stored before its fields are read, so a record cut short by an
            // exception stays in the map.
            npcsById.put((int) type, npc);

            readNpc:
            while (true) {
                short code = buf.readUnsignedByte();
                switch (code) {
                    case 0:
                        // Code 0 ends the record and builds the animation set; a record without
                        // code 13 gets an empty cache here.
                        if (npc.animationCache == null)
                            npc.animationCache = new EntityDefinition.AnimationMap();
                        npc.animationSet = npc.animationCache.instantiate(null, null);
                        break readNpc;
                    case 2:
                        npc.name = BufferUtil.readString(buf);
                        break;
                    case 3:
                        npc.size = new GridPoint2(buf.readUnsignedByte(), buf.readUnsignedByte());
                        break;
                    case 4:
                        npc.level = buf.readUnsignedShort();
                        break;
                    case 5:
                        npc.pet = true;
                        break;
                    case 6:
                        npc.cellSize = new GridPoint2(buf.readUnsignedByte(), buf.readUnsignedByte());
                        break;
                    case 7:
                        npc.shadowScale = BufferUtil.readVector(buf);
                        break;
                    case 8:
                        npc.shadowOffset = BufferUtil.readVector(buf);
                        break;
                    case 9:
                        npc.spriteScale = BufferUtil.readVector(buf);
                        break;
                    case 10:
                        npc.spriteOffset = BufferUtil.readVector(buf);
                        break;
                    case 11:
                        npc.overheadOffset = BufferUtil.readVector(buf);
                        break;
                    case 12:
                        npc.npc = true;
                        break;
                    case 13: {
                        // A u8 count of u16 animation ids follows. Each known id's animations are
                        // merged into the cache in order, and unknown ids add nothing.
                        int count = buf.readUnsignedByte();
                        for (int i = 0; i < count; i++) {
                            EntityDefinition.AnimationMap anims = AnimationRegistry.getAnimation(buf.readUnsignedShort());
                            if (npc.animationCache == null)
                                npc.animationCache = new EntityDefinition.AnimationMap();
                            if (anims != null)
                                npc.animationCache.putAll(anims);
                        }
                        if (npc.animationCache == null)
                            System.out.println("anims null for " + npc.name);
                        break;
                    }
                    case 15:
                        npc.cosmetic = true;
                        break;
                    case 16:
                        npc.inactiveToggle = buf.readInt();
                        break;
                    case 17:
                        npc.hideName = true;
                        break;
                    case 18:
                        npc.hideShadow = true;
                        break;
                    case 19:
                        npc.interactive = true;
                        break;
                    // Code 20 has no payload: its overlay is drawn after the player overheads.
                    case 20:
                        npc.renderOnTop = true;
                        break;
                    case 21:
                        npc.dialogOffset = BufferUtil.readVector(buf);
                        break;
                    case 22:
                        npc.dialogScale = BufferUtil.readVector(buf);
                        break;
                    case 23:
                        try {
                            // The hex string is stored before parsing so the error message can
                            // show it. Color.valueOf reads hex such as "ff8800", with optional
                            // alpha. On failure the hex is cleared and tint keeps its earlier
                            // value.
                            npc.tint = Color.valueOf(npc.levelColorHex = BufferUtil.readString(buf));
                        } catch (Exception x) {
                            System.out.println("Invalid color code for npc (" + npc.type + ", " + npc.name + ") color=" + (npc.levelColorHex) + ": " + x.getMessage());
                            npc.levelColorHex = null;
                        }

                        break;
                    case 24:
                        // An id missing from SpriteRegistry leaves spriteSheet null, as the map
                        // lookup returns null.
                        npc.spriteSheet = SpriteRegistry.getSprite(buf.readInt());
                        break;
                    case 25:
                        npc.movementSpeed = buf.readFloat();
                        break;
                    default:
                        // An unknown code aborts the binary load, after which load falls back to
                        // JSON.
                        throw new RuntimeException("invalid code " + code);
                }
            }
        }
    }

    private static void loadJson() throws Exception {
        Gson gson = new Gson();
        for (FileHandle item : GameUpdater.openZipAsset("config/npc").list(".json")) {
            EntityDefinition npc = gson.fromJson(item.readString(), EntityDefinition.class);
            if (npc == null)
                continue;

            // Each animation name is stored under its Fletcher-16 checksum, so the cache is keyed
            // by number, not by string.
            if (npc.animationCache == null)
                npc.animationCache = new EntityDefinition.AnimationMap();
            if (npc.animations != null && !npc.animations.isEmpty()) {
                for (Map.Entry<String, EntityDefinition.AnimationDef> entry : npc.animations.entrySet()) {
                    npc.animationCache.put(Fletcher16.checksum(entry.getKey()), entry.getValue());
                }
            }

            // A non-empty image counts as one sheet. With an image and two sheets the array has 3
            // slots: the image at 0 and the sheets at 1 and 2. cellSize must be set whenever any
            // sheet exists, since it is dereferenced for each one.
            int sheetCount = (npc.image == null || npc.image.isEmpty() ? 0 : 1) + (npc.sheets == null ? 0 : npc.sheets.length);
            TileSheet[] sheets = new TileSheet[sheetCount];
            int g = 0;
            if (npc.image != null && !npc.image.isEmpty()) {
                sheets[g++] = new TileSheet(new ManagedTexture(npc.image), npc.cellSize.x, npc.cellSize.y);
            }

            if (npc.sheets != null) {
                for (int i = 0; i < npc.sheets.length; i++) {
                    sheets[i + g] = new TileSheet(new ManagedTexture(npc.sheets[i]), npc.cellSize.x, npc.cellSize.y);
                }
            }

            // Unlike the binary path, this passes the built sheets to instantiate.
            npc.animationSet = npc.animationCache.instantiate(sheets, null);
            npcsById.put(npc.type, npc);
        }
        System.out.println("Loaded " + npcsById.size() + " NPC configurations.");
    }
}
