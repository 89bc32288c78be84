/*
 * Moves a projectile sprite from a start point to a target over a set time, either to a fixed
 * point or following a player or NPC looked up by id. updateMotion does the per-frame work: it
 * drops the projectile when its target is gone or the flight ends, and re-aims at a moving target.
 * It then places the sprite on the line from the start, stops it at blocked tiles when configured,
 * and spawns fading trail actors into the overlay group. -1 means no target.
 */
package com.lanvetix.curseofaros.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.lanvetix.curseofaros.data.assets.ProjectileConfig;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.lanvetix.curseofaros.engine.graphics.CustomBatch;
import com.lanvetix.curseofaros.engine.graphics.MapRenderer;

public class HomingProjectile extends DepthActor {
    public int duration;

    public float progress;

    private final AnimatedSprite sprite;
    private final Vector2 startPos;
    private final float height;

    /**
     * Returns false once the projectile has removed itself. The frame delta is read from
     * Gdx.graphics, so the method works when called outside act.
     */
    public boolean updateMotion() {
        // A targeted projectile whose player and NPC lookups both came back null is removed on its
        // first update.
        if(!(targetType == -1 || targetNpc != null || targetPlayer != null)) {
            remove();
            return false;
        }

        float delta = Gdx.graphics.getDeltaTime();
        // height is the flight time in seconds. With height 0.5 and a 60 fps delta of about
        // 0.0167, progress grows by about 0.033 a frame and ends after about 30 frames.
        progress += delta / height;
        if(progress >= 1.0f) {
            remove();
            return false;
        }

        if(targetType != -1) {
            if(targetPlayer != null) {
                targetPos.set(targetPlayer.getAttackX(), targetPlayer.getAttackY());
            } else if(targetNpc != null) {
                targetPos.set(targetNpc.getAnimationCenterX(), targetNpc.getAnimationCenterY());
            }
            // position serves here only as scratch for the angle from the current spot toward the
            // target; it is reset to the start just below.
            float degrees = position.set(targetPos).sub(getX(), getY()).angleDeg();
            setRotation(degrees);
        }
        position.set(startPos);
        // The spot always lies on the line from the fixed start to the current target, so a moving
        // target bends the path without any separate velocity.
        position.lerp(targetPos, progress);
        setPosition(position.x, position.y);
        sprite.advanceTime(delta);

        if(targetType == -1 && blocksTiles) {
            // Only untargeted clipped projectiles check tiles. Pixels divide by 16, so x 40 lands
            // in tile 2.
            if(MapRenderer.isTileBlocked((int)(position.x/16f), (int)(position.y/16f))) {
                remove();
                return false;
            }
        }

        if(sparkleRegion != null) {
            sparkleTimer -= delta;
            if(sparkleTimer <= 0) {
                // Every trail actor uses the one lifetime randomised in the constructor.
                sparkleTimer = sparkleInterval;
                DepthActor actor = new DepthActor() {
                    @Override
                    public void draw(Batch batch, float parentAlpha) {
                        batch.setColor(getColor());
                        batch.draw(sparkleRegion, getX(), getY());
                        batch.setColor(Color.WHITE);
                    }
                };
                actor.addAction(new Action() {
                    float lifetime = sparkleLifetime;
                    @Override
                    public boolean act(float delta) {
                        lifetime -= delta;
                        if(lifetime <= 0) {
                            actor.remove();
                            return true;
                        } else {
                            // Alpha equals the remaining seconds, so the fade shows only in the
                            // last second of a sparkle's life.
                            if(fadeSparkles) {
                                actor.getColor().a = lifetime;
                            }
                            return false;
                        }
                    }
                });

                actor.setScale(MathUtils.random(0.6f, 1.f));

                actor.setPosition(getX() - getOriginX() + MathUtils.random(-2f, 2f), getY() - getOriginY() + MathUtils.random(-2f, 2f));
                ScreenManager.gameScreen.getOverlayGroup().addActor(actor);
            }
        }

        return true;
    }

    private boolean initialized;

