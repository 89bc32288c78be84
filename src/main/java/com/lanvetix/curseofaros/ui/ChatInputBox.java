/*
 * A single chat entry box that opens over the HUD, takes one line of text and sends it to the
 * server. The static setInputOpen shows or hides the box, moving keyboard focus and the on-screen
 * keyboard with it. Every visibility change also switches the HUD overlay on or off. The box is
 * built hidden. While visible, act keeps it centred on the stage and lifts it by half of
 * ChatWindow's scroll offset, so it moves up with the chat window.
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
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.lanvetix.curseofaros.dev.DevConsole;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.net.ServerConnection;

public class ChatInputBox extends Group {
    /**
     * The most recently constructed box; every static method here works on it.
     */
    private static ChatInputBox instance;

    public static boolean isChatInputVisible() {
        return instance.isVisible();
    }

    public static void setInputOpen(boolean open) {
        if(instance != null) {
            instance.setVisible(open);
            // The text is cleared before focus is given, so each opening starts with an empty
            // field.
            if(open) {
                if(instance.textField != null)
                    instance.textField.setText("");
            }
            if(open) {
                instance.getStage().setKeyboardFocus(instance.textField);
                instance.textField.getOnscreenKeyboard().show(true);
            } else {
                // On closing, the on-screen keyboard is hidden before keyboard focus is released.
                instance.textField.getOnscreenKeyboard().show(false);
                instance.getStage().setKeyboardFocus(null);
            }
        }
    }

    private BitmapFont font;
    private TextField textField;

    public ChatInputBox(Texture texture) {
        // The box registers itself first, so static calls reach it. It starts hidden, and
        // setVisible(false) already turns the HUD overlay off.
        instance = this;
        setVisible(false);
        Actor bg = new Image(texture);

        bg.setPosition(0, 0);

        addActor(bg);

        this.font = new BitmapFont(GameUpdater.openZipAsset("font/pixeltype-15.fnt"),
                GameUpdater.openZipAsset("font/pixeltype-15.png"),
                false, false);
        this.font.getData().setScale(0.6f);
        // The size must be set before the close button, because that button is placed from
        // getWidth and getHeight.
        setSize(106, 23);

        Actor closeButton = new Actor();
        closeButton.setTouchable(Touchable.enabled);
        closeButton.setSize(16, 16);
        // Align 18 (top plus right) anchors the button's top-right corner. With a 106x23 box that
        // corner is at (108, 27), so the 16px button spans x 92..108 and y 11..27.
        closeButton.setPosition(getWidth() + 2, getHeight() + 4, 18);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setInputOpen(false);
            }
        });

        Actor sendButton = new Actor();
        sendButton.setTouchable(Touchable.enabled);
        sendButton.setSize(13, 12);
        sendButton.setPosition(91, 4);
        sendButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                String text = textField.getText().trim();
                // Text is trimmed first, so a blank or whitespace-only entry is ignored and the
                // box stays open.
                if(text.isEmpty()) return;
                // Closing does not clear the field, and the text has already been read, so sending
                // after closing loses nothing.
                setInputOpen(false);
                ServerConnection.sendChatInput(text);
            }
        });

        // Cursor image taken from the font's '|' glyph
        BitmapFont.Glyph glyph = this.font.getData().getGlyph('|');
        // This TextureRegion constructor takes the glyph's u/v texture coordinates, not pixel
        // positions.
        TextureRegion texReg = new TextureRegion(this.font.getRegion().getTexture(), glyph.u, glyph.v, glyph.u2, glyph.v2);
        TextureRegionDrawable cursorDrawable = new TextureRegionDrawable(texReg);

        // No selection drawable is given, and the background drawable only adds padding around the
        // text.
        textField = new TextField("", new TextField.TextFieldStyle(font, Color.WHITE, cursorDrawable, null, new DevConsole.PaddingDrawable(2, 2, 0, 0)));
        textField.setPosition(5, 5);
        textField.setSize(84, 8);
        textField.setBlinkTime(0.7f);
        // Focus traversal is off, so Tab does not move focus away from the field.
        textField.setFocusTraversal(false);

        // The buttons are added after the field, so they draw on top of it and receive hits before
        // it.
        addActor(textField);
        addActor(closeButton);
        addActor(sendButton);
    }

    @Override
    public void act(float delta) {
        if(isVisible()) {
            if(ChatWindow.scrollOffset > 0) {
                // The scroll offset is in screen pixels and is converted to stage units. With a
                // stage height of 360, a screen height of 1080 and an offset of 300, adjusted is
                // 100 and the box's centre rises by 50.
                float ratio = getStage().getHeight() / Gdx.graphics.getHeight();
                float adjusted = ChatWindow.scrollOffset * ratio;
                setPosition(getStage().getWidth() / 2, getStage().getHeight() / 2 + (adjusted / 2), 1);
            } else {
                setPosition(getStage().getWidth() / 2, getStage().getHeight() / 2, 1);
            }
        }
        super.act(delta);
    }

    @Override
    public void setVisible(boolean visible) {
        // Each visibility change also shows or hides the HUD overlay and passes it a no-op
        // callback.
        super.setVisible(visible);
        GameHud.showOverlay(visible, new Runnable() {
            @Override
            public void run() {
            }
        });
    }
}
