/*
 * Provides a small popup for typing a pet name and sending it to the server. The newest
 * constructed dialog is kept in a static field, so `setOpen` and `isOpen` can be called from
 * anywhere. Opening clears the field, gives it keyboard focus and shows the on-screen keyboard;
 * closing reverses that. The submit hotspot trims the text, ignores empty input, closes the dialog
 * and then sends the name. Each frame, `act` re-centres the dialog on the stage and raises it
 * while the chat window is scrolled.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.dev.DevConsole;
import com.lanvetix.curseofaros.net.ServerConnection;

public class NameInputDialog extends Group {
    private BitmapFont font;
    private TextField textField;

    /**
     * Overwritten by each new dialog. `setOpen` does nothing until one exists, and both it and
     * `isOpen` act only on the latest one.
     */
    private static NameInputDialog instance;

    public static boolean isOpen() {
        return instance.isVisible();
    }

    public static void setOpen(boolean open) {
        if(instance == null)
            return;

        // The dialog must already be on a stage, because `getStage()` is used below to move
        // keyboard focus.
        instance.setVisible(open);

        if(open && instance.textField != null)
            instance.textField.setText("");

        if(open) {
            instance.getStage().setKeyboardFocus(instance.textField);
            instance.textField.getOnscreenKeyboard().show(true);
        }
        else {
            instance.textField.getOnscreenKeyboard().show(false);
            instance.getStage().setKeyboardFocus(null);
        }
    }

    public NameInputDialog(Texture texture) {
        instance = this;
        setVisible(false);

        Image backgroundImage = new Image(texture);
        backgroundImage.setPosition(0, 0);
        addActor(backgroundImage);

        font = new BitmapFont(GameUpdater.openZipAsset("font/pixeltype-15.fnt"), GameUpdater.openZipAsset("font/pixeltype-15.png"), false, false);
        font.getData().setScale(0.6f);
        setSize(106, 36);

        Actor closeBtn = new Actor();
        closeBtn.setTouchable(Touchable.enabled);
        closeBtn.setSize(16, 16);
        // Its top-right corner is set 2 right of and 4 above the dialog's top-right, so the 16x16
        // hit area reaches past the background's edge.
        closeBtn.setPosition(getWidth()+2, getHeight()+4, Align.topRight);
        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                setOpen(false);
            }
        });

        Actor submitBtn = new Actor();
        submitBtn.setTouchable(Touchable.enabled);
        submitBtn.setSize(13, 12);
        submitBtn.setPosition(91, 17);
        submitBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent inputEvent, float x, float y) {
                // Surrounding spaces are removed before sending, so a name of only spaces counts
                // as empty and the dialog stays open.
                String value = textField.getText().trim();
                if(value.isEmpty())
                    return;

                setOpen(false);
                ServerConnection.sendPetName(value);
            }
        });

        BitmapFont.Glyph g = font.getData().getGlyph('|');
        // The text cursor is drawn with the font's own "|" glyph, cut from the font texture by the
        // glyph's texture coordinates.
        TextureRegion cursorRegion = new TextureRegion(font.getRegion().getTexture(), g.u, g.v, g.u2, g.v2);
        TextureRegionDrawable cursorDrawable = new TextureRegionDrawable(cursorRegion);

        // Padding of 2 on the left and right keeps typed text off the field's edges.
        textField = new TextField("", new TextField.TextFieldStyle(font, Color.WHITE, cursorDrawable, null, new DevConsole.PaddingDrawable(2, 2, 0, 0)));
        textField.setPosition(5, 18);
        textField.setSize(84, 8);
        textField.setBlinkTime(0.7f);
        // Turning off focus traversal keeps Tab from moving focus out of the field while the name
        // is typed.
        textField.setFocusTraversal(false);
        addActor(textField);

        Label.LabelStyle textStyle = new Label.LabelStyle(font, Color.WHITE);

        Label label = new Label("Note: offensive names may result in account termination.", textStyle);
        label.setPosition(4, 5, Align.bottomLeft);
        label.setWrap(true);
        label.setFontScale(0.5f);
        label.setWidth(98);
        addActor(label);

        // The two hotspots are added after the field and label, so they lie on top and receive
        // clicks before the actors underneath.
        addActor(closeBtn);
        addActor(submitBtn);
    }

    @Override
    public void act(float delta) {
        // always center
        if(isVisible()) {
            // The chat scroll offset is in screen pixels; multiplying by stage height over screen
            // height turns it into stage units. For example, a stage 180 high on a 720-pixel
            // screen gives a ratio of 0.25, so an offset of 200 becomes 50 and the centre rises by
            // 25.
            if(ChatWindow.scrollOffset > 0) {
                float ratio = getStage().getHeight() / Gdx.graphics.getHeight();
                float offset = ChatWindow.scrollOffset * ratio;
                setPosition(getStage().getWidth() / 2, getStage().getHeight() / 2 + (offset / 2), Align.center);
            }
            else {
                setPosition(getStage().getWidth() / 2, getStage().getHeight() / 2, Align.center);
            }
        }

        // Position is set before children act, so they see the centred layout in the same frame.
        super.act(delta);
    }

    @Override
    public void setVisible(boolean vis) {
        super.setVisible(vis);
    }
}
