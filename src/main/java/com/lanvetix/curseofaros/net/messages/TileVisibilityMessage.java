/*
 * Reads a list of tile coordinates, packs each into one int with MapRegion.packTileCoords, and on
 * run passes the array to MapRenderer.unloadRegions.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.graphics.MapRegion;
import com.lanvetix.curseofaros.engine.graphics.MapRenderer;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class TileVisibilityMessage implements NetMessage {

    private int[] tiles;

    @Override
    public NetMessage copy() {
        return new TileVisibilityMessage();
    }

    @Override
    public void read(ByteBuf in) {
        // There are at most 255 pairs. Each pair is two unsigned shorts, x then y, so each
        // coordinate is 0 to 65535.
        short len = in.readUnsignedByte();
        int[] tiles = new int[len];
        for(int i = 0; i < len; i++) {
            int tileX = in.readUnsignedShort();
            int tileY = in.readUnsignedShort();
            tiles[i] = MapRegion.packTileCoords(tileX, tileY);
        }
        this.tiles = tiles;
    }

    @Override
    public void run() {
        MapRenderer.unloadRegions(tiles);
    }
}
