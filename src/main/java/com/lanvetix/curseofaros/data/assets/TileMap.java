/*
 * Splits the landscape texture into square tile regions and keeps one Tile record of per-tile
 * properties for each grid cell. The constructor derives the grid from the atlas size, allocates
 * every Tile, reads tiles.bit, then calls buildRegions. buildRegions slices the regions, pulls the
 * atlas pixmap into memory and reads tiles.bit once more. Indices run row by row within a
 * 512-pixel-wide page and then page by page, so one index names both a region and its Tile.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.google.gson.Gson;

import com.lanvetix.curseofaros.data.GameUpdater;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.Map;

public class TileMap {
	/**
	 * Bits for Tile.flags; only FLAG_SORTED is ever set into flags here, while clipped and
	 * interactive live in their own booleans.
	 */
	public static final int FLAG_CLIPPED = 1;
	public static final int FLAG_INTERACTIVE = 2;
	public static final int FLAG_SORTED = 4;
	
	private Pixmap pixmap;
	private TextureRegion atlas;
	private int tileSize, padding;
	private int columns, rows, pages;
	private TextureRegion[] regions;
	private Tile[] tiles;
	
	/**
	 * Nearest filtering and edge clamping keep the 16-pixel tiles sharp and stop sampling past the
	 * texture border.
	 */
	public static TileMap create() {
		TextureRegion atlas = new TextureRegion(UiTextures.landscape);
		atlas.getTexture().setFilter(Texture.TextureFilter.Nearest, Texture.TextureFilter.Nearest);
		atlas.getTexture().setWrap(Texture.TextureWrap.ClampToEdge, Texture.TextureWrap.ClampToEdge);

		return new TileMap(atlas, 16, 0);
	}

	/**
	 * Sets the same Tile fields as tiles.bit sections 1 to 6; layer and color have no JSON form.
	 */
	private void loadJsonConfig() {
		TileConfig config = new Gson().fromJson(
				GameUpdater.openZipAsset("map/tiles.json").readString(), TileConfig.class);
		
		for (int t : config.clipped) {
			tiles[t].clipped = true;
		}
		
		for (int t : config.interactive) {
			tiles[t].interactive = true;
		}
		
		for (int t : config.sorted) {
			tiles[t].flags |= FLAG_SORTED;
		}
		
		for (Map.Entry<Integer, TileAnimation> entry : config.anims.entrySet()) {
			tiles[entry.getKey()].animation = entry.getValue();
		}

		for (Map.Entry<Integer, TileIcon> entry : config.icons.entrySet()) {
			tiles[entry.getKey()].icon = entry.getValue();
		}
		
		for (Map.Entry<Integer, int[]> entry : config.sounds.entrySet()) {
			for (int t : entry.getValue()) {
				tiles[t].group = entry.getKey();
			}
		}
	}

	/**
	 * A y of rows or more reaches later pages, since each page holds rows * columns tiles; with 32
	 * columns, (1, 1) is tile 33.
	 */
	public TextureRegion getRegion(int x, int y) {
		return regions[y * columns + x];
	}
	
	public TextureRegion[] getRegions() {
		return regions;
	}

	public void buildRegions() {
		regions = new TextureRegion[tiles.length];
		int grid;
		
		for (int i = 0; i < pages; i++) {
			TextureRegion region = new TextureRegion(atlas, i * 512, 0,
					(padding * 2 + 16) * 32, atlas.getRegionHeight());

			// First index of page i; with 32 columns and 32 rows, page 1 starts at 1024.
			grid = columns * i * rows;

			for (int col = 0; col < columns; col++) {
				for (int row = 0; row < rows; row++) {
					// With padding 0 and 16-pixel tiles, col 3, row 2 starts at (48, 32) and takes
					// index grid + 67.
					regions[grid + row * columns + col] = new TextureRegion(
							region, padding + col * (tileSize + padding * 2) + padding, padding + row * (tileSize + padding * 2) + padding, tileSize, tileSize);
				}
			}
		}

		// Touching tiles let float rounding at an edge sample the neighbour; the inset keeps UVs
		// inside the tile, about 0.00049 for a 512-pixel-wide texture.
		if (padding == 0) {
			// Without padding, shrink each region's UVs by a quarter texel on every side
			float x = 1f / atlas.getTexture().getWidth() / 4f;
			float y = 1f / atlas.getTexture().getHeight() / 4f;

			for (TextureRegion region : regions) {
				region.setRegion(region.getU() + x, region.getV() + y, region.getU2() - x, region.getV2() - y);
			}
		}

		// TextureData needs prepare() before consumePixmap(); getPixmap then gives CPU-side access
		// to the atlas pixels.
		atlas.getTexture().getTextureData().prepare();
		pixmap = atlas.getTexture().getTextureData().consumePixmap();

		// Sections only assign fields or set a bit, so this second read leaves the values that the
		// constructor's read gave.
		loadBinaryConfig();
	}
	
	/**
	 * Tile ids are unsigned shorts used directly as indices, so an id at or above tiles.length
	 * throws, as does data that ends before a type-0 byte.
	 */
	public void loadBinaryConfig() {
		int count, t;
		
		int type;
		
		ByteBuf buffer = Unpooled.wrappedBuffer(
				GameUpdater.openZipAsset("tiles.bit").readBytes());

		// Sections are tagged by a type byte; type 0 ends the data
		for (;;) {
			type = buffer.readUnsignedByte();
			
			if (type == 0) {
				break;
			}
			
			else if (type == 1) {
				count = buffer.readUnsignedShort();
				
				for (int i = 0; i < count; i++) {
					t = buffer.readUnsignedShort();
					tiles[t].clipped = true;
				}
			}
			
			else if (type == 2) {
				count = buffer.readUnsignedShort();
				
				for (int i = 0; i < count; i++) {
					t = buffer.readUnsignedShort();
					tiles[t].interactive = true;
				}
			}
			
			else if (type == 3) {
				count = buffer.readUnsignedShort();
				
				for (int i = 0; i < count; i++) {
					t = buffer.readUnsignedShort();
					tiles[t].flags |= FLAG_SORTED;
				}
			}
			
			else if (type == 4) {
				// Each icon entry is 11 bytes: tile id, x, y, width and height as unsigned shorts,
				// then a boolean byte.
				count = buffer.readUnsignedShort();
				
				for (int i = 0; i < count; i++) {
					t = buffer.readUnsignedShort();
					int x = buffer.readUnsignedShort();
					int y = buffer.readUnsignedShort();
					int w = buffer.readUnsignedShort();
					int h = buffer.readUnsignedShort();
					boolean self = buffer.readBoolean();

					tiles[t].icon = new TileIcon();
					tiles[t].icon.x = x;
					tiles[t].icon.y = y;
					tiles[t].icon.width = w;
					tiles[t].icon.height = h;
					tiles[t].icon.selfFlag = self;
				}
			}
			
			else if (type == 5) {
				// Each entry holds a tile id, a 4-byte big-endian float, a frame count byte (at
				// most 255), then an unsigned short per frame.
				count = buffer.readUnsignedShort();
				
				for (int i = 0; i < count; i++) {
					t = buffer.readUnsignedShort();
					float length = buffer.readFloat();
					int frames = buffer.readUnsignedByte();
					
					tiles[t].animation = new TileAnimation();
					tiles[t].animation.length = length;
					tiles[t].animation.frames = new int[frames];
					
					for (int j = 0; j < frames; j++) {
						tiles[t].animation.frames[j] = buffer.readUnsignedShort();
					}
				}
			}
			
			else if (type == 6) {
				// This section's count is one byte, so it holds at most 255 groups, each a group
				// number, a tile count and those tile ids.
				count = buffer.readUnsignedByte();
				
				for (int i = 0; i < count; i++) {
					int group = buffer.readUnsignedShort();
					int ct = buffer.readUnsignedShort();
					
					for (int j = 0; j < ct; j++) {
						t = buffer.readUnsignedShort();
						tiles[t].group = group;
					}
				}
			}
			
			else if (type == 7) {
				count = buffer.readUnsignedShort();
				
				for (int i = 0; i < count; i++) {
					t = buffer.readUnsignedShort();
					tiles[t].layer = buffer.readByte();
				}
			}
			
			else if (type == 8) {
				count = buffer.readUnsignedShort();
				
				for (int i = 0; i < count; i++) {
					t = buffer.readUnsignedShort();
					tiles[t].color = buffer.readInt();
				}
			}
		}
		
		System.out.println("Loaded tile configuration.");
	}
	
	public Pixmap getPixmap() {
		return pixmap;
	}

	public Tile getTile(int index) {
		return tiles[index];
	}
	
	public Tile[] getTiles() {
		return tiles;
	}
	
	public TileMap(TextureRegion atlas, int tileSize, int padding) {
		this.atlas = atlas;
		this.tileSize = tileSize;
		this.padding = padding;
		
		// With 16-pixel tiles and no padding, a page has 32 columns; a 1024 by 512 atlas gives 32
		// rows and 2 pages.
		int size = tileSize + padding * 2;
		
		columns = 512 / size;
		rows = atlas.getRegionHeight() / size;
		pages = atlas.getRegionWidth() / 512;
		
		int total = columns * rows * pages;
		tiles = new Tile[total];
		
		for (int i = 0; i < tiles.length; i++) {
			tiles[i] = new Tile();
		}
		
		// Set before loadBinaryConfig, so a section 7 entry for these tiles replaces the -1.
		tiles[616].layer = -1;
		tiles[617].layer = -1;

		loadBinaryConfig();
		buildRegions();
	}
	
	/**
	 * Tiles missing from every group section keep group 3; layer, flags and color start at 0.
	 */
	public static class Tile {
		public boolean clipped, interactive;
		public byte layer, flags;
		public int group, color;
		public TileIcon icon;
		public TileAnimation animation;
		
		public Tile() {
			group = 3;
		}
	}
	
	public static class TileIcon {
		@com.google.gson.annotations.SerializedName(value = "x")
		public int x;
		
		@com.google.gson.annotations.SerializedName(value = "y")
		public int y;
		
		@com.google.gson.annotations.SerializedName(value = "w")
		public int width;
		
		@com.google.gson.annotations.SerializedName(value = "h")
		public int height;
		
		@com.google.gson.annotations.SerializedName(value = "self")
		public boolean selfFlag;
	}
	
	public static class TileAnimation {
		@com.google.gson.annotations.SerializedName(value = "frames")
		public int[] frames;
		
		@com.google.gson.annotations.SerializedName(value = "length")
		public float length;
	}
	
	/**
	 * Shape of map/tiles.json; sounds maps a group number to its tile ids.
	 */
	private static class TileConfig {
		@com.google.gson.annotations.SerializedName(value = "clipped")
		int[] clipped;
		
		@com.google.gson.annotations.SerializedName(value = "interactive")
		int[] interactive;
		
		@com.google.gson.annotations.SerializedName(value = "sorted")
		int[] sorted;
		
		@com.google.gson.annotations.SerializedName(value = "icons")
		Map<Integer, TileIcon> icons;
		
		@com.google.gson.annotations.SerializedName(value = "anims")
		Map<Integer, TileAnimation> anims;
		
		@com.google.gson.annotations.SerializedName(value = "sounds")
		Map<Integer, int[]> sounds;
	}
}
