/*
 * Owns the static textures that draw the user interface. Each texture is loaded from the game
 * archive with nearest filtering so that pixel art stays sharp when scaled. load disposes
 * everything held from a previous load and then loads all textures again, loading landscape only
 * when its file is present. reload swaps out only atlas and landscape. pixelRegion and the
 * ping-pong sprite point into hudNew, so they need load to have run first.
 */
package com.lanvetix.curseofaros.data.assets;

import static com.lanvetix.curseofaros.engine.graphics.NearestFilterTexture.applyNearestFilterToTexture;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.utils.Disposable;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.ManagedTexture;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;

public class UiTextures {

    public static Texture hudNew, mainUiPage7, interWelcome3, interTrade,interBankNew, crafting, mainUiPage3, mainUiPage4,
            mainUiPage6, mainUiPage2, teleportUi, tasksPanel, actionBar, atlas, landscape, buttonTexture, inventoryUi, interWorldMap, social;

    public static TextureRegion pixelRegion;

    /**
     * Uses three 18x24 frames that sit side by side in hudNew at x 128, 146 and 164, y 128, each
     * shown for 0.25. Ping-pong plays them 1, 2, 3, 2, then repeats, so one cycle lasts 1.0. A new
     * sprite is built on every call.
     */
    public static AnimatedSprite createPingPongAnimation() {
        return new AnimatedSprite(0.25F, Animation.PlayMode.LOOP_PINGPONG,
                new TextureRegion(hudNew, 128, 128, 18, 24),
                new TextureRegion(hudNew, 146, 128, 18, 24),
                new TextureRegion(hudNew, 164, 128, 18, 24)
        );
    }

    private static void disposeTextures() {
        // This array must list the same fields as the declaration so that load releases every
        // texture before replacing it.
        Disposable[] textures = {
                hudNew, mainUiPage7, interWelcome3, interTrade,interBankNew, crafting,
                mainUiPage3, mainUiPage4, mainUiPage6, mainUiPage2, teleportUi, tasksPanel, actionBar, atlas, landscape, buttonTexture, inventoryUi, interWorldMap, social
        };

        dispose(textures);
    }

    /**
     * Null entries, which are textures never loaded, are skipped. A failure in one dispose is
     * printed instead of thrown, so the remaining textures are still released.
     */
    private static void dispose(Disposable... textures) {
        for (Disposable texture : textures) {
            if (texture != null) {
                try {
                    texture.dispose();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void load() {
        // Disposing first frees the GPU memory held by the previous load before the fields are
        // overwritten.
        disposeTextures();

        buttonTexture = applyNearestFilterToTexture(new ManagedTexture("images/button.png"));
        hudNew = applyNearestFilterToTexture(new ManagedTexture("images/hud-new.png"));
        mainUiPage7 = applyNearestFilterToTexture(new ManagedTexture("images/main-UI-page-7.png"));
        interTrade = applyNearestFilterToTexture(new ManagedTexture("images/inter-trade.png"));
        interBankNew = applyNearestFilterToTexture(new ManagedTexture("images/inter-bank-new.png"));
        mainUiPage2 = applyNearestFilterToTexture(new ManagedTexture("images/main-UI-page-2.png"));
        mainUiPage3 = applyNearestFilterToTexture(new ManagedTexture("images/main-UI-page-3-rev3.png"));
        inventoryUi = applyNearestFilterToTexture(new ManagedTexture("images/inventory-ui-rev3.png"));
        mainUiPage4 = applyNearestFilterToTexture(new ManagedTexture("images/main-UI-page-4-rev2.png"));
        mainUiPage6 = applyNearestFilterToTexture(new ManagedTexture("images/main-UI-page-6.png"));
        tasksPanel = applyNearestFilterToTexture(new ManagedTexture("images/tasks-panel.png"));
        interWelcome3 = applyNearestFilterToTexture(new ManagedTexture("images/inter-welcome-3"
                + ".png"));
        teleportUi = applyNearestFilterToTexture(new ManagedTexture("images/teleport-ui.png"));
        interWorldMap = applyNearestFilterToTexture(new ManagedTexture("images/inter-world-map.png"));
        actionBar = applyNearestFilterToTexture(new ManagedTexture("images/action-bar.png"));
        social = applyNearestFilterToTexture(new ManagedTexture("images/social.png"));
        crafting = applyNearestFilterToTexture(new ManagedTexture("images/crafting.png"));
        atlas = applyNearestFilterToTexture(new ManagedTexture("atlas.png"));
        // A 4x4 block taken from the top-left corner of hudNew.
        pixelRegion = new TextureRegion(hudNew, 0, 0, 4, 4);

        // landscape is loaded only when the archive contains landscape.png.
        if(GameUpdater.openZipAsset("landscape.png").exists()) {
            landscape = applyNearestFilterToTexture(new ManagedTexture("landscape.png"));
        }
    }



    /**
     * Disposes and loads only atlas and landscape again; the other textures stay as they are.
     */
    public static void reload() {
        // hudNew is not disposed here, so pixelRegion and other regions built from it stay usable.
        dispose(atlas, landscape);
        atlas = applyNearestFilterToTexture(new ManagedTexture("atlas.png"));
        if(GameUpdater.openZipAsset("landscape.png").exists()) {
            landscape = applyNearestFilterToTexture(new ManagedTexture("landscape.png"));
        }
    }
}
