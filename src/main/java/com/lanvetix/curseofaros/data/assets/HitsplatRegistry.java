/*
 * Builds the table of hitsplat configurations keyed by hit id. It prefers the packed hitsplats.bit
 * file and falls back to the YAML files under config/hitsplats. If the binary read throws, the
 * error is reported and the YAML load runs next, adding to whatever the binary pass already put in
 * the map. The binary path resolves sprites through SpriteRegistry by numeric id, and the YAML
 * path resolves them by name. get looks entries up and can fall back to hit id 1.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.net.BufferUtil;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import org.yaml.snakeyaml.Yaml;

import java.util.HashMap;
import java.util.Map;

public class HitsplatRegistry {

    private static final Map<Integer, HitsplatConfig> hitsplats = new HashMap<>();

    /**
     * Returns null when type is absent and either backup is false or type 1 is also absent.
     */
    public static HitsplatConfig get(int type, boolean backup) {
        HitsplatConfig hitsplat = hitsplats.get(type);
        if (hitsplat == null && backup) {
            hitsplat = hitsplats.get(1);
        }
        return hitsplat;
    }

    public static void load() {
        synchronized (hitsplats) {
            try {
                FileHandle file = GameUpdater.openZipAsset("hitsplats.bit");
                if (file.exists()) {
                    try {
                        loadBinary(file);
                        // A successful binary load skips the YAML load entirely.
                        return;
                    } catch (Exception ex) {
                        GameApp.reportError(ex);
                    }
                }

                loadYaml();
            } catch (Exception ex) {
                GameApp.reportError(ex);
            }
        }
    }

    /**
     * The file begins with a header: an unsigned short entry count, an unsigned short that is
     * skipped, then three bytes for each entry. The per-entry data blocks follow the header.
     * header and data are two readers over the same bytes, so the index and the blocks are walked
     * independently.
     */
    private static void loadBinary(FileHandle file) throws Exception {
        hitsplats.clear();
        byte[] bytes = file.readBytes();
        ByteBuf header = Unpooled.wrappedBuffer(bytes);
        int length = header.readUnsignedShort();
        int item = 0;
        header.readUnsignedShort();
        // The data blocks begin right after the header. With 2 entries, for example, they start at
        // 4 + 2*3 = 10.
        int offset = 2 + 2 + (length * 3);
        ByteBuf data = Unpooled.wrappedBuffer(bytes);
        int prev = 0;
        while (item < length) {
            // Each index record holds an unsigned byte added to the previous hit id and an
            // unsigned short added to the running offset, so both values are deltas. Records (1,
            // 0) and (2, 5) with a start of 10 give hit 1 at byte 10 and hit 3 at byte 15.
            prev += header.readUnsignedByte();
            int dif = header.readUnsignedShort();
            offset += dif;
            data.readerIndex(offset);

            HitsplatConfig config = new HitsplatConfig();
            config.hitId = prev;
            // The entry is stored before its fields are read, so a read that throws leaves a
            // partly filled config in the map.
            hitsplats.put(config.hitId, config);
            while (true) {
                // Each field is a one-byte code followed by its value. continue reads the next
                // code, while code 0 leaves the switch and reaches the break below, which ends the
                // entry.
                int code = data.readUnsignedByte();
                switch (code) {
                    case 0: {
                        item++;
                        break;
                    }
                    case 2: {
                        config.sprite = SpriteRegistry.getSprite(data.readInt());
                    } continue;
                    case 3: {
                        config.flip = data.readBoolean();
                    } continue;
                    case 4: {
                        Color col = new Color();
                        // Colors are packed as one RGBA8888 int and unpacked into a fresh Color.
                        Color.rgba8888ToColor(col, data.readInt());
                        config.color = col;
                    } continue;
                    case 5: {
                        config.scale = data.readFloat();
                    } continue;
                    case 6: {
                        config.offset = BufferUtil.readVector(data);
                    } continue;
                    case 7: {
                        // The outline color int follows only when the flag is true, so a false
                        // flag takes one byte with no color after it.
                        config.hasOutline = data.readBoolean();
                        if (config.hasOutline) {
                            Color col = new Color();
                            Color.rgba8888ToColor(col, data.readInt());
                            config.outlineColor = col;
                        }
                    } continue;
                    case 8: {
                        config.startScale = data.readFloat();
                    } continue;
                    case 9: {
                        config.fadeOut = data.readBoolean();
                    } continue;
                    case 10: {
                        config.bounce = data.readBoolean();
                    } continue;
                    case 11: {
                        config.shadow = data.readBoolean();
                    } continue;
                    case 12: {
                        config.offsetX = data.readFloat();
                        config.offsetY = data.readFloat();
                    } continue;
                    case 13: {
                        config.endScale = data.readFloat();
                    } continue;
                    case 14: {
                        config.textOffsetX = data.readFloat();
                        config.textOffsetY = data.readFloat();
                    } continue;
                    case 15: {
                        config.stayVisible = data.readBoolean();
                    } continue;
                    case 16: {
                        config.marginX = data.readFloat();
                        config.marginY = data.readFloat();
                    } continue;
                    case 17: {
                        config.opacity = data.readFloat();
                    } continue;
                    default: {
                        // an unknown code ends this entry
                        System.err.println("unknown config code for hit " + code + " while reading " + prev);
                        // The count still advances, so the outer loop moves on to the next index
                        // record, and that record's offset locates the next block.
                        item++;
                    }
                }

                // Reached after code 0 or an unknown code. It leaves the field loop for this
                // entry.
                break;
            }
        }
    }

    private static void loadYaml() {
        Yaml yaml = new Yaml();
        synchronized (hitsplats) {
            FileHandle[] files = GameUpdater.openZipAsset("config/hitsplats")
                    .list(".yaml");
            for (FileHandle file : files) {
                String json = file.readString();
                // SnakeYAML maps keys onto the public field names, so keys must match them
                // exactly, for example hitId and spriteName.
                HitsplatConfig config = yaml.loadAs(json, HitsplatConfig.class);
                if (config != null) {
                    // The assignment inside the condition stores the sprite that was looked up. An
                    // unknown name aborts the YAML load, and load then reports the error.
                    if (config.spriteName != null && !config.spriteName.isEmpty()
                            && (config.sprite = SpriteRegistry.getSpriteByName(config.spriteName)) == null) {
                        throw new RuntimeException("failed to load hitsplat sprite for " + config.hitId + ": " + config.spriteName);
                    }

                    // A later file with the same hitId replaces the earlier entry.
                    hitsplats.put(config.hitId, config);
                }
            }

            System.out.println("Loaded " + hitsplats.size() + " old hitsplat configurations.");
        }
    }
}
