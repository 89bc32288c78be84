/*
 * Holds plain text plus an optional suffix and suffix colour. toDisplayString wraps only the
 * suffix in libGDX colour markup, while toPlainString joins text and suffix with no markup.
 */
package com.lanvetix.curseofaros.util;

import org.jetbrains.annotations.Nullable;
import com.badlogic.gdx.graphics.Color;

public class TintedText {

    public final String text;
    @Nullable
    public final String suffix;
    @Nullable
    public final Color color;

    public String toDisplayString() {
        String dispStr = text;
        if(suffix != null) {
            if(color != null) {
                // Color.toString gives the hex RGBA digits that the markup needs, and "[]" ends
                // the colour so any later text is untinted. A colour with no suffix is ignored.
                dispStr += "[#" + color + "]" + suffix + "[]";
            } else {
                dispStr += suffix;
            }
        }

        return dispStr;
    }

    public String toPlainString() {
        String str = text;
        if(suffix != null) str += suffix;
        return str;
    }

    public TintedText(String text, @Nullable String suffix, @Nullable Color color) {
        this.text = text;
        this.suffix = suffix;
        this.color = color;
    }

    public TintedText(String text) {
        this(text, null, null);
    }

}
