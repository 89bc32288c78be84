/*
 * Grid search over a flat, row-major blocked array. findPath expands cells breadth-first from the
 * start through a fixed-size ring-buffer queue, with eight-way moves costing 10 straight and 12
 * diagonal. For each reached cell it stores the coordinates, cost and predecessor index in public
 * arrays, and callers follow previous back from the goal to rebuild the route. The arrays are
 * reused across calls and only reallocated when the grid size changes, so one instance handles one
 * search at a time; main times and draws a 32 by 32 sample.
 */
package com.lanvetix.curseofaros.engine;

import java.util.Arrays;

public class Pathfinder {
    /**
     * One slot stays empty so that full can be told from empty, so at most 4097 cells can be
     * queued at once.
     */
    private static final int QUEUE_SIZE = 4098;
    /**
     * Counts in-range, unblocked neighbours examined, not cells dequeued.
     */
    private static final int NODE_LIMIT = 100000;

    public int[] nodeX;
    /**
     * Zero marks an unreached cell; the start gets 1, so every stored cost is one more than the
     * path cost.
     */
    public int[] cost;
    /**
     * Index of the cell each cell was reached from; -1 for the start and for cells not reached.
     */
    public int[] previous;

    private final int[] queue = new int[QUEUE_SIZE];

    public int[] nodeY;

