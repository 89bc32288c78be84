/*
 * Describes one cosmetic. Gson fills it from JSON through the SerializedName fields, or
 * CosmeticRegistry's binary reader sets fields directly. Transient fields hold runtime textures
 * and animations. getSprite resolves the preview sprite lazily through SpriteRegistry by hash and
 * caches the result.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import com.google.gson.annotations.SerializedName;

public class CosmeticItem {
    @SerializedName("type")      public int     	type;
    @SerializedName("name")      public String     	name;
    @SerializedName("sheet")    	public String sheet;
    @SerializedName("slot") public int slot;
    /**
     * Default icon bounds, 64x64 at the origin, apply when the JSON gives none.
     */
    @SerializedName("icon")		public Rectangle iconBounds=new Rectangle(0, 0, 64, 64);
    @SerializedName("offset")	public Vector2 offset=new Vector2();
    @SerializedName("price")	   public int price;
    @SerializedName("isOutfit") public boolean isOutfit;
    /**
     * Defaults to visible; binary code 16 clears it.
     */
    @SerializedName("showInShop") public boolean showInShop=true;
    @SerializedName("priority") public int priority;

    @SerializedName("spriteFrame") public String spriteFrame;
    @SerializedName("spriteFrameOffset") public Vector2 spriteFrameOffset=new Vector2();
    @SerializedName("previewFrame") public String previewFrame;
    @SerializedName("previewFrameOffset") public Vector2 previewFrameOffset=new Vector2();
    @SerializedName("expiresAt") public int expiresAt;

    public boolean expiryEnabled;

    /**
     * Not transient, unlike the other runtime regions.
     */
    public TextureRegion cachedSprite;
	public transient TextureRegion sheetRegion;
	public transient TextureRegion iconRegion;

    /**
     * The JSON path fills these with String.hashCode of the frame names, while the binary path
     * reads them directly.
     */
    public int spriteFrameHash;
    public int previewFrameHash;
    public transient EntityDefinition.AnimationMap animationSet;
	public transient DirectionalTiles previewAnimation;

    /**
     * A zero hash means no preview and returns null. A null lookup is not cached, so later calls
     * retry.
     */
    public TextureRegion getSprite() {
        if(cachedSprite!=null) return cachedSprite;
        if(previewFrameHash==0) return null;
        return cachedSprite=SpriteRegistry.getSprite(previewFrameHash);
    }
}
