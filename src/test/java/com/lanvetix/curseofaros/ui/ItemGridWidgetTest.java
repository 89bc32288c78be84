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

/** A draggable item grid (the bank's 6 x 6): drop and tap land on the slot under the finger. */
public class ItemGridWidgetTest {
    /** The bank's 6 x 6 grid scrolled down a row (indexOffset 6): tap and drop land on row * 6 + column + 6. */
    @Test
    public void sixColumnGridScrolledByARowCountsTheOffset() throws Exception {
        List<String> calls = new ArrayList<>();
        ItemGridWidget grid = sixColumnGrid(calls);
        ItemSlot fish = new ItemSlot(8, 25);
        // With offset 6, column 5 of the top row shown is 0 * 6 + 5 + 6 = 11.
        grid.getItems()[11] = fish;
        grid.indexOffset = 6;

        tap(grid, 5 * 19 + 9, 5 * 19 + 9);              // column 5 of the top row shown
        // (9, 9) is column 0 of the bottom row, 5 rows below the top: 5 * 6 + 0 + 6 = 36.
        drag(grid, 5 * 19 + 9, 5 * 19 + 9, 9, 9);       // to column 0 of the bottom row: 5 * 6 + 6
        assertSame(fish, grid.getItems()[36]);
        assertEquals(List.of("tap 11", "move 11 36"), calls);
    }

    /** A drop outside the grid or back on its own slot moves nothing; a wobble of 2 units is still a tap. */
    @Test
    public void releaseOutsideOrOnItsOwnSlotMovesNothingAndAWobbleIsATap() throws Exception {
        List<String> calls = new ArrayList<>();
        ItemGridWidget grid = sixColumnGrid(calls);
        ItemSlot ore = new ItemSlot(6, 3);
        grid.getItems()[0] = ore;

        // x = 150 is past the grid's right edge at 6 * 19 = 114.
        drag(grid, 9, 5 * 19 + 9, 150, 5 * 19 + 9);     // released right of the grid
        assertSame(ore, grid.getItems()[0]);
        touchDown(grid, 9, 5 * 19 + 9);
        // Dragged two rows up, then released back on slot 0: neither a move nor a tap is reported.
        Vector2 away = grid.getStage().stageToScreenCoordinates(grid.localToStageCoordinates(new Vector2(9, 3 * 19 + 9)));
        grid.getStage().touchDragged(Math.round(away.x), Math.round(away.y), 0);
        touchUp(grid, 9, 5 * 19 + 9);                   // back on its own slot
        drag(grid, 9, 5 * 19 + 9, 11, 5 * 19 + 11);     // 2 units: a tap, not a drag
        assertSame(ore, grid.getItems()[0]);
        // Only the wobble counts; the outside drop and the return to its own slot report nothing.
        assertEquals(List.of("tap 0"), calls);
    }

    private static ItemGridWidget sixColumnGrid(List<String> calls) throws Exception {
        HeadlessClient.start();
        // A 200-unit world on a 400-pixel screen makes each unit 2 pixels, so rounding to whole
        // pixels moves a point by at most a quarter of a unit.
        Stage stage = new Stage(new ExtendViewport(200, 200));
        stage.getViewport().update(400, 400, true);
        // 6 columns by 6 rows with 19-unit cells, as the tap points assume.
        ItemGridWidget grid = new ItemGridWidget(6, 6, true, 19, true, true, 0, 0, null, null, null, 36);
        stage.addActor(grid);
        // 48 slots are 8 rows of 6, so a grid scrolled by a row still covers indices 6 to 41.
        grid.setItems(new ItemSlot[48]);
        // Kotlin function types need Unit returned from a Java lambda.
        grid.setOnSlotMove((from, to) -> { calls.add("move " + from + " " + to); return Unit.INSTANCE; });
        grid.setOnSlotTap((index, slot) -> { calls.add("tap " + index); return Unit.INSTANCE; });
        return grid;
    }

    /** Press at one local point, drag to the other, release there. */
    private static void drag(ItemGridWidget grid, float x, float y, float toX, float toY) {
        touchDown(grid, x, y);
        Vector2 to = grid.getStage().stageToScreenCoordinates(grid.localToStageCoordinates(new Vector2(toX, toY)));
        // A single drag event carries the finger straight to the drop point.
        grid.getStage().touchDragged(Math.round(to.x), Math.round(to.y), 0);
        touchUp(grid, toX, toY);
    }
}