    private final boolean blocksTiles;

    public HomingProjectile(int duration, ProjectileConfig details, Vector2 origin, Vector2 target, float height) {
        this(duration, details, origin, target, height, -1, -1);
    }

    private final int targetType;
    private Vector2 targetPos;
    private PlayerActor targetPlayer;
    private Npc targetNpc;


    public HomingProjectile(int duration, ProjectileConfig details, Vector2 origin, Vector2 target, float height, int targetType, int targetUID) {
        this.duration = duration;

        sprite = new AnimatedSprite(details.frameSprites);

        // The origin and target vectors are stored as given. target is overwritten with the
        // target's current spot, so callers see that change.
        startPos = origin;
        this.height = height;
        blocksTiles = details.clipped;

        this.targetType = targetType;
        // With no target point the projectile heads for 0,0 unless a player or NPC lookup fills
        // the point in.
        if(target == null) {
            target = new Vector2();
        }
        targetPos = target;
        if(targetType != -1) {
            if(targetType == ActorType.PLAYER.code) {
                targetPlayer = ScreenManager.gameScreen.getEntityRegistry().getPlayer(targetUID, true);
            } else if(targetType == ActorType.NPC.code) {
                targetNpc = ScreenManager.gameScreen.getEntityRegistry().getNpc(targetUID);
            }
            if(targetPlayer != null) {
                target.set(targetPlayer.getAttackX(), targetPlayer.getAttackY());
            } else if(targetNpc != null) {
                target.set(targetNpc.getAnimationCenterX(), targetNpc.getAnimationCenterY());
            }
        }
        if(details.faceTarget) {
            // position already exists here because field initialisers run before the constructor
            // body.
            float angle = position.set(target).sub(origin).angleDeg();
            setRotation(angle);
        }

        setOrigin(sprite.getRegionWidth()/2.f, sprite.getRegionHeight()/2.f);
        setSize(sprite.getRegionWidth(), sprite.getRegionHeight());

        if(details.trail != null) {
            sparkleRegion = details.trail.spriteRegion;
            sparkleInterval = details.trail.delay;
            sparkleLifetime = details.trail.lifetime;
            sparkleLifetime += MathUtils.random(-details.trail.lifetimeRandomization, details.trail.lifetimeRandomization);
            sparkleTimer = sparkleInterval;
            fadeSparkles = details.trail.fade;
        }

        // progress is still 0, so this puts position at the origin; the actor's own x and y are
        // first set by updateMotion.
        position.set(origin);
        position.lerp(target, progress);

    }

    private TextureRegion sparkleRegion;
    private float sparkleLifetime;
    private float sparkleInterval;
    private float sparkleTimer;
    private boolean fadeSparkles;

    private final Vector2 position = new Vector2();

    /**
     * Without GPU sorting the projectile is a child of the entity layer, which updates it through
     * act; with it, the layer calls updateMotion itself.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        updateMotion();
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.setColor(1, 1, 1, 1);
        // Both branches centre the sprite on the actor position, since the origin is half the
        // size; the custom batch gets a fixed depth of 0.
        if(batch instanceof CustomBatch) {
            ((CustomBatch)batch).drawWithDepth(sprite, getX()-getOriginX(), getY()-getOriginY(), 0, getOriginX(), getOriginY(), getWidth(), getHeight(), 1, 1, getRotation());
        } else {
            batch.draw(sprite, getX() - getWidth()/2.f, getY() - getHeight()/2.f, getOriginX(), getOriginY(), getWidth(), getHeight(), 1, 1, getRotation());
        }
    }

    @Override
    public void drawDebug(ShapeRenderer renderer) {
        renderer.setColor(Color.PURPLE);
        renderer.set(ShapeRenderer.ShapeType.Line);
        renderer.rect(getX() - getWidth()/2.f, getY() - getHeight()/2.f, getWidth(), getHeight());
        renderer.set(ShapeRenderer.ShapeType.Filled);
        renderer.rect(getX()-1, getY()-1, 2, 2);
    }
}
