/*
 * Keeps the two bitmap fonts the client uses. Each one pairs a .fnt description in the game
 * archive with a nearest-filtered texture. load creates each entry once and leaves existing
 * entries alone on later calls. The entries then act as factories that build new BitmapFont
 * instances over the same shared texture.
 */
package com.lanvetix.curseofaros.data.assets;

import static com.lanvetix.curseofaros.engine.graphics.NearestFilterTexture.applyNearestFilterToTexture;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.ManagedTexture;

public class FontRegistry {

    public static FontEntry pixelFont, alagardFont;

    public static void init() {

    }

    public static class FontEntry {
        private String fileName;
        private ManagedTexture texturePath;

        /**
         * Parses the .fnt file anew on every call. integerPositions makes libGDX snap glyph
         * positions to whole pixels.
         */
        public BitmapFont createSprite(boolean integerPositions) {
            BitmapFont output = new BitmapFont(GameUpdater.openZipAsset(fileName), new TextureRegion(texturePath));
            output.setUseIntegerPositions(integerPositions);
            return output;
        }

        public BitmapFont createSprite() {
            return createSprite(false);
        }

        /**
         * Reuses font data that createTextureData has already parsed, so many fonts can share one
         * parse. The false argument keeps glyph positions fractional.
         */
        public BitmapFont createSpriteFrom(BitmapFont.BitmapFontData data) {
            return new BitmapFont(data, new TextureRegion(texturePath), false);
        }

        public BitmapFont.BitmapFontData createTextureData() {
            // The false argument means the glyphs are not flipped vertically.
            return new BitmapFont.BitmapFontData(GameUpdater.openZipAsset(fileName), false);
        }

        private void release() {
        }
    }

    private static FontEntry createFont(String fontFile, String texturePath) {
        FontEntry entry = new FontEntry();
        entry.fileName = fontFile;
        entry.texturePath = applyNearestFilterToTexture(new ManagedTexture(texturePath));
        return entry;
    }

    public static void load() {
        if (pixelFont == null) {
            pixelFont = createFont("font/pixeltype-15.fnt", "font/pixeltype-15.png");
        }

        if (alagardFont == null) {
            alagardFont = createFont("font/alagard-16.fnt", "font/alagard-16.png");
        }
    }
}
