/*
 * Owns a private ShapeRenderer instead of drawing through the stage batch, and frees it when its
 * time runs out.
 */
package com.lanvetix.curseofaros.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

/**
 * Draws a rectangle outline for a set lifetime and then removes itself.
 */
public class TimedShapeActor extends DepthActor {

	private float timer;
	private Color color;
	private ShapeRenderer shapes = new ShapeRenderer(16);
	public TimedShapeActor(int color, float lifetime) {
		this.color = new Color(color);
		timer = lifetime;
	}
	@Override
	public void act(float delta) {
		// After disposal the renderer is set to null, which draw checks before drawing.
		timer -= delta;
		if(timer <= 0) {
			remove();
			shapes.dispose();
			shapes = null;
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(shapes != null) {
			// The batch must end before the shape renderer begins and restart after it; the batch
			// projection keeps the rectangle in stage coordinates.
			batch.end();
			shapes.begin(ShapeRenderer.ShapeType.Line);
			shapes.setProjectionMatrix(batch.getProjectionMatrix());
			shapes.setColor(color);
            shapes.rect(getX(), getY(), getWidth(), getHeight());
            shapes.end();
			batch.begin();
		}
	}

}
