/*
 * Starts a headless game once and connects an EmbeddedChannel that keeps the client's packets;
 * both are shared by the two tests. One test fills a bag cell, taps it and then its popup, and
 * checks the use packet. The other sets the action bar's two item vars and checks that bag changes
 * and equipment changes each update the matching slot count.
 */
package com.lanvetix.curseofaros.ui;

import static com.lanvetix.curseofaros.ui.HeadlessClient.sent;
import static com.lanvetix.curseofaros.ui.HeadlessClient.tap;
import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.engine.scripting.ScriptVar;
import com.lanvetix.curseofaros.engine.scripting.ScriptVars;

import io.netty.channel.embedded.EmbeddedChannel;
import items.ItemSlot;

import org.junit.BeforeClass;
import org.junit.Test;

/** The bag window of the game HUD: its 6 x 6 grid and the listeners told of bag and equipment changes. */
public class InventoryWindowTest {
    private static GameHud hud;
    private static EmbeddedChannel server;

    @BeforeClass
    public static void openGame() throws Exception {
        hud = HeadlessClient.openGame();
        server = HeadlessClient.connectChannel();
    }

    @Test
    public void setItemFillsTheCellAtColumnAndRowAndUseSendsThatSlot() {
        InventoryWindow window = InventoryWindow.INSTANCE;
        // 36 empty slots, one for each cell of the 6 x 6 grid.
        InventoryWindow.setInventoryItems(new ItemSlot[36]);
        window.setVisible(true);
        hud.act(0);
        InventoryWindow.setItem(2, 1, new ItemSlot(5, 1));
        ItemGridWidget grid = null;
        // Local y grows upward, so the second row from the top of six sits at 4 * 19 from the
        // bottom; the +9 aims at the cell's middle.
        for (Actor child : window.getChildren()) if (child instanceof ItemGridWidget) grid = (ItemGridWidget) child;
        // column 2 of the second row from the top (19-unit cells, rows counted from the top)
        tap(grid, 2 * 19 + 9, 4 * 19 + 9);
        tap(window, 120, 60); // the item popup's primary action
        // The 08 byte matches the slot index 1 * 6 + 2 for column 2 of row 1.
        assertEquals("527 080005", sent(server));
        window.setVisible(false);
    }

    @Test
    public void bagAndEquipmentChangesRunTheirOwnListeners() {
        ActionBar bar = null;
        for (Actor actor : hud.getActors()) if (actor instanceof ActionBar) bar = (ActionBar) actor;
        bar.setVisible(true);
        // The bar's first slot tracks item 5 and its second tracks item 6.
        ScriptVars.setInt(ScriptVar.ACTION_BAR_ITEM_1, 5);
        ScriptVars.setInt(ScriptVar.ACTION_BAR_ITEM_2, 6);
        ActionBar.ActionBarSlot bagSlot = slot(bar, 0), equipSlot = slot(bar, 1);

        ItemSlot[] bag = new ItemSlot[36];
        bag[0] = new ItemSlot(5, 10);
        bag[7] = new ItemSlot(5, 12);
        InventoryWindow.setInventoryItems(bag);
        bar.act(0);
        // Both bag stacks of item 5 are added: 10 + 12 = 22; slot 1 stays blank while no item 6 is
        // in the bag or worn.
        assertEquals("the bar counts the bag's stacks", "22", bagSlot.countLabel.getText().toString());
        assertEquals("", equipSlot.countLabel.getText().toString());

        ItemSlot[] worn = new ItemSlot[14];
        // Equipment slot 3 holds item 6 with a count of 3.
        worn[3] = new ItemSlot(6, 3);
        InventoryWindow.setEquippedItems(worn);
        bar.act(0);
        assertEquals("the bar counts the equipped item", "3", equipSlot.countLabel.getText().toString());
    }

    /**
     * Finds the bar's slot by slotIndex, or returns null when no child has that index.
     */
    static ActionBar.ActionBarSlot slot(ActionBar bar, int index) {
        for (Actor child : bar.getChildren())
            if (child instanceof ActionBar.ActionBarSlot && ((ActionBar.ActionBarSlot) child).slotIndex == index)
                return (ActionBar.ActionBarSlot) child;
        return null;
    }
}
