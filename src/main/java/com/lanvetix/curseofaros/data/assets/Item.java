/*
 * Describes one item as Gson reads it from JSON, using the key given in each annotation. Fields
 * whose key is missing from the input keep their initializer defaults, such as the Inspect and
 * Drop actions and stackable set to true.
 */
package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.graphics.Color;

import com.google.gson.annotations.SerializedName;

public class Item {

    /**
     * Combat bonus values. Any stat missing from the JSON stays 0.
     */
    public static class ItemBonuses {

        @SerializedName("attack")
        public int attack;
        @SerializedName("strength")
        public int strength;
        @SerializedName("defence")
        public int defence;
        @SerializedName("hp")
        public int hp;
        @SerializedName("control")
        public int control;
        @SerializedName("spellpower")
        public int spellpower;
        @SerializedName("aim")
        public int aim;
        @SerializedName("drawback")
        public int drawback;

    }

    @SerializedName("type")
    public int type;
    @SerializedName("can_target_players")
    public boolean canTargetPlayers;

    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description = "An item.";

    @SerializedName("action")
    public String action = "Inspect";
    @SerializedName("secondary_action")
    public String secondaryAction = "Drop";

    @SerializedName("sheet")
    public String sheet;
    @SerializedName("inventory_sprite")
    public String inventorySprite;
    /**
     * Because of the default instance, an item with no bonuses key gets all-zero bonuses instead
     * of null.
     */
    @SerializedName("bonuses")
    public ItemBonuses bonuses = new ItemBonuses();
    @SerializedName("color")
    public Color color;
    @SerializedName("close_after_use")
    public boolean closeAfterUse;
    @SerializedName("directional")
    public boolean directional;
    @SerializedName("stackable")
    public boolean stackable = true;

    /**
     * These two fields carry no key annotation, so Gson would use the field names sprite and
     * animation as their keys.
     */
    public EntityDefinition.AnimationMap sprite;
    public DirectionalTiles animation;

    
}
