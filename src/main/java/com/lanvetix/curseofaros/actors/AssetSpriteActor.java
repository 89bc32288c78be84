/*
 * Base for actors that show a temporary emoji sprite above a height given by getBaseY. It has an
 * appear ramp, a fade-out that ends in removal, and a proximity value that eases toward 1 near the
 * local player. load picks the sprite, drawSprite draws it and counts down its time, and act
 * advances the appear and fade values that getAlpha turns into an alpha.
 */
package com.lanvetix.curseofaros.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.lanvetix.curseofaros.data.assets.AnimationDef;
import com.lanvetix.curseofaros.data.assets.EmojiConfigs;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;

public abstract class AssetSpriteActor extends DepthActor {
	
	private AnimationDef asset;
	private AnimatedSprite sprite;
	private float remaining;
	private float proximity = 0;

	private static final float APPEAR_DURATION = 1f;	// in seconds
	private static final float FADE_DURATION = 1f;		// in seconds
	
	private static final Interpolation LINEAR_INTERP = Interpolation.linear;
	
	private static final Interpolation FADE_CURVE = LINEAR_INTERP;

	protected final Vector2 target = new Vector2();
	
	protected float progress = 1.0f;
	protected float fade = 0;
		
	/**
	 * An unknown id leaves any current emoji untouched, and animKeyFrame is used as the sprite
	 * scale.
	 */
	public void load(int emojiId, float duration, float animKeyFrame) {
		AnimationDef asset = EmojiConfigs.get(emojiId, false);
		if(asset != null) {
			this.asset = asset;
			this.remaining = duration;
			sprite = new AnimatedSprite(asset.regions);
			sprite.setScale(animKeyFrame);
		}
	}
	
	public boolean isActive() {
		return asset != null && sprite != null && remaining > 0;
	}

	/**
	 * The emoji timer runs here with the frame delta, so it counts down only while this is drawn;
	 * at zero the asset and sprite are dropped.
	 */
	protected void drawSprite(Batch batch) {
		if(isActive()) {

			float x = getX() - ((sprite.getWidth() / 2f) * sprite.getScaleX()) + (asset.offsetX * sprite.getScaleX());
			float y = getBaseY() - 1f +  ((asset.offsetY) * sprite.getScaleY());

			// The container is padded 3 units on every side, plus 4 more below.
			if(asset.noContainer == false) {
				EmojiConfigs.emojiFrames.draw(batch, x - 3f, y - 3f - 4f, sprite.getWidth() + 6f, sprite.getHeight() + 6f + 4f);
			}
			sprite.advanceTime(Gdx.graphics.getDeltaTime());
			sprite.setPosition(x, y);

			sprite.draw(batch);
			
			remaining -= Gdx.graphics.getDeltaTime();
			if(remaining <= 0) {
				asset = null;
				sprite = null;
			}
		}
	}
	
	protected abstract float getBaseY();

	public void restartAppear() {
		progress = 0;
	}
	
	public void startFade() {
		fade = 1;
	}

	public float getAlpha() {
		
		float i = LINEAR_INTERP.apply(progress);
		if(fade != 0) {
			i = FADE_CURVE.apply(fade);
		}
		return i;
	}

	protected float updateProximity(float modifier) {
		float targetFade;
		
		target.set(getX(), getY());
		float dst = target.dst(PlayerActor.localPlayer.getX(), PlayerActor.localPlayer.getY());
		// Between 70 and 80 units times modifier the target keeps the current value, so it does
		// not flicker at one edge; the easing factor is capped at 1 and is about 0.18 at 60 fps.
		if(dst > 80 * modifier) {
			targetFade = 0.f;
		}else if(dst <= 70 * modifier) {
			targetFade = 1.f;
		}else {
			targetFade = proximity;
		}
		
		float deltaTimeAlpha = Math.min(1f, Gdx.graphics.getDeltaTime() * 11f);
		proximity = MathUtils.lerp(proximity, targetFade, deltaTimeAlpha);
		
		return proximity;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		if(progress < 1) {
			progress = Math.min(1.f, progress + (delta / APPEAR_DURATION));
		}
		
		// Fade counts down from 1 over about one second after startFade, then the actor removes
		// itself.
		if(fade > 0) {
			fade = Math.max(0, fade - (delta / FADE_DURATION));
			if(fade <= 0) {
				remove();
			}
		}
		
	}
}
