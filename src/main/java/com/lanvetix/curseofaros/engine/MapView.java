package com.lanvetix.curseofaros.engine;

/**
 * The map the player is on, as ChangeMapMessage (419) tells it.
 */
public class MapView {
    /**
     * Holds the last map id given, with no check on its range.
     */
    private int currentMap;

    public void changeMap(int mapId) {
        currentMap = mapId;
    }
}
