/*
 * A group that takes no input, holding one small yellow outlined label whose text setText
 * replaces.
 */
package com.lanvetix.curseofaros.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvetix.curseofaros.ui.GameHud;
import com.lanvetix.curseofaros.ui.OutlineLabel;

public class DebugOverlay extends Group {

	private final Label label;
	
	public void setText(String text) {
		label.setText(text);
	}

	public DebugOverlay() {
        label = new OutlineLabel("--- ms", new Label.LabelStyle(GameHud.getFont(), Color.YELLOW));
        label.setFontScale(0.5f);
        // The values 1 and 16 are the libGDX Align center and right, for the label and for its
        // lines.
        label.setAlignment(1, 16);
        label.setPosition(0, 2);
		addActor(label);
		setTouchable(Touchable.disabled);
	}

}
