/*
 * Draws a solid rectangle of one color by stretching a blank texture over the given bounds, with
 * blending forced on for the draw and restored afterwards.
 */
package drawable;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.lanvetix.curseofaros.GameApp;

public class BorderDrawable extends BaseDrawable {
    public Color color;

    public BorderDrawable(Color color) {
        this.color = color;
    }

    public static void drawBorder(Batch batch, float x, float y, float width, float height, Color color) {
        // 3042 is GL_BLEND
        boolean glBlend = Gdx.gl.glIsEnabled(3042);
        if(!glBlend) {
            Gdx.gl.glEnable(3042);
        }
        // Saves the batch's whole packed tint, not only alpha, so it can be restored after drawing
        // in the border color.
        float alpha = batch.getPackedColor();
        batch.setColor(color);
        batch.draw(GameApp.blankTexture, x, y, width, height);
        batch.setPackedColor(alpha);
        if(!glBlend) {
            Gdx.gl.glDisable(3042);
        }
    }

    @Override
    public void draw(Batch batch, float x, float y, float width, float height) {
        drawBorder(batch, x, y, width, height, this.color);
    }

    /**
     * Uses one value for left and right and another for top and bottom, and returns this for
     * chaining.
     */
    public BorderDrawable setPadding(float horizontal, float vertical) {
        super.setLeftWidth(horizontal);
        super.setRightWidth(horizontal);
        super.setTopHeight(vertical);
        super.setBottomHeight(vertical);
        return this;
    }
}
