package com.lanvetix.curseofaros.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.lanvetix.curseofaros.engine.graphics.CustomBatch;

public class FadingIcon extends DepthActor {
    private TextureRegion icon;
    private float lifetime, maxLifetime, riseDistance;

    public FadingIcon(TextureRegion icon, float riseDistance) {
        MathUtils.random(12);
        MathUtils.random(12);
        this.icon = icon;
        // The icon lives for two seconds.
        this.maxLifetime = 2.0f;
        this.lifetime = maxLifetime;
        this.riseDistance = riseDistance; // How far the icon rises during its lifetime
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        lifetime = lifetime - delta;
        if (lifetime <= 0) {
            remove();
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        float tint = batch.getPackedColor();
        // Alpha stays at 1 for the first second, while lifetime is above 1, then fades linearly
        // to 0.
        batch.setColor(1, 1, 1, lifetime > 1 ? 1 : lifetime);
        // Calculate the vertical position for the icon to rise
        float iconY = getY() + (1.0f - Interpolation.elasticIn.apply(lifetime / maxLifetime)) * riseDistance;
        if (batch instanceof CustomBatch) {
            ((CustomBatch) batch).drawSized(icon, getX(), iconY, 1, 1, iconY + -16384f);
        } else {
            batch.draw(icon, getX(), iconY, 1, 1);
        }
        // The previous colour is restored on every path.
        batch.setPackedColor(tint);
    }
}
