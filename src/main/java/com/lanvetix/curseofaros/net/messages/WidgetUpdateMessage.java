/*
 * Reads a string, a packed color and two byte-counted lists of unsigned-short ids after the base
 * component fields. When the target is a CharacterPreview, run sets its name, tint, pet ids and
 * skin ids from them, in that order.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.CharacterPreview;

import io.netty.buffer.ByteBuf;

public class WidgetUpdateMessage extends AbstractComponentMessage {
	private String title;
	private int fontColor;
	private int[] buttonIds;
	private int[] lockedIds;

	@Override
	public NetMessage copy() {
		return new WidgetUpdateMessage();
	}

	@Override
	public void read(ByteBuf buf) {
		super.read(buf);
		this.title = BufferUtil.readString(buf);
		this.fontColor = buf.readInt();
		// Each list length is one unsigned byte, so a list holds at most 255 entries, and 0 gives
		// an empty array.
		this.buttonIds = new int[buf.readUnsignedByte()];

		int i;
		for(i = 0; i < this.buttonIds.length; ++i) {
			this.buttonIds[i] = buf.readUnsignedShort();
		}

		this.lockedIds = new int[buf.readUnsignedByte()];

		for(i = 0; i < this.lockedIds.length; ++i) {
			this.lockedIds[i] = buf.readUnsignedShort();
		}

	}

	@Override
	public void run() {
		Actor component = this.getComponent();
		if (component instanceof CharacterPreview) {
			CharacterPreview preview = (CharacterPreview)component;
			preview.setName(this.title);
			// A new Color is built on each run, so the preview gets its own object.
			Color color = new Color();
			Color.rgba8888ToColor(color, this.fontColor);
			preview.setTint(color);
			preview.setPetIds(this.buttonIds);
			preview.setSkinIds(this.lockedIds);
		}

	}
}
