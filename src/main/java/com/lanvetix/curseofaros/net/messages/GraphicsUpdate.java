/*
 * Decodes a batch of tile graphic entries and applies each one to the map region that MapRenderer
 * returns for its graphic id and frame. read fills a local array and assigns it to the field only
 * after every entry is parsed. run copies the field to a local and skips any entry whose region
 * lookup is null.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.graphics.MapRegion;
import com.lanvetix.curseofaros.engine.graphics.MapRenderer;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class GraphicsUpdate implements NetMessage {

    private GraphicsEntry[] entries;

    @Override
    public NetMessage copy() {
        return new GraphicsUpdate();
    }

    @Override
    public void read(ByteBuf buf) {

        // One unsigned byte, so a message carries 0 to 255 entries.
        short entryCount = buf.readUnsignedByte();

        GraphicsEntry[] entries = new GraphicsEntry[entryCount];

        for (int idx = 0; idx < entries.length; idx++) {

            entries[idx] = new GraphicsEntry();
            // Slot is a signed byte and the other three values are shorts, so each entry takes 7
            // bytes on the wire.
            entries[idx].slot = buf.readByte();

            entries[idx].graphicId = buf.readUnsignedShort();
            entries[idx].frame = buf.readUnsignedShort();

            entries[idx].flags = buf.readShort();
        }

        this.entries = entries;

    }

    @Override
    public void run() {

        GraphicsEntry[] entries = this.entries;

        for (int idx = 0; idx < entries.length; idx++) {
            GraphicsEntry entry = entries[idx];

            MapRegion region = MapRenderer.getRegionAt(entry.graphicId, entry.frame);

            if (region == null) {
                continue;
            }

            region.setTile(entry.slot, entry.graphicId, entry.frame, entry.flags);

        }

    }

    static class GraphicsEntry {

        byte slot;
        int graphicId;
        int frame;
        short flags;

    }

}
