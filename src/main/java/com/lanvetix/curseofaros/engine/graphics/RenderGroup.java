/*
 * Draws only the children that are DamageText, in two passes: all texts first, then every overlay,
 * so overlays appear above all texts. The batch is flushed on entry and exit, begun here only if
 * needed, and ended only if this method began it.
 */
package com.lanvetix.curseofaros.engine.graphics;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.lanvetix.curseofaros.actors.DamageText;

public class RenderGroup extends Group {

    @Override
    public void draw(Batch shapeRenderer, float parentAlpha) {
        shapeRenderer.flush();

        boolean originallyBegan = shapeRenderer.isDrawing();
        if (!originallyBegan) {
            shapeRenderer.begin();
        }

        applyTransform(shapeRenderer, computeTransform());

        // The backing array can hold null slots past the child count. A null fails instanceof, so
        // those slots are skipped.
        Actor[] actors = getChildren().items;

        for (int i = 0; i < actors.length; i++) {
            Actor actor = actors[i];
            if (!(actor instanceof DamageText))
                continue;

            actor.draw(shapeRenderer, parentAlpha);
        }

        for (int i = 0; i < actors.length; i++) {
            Actor actor = actors[i];
            if (!(actor instanceof DamageText))
                continue;

            ((DamageText) actor).drawOverlay(shapeRenderer);
        }

        resetTransform(shapeRenderer);
        if (!originallyBegan)
            shapeRenderer.end();
        shapeRenderer.flush();
    }

}
