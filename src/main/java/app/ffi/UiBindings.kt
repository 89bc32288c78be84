/*
 * Exposes scene2d UI actors to an exported "ffi.ui" interface that identifies widgets by integer
 * handles. Nearly every function first turns the handle into an actor with
 * GameInterface.fromHandle, then checks that the actor has the expected type (Label, Image,
 * RankBadge, CharacterPreview, CharacterPreview2) before reading or writing it. An unresolved
 * handle or a wrong type gives a neutral result: 0, 0f, "", false, or no change at all. Handles
 * for nested widgets come from resolve, and screens are opened or closed through GameInterface by
 * UiLayer code.
 */
package app.ffi

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.lanvetix.curseofaros.GameInterface
import com.lanvetix.curseofaros.UiLayer
import com.lanvetix.curseofaros.net.MoveDirection
import com.lanvetix.curseofaros.ui.CharacterPreview
import com.lanvetix.curseofaros.ui.CharacterPreview2
import com.lanvetix.curseofaros.ui.ChatLogWindow
import com.lanvetix.curseofaros.ui.ChatTab
import com.lanvetix.curseofaros.ui.GameHud
import com.lanvetix.curseofaros.ui.RankBadge
import com.lanvetix.curseofaros.ui.ChatWindow
import com.lanvetix.curseofaros.ui.UIComponentDefinition
import com.lanvetix.curseofaros.ui.wasm.JsExport

@JsExport(name = "ffi.ui")
object UiBindings {
	/**
	 * The message goes to the chat log only when ChatWindow.hasSystemFlag is off, and to the chat
	 * panel only when an instance exists, so it can reach both, one or neither. In the panel it is
	 * always filed under the SYSTEM tab.
	 */
	@JsExport(name = "add_message")
	fun addMessage(str: String) {
		if (!ChatWindow.hasSystemFlag) {
			ChatLogWindow.instance.addMessage(str, false, -1, null)
		}
		val panel = ChatWindow.instance
		if (panel != null) {
			panel
				.addMessage(
					str, false, false, -1, null, 0,
					ChatTab.SYSTEM
				)
		}
	}

	@JsExport(name = "add_toast")
	fun addToast(text: String, x: Int, y: Int, lifetimeMs: Int) {
		GameHud.showWarningBanner(text, x, y, lifetimeMs.toLong())
	}

	@JsExport(name = "get_key")
	fun getKey(handle: Int): Int {
		// An unresolved handle returns 0 before the userObject cast is reached.
		val actor = GameInterface.fromHandle(handle) ?: return 0
		return (actor.userObject as UIComponentDefinition).key
	}

	@JsExport(name = "get_text")
	fun getText(handle: Int): String {
		val actor = GameInterface.fromHandle(handle)
		if (actor != null && actor is Label) {
			val text = actor.text
			// A Label whose text is null yields "", the same as a missing or non-Label actor.
			return text?.toString() ?: ""
		}
		return ""
	}

	@JsExport(name = "get_item_id")
	fun getItemId(handle: Int): Int {
		val component = GameInterface.fromHandle(handle)
		if (component != null && component is RankBadge) {
			// The RankBadge's level field serves as the item id, and its count field as the item
			// amount in getItemAmount and setItem.
			return component.level
		}
		return 0
	}

	@JsExport(name = "get_item_amount")
	fun getItemAmount(handle: Int): Int {
		val component = GameInterface.fromHandle(handle)
		if (component != null && component is RankBadge) {
			return component.count
		}
		return 0
	}

	@JsExport(name = "get_color")
	fun getColor(handle: Int): Int {
		val actor = GameInterface.fromHandle(handle)
		// Color.rgba8888 packs the colour as 8 bits each of red, green, blue and alpha, with red
		// in the top byte. Opaque white is 0xFFFFFFFF, which reads as -1 as an Int. A missing
		// actor returns 0, the same value as fully transparent black.
		val color: Color? = actor?.color
		if (color == null) {
			return 0
		}
		return Color.rgba8888(color)
	}

