/*
 * Decodes a crafting window's title, its tab label and a list of recipes, then on run opens the
 * CraftingWindow with them. read builds each recipe from three parts in wire order: a product item
 * id, a map from skill id to required level, and an array of required item slots. read always
 * replaces the title and tab defaults, so those defaults show only if run is called on an instance
 * that was never read.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.CraftingWindow;

import items.ItemSlot;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

public class CraftingRecipes implements NetMessage {

    private LinkedList<CraftableItem> recipes;
    private String title = "Crafting";
    private String tabName = "Craft";

    @Override
    public NetMessage copy() {
        return new CraftingRecipes();
    }

    @Override
    public void read(ByteBuf buf) {
        title = BufferUtil.readString(buf);
        tabName = BufferUtil.readString(buf);

        recipes = new LinkedList<>();

        // The count is one unsigned byte, so there are at most 255 recipes, and zero yields an
        // empty list.
        short recipeCount = buf.readUnsignedByte();

        for (int idx = 0; idx < recipeCount; idx++) {
            HashMap<Integer, Integer> levelRequirements = new HashMap<>();
            LinkedList<ItemSlot> itemRequirements = new LinkedList<>();

            int craftableItemId = buf.readUnsignedShort();
            int levelRequirementCount = buf.readUnsignedByte();

            // Each level requirement is a skill id byte followed by a level byte, both unsigned (0
            // to 255).
            for (int lvlIdx = 0; lvlIdx < levelRequirementCount; lvlIdx++) {
                int requirementSkillId = buf.readUnsignedByte();
                int requirementSkillLevel = buf.readUnsignedByte();

                // A repeated skill id overwrites the earlier level, so the last one sent wins.
                levelRequirements.put(requirementSkillId, requirementSkillLevel);
            }

            int itemRequirementCount = buf.readUnsignedByte();

            for (int itemIdx = 0; itemIdx < itemRequirementCount; itemIdx++) {
                int requirementItemId = buf.readUnsignedShort();
                // Quantities are full signed 64-bit longs, unlike the 16-bit item ids.
                long requirementItemQuantity = buf.readLong();

                itemRequirements.add(new ItemSlot(requirementItemId, requirementItemQuantity));
            }

            // The linked list becomes an array sized to its contents; for example, two
            // requirements give an ItemSlot[2].
            CraftableItem craftable = new CraftableItem(craftableItemId,
                    itemRequirements.toArray(new ItemSlot[0]), levelRequirements);

            recipes.add(craftable);

        }

    }

    @Override
    public void run() {
        CraftingWindow.open(title, tabName, recipes);
    }

    /**
     * Holds one decoded recipe; the fields are final, but the array and map they reference can
     * still be changed.
     */
    public static class CraftableItem {

        public final int craftableItemType;
        public final ItemSlot[] itemRequirements;
        public final HashMap<Integer, Integer> levelRequirements;

        public CraftableItem(int craftableItemType, ItemSlot[] itemRequirements,
                HashMap<Integer, Integer> levelRequirements) {
            this.craftableItemType = craftableItemType;
            this.itemRequirements = itemRequirements;
            this.levelRequirements = levelRequirements;
        }

        @Override
        public String toString() {
            return "CraftableItem{"
                    + "craftableItemType=" + craftableItemType
                    + ", itemRequirements=" + Arrays.toString(itemRequirements)
                    + ", levelRequirements=" + levelRequirements
                    + '}';
        }

    }

}
