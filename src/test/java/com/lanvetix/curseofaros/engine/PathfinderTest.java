package com.lanvetix.curseofaros.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PathfinderTest {

    /**
     * A route around a wall, followed back from the goal through previous[] (as EntityLayer draws it):
     * open steps to neighbours, no corner cut, ending at the start. Nodes never reached are -1 from
     * the first search on, and a walled-in goal is not found.
     */
    @Test
    public void findsRouteAroundWall() {
        int w = 8;
        boolean[] blocked = new boolean[w * w];
        for (int y = 0; y < 7; y++) blocked[y * w + 4] = true;   // wall at x 4, open at y 7
        Pathfinder pf = new Pathfinder();
        // From (1,1) to (6,1) on an 8 × 8 grid; the wall leaves only (4,7) open.
        assertTrue(pf.findPath(1, 1, 6, 1, 0, 0, w, w, blocked));
        int steps = 0;
        // Node index is y * w + x: the goal (6,1) is 14.
        int node = 1 * w + 6;
        boolean passedGap = false;
        while (pf.previous[node] != -1) {
            int prev = pf.previous[node];
            int dx = node % w - prev % w, dy = node / w - prev / w;
            assertTrue(Math.abs(dx) <= 1 && Math.abs(dy) <= 1 && !blocked[node]);
            // On a diagonal step both side cells must be open, so the route never cuts a wall
            // corner.
            if (dx != 0 && dy != 0) assertFalse(blocked[prev / w * w + node % w] || blocked[node / w * w + prev % w]);
            passedGap |= node == 7 * w + 4;
            node = prev;
            steps++;
        }
        assertEquals(1 * w + 1, node);
        assertTrue(passedGap);
        // The gap is 6 rows below start and goal, so even with diagonals the route needs 6 steps
        // down and 6 back up: at least 12.
        assertTrue(steps >= 12);
        // (4,3) is in the wall and never reached, so it keeps -1.
        assertEquals(-1, pf.previous[3 * w + 4]);

        blocked[7 * w + 4] = true;
        assertFalse(pf.findPath(1, 1, 6, 1, 0, 0, w, w, blocked));
        // previous[] is reset for the new search, so the goal does not keep the old route.
        assertEquals(-1, pf.previous[1 * w + 6]);
    }

    /**
     * A search that queues more nodes than the ring buffer holds (4098) keeps queueing after the write
     * index wraps: the one gap in a wall, found just then, is still explored.
     */
    @Test
    public void searchesPastQueueWrap() {
        int w = 100;
        boolean[] blocked = new boolean[w * w];
        for (int y = 1; y < w; y++) blocked[y * w + 30] = true;   // wall at x 30, open at y 0
        Pathfinder pf = new Pathfinder();
        // 100 × 100 = 10000 cells, more than the 4098 slots, so the write index wraps before the
        // goal is reached.
        assertTrue(pf.findPath(0, 0, w - 1, w - 1, 0, 0, w, w, blocked));
        int node = w * w - 1;
        while (pf.previous[node] != -1) node = pf.previous[node];
        assertEquals(0, node);
    }
}
