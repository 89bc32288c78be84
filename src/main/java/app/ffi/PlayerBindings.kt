/*
 * Exposes player-actor queries and actions to the script side under "ffi.player", with every
 * method keyed by a player id. Each call resolves the id again through findActor on the game
 * screen's entity registry, so nothing is cached between calls. When no player matches, getters
 * fall back to 0, 0f, "", false or an empty byte array, and action methods return null without
 * acting. get_stats packs the actor's overhead stats into one little-endian byte array for the
 * caller to decode.
 */
package app.ffi

import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.actors.PlayerStats
import com.lanvetix.curseofaros.engine.ScreenManager
import com.lanvetix.curseofaros.net.MoveDirection
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.ui.wasm.JsExport
import io.netty.buffer.Unpooled

@JsExport(name = "ffi.player")
object PlayerBindings {

    /**
     * The flag is always passed as true, and the lookup runs on every call; a null result here is
     * what triggers each fallback below.
     */
    private fun findActor(id: Int): PlayerActor? =
        ScreenManager.gameScreen.entityRegistry.getPlayer(id, true)

    @JsExport(name = "exists")
    fun exists(id: Int): Boolean = findActor(id) != null

    @JsExport(name = "name")
    fun name(id: Int): String = findActor(id)?.displayName ?: ""

    @JsExport(name = "get_x")
    fun get_x(id: Int): Float = findActor(id)?.x ?: 0f

    @JsExport(name = "get_y")
    fun get_y(id: Int): Float = findActor(id)?.y ?: 0f

    @JsExport(name = "get_tile_x")
    fun get_tile_x(id: Int): Int = findActor(id)?.tileX ?: 0

    @JsExport(name = "get_tile_y")
    fun get_tile_y(id: Int): Int = findActor(id)?.tileY ?: 0

    @JsExport(name = "is_staff")
    fun is_staff(id: Int): Boolean = findActor(id)?.attackable ?: false

    /**
     * True only when the id resolves to the local player and ServerConnection.isMember() also
     * agrees; any other player yields false, whatever their own status.
     */
    @JsExport(name = "is_member")
    fun is_member(id: Int): Boolean = findActor(id)?.let { it == PlayerActor.localPlayer && ServerConnection.isMember() } ?: false

    /**
     * Action methods return Unit? so the script side gets null instead of Unit when the id matches
     * no player and nothing ran.
     */
    @JsExport(name = "do_emoji")
    fun do_emoji(id: Int, emoji: Int, x: Float, y: Float): Unit? {
        return findActor(id)?.load(emoji, x, y)
    }

    /**
     * Both animate and attack call startAttack: animate fixes the middle flag to true and the
     * outer two to false, while attack passes its own first and last with the middle flag false.
     */
    @JsExport(name = "animate")
    fun animate(id: Int): Unit? {
        return findActor(id)?.startAttack(false, true, false)
    }

    @JsExport(name = "attack")
    fun attack(id: Int, first: Boolean, last: Boolean): Unit? {
        return findActor(id)?.startAttack(first, false, last)
    }

    @JsExport(name = "cancel_animation")
    fun cancel_animation(id: Int): Unit? {
        return findActor(id)?.resetMovement()
    }

    @JsExport(name = "is_doing_emoji")
    fun is_doing_emoji(id: Int): Boolean = findActor(id)?.isActive ?: false

    /**
     * -1 marks that there is no local player.
     */
    @JsExport(name = "current")
    fun current(): Int = PlayerActor.localPlayer?.playerId ?: -1

    @JsExport(name = "show_health_bar")
    fun show_health_bar(id: Int): Unit? {
        return findActor(id)?.flashHealthBar()
    }

    /**
     * Health, max health and level all read overheadText, so a missing actor or a missing
     * overheadText gives 0 alike.
     */
    @JsExport(name = "get_health")
    fun get_health(id: Int): Int = findActor(id)?.overheadText?.hitpoints ?: 0

    @JsExport(name = "get_max_health")
    fun get_max_health(id: Int): Int = findActor(id)?.overheadText?.maxHitpoints ?: 0

    @JsExport(name = "get_current_chat")
    fun get_current_chat(id: Int): String = findActor(id)?.speechText ?: ""

    @JsExport(name = "get_level")
    fun get_level(id: Int): Int = findActor(id)?.overheadText?.level ?: 0

