/*
 * Loads the UI textures, then reloads them and checks which textures were replaced. Object
 * identity and GL handles tell the two cases apart: a kept texture is the same object with a
 * nonzero handle, while a replaced one is a new object in the field and the old object's handle is
 * 0.
 */
package com.lanvetix.curseofaros.data.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Texture;
import com.lanvetix.curseofaros.data.TestGame;

import org.junit.Test;

public class UiTexturesTest {

    /** load() reads every UI image from the zip; reload() renews atlas and landscape and leaves the rest alive. */
    @Test
    public void reloadRenewsOnlyAtlasAndLandscape() throws Exception {
        TestGame.startWithAssets();
        UiTextures.load();
        assertEquals(512, UiTextures.atlas.getWidth());
        assertEquals(32 * 16, UiTextures.landscape.getWidth());
        // These references are saved before reload, so identity and handles can be compared
        // afterwards.
        Texture hud = UiTextures.hudNew, atlas = UiTextures.atlas, landscape = UiTextures.landscape;
        // pixelRegion is expected to sit on hudNew, one of the textures that reload must leave
        // alive.
        assertSame(hud, UiTextures.pixelRegion.getTexture());

        UiTextures.reload();
        assertSame(hud, UiTextures.hudNew);
        assertNotEquals(0, hud.getTextureObjectHandle());
        assertNotEquals(0, UiTextures.social.getTextureObjectHandle());
        assertNotSame(atlas, UiTextures.atlas);
        assertNotSame(landscape, UiTextures.landscape);
        // A libGDX texture's handle becomes 0 when it is disposed, so this shows the old atlas was
        // freed.
        assertEquals(0, atlas.getTextureObjectHandle());
        assertNotEquals(0, UiTextures.atlas.getTextureObjectHandle());
        assertTrue(TestGame.errors.isEmpty());
    }
}
