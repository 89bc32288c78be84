package com.lanvetix.curseofaros.ui;

import static com.lanvetix.curseofaros.ui.HeadlessClient.tap;
import static com.lanvetix.curseofaros.ui.HeadlessClient.touchDown;
import static com.lanvetix.curseofaros.ui.HeadlessClient.touchUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import items.ItemSlot;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.junit.Test;

/** A draggable 5-column item grid (the crafting window's width): drop and tap land on the slot under the finger. */
public class ItemGridWidgetTest {
    @Test
    public void dropAndTapIndexFollowTheColumnCount() throws Exception {
        HeadlessClient.start();
        Stage stage = new Stage(new ExtendViewport(200, 200));
        stage.getViewport().update(400, 400, true);
        ItemGridWidget grid = new ItemGridWidget(5, 2, false, 18, true, true, 0, 0, null, null, null, 10);
        stage.addActor(grid);
        ItemSlot ore = new ItemSlot(5, 1);
        ItemSlot[] items = new ItemSlot[10];
        items[0] = ore;
        grid.setItems(items);
        List<String> calls = new ArrayList<>();
        grid.setOnSlotMove((from, to) -> { calls.add("move " + from + " " + to); return Unit.INSTANCE; });
        grid.setOnSlotTap((index, slot) -> { calls.add("tap " + index); return Unit.INSTANCE; });

        touchDown(grid, 9, 27);                 // column 0, top row
        Vector2 to = stage.stageToScreenCoordinates(grid.localToStageCoordinates(new Vector2(27, 9)));
        stage.touchDragged(Math.round(to.x), Math.round(to.y), 0);
        touchUp(grid, 27, 9);                   // column 1, second row: slot 5 + 1
        assertSame(ore, grid.getItems()[6]);
        tap(grid, 27, 9);
        assertEquals(List.of("move 0 6", "tap 6"), calls);
    }
}
