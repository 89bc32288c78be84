/*
 * Keeps a static registry of items by type id, plus the sheets used to draw them. loadItems opens
 * the packed items.bit asset and passes it to readPackedItems. That method clears the map and
 * parses tagged item records. If bytes remain, it decodes an embedded sprite sheet and derives a
 * white silhouette sheet, a drop-shadow sheet and a per-tile occlusion count through shadeCell.
 * getItem, findItem and searchItems read the map, and loadItemConfigs builds the same map from
 * per-item JSON files instead.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.ManagedTexture;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.google.gson.Gson;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ItemRegistry {
	public static TextureRegion shadowSheet;		//GENERATED ITEM DROP SHADOWS
	
	/**
	 * One entry per 16x16 item tile, in row-major order, holding shadeCell's count of empty rows
	 * below that tile's lowest solid row, or -1 for an empty tile.
	 */
	public static int[] occlusion = new int[0];
	
	private static TextureRegion itemSheet;		//REGULAR ITEM SPRITES
	private static TextureRegion silhouetteSheet;
	
	private static final Map<Integer, Item> itemsById = new HashMap<Integer, Item>();
	
	/**
	 * Projects one 16x16 silhouette tile into an 18x18 shadow cell, whose one-pixel border leaves
	 * room for the spread below. Rows are scanned bottom up, so off becomes the lowest solid row,
	 * and every solid pixel is flattened onto that row with strength (0.95*y/(off+1))^8. For off =
	 * 12, a pixel on row 12 gives 0.877^8 ≈ 0.35, which is alpha 89. Only the strongest value per
	 * shadow pixel is kept.
	 */
	private static int shadeCell(Pixmap pixels, Pixmap silhouette, int tileX, int tileY) {
		//lowest occluding row of the tile, 16 while none was found
		int off = 16;
		
		//area of the tile we're going to read
		int spriteX = tileX * 16;
		int spriteY = tileY * 16;
		
		//area of the tile in the output sprite
		int shadowX = tileX * 18 + 1;
		int shadowY = tileY * 18 + 1;
		
		//occlusion buffer so we know which bits to Expand
		boolean[] occlusion = new boolean[18*18];
		
		for (int y = 15; y >= 0; y--) {
			for (int x = 0; x < 16; x++) {
				int alpha = silhouette.getPixel(spriteX+x, spriteY+y);
				boolean occluding = alpha != 0;
				
				if (occluding) {
					if (off == 16) {
						off = y;
					}
					
					float fac = (float) y / (float) (off+1);
					fac *= 0.95f;
					fac = fac*fac;
					fac = fac*fac;
					fac = fac*fac;
					
					int finalX = shadowX+x;
					int finalY = shadowY+off;
					
					int currentShadowAlpha = pixels.getPixel(finalX, finalY);
					alpha = (int) (fac * 255);
					if (alpha > currentShadowAlpha) {
						pixels.drawPixel(finalX, finalY, alpha);
						occlusion[off * 18 + x] = true;
					}
				}
			}
		}
		
		int[][] borders = new int[][] { {-1, 0}, {1, 0}, {0, 1}, {0, -1} };
		
		//EXPAND
		for (int y=0; y < 16; y++) {
			for (int x=0; x < 16; x++) {
				if (!occlusion[y*18+x]) continue;
				
				int realX = x + shadowX;
				int realY = y + shadowY;
				int alpha = pixels.getPixel(realX, realY);
				if (alpha == 0) continue;
				
				float fac = (float) alpha / 255f;
				alpha = (int) (fac * 84);
				
				for (int qi=0; qi<4; qi++) {
					int[] q = borders[qi];
					int currentShadowAlpha = pixels.getPixel(realX+q[0], realY+q[1]);
					if (alpha > currentShadowAlpha) {
						pixels.drawPixel(realX+q[0], realY+q[1], alpha);
					}
				}
			}
		}
		
		// Counts the rows under the lowest solid row: off = 12 returns 3, and an empty tile, where
		// off stays 16, returns -1.
		return 16 - (off+1);
	}
	
	/**
	 * With query true, returns every name that starts with the term, ignoring case, in sorted
	 * order. Otherwise returns at most one name: the first exact match, ignoring case, in hash-map
	 * order.
	 */
	public static List<String> searchItems(String term, boolean query) {
		term = term.toLowerCase();
		List<String> result = new ArrayList<String>();
		for (Item i : itemsById.values()) {
			String cm1 = i.name;
			if (query) { //compare starts
				if (cm1.toLowerCase().startsWith(term))
					result.add(i.name);
			} else { //compare eq
				if (cm1.equalsIgnoreCase(term)) {
					result.add(i.name);
					break;//stop the search
				}
			}
		}
		
		Collections.sort(result);
		
		return result;
	}
	
	
	/**
	 * Falls back to item type 1 for unknown types, and returns null if type 1 is also absent;
	 * findItem returns null at once.
	 */
	public static Item getItem(int type) {
		Item item = itemsById.get(type);
		if (item == null)
			item = itemsById.get(1);
		return item;
	}
	
	public static Item findItem(int type) {
		return itemsById.get(type);
	}
	
	//Load Packed assets
	public static void loadItems() {
		// Holds the map's lock for the whole load. A missing file or a parse error goes to
		// GameApp.reportError, and because the map is cleared first, a failure partway leaves only
		// the items read before it.
		synchronized (itemsById) {
			//Ok, now scan for packed item config
			try {
				FileHandle items_pack = GameUpdater.openZipAsset("items.bit");
				if (!items_pack.exists())
					throw new RuntimeException("Packed items file is missing");
				
				try {
					readPackedItems(items_pack);
				} catch (Exception err) {
					GameApp.reportError(err);
				}
			} catch (Exception err) {
				GameApp.reportError(err);
			}
		}
	}
	
	private static void loadItemConfigs() {
		Gson parser = new Gson();
		FileHandle[] configurations = GameUpdater.openZipAsset("config/items").list(".json");
		int maxID = 0;
		for (FileHandle configuration : configurations) {
			Item nextItem = parser.fromJson(configuration.readString(), Item.class);
			if (nextItem == null) {
				continue;
			}
			
			if (nextItem.sprite != null) {
				// Built with no sheets, so any entry that needs a TileSheet is dropped by
				// instantiate.
				nextItem.animation = nextItem.sprite.instantiate(null, new Vector2(33, 23));
			}
			
			if (nextItem.type > maxID) {
				maxID = nextItem.type;
			}
			
			itemsById.put(nextItem.type, nextItem);
		}
		
		// Makes a sheet 32 tiles of 16 px wide with ceil(maxID/32) rows; maxID 40 gives 512x32.
		// Type t goes to tile t-1, so type 40 lands at pixel (112, 16).
		Texture map = new ManagedTexture(32 * 16, (int) (16 * Math.ceil((double) maxID / 32.0d)), Pixmap.Format.RGBA8888, "dev-items-pregen");
		
		for (Item item : itemsById.values()) {
			if (item.inventorySprite == null) {
				continue;
			}
			
			int itemIdx = item.type - 1;
			int tileX = itemIdx % 32;
			int tileY = itemIdx / 32;
			Pixmap pixelData = new Pixmap(GameUpdater.openZipAsset(item.inventorySprite));
			map.draw(pixelData, tileX * 16, tileY * 16);
		}
		
		itemSheet = new TextureRegion(map);
		System.out.println("Loaded " + itemsById.size() + " Item configurations.");
	}
	
	/**
	 * Reads a packed config (items.bit)
	 */
	private static void readPackedItems(FileHandle packedFile) throws Exception {
		// Each record is a signed short type and then one-byte tags with their payloads, ended by
		// tag 0; a type of (short)0xFFFF, which is -1, ends the list. An unknown tag aborts the
		// whole read.
		itemsById.clear();
		
		final ByteBuf buf = Unpooled.wrappedBuffer(packedFile.readBytes());
		
		short next, prev;
		Item nextItem;
		while ( true ) {
			short type = buf.readShort();
			prev = -1;
			if (type == (short)0xFFFF) break;
			try {
				nextItem = new Item();
				nextItem.type = type;
				// Registered before its tags are read, so a record that fails stays in the map
				// half-filled.
				itemsById.put((int) type, nextItem);
				while (true) {
					next = buf.readUnsignedByte();
					if (next == 0)
						break;
					if (next == 2) {
						//name
						nextItem.name = BufferUtil.readString(buf);
					} else if (next == 3) { //description
						nextItem.description = BufferUtil.readString(buf);
					} else if (next == 4) { //action
						nextItem.action = BufferUtil.readString(buf);
					} else if (next == 5) { //argument is always TRUE
						nextItem.closeAfterUse = true;
					} else if (next == 6) { //bonuses
						nextItem.bonuses.attack = buf.readByte();
						nextItem.bonuses.strength = buf.readByte();
						nextItem.bonuses.defence = buf.readByte();
						nextItem.bonuses.hp = buf.readByte();
					} else if (next == 7) { //paint color
						nextItem.color = new Color();
						Color.rgba8888ToColor(nextItem.color, buf.readInt());
						// A colour with alpha under 0.1 is made fully opaque.
						if (nextItem.color.a < 0.1)
							nextItem.color.a = 1;
					} else if (next == 8) {
						nextItem.directional = (buf.readUnsignedByte() & 1) != 0;
					} else if (next == 9) {
						nextItem.canTargetPlayers = (buf.readUnsignedByte() & 1) != 0;
					} else if (next == 10) { //more bonuses...
						nextItem.bonuses.control = buf.readByte();
						nextItem.bonuses.spellpower = buf.readByte();
						nextItem.bonuses.aim = buf.readByte();
						nextItem.bonuses.drawback = buf.readByte();
					} else if (next == 11) { //next action
						nextItem.secondaryAction = BufferUtil.readString(buf);
					} else if (next == 13) { //animation info
						nextItem.sprite = AnimationRegistry.getAnimation(buf.readUnsignedShort());
						if (nextItem.sprite == null) {
							System.out.println("anims null for " + nextItem.name);
						}
					} else if (next == 14) { //stackable
						nextItem.stackable = false;
					} else if (next == 15) {
						nextItem.bonuses.attack = buf.readShort();
						nextItem.bonuses.strength = buf.readShort();
						nextItem.bonuses.defence = buf.readShort();
						nextItem.bonuses.hp = buf.readShort();
						nextItem.bonuses.control = buf.readShort();
						nextItem.bonuses.spellpower = buf.readShort();
						nextItem.bonuses.aim = buf.readShort();
						nextItem.bonuses.drawback = buf.readShort();
					} else {
						throw new RuntimeException("invalid code " + Integer.toString(next) + ", " + Integer.toString(prev) + ", " + Short.toString(type));
					}
					prev = next;
				}
				
				if (nextItem.sprite != null) {
					nextItem.animation = nextItem.sprite.instantiate(null, new Vector2(33, 23));
				}
			} catch (Exception err) {
				System.err.println("Type " + Short.toString(type) + " error:");
				throw err;
			}
		}
		
		//Processed items
		if (buf.readableBytes() > 0) {
			//get item sprite sheet
			int sz = buf.readInt();
			// The trailer is an int byte count followed by an encoded image, which Pixmap decodes
			// into the item sheet.
			ByteBuf bb = Unpooled.buffer(sz);
			for (int t=0; t < sz; t++) {
				bb.writeByte(buf.readByte());
			}
			
			//bits to textures
			Pixmap sp = new Pixmap(bb.array(), 0, sz);
			Pixmap silhouette = new Pixmap(sp.getWidth(), sp.getHeight(), Pixmap.Format.RGBA8888);
			for (int y=0; y < sp.getHeight(); y++) {
				for (int x=0; x < sp.getWidth(); x++) {
					// In RGBA8888 the low byte is alpha; OR-ing it with 0xFFFFFF00 keeps the alpha
					// and sets red, green and blue to full, giving a white silhouette.
					int alpha = sp.getPixel(x, y) & 0xFF;
					if (alpha != 0) {
						alpha |= 0xFFFFFF00;
						silhouette.drawPixel(x, y, alpha);
					}
				}
			}
			
			// Integer division skips any partial tile at the right or bottom edge.
			int shadowTilesX = sp.getWidth() / 16;
			int shadowTilesY = sp.getHeight() / 16;
			Pixmap shadow = new Pixmap(shadowTilesX * 18, shadowTilesY * 18, Pixmap.Format.RGBA8888);
			int[] occlusion = new int[shadowTilesX * shadowTilesY];
			for (int y=0; y < shadowTilesY; y++) {
			   for (int x=0; x < shadowTilesX; x++) {
			      occlusion[(y * shadowTilesX) + x] = shadeCell(shadow, silhouette, x, y);
			   }
			}
			
			// The old sheets are disposed only after the new pixmaps are built, and then all three
			// textures and the occlusion table are replaced together.
			if (itemSheet != null) {
				itemSheet.getTexture().dispose();
			}
			
			if (silhouetteSheet != null) {
				silhouetteSheet.getTexture().dispose();
			}
			
			if (shadowSheet != null) {
				shadowSheet.getTexture().dispose();
			}
			
			itemSheet = new TextureRegion(new ManagedTexture(sp, "items-generated"));
			silhouetteSheet = new TextureRegion(new ManagedTexture(silhouette, "items-silhouettes"));
			shadowSheet = new TextureRegion(new ManagedTexture(shadow, "items-shadows"));
			ItemRegistry.occlusion = occlusion;
		}
	}
	
	public static TextureRegion getSilhouetteSheet() {
		return silhouetteSheet;
	}
	
	public static com.badlogic.gdx.graphics.g2d.TextureRegion getItemSheet() {
		return itemSheet;
	}
}
