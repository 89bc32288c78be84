package com.lanvetix.curseofaros.engine;

/**
 * The server-directed view of the map: MapViewMessage (107) points the camera at a rectangle of tiles,
 * shifted by a pixel offset, for a while (a map id of 0 ends it); ChangeMapMessage (419) tells which map the
 * player is on, and a view of another map is not shown. While shown, FollowCamera looks at the rectangle's
 * centre instead of following the local player.
 */
public class MapView {
    private int currentMap;
    private int mapId;
    private float centerX;
    private float centerY;
    private long endTime;

    public void show(int mapId, int viewX, int viewY, int viewWidth, int offsetX, int offsetY, int viewHeight,
                     long durationMs) {
        this.mapId = mapId;
        // Tiles are 16 pixels; the offsets already come in pixels.
        centerX = (viewX + viewWidth / 2f) * 16 + offsetX;
        centerY = (viewY + viewHeight / 2f) * 16 + offsetY;
        endTime = System.currentTimeMillis() + durationMs;
    }

    public void hide() {
        endTime = 0;
    }

    public void changeMap(int mapId) {
        currentMap = mapId;
    }

    public boolean isShown() {
        return mapId == currentMap && System.currentTimeMillis() < endTime;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }
}
