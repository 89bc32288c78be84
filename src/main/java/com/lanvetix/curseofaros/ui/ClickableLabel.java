package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

/**
 * A label used as a text button: it always takes touches, so the click listener added by the
 * owner receives them even where a plain label was made untouchable.
 */
public class ClickableLabel extends Label {

    public ClickableLabel(CharSequence text, LabelStyle style) {
        super(text, style);
        // Set after the super constructor, so the label takes touches whatever touchability it was
        // built with.
        setTouchable(Touchable.enabled);
    }
}
