package com.lanvetix.curseofaros.engine;

import static org.junit.Assert.assertEquals;

import com.lanvetix.curseofaros.data.TestGame;

import org.junit.Test;

public class FollowCameraTest {

    /**
     * While the server's map view is shown on the player's map, the camera looks at its centre:
     * it jumps there from more than 50 px away and eases over a shorter gap.
     */
    @Test
    public void looksAtShownMapView() throws Exception {
        TestGame.start();
        MapView view = ScreenManager.gameScreen.getMapView();
        view.changeMap(3);
        // Tiles (10, 20) size 4x6, offset (5, -3) px: centre ((10 + 2) * 16 + 5, (20 + 3) * 16 - 3).
        view.show(3, 10, 20, 4, 5, -3, 6, 60000);
        FollowCamera camera = new FollowCamera();
        camera.follow(0.016f);
        assertEquals(197f, camera.position.x, 0f);
        assertEquals(365f, camera.position.y, 0f);

        camera.position.set(197f - 40f, 365f, 0f);
        camera.follow(0.1f);   // 6 * delta: 60% of the gap
        assertEquals(197f - 16f, camera.position.x, 0.001f);
    }
}
