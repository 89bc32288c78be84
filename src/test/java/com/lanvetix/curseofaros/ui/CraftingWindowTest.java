/*
 * Opens a crafting station once for the whole class: a 951 recipe message, then an 809 opening
 * interface 1002 on layer 1, over a headless HUD with an embedded channel. One test taps the
 * recipe slot and the craft button and reads the bytes sent. The other sets the player's crafting
 * level and the bag's contents, and checks the requirement rows' coloured texts. Both share the
 * static window and channel, so their order does not matter only because each test sets the state
 * it checks.
 */
package com.lanvetix.curseofaros.ui;

import static com.lanvetix.curseofaros.ui.HeadlessClient.label;
import static com.lanvetix.curseofaros.ui.HeadlessClient.sent;
import static com.lanvetix.curseofaros.ui.HeadlessClient.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.engine.scripting.ScriptVar;
import com.lanvetix.curseofaros.engine.scripting.ScriptVars;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.util.Colors;

import io.netty.channel.embedded.EmbeddedChannel;
import items.ItemSlot;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The crafting station opened by CraftingRecipes (951): a Wooden shield (3) needing Crafting (skill
 * 3) level 5 and 3 Logs (5). The requirement rows gate on the player's level and the logs carried.
 */
public class CraftingWindowTest {
    /**
     * Shared by both tests; set in openStation before either runs.
     */
    private static CraftingWindow window;
    private static EmbeddedChannel server;

    @BeforeClass
    public static void openStation() throws Exception {
        GameHud hud = HeadlessClient.openGame();
        server = HeadlessClient.connectChannel();
        window = CraftingWindow.Companion.getInstance();
        // The selected item is set to 3 before the recipe arrives, so the window starts on the
        // shield.
        ScriptVars.setInt(ScriptVar.CRAFTING_SELECTED_ITEM, 3);
        TradeWindowTest.receive(951, b -> {
            // Title, then the button's text, then one recipe with item 3.
            BufferUtil.writeString(b, "Crafting");
            BufferUtil.writeString(b, "Craft");
            b.writeByte(1).writeShort(3);
            // One skill requirement: skill 3 at level 5.
            b.writeByte(1).writeByte(3).writeByte(5);   // Crafting level 5
            // One item requirement: item 5, with the amount sent as a long.
            b.writeByte(1).writeShort(5).writeLong(3);  // 3 Logs
        });
        TradeWindowTest.receive(809, b -> b.writeShort(1002).writeShort(1));
        hud.act(0);
    }

    @Test
    public void choosingTheRecipeAndCraftingSendTheirButtons() {
        ItemGridWidget grid = null;
        for (Actor child : window.getChildren()) if (child instanceof ItemGridWidget) grid = (ItemGridWidget) child;
        tap(grid, 10, 3 * 20 + 10);                     // the first recipe's slot
        // 811, then interface 1002 (03ea), component 5 and item 3, each as a short.
        assertEquals("811 03ea00050003", sent(server));
        tap(label(window, "Craft"));
        // The same interface, with component 6 for the craft button and no item.
        assertEquals("811 03ea0006", sent(server));
    }

    @Test
    public void levelAndItemRequirementsGateOnWhatThePlayerHas() {
        // Level 4 is one short of 5, so the level row shows the unmet text.
        PlayerActor.localPlayer.getOverheadText().craftingLevel = 4;
        // Two stacks of 1 count together as 2 of the 3 needed, which gives "You need 1 more."
        carry(new ItemSlot(5, 1), new ItemSlot(5, 1));
        // The requirement line keeps gold when unmet and turns chartreuse once met, as checked
        // below.
        assertNotNull(label(window, "[#" + Colors.GOLD + "]Level 5 Crafting"));
        assertNotNull(label(window, "[#dddddd]Your Crafting level is 4."));
        assertNotNull(label(window, "[#ff5a36]3x Logs"));
        assertNotNull(label(window, "[#dddddd]You only have 2. You need 1 more."));

        // An empty bag switches the text to "You don't have this item."
        carry();
        assertNotNull(label(window, "[#dddddd]You don't have this item."));

        PlayerActor.localPlayer.getOverheadText().craftingLevel = 5;
        // Exactly 3 meets the requirement, so equality counts as enough.
        carry(new ItemSlot(5, 3));
        assertNotNull(label(window, "[#" + Color.CHARTREUSE + "]Level 5 Crafting"));
        assertNotNull(label(window, "[#ffffff]Your Crafting level is 5."));
        assertNotNull(label(window, "[#" + Color.CHARTREUSE + "]3x Logs"));
        assertNotNull(label(window, "[#ffffff]You are currently carrying 3."));
    }

    /** The bag holds these stacks (the window rebuilds its rows when the bag changes). */
    private static void carry(ItemSlot... stacks) {
        // A 36-slot bag, with the slots past the given stacks left null; more than 36 stacks would
        // make arraycopy throw.
        ItemSlot[] bag = new ItemSlot[36];
        System.arraycopy(stacks, 0, bag, 0, stacks.length);
        InventoryWindow.setInventoryItems(bag);
    }
}
