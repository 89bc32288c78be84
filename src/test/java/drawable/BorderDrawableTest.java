/*
 * Checks that BorderDrawable's padding of 4 and 2 is added to both sides of a label's preferred
 * size, and that drawing it leaves the batch colour as it was.
 */
package drawable;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvetix.curseofaros.ui.HeadlessClient;

import org.junit.Test;

/** The flat-colour background of HUD labels and buttons. */
public class BorderDrawableTest {
    @Test
    public void paddingWidensBothSidesAndDrawingKeepsTheBatchTint() throws Exception {
        // libGDX's font and sprite batch need Gdx set up, so the headless client starts first.
        HeadlessClient.start();
        BitmapFont font = new BitmapFont();
        Label plain = new Label("Buy", new Label.LabelStyle(font, Color.WHITE));
        Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);
        BorderDrawable background = new BorderDrawable(new Color(0.2f, 0.45f, 0.2f, 1f)).setPadding(4, 2);
        style.background = background;
        Label button = new Label("Buy", style);
        // Padding 4 on the left and 4 on the right widens the "Buy" label by 8.
        assertEquals(plain.getPrefWidth() + 2 * 4, button.getPrefWidth(), 0.001f);
        assertEquals(plain.getPrefHeight() + 2 * 2, button.getPrefHeight(), 0.001f);

        SpriteBatch batch = new SpriteBatch();
        batch.begin();
        batch.setColor(0.5f, 0.25f, 1f, 0.75f);
        float tint = batch.getPackedColor();
        background.draw(batch, 0, 0, 30, 10);
        // The tint set before draw must come back afterwards, or later draws in the same batch
        // would take the background's green.
        assertEquals(tint, batch.getPackedColor(), 0f);
        batch.end();
    }
}
