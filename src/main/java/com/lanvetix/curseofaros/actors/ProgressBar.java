/*
 * A bar that is not itself an actor: its owner calls update each frame with a PlayerStats, and
 * calls draw with an anchor. It stays hidden until show is called and keeps its fill in step with
 * getMultiplier. It hides again after the shown time plus a short fade.
 */
package com.lanvetix.curseofaros.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.data.assets.UiTextures;

public class ProgressBar {

    private float fadeTimer;
    private float showTimer;
    private boolean visible = false;

    private float fraction;

    private final TextureRegion fillRegion;
    private final TextureRegion backgroundRegion;

    public ProgressBar(int current, int max) {
        fraction = (float)current / (float)max;
        Texture texture = UiTextures.hudNew;
        // Without the HUD texture, both parts fall back to the blank region.
        if(texture == null) {
            fillRegion = backgroundRegion = GameApp.blankRegion;
        }else {
            fillRegion = new TextureRegion(texture, 5*12, 191, 39, 4);
            backgroundRegion = new TextureRegion(texture, 5*12, 195, 39, 4);
        }
    }

    public void update(PlayerStats stats, float delta) {
        fraction = stats.getMultiplier();

        if(showTimer > 0) {
            showTimer-=delta;
            if(showTimer <= 0) {
                showTimer = 0;
                fadeTimer = 1.f;
            }
        }

        if(showTimer <= 0 && fadeTimer > 0) {
            // At 1.75 per second the fade from 1 lasts about 0.57 seconds before the bar hides.
            fadeTimer -= (delta * 1.75f);
            if(fadeTimer <= 0) {
                fadeTimer = 0;
                visible = false;
            }
        }
    }

    public void draw(Batch batch, float x, float y) {
        if(!visible) {
            return;
        }

        final TextureRegion background = backgroundRegion;

        batch.draw(background, x - background.getRegionWidth()/2f, y);
        // The fill width is the fraction of the 39-pixel track, rounded up and capped, so 0.5
        // gives 20 pixels.
        int width = Math.min(MathUtils.ceil(fraction * backgroundRegion.getRegionWidth()), backgroundRegion.getRegionWidth());
        fillRegion.setRegion(5*12, 191, width, 4);
        batch.draw(fillRegion, x - backgroundRegion.getRegionWidth()/2f, y);

    }

    public void show(float seconds) {
        visible = true;
        showTimer = seconds;
        fadeTimer = 1.f;
    }

}
