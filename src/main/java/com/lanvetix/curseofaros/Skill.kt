/*
 * Describes each player skill by a numeric code, a display name and two icon suppliers, and maps
 * codes back to skills. The icon properties call their supplier on every read, so each top-level
 * icon getter runs again each time. The experience property reads the matching XP field from the
 * local player's overhead text. The companion builds a lookup array indexed by code once, and
 * fromCode and fromCodeOrNull index into it.
 */
package com.lanvetix.curseofaros

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.data.assets.UiTextures

enum class Skill(
    val code: Int,
    val displayName: String,
    private val largeIcon: () -> TextureRegion,
    private val smallIcon: () -> TextureRegion
) {
    /**
     * Codes run 0 to 10 here and then jump to 100 to 102 for the combat skills, so the lookup
     * array holds 103 slots with 11 through 99 left null.
     */
    MINING(0, "Mining", ::MiningIcon, ::MiningSmallIcon),
    SMITHING(1, "Smithing", ::SmithingIcon, ::SmithingSmallIcon),
    WOODCUTTING(2, "Woodcutting", ::WoodcuttingIcon, ::WoodcuttingSmallIcon),
    CRAFTING(3, "Crafting", ::CraftingIcon, ::CraftingSmallIcon),
    FISHING(4, "Fishing", ::FishingIcon, ::FishingSmallIcon),
    COOKING(5, "Cooking", ::CookingIcon, ::CookingSmallIcon),
    ALCHEMY(6, "Alchemy", ::AlchemyIcon, ::AlchemySmallIcon),
    TAILORING(7, "Spellbinding", ::SpellbindingIcon, ::SpellbindingSmallIcon),
    SAILING(8, "Sailing", ::SailingIcon, ::SailingSmallIcon),
    FARMING(9, "Farming", ::FarmingIcon, ::FarmingSmallIcon),
    ENGINEERING(10, "Engineering", ::EngineeringIcon, ::EngineeringSmallIcon),
    MELEE(100, "Melee", ::MeleeIcon,  ::MeleeSmallIcon),
    MAGIC(101, "Magic", ::MagicIcon, ::MagicSmallIcon),
    RANGE(102, "Range", ::RangeIcon, ::RangeSmallIcon);

    /**
     * Nothing is cached: each access invokes the stored function reference, which evaluates the
     * private top-level getter again.
     */
    val largeIconRegion: TextureRegion
        get() = largeIcon()

    val smallIconRegion: TextureRegion
        get() = smallIcon()

    /**
     * The when has no else branch, so it must name every constant and a new skill will not compile
     * until it gets a branch here. Each read goes through PlayerActor.localPlayer, so the value
     * follows the player's current state.
     */
    val experience: Float
        get() = when (this) {
            MELEE -> PlayerActor.localPlayer.overheadText.meleeXp
            MAGIC -> PlayerActor.localPlayer.overheadText.magicXp
            RANGE -> PlayerActor.localPlayer.overheadText.rangeXp
            MINING -> PlayerActor.localPlayer.overheadText.miningXp
            SMITHING -> PlayerActor.localPlayer.overheadText.smithingXp
            WOODCUTTING -> PlayerActor.localPlayer.overheadText.woodcuttingXp
            CRAFTING -> PlayerActor.localPlayer.overheadText.craftingXp
            FISHING -> PlayerActor.localPlayer.overheadText.fishingXp
            COOKING -> PlayerActor.localPlayer.overheadText.cookingXp
            ALCHEMY -> PlayerActor.localPlayer.overheadText.alchemyXp
            TAILORING -> PlayerActor.localPlayer.overheadText.tailoringXp
            SAILING -> PlayerActor.localPlayer.overheadText.sailingXp
            FARMING -> PlayerActor.localPlayer.overheadText.farmingXp
            ENGINEERING -> PlayerActor.localPlayer.overheadText.engineeringXp
        }

    /**
     * Properties initialize in declaration order, so allValues must stay above byCode, which reads
     * it.
     */
    companion object {
        /**
         * Holds the values() result so that byCode and callers reuse one array.
         */
        val allValues = values()
        
        // Lookup table indexed by skill code; gaps between codes stay null
        private val byCode = allValues
            .maxByOrNull { it.code }!!
            .let { Array(it.code + 1) { code -> allValues.find { feature -> feature.code == code } } }

        /**
         * Accepts only codes from 0 to 102: a code outside that range fails on the array index,
         * and a gap code such as 50 fails on the non-null assertion. For example, 101 returns
         * MAGIC.
         */
        @JvmStatic
        fun fromCode(code: Int): Skill = byCode[code]!!

        /**
         * Returns null for gap codes such as 50, but a negative code or one above 102 still fails
         * on the array index.
         */
        @JvmStatic
        fun fromCodeOrNull(code: Int): Skill? = byCode[code]
    }
}

