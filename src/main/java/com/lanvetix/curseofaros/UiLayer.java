/*
 * Enumerates UI layers, each with a fixed integer code; a static map built when the enum loads
 * lets fromCode turn a code back into its layer, returning null for any code without one, such as
 * 0 or 13.
 */
package com.lanvetix.curseofaros;

import java.util.HashMap;
import java.util.Map;

public enum UiLayer {

	MAIN(1),
	DIALOG(2),
	OVERLAY(3),
	ATTACK_BUTTON(4),
	INTERACT_BUTTON(5),
	ACTION_BAR(6),
	CHARACTER_INFO(7),
	MOVE_STICK(8),
	ATTACK_STICK(9),
	CHAT_PREVIEW(10),
	HUD_LAMPS(11),
	ACTION_BAR_SELECTION(12);

	private static final Map<Integer, UiLayer> layersByCode = new HashMap<>();
	static {
		for (UiLayer layer : UiLayer.values()) {
			layersByCode.put(layer.code, layer);
		}
	}

	public static UiLayer fromCode(int code) {
		return layersByCode.get(code);
	}

	public final int code;

	private UiLayer(int theCode) {
		code = theCode;
	}
}
