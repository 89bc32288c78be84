/*
 * Decodes one 16 by 16 tile chunk with several layers and adds it as a map region to the game
 * screen's entity layer. Each layer is one boolean flag followed by 256 unsigned shorts, read row
 * by row.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.graphics.MapRegion;
import com.lanvetix.curseofaros.engine.graphics.MapRenderer;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class MapChunkMessage implements NetMessage {
    private int baseX;
    private int baseY;

    private int[][][] tiles;
    private boolean[] flags;

    @Override
    public NetMessage copy() {
        return new MapChunkMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        baseX = buf.readInt();
        baseY = buf.readInt();

        int layerCount = buf.readUnsignedByte();
        // The layer count is an unsigned byte, so 0 to 255 layers; each layer costs 513 bytes (1
        // flag plus 256 × 2).
        tiles = new int[layerCount][16][16];
        flags = new boolean[layerCount];
        for (int layer = 0; layer < layerCount; layer++) {
            flags[layer] = buf.readBoolean();
            for (int y = 0; y < 16; y++)
                for (int x = 0; x < 16; x++) {
                    // Tiles are stored as [layer][y][x], with x varying fastest.
                    tiles[layer][y][x] = buf.readUnsignedShort();
                }
        }
    }

    @Override
    public void run() {
        MapRegion region = new MapRegion(GameApp.assets, baseX, baseY, tiles, flags);
        MapRenderer.addRegion(region,ScreenManager.gameScreen.getEntityLayer());
    }
}
