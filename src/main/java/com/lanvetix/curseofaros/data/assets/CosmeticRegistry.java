/*
 * Loads cosmetic definitions into a static map keyed by type. load prefers the binary
 * "cosmetics.bit2" and falls back to the JSON files in config/cosmetics when that asset is absent
 * or fails to parse. The binary reader resolves animations through AnimationRegistry.getAnimation,
 * so AnimationRegistry must be loaded first for animationSet to be filled.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.ManagedTexture;
import com.lanvetix.curseofaros.engine.graphics.NearestFilterTexture;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

public class CosmeticRegistry {
    private static final Map<Integer,CosmeticItem> cosmetics=new HashMap<>();

    /**
     * Falls back to type 1, and returns null if type 1 is also missing.
     */
    public static CosmeticItem getCosmeticOrDefault(int id) {
        CosmeticItem item = cosmetics.get(id);
        if(item!=null) return item;
        return cosmetics.get(1);
    }

    /**
     * Returns the live map itself.
     */
    public static Map<Integer,CosmeticItem> getAll() {return cosmetics;}

    public static CosmeticItem getCosmetic(int id) {
        return cosmetics.get(id);
    }

    public static void load() {
        synchronized (cosmetics) {
            try {
                FileHandle binary = GameUpdater.openZipAsset("cosmetics.bit2");
                boolean success=binary.exists();
                // A binary parse that fails partway leaves its entries in place. loadJson then
                // adds to them without clearing, and a JSON type replaces a binary entry with the
                // same type.
                if(success) {
                    try {
                        parseBinary(binary);
                        return;
                    } catch(Exception e) {
                        GameApp.reportError(e);
                    }
                }
                loadJson();
            } catch(Exception e) { GameApp.reportError(e); }
        }
    }

    private static void parseBinary(FileHandle file) throws Exception {
        cosmetics.clear();
        byte[] arr = file.readBytes();
        ByteBuf buffer = Unpooled.wrappedBuffer(arr);
        // The header is the item count and one skipped unsigned short, followed by a (type, delta)
        // pair of shorts per item. Item data starts right after this table, at size*4+4: with 10
        // items that is 44.
        int size=buffer.readUnsignedShort();
        buffer.readUnsignedShort();
        int offset=size*4+4;

        // A second view of the same bytes, so the table reader and the item reader keep separate
        // positions.
        ByteBuf itemReader = Unpooled.wrappedBuffer(arr);
        for(int index=0; index<size; index++) {
            int type = buffer.readUnsignedShort();
            int itemOffset = buffer.readUnsignedShort();
            // Deltas accumulate, so each one is relative to the previous item's start. For
            // example, deltas 0, 12, 20 give 44, 56, 76.
            offset+=itemOffset;

            itemReader.readerIndex(offset);
            CosmeticItem item = new CosmeticItem();
            item.type=type;
            // Stored before its fields are read; a repeated type replaces the earlier item.
            cosmetics.put(type,item);

            // Tagged fields follow until code 0, and each code decides how many bytes follow.
            while(true) {
                short code = itemReader.readUnsignedByte();
                if(code==0) break;

                if(code==2) {
                    item.name= BufferUtil.readString(itemReader);
                }else if(code==3)
                    item.slot=itemReader.readUnsignedByte();
                else if(code==4)
                    item.offset=BufferUtil.readVector(itemReader);
                else if(code==13) {
                    int anim = itemReader.readUnsignedShort();
                    item.animationSet=AnimationRegistry.getAnimation(anim);
                } else if(code==15)
                    item.isOutfit=itemReader.readBoolean();
                else if(code==16) {
                    item.showInShop=false;
                } else if(code==17) {
                    item.priority = itemReader.readInt();
                } else if(code==18) {
                    item.spriteFrameHash=itemReader.readInt();
                    item.spriteFrameOffset=new Vector2(itemReader.readFloat(), itemReader.readFloat());
                }  else if(code==19) {
                    item.previewFrameHash=itemReader.readInt();
                    item.previewFrameOffset=new Vector2(itemReader.readFloat(), itemReader.readFloat());
                } else if(code==20) {
                    item.expiresAt = itemReader.readInt();
                    item.expiryEnabled = itemReader.readBoolean();
                } else {
                    // An unknown code ends this item only. The next item is still located through
                    // the offset table.
                    System.err.println("Unrecognized code: "+code);
                    break;
                }
            }

            // Null when code 13 is absent or names an animation index that is not loaded.
            if(item.animationSet==null) {
                System.out.println("anims null for "+item.name+"/"+item.type);
            } else {
                // An item with no animation set keeps a null preview animation.
                item.previewAnimation=item.animationSet.instantiate(null, new Vector2(33, 23));
            }
        }
    }

    private static void loadJson() {
        Gson gson=new Gson();
        // Every .json file in the directory is treated as one item.
        FileHandle[] files= GameUpdater.openZipAsset("config/cosmetics").list(".json");
        for(FileHandle file : files) {
            CosmeticItem item = gson.fromJson(file.readString(), CosmeticItem.class);
            // Gson returns null for empty content, and such files are skipped.
            if(item==null) continue;

            if(item.sheet!=null && !item.sheet.isEmpty()) {
                // The sheet is a texture path. The icon is cut from the same texture using
                // iconBounds.
                item.sheetRegion = new TextureRegion(NearestFilterTexture.applyNearestFilterToTexture(new ManagedTexture(item.sheet)));
                item.iconRegion = new TextureRegion(item.sheetRegion.getTexture(),
                        (int)item.iconBounds.x,(int)item.iconBounds.y,(int)item.iconBounds.width,(int)item.iconBounds.height);
            }

            if(item.spriteFrame!=null)
                item.spriteFrameHash =item.spriteFrame.hashCode();

            if(item.previewFrame!=null)
                item.previewFrameHash =item.previewFrame.hashCode();

            cosmetics.put(item.type,item);
        }

        System.out.println("Loaded "+cosmetics.size()+" cosmetic configurations.");
    }
}