	@JsExport(name = "get_width")
	fun getWidth(handle: Int): Float {
		val actor = GameInterface.fromHandle(handle)
		// The four geometry getters return 0f for a missing handle, so a real zero can't be told
		// apart from an absent actor.
		return actor?.width ?: 0f
	}

	@JsExport(name = "get_height")
	fun getHeight(handle: Int): Float {
		val actor = GameInterface.fromHandle(handle)
		return actor?.height ?: 0f
	}

	@JsExport(name = "get_x")
	fun getX(handle: Int): Float {
		val actor = GameInterface.fromHandle(handle)
		return actor?.x ?: 0f
	}

	@JsExport(name = "get_y")
	fun getY(handle: Int): Float {
		val actor = GameInterface.fromHandle(handle)
		return actor?.y ?: 0f
	}

	// Packs the parent handle and child id into a single handle, or -1 if no such child exists
	@JsExport(name = "resolve")
	fun resolve(handle: Int, id: Int): Int {
		// The parent handle goes in the bits above 16 and the child id in the low 16 bits. For
		// example, parent 3 and id 5 give (3 shl 16) or 5 = 196613.
		val child = GameInterface.get(handle, id)
		return if (child != null) (handle shl 16) or id else -1
	}

	@JsExport(name = "set_item")
	fun setItem(handle: Int, itemId: Int, amount: Int) {
		val component = GameInterface.fromHandle(handle)
		if (component != null && component is RankBadge) {
			// Both fields are written together, so a single call replaces the item and its amount.
			component.level = itemId
			component.count = amount
		}
	}

	@JsExport(name = "set_amount_color")
	fun setAmountColor(handle: Int, value: Int) {
		val component = GameInterface.fromHandle(handle)
		if (component != null && component is RankBadge) {
			// A fresh Color is built for each call and filled from the packed RGBA value before it
			// is passed to the badge.
			val color = Color()
			Color.rgba8888ToColor(color, value)
			component.setLabelColor(color)
		}
	}

	@JsExport(name = "set_qty_visible")
	fun setQtyVisible(handle: Int, visible: Boolean) {
		val component = GameInterface.fromHandle(handle)
		if (component != null && component is RankBadge) {
			// The flag is inverted into nameHidden, so true here shows the quantity label.
			component.nameHidden = !visible
		}
	}

	@JsExport(name = "set_color")
	fun setColor(handle: Int, value: Int) {
		val actor = GameInterface.fromHandle(handle)
		val color: Color? = actor?.color
		if (color != null) {
			// The packed value is written straight into the Color object the actor holds, which
			// changes the tint without a setColor call.
			Color.rgba8888ToColor(color, value)
		}
	}

	@JsExport(name = "is_visible")
	fun isVisible(handle: Int): Boolean {
		val actor = GameInterface.fromHandle(handle)
		return if (actor != null) actor.isVisible() else false
	}

	@JsExport(name = "set_position")
	fun setPosition(handle: Int, x: Float, y: Float) {
		val actor = GameInterface.fromHandle(handle)
		if (actor != null) {
			actor.setPosition(x, y)
		}
	}

	@JsExport(name = "set_sprite")
	fun setSprite(handle: Int, sprite: String) {
		val actor = GameInterface.fromHandle(handle)
		if (actor != null) {
			// The drawable is looked up by name in the root definition reached through the actor's
			// UIComponentDefinition. Only Image actors whose root definition is present are
			// changed.
			val definition = (actor.userObject as UIComponentDefinition).root
			val root = definition?.definition
			if (actor is Image && root != null) {
				actor.setDrawable(root.getDrawable(sprite))
				// invalidate makes the Image recompute its layout for the new drawable's size.
				actor.invalidate()
			}
		}
	}

	@JsExport(name = "set_player_moving")
	fun setPlayerMoving(handle: Int, moving: Boolean) {
		val actor = GameInterface.fromHandle(handle)
		// For a player preview, the "moving" flag is stored in the selected field.
		if (actor is CharacterPreview) {
			(actor as CharacterPreview).selected = moving
		}
	}

