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
import com.lanvetix.curseofaros.ui.HudStage
import com.lanvetix.curseofaros.ui.RankBadge
import com.lanvetix.curseofaros.ui.SocialPanel2
import com.lanvetix.curseofaros.ui.UIComponentDefinition
import com.lanvetix.curseofaros.ui.wasm.JsExport

/**
 * Script-facing UI calls addressed by integer handles; a handle that matches no component makes
 * getters return 0, 0f, "" or false and setters do nothing.
 */
@JsExport("ffi.ui")
object UiBindings {
	@JsExport("add_message")
	fun addMessage(str: String) {
		// The chat log copy is optional per settings, but the social panel always gets the message
		// when it exists.
		if (!SocialPanel2.settings.dontLogSystemMessages()) {
			ChatLogWindow.instance.addMessage(str, false, -1, null)
		}
		val panel = SocialPanel2.instance
		if (panel != null) {
			// The panel may not be built yet, so it is skipped rather than created here.
			panel
				.addMessage(
					str, false, false, -1, null, 0,
					ChatTab.SYSTEM
				)
		}
	}

	@JsExport("add_toast")
	fun addToast(text: String, x: Int, y: Int, lifetimeMs: Int) {
		HudStage.showWarningBanner(text, x, y, lifetimeMs)
	}

	@JsExport("get_key")
	fun getKey(handle: Int): Int {
		val actor = GameInterface.findComponentByHandle(handle) ?: return 0
		// Throws if the component's userObject is not a UIComponentDefinition; only a missing
		// component yields 0.
		return (actor.userObject as UIComponentDefinition).key
	}

	@JsExport("get_text")
	fun getText(handle: Int): String {
		val actor = GameInterface.findComponentByHandle(handle)
		if (actor != null && actor is Label) {
			val text = actor.text
			// A label with no text reads as an empty string, the same as a missing or non-label
			// component.
			return text?.toString() ?: ""
		}
		return ""
	}

	@JsExport("get_item_id")
	fun getItemId(handle: Int): Int {
		val component = GameInterface.findComponentByHandle(handle)
		// Item id and amount are stored in the badge's level and count fields.
		if (component != null && component is RankBadge) {
			return component.level
		}
		return 0
	}

	@JsExport("get_item_amount")
	fun getItemAmount(handle: Int): Int {
		val component = GameInterface.findComponentByHandle(handle)
		if (component != null && component is RankBadge) {
			return component.count
		}
		return 0
	}

	@JsExport("get_color")
	fun getColor(handle: Int): Int {
		val actor = GameInterface.findComponentByHandle(handle)
		val color: Color? = actor?.color
		if (color == null) {
			return 0
		}
		// A missing component and a packed value of 0 both read as 0, so callers cannot tell them
		// apart.
		return Color.D(color)
	}

	@JsExport("get_width")
	fun getWidth(handle: Int): Float {
		val actor = GameInterface.findComponentByHandle(handle)
		return actor?.width ?: 0f
	}

	@JsExport("get_height")
	fun getHeight(handle: Int): Float {
		val actor = GameInterface.findComponentByHandle(handle)
		return actor?.height ?: 0f
	}

	@JsExport("get_x")
	fun getX(handle: Int): Float {
		val actor = GameInterface.findComponentByHandle(handle)
		return actor?.x ?: 0f
	}

	@JsExport("get_y")
	fun getY(handle: Int): Float {
		val actor = GameInterface.findComponentByHandle(handle)
		return actor?.y ?: 0f
	}

	// Packs the parent handle and child id into a single handle, or -1 if no such child exists
	@JsExport("resolve")
	fun resolve(handle: Int, id: Int): Int {
		val child = GameInterface.findComponent(handle, id)
		// Example: parent 3 and id 5 give 196613. Ids must fit in 16 bits, and the parent's high
		// bits are lost past the shift, so large handles or ids collide.
		return if (child != null) (handle shl 16) or id else -1
	}

	@JsExport("set_item")
	fun setItem(handle: Int, itemId: Int, amount: Int) {
		val component = GameInterface.findComponentByHandle(handle)
		if (component != null && component is RankBadge) {
			component.level = itemId
			component.count = amount
		}
	}

	@JsExport("set_amount_color")
	fun setAmountColor(handle: Int, value: Int) {
		val component = GameInterface.findComponentByHandle(handle)
		if (component != null && component is RankBadge) {
			// A fresh Color is built so the badge never shares a Color instance with the caller's
			// value.
			val color = Color()
			Color.E(color, value)
			component.setAmountColor(color)
		}
	}

	@JsExport("set_qty_visible")
	fun setQtyVisible(handle: Int, visible: Boolean) {
		val component = GameInterface.findComponentByHandle(handle)
		if (component != null && component is RankBadge) {
			// The flag is passed through unchanged to setNameHidden, so true here hides rather
			// than shows.
			component.setNameHidden(visible)
		}
	}

	@JsExport("set_color")
	fun setColor(handle: Int, value: Int) {
		val actor = GameInterface.findComponentByHandle(handle)
		val color: Color? = actor?.color
		if (color != null) {
			// Writes into the actor's own Color object in place; there is no setter call.
			Color.E(color, value)
		}
	}

	@JsExport("is_visible")
	fun isVisible(handle: Int): Boolean {
		val actor = GameInterface.findComponentByHandle(handle)
		return if (actor != null) actor.isVisible() else false
	}

