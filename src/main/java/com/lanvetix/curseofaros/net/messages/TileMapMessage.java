/*
 * Decodes a compressed 16 by 16 tile block with several layers and adds it as a map region, as
 * MapChunkMessage does but with a smaller encoding. A header byte packs the layer count and an
 * encoding scheme. The body is one flag byte for all layers, then a palette of tile ids, then a
 * palette index for each tile, which is run-length coded when the palette holds fewer than 128
 * entries.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.engine.graphics.MapRegion;
import com.lanvetix.curseofaros.engine.graphics.MapRenderer;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.engine.ScreenManager;

import io.netty.buffer.ByteBuf;

public class TileMapMessage implements NetMessage {

    private int originX;
    private int originY;

    private int[][][] tiles;

    private boolean[] flags;

    private void decodeTiles(int layerCount, ByteBuf buf) {
        tiles = new int[layerCount][16][16];

        this.flags = new boolean[layerCount];
        short flagByte = buf.readUnsignedByte();
        for(int z=0; z<layerCount; z++) {
            // Bit z of the single flag byte marks layer z, so layers 8 and above always get false.
            this.flags[z] = (flagByte & (1 << z)) != 0;
        }

        int  tileTypeCount  = buf.readUnsignedByte();
        char tileTypes[] = new char[tileTypeCount];
        for(int i=0; i<tileTypeCount; i++) {
            tileTypes[i]=(char) buf.readUnsignedShort();
        }

        if(tileTypeCount < 128) {
            int rleCount = 0;
            for (int layer = 0; layer < layerCount; layer++) {
                for (int y = 0; y < 16; y++)
                    for (int x = 0; x < 16; x++) {
                        // Read RLE
                        if(rleCount > 0) {
                            rleCount--;
                            continue;
                        }
                        // A set high bit means the low 7 bits index the palette. A clear high bit
                        // starts a run of that many tiles left at 0, counting this tile, and a
                        // length of 0 still leaves this one tile. Example: 0x83 stores palette[3],
                        // while 0x05 leaves this tile and the next four at 0. Runs carry across
                        // rows and layers.
                        int tileBuf = buf.readUnsignedByte();
                        boolean raw = (tileBuf & 0x80) != 0;
                        if(!raw) {
                            rleCount = tileBuf & 0x7F; // RLE length (stored without the raw bit)
                            rleCount--; // the current tile is already part of the run
                        } else {
                            tiles[layer][y][x] = paletteEntry(tileTypes, tileBuf & 0x7F);
                        }
                    }
            }
        } else {
            for(int l=0; l<layerCount; l++) {
                for (int y = 0; y < 16; y++)
                    for (int x = 0; x < 16; x++) {
                        // With 128 or more palette entries, each tile is a full byte index.
                        tiles[l][y][x] = paletteEntry(tileTypes, (int) buf.readUnsignedByte());
                    }
            }
        }
    }

    private static int paletteEntry(char[] tileTypes, int index) {
        // Indexes past the end of the palette map to 0; for example, with 200 entries, indexes 200
        // to 255 give 0.
        return index < tileTypes.length ? tileTypes[index] : 0;
    }

    @Override
    public NetMessage copy() {
        return new TileMapMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        // Chunk coordinates become tile origins: a byte of 3 gives 48, and the range is 0 to 4080.
        originX = buf.readUnsignedByte() * 16;
        originY = buf.readUnsignedByte() * 16;

        int header = buf.readUnsignedByte();
        // The low nibble is the layer count (0 to 15) and the high nibble is the scheme; only
        // scheme 1 is decoded.
        int layerCount = header & 0xF;
        int scheme = header >> 4;
        if(scheme != 1) {
            System.err.println("Unknown map encoding scheme: " + scheme);
            return;
        }

        decodeTiles(layerCount, buf);
    }

    @Override
    public void run() {
        MapRegion region = new MapRegion(GameApp.assets, originX, originY, tiles, flags);
        MapRenderer.addRegion(region,ScreenManager.gameScreen.getEntityLayer());
    }
}
