/*
 * Four movement directions whose ids 0 to 3 run clockwise from north. fromId turns a received id
 * back into a constant, and next rotates a direction by a quarter turn either way.
 */
package com.lanvetix.curseofaros.net;

public enum MoveDirection {
    NORTH(0),
    EAST(1),
    SOUTH(2),
    WEST(3);

    /**
     * Any id outside 0 to 3 returns null, so callers must handle a null result.
     */
    public static MoveDirection fromId(int id) {
        switch (id) {
            case 0:
                return NORTH;
            case 1:
                return EAST;
            case 2:
                return SOUTH;
            case 3:
                return WEST;
        }

        return null;
    }

    /**
     * Example: next(WEST, true) gives NORTH and next(NORTH, false) gives WEST. A null original
     * falls through every branch and returns null.
     */
    public static MoveDirection next(MoveDirection original, boolean clockwise) {
        if (clockwise) {
            if (original == WEST) {
                return NORTH;
            } else if (original == NORTH) {
                return EAST;
            } else if (original == EAST) {
                return SOUTH;
            } else if (original == SOUTH) {
                return WEST;
            }
        } else {
            if (original == WEST) {
                return SOUTH;
            } else if (original == NORTH) {
                return WEST;
            } else if (original == EAST) {
                return NORTH;
            } else if (original == SOUTH) {
                return EAST;
            }
        }

        return null;
    }

    public final int id;

    MoveDirection(int id) {
        this.id = id;
    }
}