	@JsExport("set_position")
	fun setPosition(handle: Int, x: Float, y: Float) {
		val actor = GameInterface.findComponentByHandle(handle)
		if (actor != null) {
			actor.setPosition(x, y)
		}
	}

	@JsExport("set_sprite")
	fun setSprite(handle: Int, sprite: String) {
		val actor = GameInterface.findComponentByHandle(handle)
		if (actor != null) {
			// Throws if userObject is not a UIComponentDefinition; a missing root or non-image
			// actor leaves the sprite as it was.
			val definition = (actor.userObject as UIComponentDefinition).root
			val root = definition?.definition
			if (actor is Image && root != null) {
				actor.setDrawable(root.getDrawable(sprite))
				// The drawable's size can differ from the old one, so layout is invalidated after
				// the swap.
				actor.invalidate()
			}
		}
	}

	@JsExport("set_player_moving")
	fun setPlayerMoving(handle: Int, moving: Boolean) {
		val actor = GameInterface.findComponentByHandle(handle)
		if (actor is CharacterPreview) {
			(actor as CharacterPreview).setSelected(moving)
		}
	}

	@JsExport("set_npc_type")
	fun setNpcType(handle: Int, assetId: Int) {
		val actor = GameInterface.findComponentByHandle(handle)
		if (actor is CharacterPreview2) {
			(actor as CharacterPreview2).setAssetId(assetId)
		}
	}

	@JsExport("set_npc_moving")
	fun setNpcMoving(handle: Int, moving: Boolean) {
		val actor = GameInterface.findComponentByHandle(handle)
		if (actor is CharacterPreview2) {
			(actor as CharacterPreview2).setWalking(moving)
		}
	}

	@JsExport("set_visible")
	fun setVisible(handle: Int, visible: Boolean) {
		GameInterface.findComponentByHandle(handle)?.isVisible = visible
	}

	@JsExport("set_text")
	fun setText(handle: Int, text: String) {
		val actor = GameInterface.findComponentByHandle(handle)
		if (actor != null && actor is Label) {
			actor.setText(text)
		}
	}

	@JsExport("set_npc_direction")
	fun setNpcDirection(handle: Int, dir: Int) {
		val actor = GameInterface.findComponentByHandle(handle)
		if (actor is CharacterPreview2) {
			(actor as CharacterPreview2).setDirection(MoveDirection.fromId(dir))
		}
	}

	@JsExport("npc_direction_next")
	fun npcDirectionNext(handle: Int, clockwise: Boolean) {
		val actor = GameInterface.findComponentByHandle(handle)
		if (actor is CharacterPreview2) {
			val preview = actor as CharacterPreview2
			// Rotates one step from the current facing, so repeated calls walk around the
			// directions.
			val dir = MoveDirection.next(preview.getDirection(), clockwise)
			preview.setDirection(dir)
		}
	}

	@JsExport("set_size")
	fun setSize(handle: Int, width: Float, height: Float) {
		val actor = GameInterface.findComponentByHandle(handle)
		actor?.setSize(width, height)
	}

	@JsExport("close_location")
	fun closeLocation(code: Int) {
		// An unknown layer code is ignored instead of closing anything.
		val location = UiLayer.fromCode(code) ?: return
		GameInterface.closeAtLocation(location)
	}

	@JsExport("close_main")
	fun closeMain() {
		GameInterface.closeAtLocation(UiLayer.MAIN)
	}

	@JsExport("open")
	fun open(handle: Int, code: Int) {
		val location = UiLayer.fromCode(code) ?: return
		// Opening needs a valid layer; an unknown code leaves the handle unopened.
		GameInterface.openById(handle, location)
	}

	@JsExport("set_player_cosmetic")
	fun setPlayerCosmetic(handle: Int, slot: Int, value: Int) {
		val component = GameInterface.findComponentByHandle(handle)
		if (component is CharacterPreview) {
			// Slot is used as a raw array index, so an out-of-range slot throws rather than being
			// ignored.
			component.skinIds[slot] = value
		}
	}

	@JsExport("set_player_equipment")
	fun setPlayerEquipment(handle: Int, slot: Int, itemId: Int) {
		val component = GameInterface.findComponentByHandle(handle)
		if (component is CharacterPreview) {
			// The equipment slot writes into petIds; same unchecked indexing as the cosmetic slot.
			component.petIds[slot] = itemId
		}
	}

	@JsExport("set_player_direction")
	fun setPlayerDirection(handle: Int, dir: Int) {
		val component = GameInterface.findComponentByHandle(handle)
		if (component is CharacterPreview) {
			component.facing = MoveDirection.fromId(dir)
		}
	}

	@JsExport("player_direction_next")
	fun playerDirectionNext(handle: Int, clockwise: Boolean) {
		val component = GameInterface.findComponentByHandle(handle)
		if (component is CharacterPreview) {
			val cp = component as CharacterPreview
			val dir = MoveDirection.next(cp.facing, clockwise)
			cp.facing = dir
		}
	}

	/**
	 * Returns null both when no component exists and when it is of another type.
	 */
	private inline fun <reified T> findComponent(handle: Int): T? {
		val actor = GameInterface.findComponentByHandle(handle)
		return actor as? T
	}
}