	@JsExport(name = "set_npc_type")
	fun setNpcType(handle: Int, assetId: Int) {
		val actor = GameInterface.fromHandle(handle)
		if (actor is CharacterPreview2) {
			(actor as CharacterPreview2).assetId = assetId
		}
	}

	@JsExport(name = "set_npc_moving")
	fun setNpcMoving(handle: Int, moving: Boolean) {
		val actor = GameInterface.fromHandle(handle)
		if (actor is CharacterPreview2) {
			(actor as CharacterPreview2).walking = moving
		}
	}

	@JsExport(name = "set_visible")
	fun setVisible(handle: Int, visible: Boolean) {
		GameInterface.fromHandle(handle)?.isVisible = visible
	}

	@JsExport(name = "set_text")
	fun setText(handle: Int, text: String) {
		val actor = GameInterface.fromHandle(handle)
		if (actor != null && actor is Label) {
			actor.setText(text)
		}
	}

	@JsExport(name = "set_npc_direction")
	fun setNpcDirection(handle: Int, dir: Int) {
		val actor = GameInterface.fromHandle(handle)
		if (actor is CharacterPreview2) {
			(actor as CharacterPreview2).direction = MoveDirection.fromId(dir)
		}
	}

	@JsExport(name = "npc_direction_next")
	fun npcDirectionNext(handle: Int, clockwise: Boolean) {
		val actor = GameInterface.fromHandle(handle)
		if (actor is CharacterPreview2) {
			val preview = actor as CharacterPreview2
			// The next direction is worked out from the preview's current direction, so repeated
			// calls step around in the chosen rotation.
			val dir = MoveDirection.next(preview.direction, clockwise)
			preview.direction = dir
		}
	}

	@JsExport(name = "set_size")
	fun setSize(handle: Int, width: Float, height: Float) {
		val actor = GameInterface.fromHandle(handle)
		actor?.setSize(width, height)
	}

	@JsExport(name = "close_location")
	fun closeLocation(code: Int) {
		// An unknown layer code makes fromCode return null, and the call then does nothing.
		val location = UiLayer.fromCode(code) ?: return
		GameInterface.close(location)
	}

	@JsExport(name = "close_main")
	fun closeMain() {
		GameInterface.close(UiLayer.MAIN)
	}

	@JsExport(name = "open")
	fun open(handle: Int, code: Int) {
		val location = UiLayer.fromCode(code) ?: return
		GameInterface.open(handle, location)
	}

	@JsExport(name = "set_player_cosmetic")
	fun setPlayerCosmetic(handle: Int, slot: Int, value: Int) {
		val component = GameInterface.fromHandle(handle)
		if (component is CharacterPreview) {
			// slot is used directly as an index into skinIds, so it must lie in range for that
			// array.
			component.skinIds[slot] = value
		}
	}

	@JsExport(name = "set_player_equipment")
	fun setPlayerEquipment(handle: Int, slot: Int, itemId: Int) {
		val component = GameInterface.fromHandle(handle)
		if (component is CharacterPreview) {
			// The equipment item id is stored in petIds at the given slot, under the same index
			// rule as skinIds.
			component.petIds[slot] = itemId
		}
	}

	@JsExport(name = "set_player_direction")
	fun setPlayerDirection(handle: Int, dir: Int) {
		val component = GameInterface.fromHandle(handle)
		if (component is CharacterPreview) {
			component.facing = MoveDirection.fromId(dir)
		}
	}

	@JsExport(name = "player_direction_next")
	fun playerDirectionNext(handle: Int, clockwise: Boolean) {
		val component = GameInterface.fromHandle(handle)
		if (component is CharacterPreview) {
			val cp = component as CharacterPreview
			val dir = MoveDirection.next(cp.facing, clockwise)
			cp.facing = dir
		}
	}

	private inline fun <reified T> findComponent(handle: Int): T? {
		val actor = GameInterface.fromHandle(handle)
		return actor as? T
	}
}
