/*
 * Orthographic camera that tracks the local player each time follow is called. It snaps straight
 * to the player when more than 50 units away and otherwise eases toward them, then adds a fading
 * random shake started by shake, and finally recomputes its matrices and frustum.
 */
package com.lanvetix.curseofaros.engine;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.actors.PlayerActor;

public class FollowCamera extends OrthographicCamera {
    private static final Vector3 scratch = new Vector3();

    private float shakeIntensity = 0.0f;
    private float shakeDuration = 0.0f;
    private float shakeElapsed = 0.0f;

    @Override
    public void update(boolean updateFrustum) {
        super.update(updateFrustum);
    }

    public void follow(float delta) {
        // Read fresh on every call, so it must be set before the first follow.
        Actor player = PlayerActor.localPlayer;

        // Instantly set position if target is > 50 pixels away
        if (position.dst(player.getX(), player.getY(), 0) > 50) {
            position.x = player.getX();
            position.y = player.getY();
        } else {
            // Moving/walking
            scratch.set(player.getX(), player.getY(), 0);
            // The blend factor grows with frame time: at 60 fps (delta about 0.0167) each frame
            // closes about 10 percent of the gap.
            position.lerp(scratch, 6.0f * delta);
        }

        // Apply shake
        if (shakeDuration > 0 && shakeElapsed <= shakeDuration) {
            // The shake fades linearly to zero; e.g. intensity 8, duration 0.5 and elapsed 0.25
            // give offsets of up to 4 on each axis.
            float i = shakeIntensity * ((shakeDuration - shakeElapsed) / shakeDuration);
            translate(
                (MathUtils.random() - 0.5f) * 2f * i,
                (MathUtils.random() - 0.5f) * 2f * i
            );
            shakeElapsed += delta;
        } else {
            // Zeroing the duration ends the shake until shake is called again.
            shakeDuration = 0;
        }

        update(true);
    }

    public void shake(float intensity, float duration) {
        this.shakeIntensity = intensity;
        this.shakeDuration = duration;
        this.shakeElapsed = 0;
    }
}