    public static void main(String[] args) {
        // 32 by 32 grid flattened row-major at y * 32 + x; e.g. 35 is (3, 1).
        boolean[] blocked = new boolean[1024];

        blocked[35] = true;
        blocked[67] = true;
        blocked[100] = true;
        blocked[98] = true;

        Pathfinder pf = new Pathfinder();

        // Warm-up runs give the JIT time to compile findPath before the single timed call.
        for (int i = 0; i < 10000; i++) {
            pf.findPath(6, 1, 14, 23, 0, 0, 32, 32, blocked);
        }

        // Time a la Java
        long startTimeNanos = System.nanoTime();
        pf.findPath(6, 1, 14, 23, 0, 0, 32, 32, blocked);

        System.out.println(System.nanoTime() - startTimeNanos);

        // Print the map
        String[] display = new String[1024];
        Arrays.fill(display, "⬜");
        // 750 is the goal (14, 23), since 23 * 32 + 14 = 750; the walk stops at index 0 or below,
        // and the start's previous is -1.
        for (int n = 750; n > 0; n = pf.previous[n]) {
            int px = pf.nodeX[n];
            int py = pf.nodeY[n];
            display[py * 32 + px] = "\uD83D\uDFE6";
            // A cell that is its own predecessor would loop forever, so the demo aborts.
            if (n == pf.previous[n]) {
                throw new RuntimeException("n=" + n + ", prev=" + pf.previous[n]);
            }
        }
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 32; x++) {
                int i = y * 32 + x;
                if (blocked[i])
                    System.out.print("⬛");
                else if (x == 14 && y == 23)
                    System.out.print("\uD83D\uDFE9");
                else if (x == 6 && y == 1)
                    System.out.print("\uD83D\uDD35");
                else
                    System.out.print(display[i]);
            }
            System.out.print('\n');
        }
    }

    @SuppressWarnings("ExtractMethodRecommender")
    public boolean findPath(
        int startX, int startY,
        int goalX, int goalY,
        int minX, int minY,
        int maxX, int maxY,
        boolean[] blocked
    ) {
        // Coordinates are checked against zero and max only; minX and minY limit neighbour
        // expansion alone.
        boolean found = startX >= 0
            && startY >= 0
            && goalX >= 0
            && goalY >= 0
            && startX < maxX
            && startY < maxY
            && goalX < maxX
            && goalY < maxY;

        if (!found)
            return false;

        // Row stride; every index is y * width + x in absolute coordinates, with width = maxX -
        // minX.
        int width = maxX - minX;

        // Initialize node arrays
        if (nodeX == null || nodeX.length != blocked.length) {
            nodeX = new int[blocked.length];
            nodeY = new int[blocked.length];
            cost = new int[blocked.length];
            previous = new int[blocked.length];
            Arrays.fill(previous, -1);
        } else {
            // On reuse only cost and previous are reset; nodeX and nodeY are rewritten whenever a
            // cell is first reached.
            Arrays.fill(cost, 0);
            Arrays.fill(previous, -1);
        }

        // Add start
        int startNode = startY * width + startX;
        nodeX[startNode] = startX;
        nodeY[startNode] = startY;
        // A nonzero cost marks the start as reached, so it is never enqueued again and keeps
        // previous -1.
        cost[startNode] = 1;
        previous[startNode] = -1;
        queue[0] = startNode;
        // Read and write positions in the ring buffer; the queue is empty when they are equal.
        int l = 0;  // Read
        int m = 1;  // Write
        int nodesVisited = 0;
        while (l != m) {
            // Hit node limit
            if (nodesVisited >= NODE_LIMIT) {
                System.out.println("Routefinder node limit hit.");
                break;
            }

            int nextIndex = l;
            // Advancing modulo the length lets slots be reused once they have been read.
            l = (l + 1) % queue.length;

            int currentNode = queue[nextIndex];
            int cx = nodeX[currentNode];
            int cy = nodeY[currentNode];
            int newCost = cost[currentNode];
            int yw = cy * width;
            // Stored as the predecessor of every neighbour reached from this cell.
            int currentIndex = yw + cx;

            for (int ix = -1; ix <= 1; ix++) {
                for (int iy = -1; iy <= 1; iy++) {
                    // Same as current node
                    if (ix == 0 && iy == 0) continue;

                    // Increment adjacent node coordinates
                    int xx = cx + ix;
                    int yy = cy + iy;
                    int xyw = yy * width;
                    // Computed before the bounds test but used only after it passes, so blocked is
                    // never read out of range.
                    int index = xyw + xx;

                    // Not within range
                    if (xx < minX || yy < minY || xx >= maxX || yy >= maxY) continue;

                    // Skip blocked tiles
                    if (blocked[index]) continue;

                    // Counted before the corner check, so rejected diagonals still count toward
                    // the limit.
                    nodesVisited++;

                    boolean diagonal = ix * iy != 0;
                    // A diagonal step is rejected if either side cell it passes, (cx, yy) or (xx,
                    // cy), is blocked; e.g. going from (2,2) to (3,3) needs (2,3) and (3,2) open.
                    if (diagonal) {
                        // Prevent walking diagonally around corners
                        if (blocked[xyw + cx] || blocked[yw + xx])
                            continue;
                    }

                    // Two straight steps cost 20 while one diagonal costs 12, so diagonals are
                    // preferred where the corners allow.
                    newCost = cost[currentNode] + (diagonal ? 12 : 10);

                    // A cheaper route to a cell already reached updates its cost and predecessor
                    // but does not enqueue it again.
                    if (cost[index] != 0) {
                        int oldCost = cost[index];
                        if (oldCost > newCost) {
                            cost[index] = newCost;
                            previous[index] = currentIndex;
                        }
                    } else {
                        nodeX[index] = xx;
                        nodeY[index] = yy;
                        previous[index] = currentIndex;
                        cost[index] = newCost;

                        // A node is enqueued only while the ring buffer has a free slot after the
                        // write index; otherwise it is dropped with a message.
                        if ((m + 1) % queue.length != l) {
                            queue[m] = index;
                            m = (m + 1) % queue.length;
                        } else {
                            System.out.println("Queue full.");
                        }
                    }

                    // Reached only after the goal cell has a cost, so this returns true.
                    if (goalX == xx && goalY == yy) {
                        return cost[goalY * width + goalX] != 0;
                    }
                }
            }
        }

        // The queue is empty or the node limit was hit; still true when the goal is the start,
        // whose cost is 1.
        return cost[goalY * width + goalX] != 0;
    }

    public static class PathStats {
        public int width, height;
        public int startX, startY;
        public int goalX, goalY;
        public int minX, minY;
        public int maxX;
        public int targetX, targetY;
        public int offsetX, offsetY;
        public int offset;
        public int range;
        public long expireTime;
        public long lastUpdate;
        public long startTimeNanos;
        public long elapsedNanos;
        public boolean[] blocked;
        public boolean found;
    }
}
