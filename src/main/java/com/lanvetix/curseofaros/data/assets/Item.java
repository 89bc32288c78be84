package com.lanvetix.curseofaros.data.assets;

import com.badlogic.gdx.graphics.Color;

import e4.c_2;

/**
 * Item data read from JSON by the annotated key names; sprite and animation are left unset by it.
 */
public class Item {

    public static class ItemBonuses {

        @c_2("attack")
        public int attack;
        @c_2("strength")
        public int strength;
        @c_2("defence")
        public int defence;
        @c_2("hp")
        public int hp;
        @c_2("control")
        public int control;
        @c_2("spellpower")
        public int spellpower;
        @c_2("aim")
        public int aim;
        @c_2("drawback")
        public int drawback;

    }

    @c_2("type")
    public int type;
    @c_2("can_target_players")
    public boolean canTargetPlayers;

    @c_2("name")
    public String name;
    /**
     * These defaults apply when the source gives no value for the key.
     */
    @c_2("description")
    public String description = "An item.";

    @c_2("action")
    public String action = "Inspect";
    @c_2("secondary_action")
    public String secondaryAction = "Drop";

    @c_2("sheet")
    public String sheet;
    @c_2("inventory_sprite")
    public String inventorySprite;
    /**
     * Starts as an empty bonus set so bonuses is not null when the source has no bonuses key.
     */
    @c_2("bonuses")
    public ItemBonuses bonuses = new ItemBonuses();
    @c_2("color")
    public Color color;
    @c_2("close_after_use")
    public boolean closeAfterUse;
    @c_2("directional")
    public boolean directional;
    @c_2("stackable")
    public boolean stackable = true;

    public EntityDefinition.AnimationMap sprite;
    public DirectionalTiles animation;

    
}
