// Stand-in for the game server's world map (the server is not here): the regions of the project's map data, embedded-world.bit.
package gameserver;

import com.lanvetix.curseofaros.engine.graphics.MapRegion;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The tile regions of embedded-world.bit, the map data the main menu draws with
 * engine/screens/mainmenu/Keyframe.load. That loader puts each region straight into the
 * MapRenderer, so the file is read here again in the same order: the keyframes and the spawn
 * tables are skipped, the tile blocks kept as the client reads them.
 */
public final class WorldMap {
    public static final String FILE_NAME = "embedded-world.bit";
    public static final int DIM = MapRegion.DIM;
    /** Keyframe.load reads three layers per region. */
    public static final int LAYERS = 3;
    /** The layer flags Keyframe.load gives every region it reads (only the first layer true). */
    private static final boolean[] LAYER_FLAGS = {true, false, false};

    /**
     * One region: its origin as Keyframe.load passes it to MapRegion (upper and lower half of the
     * key) and its tiles, LAYERS blocks of DIM x DIM values in the order the file and the map
     * messages both list them.
     */
    public static final class Region {
        public final int tileX;
        public final int tileY;
        private final short[] tiles;

        Region(int tileX, int tileY, short[] tiles) {
            this.tileX = tileX;
            this.tileY = tileY;
            this.tiles = tiles;
        }

        public int getLayerCount() {
            return LAYERS;
        }

        public boolean getLayerFlag(int layer) {
            return LAYER_FLAGS[layer];
        }

        /**
         * The index-th value (0 to DIM * DIM - 1) of the layer, in file order.
         */
        public int getTile(int layer, int index) {
            return tiles[layer * DIM * DIM + index] & 0xFFFF;
        }
    }

    private final List<Region> regions;

    private WorldMap(List<Region> regions) {
        this.regions = regions;
    }

    public static WorldMap load(Path file) throws IOException {
        ByteBuf buffer = Unpooled.wrappedBuffer(Files.readAllBytes(file));

        // Keyframes: u16 start x, u16 start y, f32 zoom, u16 end x, u16 end y, f32 zoom,
        // f32 speed, u8 interpolation, bool, bool, u8 region id count, then those ids as i32.
        int numKeyframes = buffer.readUnsignedShort();
        for (int i = 0; i < numKeyframes; i++) {
            buffer.skipBytes(2 + 2 + 4 + 2 + 2 + 4 + 4 + 1 + 1 + 1);
            buffer.skipBytes(buffer.readUnsignedByte() * 4);
        }

        // Region keys with their spawn points (u16 kind, f32 x, f32 y, bool fixed).
        int numRegionDefs = buffer.readUnsignedShort();
        int[] keys = new int[numRegionDefs];
        for (int i = 0; i < numRegionDefs; i++) {
            keys[i] = buffer.readInt();
            buffer.skipBytes(buffer.readUnsignedShort() * (2 + 4 + 4 + 1));
        }

        // Tile blocks, in the same key order.
        List<Region> regions = new ArrayList<>(numRegionDefs);
        for (int key : keys) {
            short[] tiles = new short[LAYERS * DIM * DIM];
            for (int i = 0; i < tiles.length; i++) {
                tiles[i] = buffer.readShort();
            }
            regions.add(new Region(key >> 16, key & 0xFFFF, tiles));
        }
        if (regions.isEmpty()) throw new IOException(file + " holds no regions");
        return new WorldMap(Collections.unmodifiableList(regions));
    }

    public List<Region> getRegions() {
        return regions;
    }

    /**
     * The region holding the tile and the regions next to it (at most 3 x 3), those the map has.
     */
    public List<Region> around(int tileX, int tileY) {
        int originX = Math.floorDiv(tileX, DIM) * DIM;
        int originY = Math.floorDiv(tileY, DIM) * DIM;
        List<Region> near = new ArrayList<>();
        for (Region region : regions) {
            if (Math.abs(region.tileX - originX) <= DIM && Math.abs(region.tileY - originY) <= DIM) {
                near.add(region);
            }
        }
        return near;
    }
}
