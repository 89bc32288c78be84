/*
 * Holds one entity's definition as Gson reads it from JSON, plus transient fields that Gson never
 * fills and other code sets later. Each animation is an AnimationDef, and build turns it into an
 * AnimatedSprite from the first source it has: prebuilt regions, an explicit list of cells, or a
 * row and start column on a tile sheet. AnimationMap keys definitions by the Fletcher16 checksum
 * of an animation name. Its instantiate method builds every entry into a DirectionalTiles set and
 * then calls bindTiles once.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.badlogic.gdx.math.GridPoint2;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;

import app.hash.Fletcher16;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class EntityDefinition {
	@SerializedName("type") public int type;

	@SerializedName("name") public String name;
	@SerializedName("size") public GridPoint2 size;
	@SerializedName("level") public int level;

	@SerializedName("image") public String image;

	@SerializedName("pet") public boolean pet;

	@SerializedName("cosmetic") public boolean cosmetic;
	@SerializedName("cellSize") public GridPoint2 cellSize;

	@SerializedName("shadowScale") public Vector2 shadowScale;
	@SerializedName("shadowOffset") public Vector2 shadowOffset;

	@SerializedName("spriteScale") public Vector2 spriteScale;
	@SerializedName("animations") public HashMap<String, AnimationDef> animations;

	/**
	 * Transient, so Gson never fills it; it stays null until code assigns it.
	 */
	public transient AnimationMap animationCache;

	/**
	 * Set here so that a definition whose JSON lacks this key gets a zero vector rather than null.
	 */
	@SerializedName("dialogOffset") public Vector2 dialogOffset = new Vector2();
	@SerializedName("dialogScale") public Vector2 dialogScale = new Vector2();

	@SerializedName("npc") public boolean npc;
	@SerializedName("hideName") public boolean hideName;
	@SerializedName("hideShadow") public boolean hideShadow;
	@SerializedName("interactive") public boolean interactive;
	@SerializedName("renderOnTop") public boolean renderOnTop;
	@SerializedName("inactiveToggle") public Integer inactiveToggle;
	@SerializedName("sheets") public String[] sheets;
	@SerializedName("levelColorHex") public String levelColorHex;



	public transient TextureRegion spriteSheet;

	@SerializedName("spriteOffset") public Vector2 spriteOffset = new Vector2();
	@SerializedName("overheadOffset") public Vector2 overheadOffset = new Vector2();


	/**
	 * Stays 20 when the JSON omits movementSpeed, because the initialiser runs before Gson fills
	 * the fields.
	 */
	@SerializedName("movementSpeed")  public float movementSpeed = 20f;

	/**
	 * Starts as the shared Color.WHITE instance and is never read from JSON.
	 */
	public transient Color tint = Color.WHITE;

	public transient DirectionalTiles animationSet;

	/**
	 * Builds one cell; with cellsOf it writes a frameset in code, e.g. cellsOf(cellAt(0, 2),
	 * cellAt(1, 2)).
	 */
	public static CellPosition cellAt(int x, int y) {
		CellPosition pos = new CellPosition();
		pos.x = x;
		pos.y = y;
		return pos;
	}

	/**
	 * Returns the varargs array itself, so the caller gets the array Java built for the call.
	 */
	public static CellPosition[] cellsOf(CellPosition... positions) {
		return positions;
	}

	public static class CellPosition {
		@SerializedName("x") public int x;
		@SerializedName("y") public int y;
	}


	public static class AnimationDef {
		/**
		 * Picks which entry of the TileSheet array given to AnimationMap.instantiate reaches
		 * build; it is only read when that array is non-null.
		 */
		@SerializedName("sheet") public int sheetIndex;

		//the time per frame in seconds
		@SerializedName("frame_length") public float frameLength;
		//row of the tilesheet
		@SerializedName("row") public int row;
		//start column of the tilesheet
		@SerializedName("col") public int col;

		//How many frames per row does this animation have?
		@SerializedName("frames") public int frameCount;

		@SerializedName("flip_h") public boolean flipH;

		@SerializedName("flip_v") public boolean flipV;

		/**
		 * Instead of a row + start col, you can define exactly which cells make up an animation.
		 */
		@SerializedName("frameset") public CellPosition[] frameset;
		@SerializedName("playmode") public PlayMode playMode;

		/**
		 * Prebuilt frames; when set, build uses them ahead of frameset and row/col and never
		 * touches the sheet.
		 */
		public transient OffsetRegion[] regions;

		/**
		 * Supplies the play mode for JSON with no playmode: attack and sword attack animations
		 * play once (NORMAL), and every other listed name loops. The id is compared with the
		 * checksum constants, so any id that matches none of them logs a message and returns null.
		 */
		private PlayMode legacyPlayMode(short id) {
			if (id == AnimationMap.NORTH) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.EAST) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.SOUTH) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.WEST) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.WALK_NORTH) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.WALK_EAST) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.WALK_SOUTH) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.WALK_WEST) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.ATTACK_NORTH) {
				return PlayMode.NORMAL;
			} else if (id == AnimationMap.ATTACK_EAST) {
				return PlayMode.NORMAL;
			} else if (id == AnimationMap.ATTACK_SOUTH) {
				return PlayMode.NORMAL;
			} else if (id == AnimationMap.ATTACK_WEST) {
				return PlayMode.NORMAL;
			} else if (id == AnimationMap.SWORD_NORTH) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.SWORD_EAST) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.SWORD_SOUTH) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.SWORD_WEST) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.SWORD_WALK_NORTH) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.SWORD_WALK_EAST) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.SWORD_WALK_SOUTH) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.SWORD_WALK_WEST) {
				return PlayMode.LOOP;
			} else if (id == AnimationMap.SWORD_ATTACK_NORTH) {
				return PlayMode.NORMAL;
			} else if (id == AnimationMap.SWORD_ATTACK_EAST) {
				return PlayMode.NORMAL;
			} else if (id == AnimationMap.SWORD_ATTACK_SOUTH) {
				return PlayMode.NORMAL;
			} else if (id == AnimationMap.SWORD_ATTACK_WEST) {
				return PlayMode.NORMAL;
			} else if (id == AnimationMap.INACTIVE) {
				return PlayMode.LOOP;
			}

			System.err.println("Unknown legacy animation " + id + ". Custom animations must have a playmode specified.");
			return null;
		}

		/**
		 * Takes the first source present: regions, then frameset, then row/col/frameCount. A
		 * legacy play mode is stored back into playMode, so the lookup runs only on the first
		 * build. Returns null when no play mode is found or when regions[0] is null. The offset is
		 * applied on the regions and row/col paths but is not passed to createAnimationFromCells.
		 * A null sheet on either sheet path throws NullPointerException, which instantiate
		 * catches.
		 */
		public AnimatedSprite build(TileSheet sheet, Vector2 offset, short id) {
			if (this.playMode == null) {
				this.playMode = legacyPlayMode(id);
				if (this.playMode == null) {
					return null;
				}
			}

			AnimatedSprite permitted;
			if (regions != null) {
				if (regions[0] == null) {
					return null;
				}

				permitted = new AnimatedSprite(new Animation<OffsetRegion>(frameLength, new Array<OffsetRegion>(regions), playMode));
				if (offset != null) {
					permitted.setOffset(offset.x, offset.y);
				}
				permitted.setAllFramesFlagsExact(flipH, flipV, true);
			} else if (frameset != null) {
				permitted = sheet.createAnimationFromCells(frameLength, playMode, frameset, flipH, flipV);
			} else {
				permitted = sheet.createFlippedAnimation(frameLength, playMode, row, col, frameCount, flipH, flipV);
				if (offset != null) {
					permitted.setOffset(offset.x, offset.y);
				}
			}
			return permitted;
		}
	}

	/**
	 * Lookups must first hash the animation name with Fletcher16.checksum; putNamed does this when
	 * inserting.
	 */
	public static class AnimationMap extends HashMap<Short, AnimationDef> {
		public static final short NORTH = Fletcher16.checksum("north");
		public static final short EAST = Fletcher16.checksum("east");
		public static final short SOUTH = Fletcher16.checksum("south");
		public static final short WEST = Fletcher16.checksum("west");

		public static final short WALK_NORTH = Fletcher16.checksum("walk_north");
		public static final short WALK_EAST = Fletcher16.checksum("walk_east");
		public static final short WALK_SOUTH = Fletcher16.checksum("walk_south");
		public static final short WALK_WEST = Fletcher16.checksum("walk_west");

		public static final short ATTACK_NORTH = Fletcher16.checksum("attack_north");
		public static final short ATTACK_EAST = Fletcher16.checksum("attack_east");
		public static final short ATTACK_SOUTH = Fletcher16.checksum("attack_south");
		public static final short ATTACK_WEST = Fletcher16.checksum("attack_west");

		public static final short SWORD_NORTH = Fletcher16.checksum("sword_north");
		public static final short SWORD_EAST = Fletcher16.checksum("sword_east");
		public static final short SWORD_SOUTH = Fletcher16.checksum("sword_south");
		public static final short SWORD_WEST = Fletcher16.checksum("sword_west");

		public static final short SWORD_WALK_NORTH = Fletcher16.checksum("sword_walk_north");
		public static final short SWORD_WALK_EAST = Fletcher16.checksum("sword_walk_east");
		public static final short SWORD_WALK_SOUTH = Fletcher16.checksum("sword_walk_south");
		public static final short SWORD_WALK_WEST = Fletcher16.checksum("sword_walk_west");

		public static final short SWORD_ATTACK_NORTH = Fletcher16.checksum("sword_attack_north");
		public static final short SWORD_ATTACK_EAST = Fletcher16.checksum("sword_attack_east");
		public static final short SWORD_ATTACK_SOUTH = Fletcher16.checksum("sword_attack_south");
		public static final short SWORD_ATTACK_WEST = Fletcher16.checksum("sword_attack_west");

		public static final short INACTIVE = Fletcher16.checksum("inactive");

		public transient OffsetRegion[] regions;

		private void putNamed(String name, AnimationDef def) {
			put(Fletcher16.checksum(name), def);
		}

		/**
		 * Builds each entry with the sheet at its sheetIndex, or with a null sheet when sheets is
		 * null, and stores the sprite under the same short key. A NullPointerException drops only
		 * that entry, while a null returned by build is still put. bindTiles runs after all
		 * entries are in.
		 */
		public DirectionalTiles instantiate(TileSheet[] sheets, Vector2 offset) {
			DirectionalTiles tiles = new DirectionalTiles();
			for (Map.Entry<Short, AnimationDef> map : entrySet()) {
				Short key = map.getKey();
				AnimationDef value = map.getValue();
				TileSheet sheet = sheets != null ? sheets[value.sheetIndex] : null;
				AnimatedSprite result;
				try {
					result = value.build(sheet, offset, key);
					tiles.put(key, result);
				} catch (NullPointerException err) {
				}
			}
			tiles.bindTiles();
			return tiles;
		}
	}
}