/**
 * Large icons ask UiTextures.hudNew for 16-by-16 regions and small icons for 8-by-8 ones. None of
 * these getters stores its result.
 */
private val MiningIcon get() = UiTextures.hudNew.toGdxSprite(0, 144, 16, 16)
private val FishingSmallIcon get() = UiTextures.hudNew.toGdxSprite(32, 152, 8, 8)
private val CraftingSmallIcon get() = UiTextures.hudNew.toGdxSprite(32, 136, 8, 8)
private val CookingIcon get() = UiTextures.hudNew.toGdxSprite(16, 160, 16, 16)
private val FishingIcon get() = UiTextures.hudNew.toGdxSprite(16, 176, 16, 16)
private val CookingSmallIcon get() = UiTextures.hudNew.toGdxSprite(32, 144, 8, 8)
private val AlchemyIcon get() = UiTextures.hudNew.toGdxSprite(16, 144, 16, 16)
private val AlchemySmallIcon get() = UiTextures.hudNew.toGdxSprite(40, 152, 8, 8)
private val SpellbindingIcon get() = UiTextures.hudNew.toGdxSprite(48, 160, 16, 16)
private val SpellbindingSmallIcon get() = UiTextures.hudNew.toGdxSprite(32, 184, 8, 8)
private val SailingIcon get() = UiTextures.hudNew.toGdxSprite(0, 176, 16, 16)
private val SailingSmallIcon get() = UiTextures.hudNew.toGdxSprite(40, 144, 8, 8)
private val FarmingIcon get() = UiTextures.hudNew.toGdxSprite(0, 192, 16, 16)
private val FarmingSmallIcon get() = UiTextures.hudNew.toGdxSprite(32, 176, 8, 8)
private val EngineeringIcon get() = UiTextures.hudNew.toGdxSprite(32, 192, 16, 16)
private val EngineeringSmallIcon get() = UiTextures.hudNew.toGdxSprite(40, 176, 8, 8)
private val MeleeIcon get() = UiTextures.hudNew.toGdxSprite(48, 112, 16, 16)
private val MeleeSmallIcon get() = UiTextures.hudNew.toGdxSprite(40, 160, 8, 8)
private val MagicIcon get() = UiTextures.hudNew.toGdxSprite(48, 128, 16, 16)
private val MagicSmallIcon get() = UiTextures.hudNew.toGdxSprite(32, 168, 8, 8)
private val RangeIcon get() = UiTextures.hudNew.toGdxSprite(48, 144, 16, 16)
private val RangeSmallIcon get() = UiTextures.hudNew.toGdxSprite(40, 168, 8, 8)
private val MiningSmallIcon get() = UiTextures.hudNew.toGdxSprite(40, 128, 8, 8)
private val SmithingIcon get() = UiTextures.hudNew.toGdxSprite(0, 160, 16, 16)
private val SmithingSmallIcon get() = UiTextures.hudNew.toGdxSprite(40, 136, 8, 8)
private val WoodcuttingIcon get() = UiTextures.hudNew.toGdxSprite(0, 128, 16, 16)
private val WoodcuttingSmallIcon get() = UiTextures.hudNew.toGdxSprite(32, 128, 8, 8)
private val CraftingIcon get() = UiTextures.hudNew.toGdxSprite(16, 128, 16, 16)
