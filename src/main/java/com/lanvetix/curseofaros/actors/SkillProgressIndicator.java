/*
 * A skill icon panel with a fill bar, not an actor: its owner calls update for timing and calls
 * draw, with a Targetable supplying the anchor point. setSkill moves the arrow and tick regions to
 * the skill's spots in the HUD texture and takes the skill's large icon. show makes the panel
 * visible for some seconds, after which it fades out and hides.
 */
package com.lanvetix.curseofaros.actors;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.lanvetix.curseofaros.Skill;
import com.lanvetix.curseofaros.data.assets.UiTextures;

public class SkillProgressIndicator {

    private final TextureRegion barRegion;
    private final TextureRegion tickRegion;
    private final TextureRegion arrowRegion;
    private TextureRegion icon;

    /**
     * When set, this is drawn in place of the skill's own icon.
     */
    public TextureRegion customIcon;

    private float scale;
    /**
     * Fraction of the 72-unit fill track; 0.5 at scale 0.75 draws 27 units.
     */
    private float barWidth = 0.5f;

    /**
     * Writes the anchor position into the given vector; returns false when nothing should be drawn.
     */
    public interface Targetable {
        boolean containsPoint(Vector2 point);
    }


    /**
     * Must be set before anything is drawn, because null makes draw do nothing.
     */
    public Targetable target;

    private float timeLeft;
    private float fade;
    private boolean visible = true;

    public enum SkillIconRegion {

        MINING(26, 32, 18, 44),
        SMITHING(16, 38, 19, 44),
        WOODCUTTING(16, 32, 16, 44),

        CRAFTING(21, 32, 17, 44),
        FISHING(21, 38, 20, 44),
        COOKING(26, 38, 21, 44),

        FARMING(31, 32, 22, 44),
        ALCHEMY(36, 32, 23, 44),
        TAILORING(31, 38, 24, 44),
        ;

        /**
         * x and y locate the 6 by 6 arrow source region; w and h are used as the source position
         * of the 1 by 4 tick region.
         */
        private final int y, x, w, h;

        SkillIconRegion(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.w = width;
            this.h = height;
        }
    }

    public SkillProgressIndicator() {
        targetPos = new Vector2();
        arrowRegion = new TextureRegion(UiTextures.hudNew, 16, 16*2, 6, 6);
        barRegion = new TextureRegion(UiTextures.hudNew, 0, 2*24, 10*8, 5*8);
        tickRegion = new TextureRegion(UiTextures.hudNew, 16, 44, 1, 4);

        // Starts with the alchemy layout at scale 0.75 until setSkill and setScale are called.
        setSkill(Skill.ALCHEMY);
        setScale(0.75f);
    }

    private Vector2 targetPos;

    private void layoutIcon(SkillIconRegion region) {
        arrowRegion.setRegion(region.x, region.y, 6, 6);
        tickRegion.setRegion(region.w, region.h, 1, 4);

    }

    public void update(float delta) {
        if(timeLeft > 0) {
            timeLeft -= delta;
            if(timeLeft <= 0) {
                timeLeft = 0;
                fade = 1.f;
            }
        }

        if(timeLeft <= 0 && fade > 0) {
            // The fade from 1 takes about 0.57 seconds at 1.75 per second, then the panel hides.
            fade -= (delta * 1.75f);
            if(fade <= 0) {
                fade = 0;
                visible = false;
            }
        }
    }

    public void draw(Batch batch) {
        if(!visible || target == null) {
            return;
        }

        // The fade value is the alpha for every part of the panel.
        batch.setColor(1, 1, 1, fade);

        if(!target.containsPoint(targetPos)) {
            return;
        }

        final float x = targetPos.x;
        final float y = targetPos.y;

        // Offsets are in unscaled texture units times scale. They are measured from the bar's left
        // edge, which is centred on the anchor x with its bottom at anchor y.
        batch.draw(barRegion, x - barRegion.getRegionWidth()/2.f * scale, y, barRegion.getRegionWidth() * scale, barRegion.getRegionHeight() * scale);
        batch.draw(arrowRegion,  x - barRegion.getRegionWidth()/2.f * scale + 37 * scale, y + 2*scale, arrowRegion.getRegionWidth() * scale, arrowRegion.getRegionHeight() * scale);

        batch.draw(tickRegion, x - barRegion.getRegionWidth()/2.f * scale + 4 * scale, y + 11 * scale, barWidth * 72 * scale, 4 * scale);
        TextureRegion iconRegion = customIcon == null ? icon : customIcon;
        if(iconRegion != null) {
            // The icon is centred 40 units in and 27 up from the bar's bottom-left corner.
            batch.draw(iconRegion, x - barRegion.getRegionWidth() / 2.f * scale + 40 * scale - iconRegion.getRegionWidth() / 2.f * scale, y + 27 * scale - (iconRegion.getRegionHeight() / 2.f * scale), iconRegion.getRegionWidth() * scale, iconRegion.getRegionHeight() * scale);
        }
    }

    public boolean isVisible() {
        return visible;
    }

    public void setBarWidth(float value) {
        this.barWidth = value;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setSkill(Skill skill) {
        // Each listed skill maps to the enum entry of the same name. Any other skill keeps the
        // previous arrow and tick layout but still changes the icon.
        switch(skill) {
            case MINING:
                layoutIcon(SkillIconRegion.MINING);
                break;
            case SMITHING:
                layoutIcon(SkillIconRegion.SMITHING);
                break;
            case WOODCUTTING:
                layoutIcon(SkillIconRegion.WOODCUTTING);
                break;

            case CRAFTING:
                layoutIcon(SkillIconRegion.CRAFTING);
                break;
            case FISHING:
                layoutIcon(SkillIconRegion.FISHING);
                break;
            case COOKING:
                layoutIcon(SkillIconRegion.COOKING);
                break;

            case ALCHEMY:
                layoutIcon(SkillIconRegion.ALCHEMY);
                break;
            case FARMING:
                layoutIcon(SkillIconRegion.FARMING);
                break;
            case TAILORING:
                layoutIcon(SkillIconRegion.TAILORING);
                break;
        }

        icon = skill.getLargeIconRegion();
    }

    public void show(float seconds) {
        visible = true;
        timeLeft = seconds;
        fade = 1.f;
    }
}