    @JsExport(name = "set_direction")
    fun set_direction(id: Int, direction: Int) {
        // An unknown id changes nothing; the int is mapped through MoveDirection.fromId before
        // being assigned.
        findActor(id)?.facing = MoveDirection.fromId(direction)
    }

    @JsExport(name = "get_name_color")
    fun get_name_color(id: Int): Int = findActor(id)?.nameColor?.toIntBits() ?: 0

    // Little-endian layout: levels as shorts, experience as floats, then the bonus XP entries.
    @JsExport(name = "get_stats")
    fun get_stats(id: Int): ByteArray {
        // Returns an empty array, not a zeroed record, when the actor or its overheadText is
        // missing, so callers should check the length before decoding.
        val stats = findActor(id)?.overheadText ?: return ByteArray(0)

        // Layout size: 23 shorts (46 bytes), then 11 floats (44 bytes), then a one-byte entry
        // count, then 9 bytes per xpCache entry (1-byte skill, 8-byte long). Two entries give 90 +
        // 1 + 18 = 109 bytes; 512 is only the starting capacity.
        val buffer = Unpooled.buffer(512)
        buffer.writeShortLE(stats.stamina)
        buffer.writeShortLE(stats.food)
        buffer.writeShortLE(stats.sleep)
        buffer.writeShortLE(stats.boost)
        buffer.writeShortLE(stats.agility)
        buffer.writeShortLE(stats.timer)
        buffer.writeShortLE(stats.attack)
        buffer.writeShortLE(stats.defence)
        buffer.writeShortLE(stats.level)
        buffer.writeShortLE(stats.meleeLevel)
        buffer.writeShortLE(stats.magicLevel)
        buffer.writeShortLE(stats.rangeLevel)
        buffer.writeShortLE(stats.miningLevel)
        buffer.writeShortLE(stats.smithingLevel)
        buffer.writeShortLE(stats.woodcuttingLevel)
        buffer.writeShortLE(stats.craftingLevel)
        buffer.writeShortLE(stats.fishingLevel)
        buffer.writeShortLE(stats.cookingLevel)
        buffer.writeShortLE(stats.alchemyLevel)
        buffer.writeShortLE(stats.tailoringLevel)
        buffer.writeShortLE(stats.sailingLevel)
        buffer.writeShortLE(stats.farmingLevel)
        buffer.writeShortLE(stats.engineeringLevel)
        buffer.writeFloatLE(stats.miningXp)
        buffer.writeFloatLE(stats.smithingXp)
        buffer.writeFloatLE(stats.woodcuttingXp)
        buffer.writeFloatLE(stats.craftingXp)
        buffer.writeFloatLE(stats.fishingXp)
        buffer.writeFloatLE(stats.cookingXp)
        buffer.writeFloatLE(stats.alchemyXp)
        buffer.writeFloatLE(stats.tailoringXp)
        buffer.writeFloatLE(stats.sailingXp)
        buffer.writeFloatLE(stats.farmingXp)
        buffer.writeFloatLE(stats.engineeringXp)
        buffer.writeByte(stats.xpCache.size)
        stats.xpCache.forEach { (skill, bxp) ->
            buffer.writeByte(skill)
            buffer.writeLongLE(bxp)
        }
        // The heap buffer's backing array is at least 512 bytes, so the copy trims it to
        // writerIndex, which is the count of bytes actually written.
        return buffer.array().copyOf(buffer.writerIndex())
    }

    @JsExport(name = "get_transmog")
    fun get_transmog(id: Int): Int = findActor(id)?.familiarId ?: 0

    @JsExport(name = "get_cosmetic")
    fun get_cosmetic(id: Int, slotIndex: Int): Int {
        // get_cosmetic reads equipmentIds and get_equipment reads equipmentRawIds. Each gives 0
        // only for a missing actor or a null list, and slotIndex is passed through unchecked.
        val actor = findActor(id) ?: return 0
        return actor.equipmentIds?.get(slotIndex) ?: 0
    }

    @JsExport(name = "get_equipment")
    fun get_equipment(id: Int, slotIndex: Int): Int {
        val actor = findActor(id) ?: return 0
        return actor.equipmentRawIds?.get(slotIndex) ?: 0
    }

    @JsExport(name = "has_directional_weapon")
    fun has_directional_weapon(id: Int): Boolean {
        // False when the id matches no player.
        return findActor(id)?.isRangedOrMagic() ?: false
    }
}
