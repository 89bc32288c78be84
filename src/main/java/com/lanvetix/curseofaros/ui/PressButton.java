/*
 * Provides a 32x32 attack button that shows the icon of the item in equipment slot 5, or a default
 * icon when that slot is empty. Touching it sets `pressed` and starts an attack at once. While the
 * button and its parent are visible, `act` repeats the attack every frame as long as an input is
 * held. With a controller, only its trigger counts; without one, the held touch counts, and on
 * desktop so do Ctrl or Space when neither the dev console nor chat is open.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.screens.GameScreen;
import com.lanvetix.curseofaros.util.GamepadInput;

public class PressButton extends Button {
    private TextureRegion currentIcon;
    private TextureRegion defaultIcon;
    /**
     * True from touch-down until touch-up; read in `act` to keep attacking while the button is
     * held.
     */
    public boolean pressed;

    private class PressListener extends InputListener {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            pressed = true;
            PlayerActor.localPlayer.startAttack(true, false, true);
            // Returning true claims the touch, so this listener also gets the matching `touchUp`
            // that clears `pressed`.
            return true;
        }

        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            pressed = false;
        }
    }

    public PressButton(TextureRegion icon, TextureRegion defaultIcon) {
        super(new TextureRegionDrawable(icon));
        setSize(32, 32);
        this.defaultIcon = defaultIcon;
        currentIcon = defaultIcon;

        addListener(new PressListener());
    }

    @Override
    public void act(float delta) {
        // When either is hidden, nothing is run, including the button's own actions, and no input
        // can trigger an attack.
        if (isVisible() && getParent().isVisible()) {
            super.act(delta);

            currentIcon = InventoryWindow.INSTANCE.equippedItems[5] != null
                    ? GameScreen.tileRegions[InventoryWindow.INSTANCE.equippedItems[5].id - 1]
                    : defaultIcon;

            // A connected controller takes over: touch and keyboard presses are then ignored here,
            // even while `pressed` is true.
            if(GamepadInput.hasController()) {
                if (GamepadInput.isTriggerPressed()) {
                    PlayerActor.localPlayer.startAttack(true, false, true);
                }
            }
            else if(pressed || (Gdx.app.getType() == Application.ApplicationType.Desktop && !ScreenManager.gameScreen.getDevConsole().isOpen() && !ChatWindow.isOpen() &&
                    (Gdx.input.isKeyPressed(Input.Keys.CONTROL_LEFT) || Gdx.input.isKeyPressed(Input.Keys.CONTROL_RIGHT) || Gdx.input.isKeyPressed(Input.Keys.SPACE)))) {
                PlayerActor.localPlayer.startAttack(true, false, true);
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // A 24x24 icon with its origin 12 left of and below the centre sits centred on the button.
        batch.draw(currentIcon, getX(Align.center) - 12, getY(Align.center) - 12, 24, 24);
    }
}
