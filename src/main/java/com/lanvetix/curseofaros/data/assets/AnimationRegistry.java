/*
 * Decodes the binary "animations.bit" asset into a static map from record index to AnimationMap.
 * parse reads records back to back until the index -1. Each record goes through readTile, which
 * first builds a grid of atlas regions and then a code-terminated list of animations.
 * readAnimation builds each of those by referring to grid cells by index. load holds the map's
 * lock for the whole parse, while getAnimation reads the map without locking.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

public class AnimationRegistry {
    /**
     * Keyed by the record's signed short index widened to int; cleared at the start of each parse.
     */
    private static final Map<Integer,EntityDefinition.AnimationMap> animations=new HashMap<>();
    /**
     * Enum values in ordinal order, so a mode byte from the file selects a play mode for code 26.
     * A byte past the last ordinal throws, and load reports it.
     */
    private static final Animation.PlayMode[] playModes=Animation.PlayMode.values();
    /**
     * Record layout is a flags byte, a frame-count byte, a float frame length, then one cell-index
     * byte per frame.
     */
    private static EntityDefinition.AnimationDef readAnimation(ByteBuf buffer, OffsetRegion[] cells, Animation.PlayMode playMode) {
        EntityDefinition.AnimationDef def = new EntityDefinition.AnimationDef();
        short flags = buffer.readUnsignedByte();

        // Bit 0 sets horizontal flip and bit 1 vertical flip; other bits are ignored.
        if((flags&1)!=0) def.flipH=true;
        if((flags&2)!=0) def.flipV=true;

        // Unsigned byte, so 0..255 frames. A count of 0 gives an empty regions array.
        short count = buffer.readUnsignedByte();
        def.frameLength = buffer.readFloat();

        // read cell indices
        def.regions = new OffsetRegion[count];
        for(int x=0;x<count;x++) {
            short cellIndex = buffer.readUnsignedByte();
            // An index past the end of cells throws, and so does a null (skipped) cell when copy()
            // is called. Either way the frame falls back to cells[0], which is shared rather than
            // copied. For example, with 4 cells, index 7 yields cells[0].
            try {
                def.regions[x] = cells[cellIndex].copy();
            } catch(Exception ignored) {
                def.regions[x] = cells[0];
            }
        }

        def.playMode = playMode;
        return def;
    }

    /**
     * Record layout is column and row counts as bytes, then two unsigned shorts passed unchanged
     * to every region, then the grid, then the animation list.
     */
    private static EntityDefinition.AnimationMap readTile(ByteBuf buffer) {
        EntityDefinition.AnimationMap tile = new EntityDefinition.AnimationMap();

        short countX = buffer.readUnsignedByte();
        short countY = buffer.readUnsignedByte();
        int xDeltas = buffer.readUnsignedShort();
        int yDeltas = buffer.readUnsignedShort();

        tile.regions =new OffsetRegion[countX*countY];
        // The file lists cells column by column but stores them row-major: index = row*countX +
        // col. For example, with countX=3, col 2 and row 1 land at index 5.
        for(int col=0;col<countX;col++) {
            for(int row=0;row<countY;row++) {
                short x=buffer.readShort();
                // An x of -1 marks an empty cell. Only those two bytes are consumed, and the slot
                // stays null.
                if(x==-1) continue;
                int index = row*countX + col;

                short y = buffer.readShort();
                short width = buffer.readUnsignedByte();
                short height = buffer.readUnsignedByte();
                byte deltaX = buffer.readByte();
                byte deltaY = buffer.readByte();

                // Every region is cut from UiTextures.atlas.
                tile.regions[index] = new OffsetRegion(UiTextures.atlas,x,y,width,height,deltaX,deltaY,xDeltas,yDeltas);
            }
        }
        // Codes 1-25 map to fixed keys. The attack codes 9-12 and 21-24 play once (NORMAL), and
        // the rest loop. Code 26 carries its own key and mode, and 0 ends the list. Any other code
        // throws and aborts the whole parse.
        while(true) {
            short code = buffer.readUnsignedByte();
            if(code==0) break;
            Short key;
            EntityDefinition.AnimationDef anim;
            if(code==1) { key= EntityDefinition.AnimationMap.NORTH; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==2) { key= EntityDefinition.AnimationMap.EAST; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==3) { key= EntityDefinition.AnimationMap.SOUTH; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==4) { key= EntityDefinition.AnimationMap.WEST; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==5) { key= EntityDefinition.AnimationMap.WALK_NORTH; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==6) { key= EntityDefinition.AnimationMap.WALK_EAST; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==7) { key= EntityDefinition.AnimationMap.WALK_SOUTH; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==8) { key= EntityDefinition.AnimationMap.WALK_WEST; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==9) { key= EntityDefinition.AnimationMap.ATTACK_NORTH; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.NORMAL); }
            else if(code==10) { key= EntityDefinition.AnimationMap.ATTACK_EAST; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.NORMAL); }
            else if(code==11) { key= EntityDefinition.AnimationMap.ATTACK_SOUTH; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.NORMAL); }
            else if(code==12) { key= EntityDefinition.AnimationMap.ATTACK_WEST; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.NORMAL); }
            else if(code==13) {  key= EntityDefinition.AnimationMap.SWORD_NORTH; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==14) { key= EntityDefinition.AnimationMap.SWORD_EAST; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==15) { key= EntityDefinition.AnimationMap.SWORD_SOUTH; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==16) { key= EntityDefinition.AnimationMap.SWORD_WEST; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==17) { key= EntityDefinition.AnimationMap.SWORD_WALK_NORTH; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==18) { key= EntityDefinition.AnimationMap.SWORD_WALK_EAST; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==19) { key= EntityDefinition.AnimationMap.SWORD_WALK_SOUTH; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==20) { key= EntityDefinition.AnimationMap.SWORD_WALK_WEST; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==21) { key= EntityDefinition.AnimationMap.SWORD_ATTACK_NORTH; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.NORMAL); }
            else if(code==22) { key= EntityDefinition.AnimationMap.SWORD_ATTACK_EAST; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.NORMAL); }
            else if(code==23) { key= EntityDefinition.AnimationMap.SWORD_ATTACK_SOUTH; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.NORMAL); }
            else if(code==24) { key= EntityDefinition.AnimationMap.SWORD_ATTACK_WEST; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.NORMAL); }
            else if(code==25) { key= EntityDefinition.AnimationMap.INACTIVE; anim=readAnimation(buffer,tile.regions,Animation.PlayMode.LOOP); }
            else if(code==26) {
                // Custom key, read as a raw signed short.
                key=buffer.readShort();
                short mode=buffer.readUnsignedByte();
                anim = readAnimation(buffer,tile.regions, playModes[mode]);
            } else
                throw new RuntimeException("invalid code "+code);
            tile.put(key, anim);
        }
        return tile;
    }

    /**
     * Returns null for an index that was never loaded.
     */
    public static EntityDefinition.AnimationMap getAnimation(int index) {
        return animations.get(index);
    }
    /**
     * parse clears the map first, so an exception partway leaves it holding only the records read
     * so far.
     */
    public static void load() {
        synchronized (animations) {
            try {
                parse(GameUpdater.openZipAsset("animations.bit"));
            } catch(Exception e) { GameApp.reportError(e); }
        }
    }

    private static void parse(FileHandle file) {
        animations.clear();
        // There are no record lengths: a record that is mis-sized shifts every later read, and
        // running past the end throws.
        ByteBuf buffer = Unpooled.wrappedBuffer(file.readBytes());
        while(true) {
            // Read signed, so the terminator is the two bytes 0xFFFF.
            short index = buffer.readShort();
            if(index==-1) break;
            EntityDefinition.AnimationMap tile = readTile(buffer);
            animations.put((int)index,tile);
        }
    }
}
