/*
 * Builds and drives a HUD window that shows the player's non-combat skills as a grid of slots,
 * each with an icon, a level, an XP bar and a percentage, next to a detail pane with a title, an
 * XP line and a description. The constructor creates every actor once and stores each skill's
 * actors in a SkillSlot at the skill's code. Later methods only change text, drawables, sizes and
 * positions. Opening the window through setVisible(true) resets the pane to the overview and picks
 * each bar's texture. A touch on a slot fills the pane for that skill, and act refreshes every
 * active bar each frame while the window is visible.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.lanvetix.curseofaros.Skill
import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.addTouchDownListener
import com.lanvetix.curseofaros.data.assets.FontRegistry
import com.lanvetix.curseofaros.data.assets.UiTextures
import com.lanvetix.curseofaros.toGdxSprite
import com.lanvetix.curseofaros.util.NumberFormatter
import java.util.Locale

class SkillsWindow : ResourceHudWindow(1021) {

    /**
     * The order here sets the grid order: each entry takes the next cell, left to right, three per
     * row, so these 11 skills give rows of 3, 3, 3 and 2. Only these skills get slots, and act
     * walks this list rather than slots.
     */
    private val skills = arrayOf(
        Skill.MINING,
        Skill.SMITHING,
        Skill.WOODCUTTING,
        Skill.CRAFTING,
        Skill.FISHING,
        Skill.COOKING,
        Skill.TAILORING,
        Skill.FARMING,
        Skill.ALCHEMY,
        Skill.SAILING,
        Skill.ENGINEERING
    )

    /**
     * Indexed by Skill.code, not by position in skills, and sized for every skill. Entries for
     * skills not in the list stay null, which is why readers filter nulls or use safe calls.
     */
    private var slots = Array<SkillSlot?>(Skill.allValues.size) { null }
    /**
     * Full 320 by 180 window background cut from the UI page.
     */
    private val background = TextureRegion(UiTextures.mainUiPage4, 0, 0, 320, 180)
    private val headerIcon = TextureRegion(UiTextures.mainUiPage4, 336, 48, 18, 16)
    /**
     * Selection frame. Every slot's frame starts drawn with it, but showSkill clears all frames
     * and restores it only on the chosen slot, so the overview shows none.
     */
    private val highlight = TextureRegion(UiTextures.mainUiPage4, 336, 16, 37, 25)
    private val pixelFont: BitmapFont
    private val alagardFont: BitmapFont
    private val boldFont: BitmapFont
    private val backgroundActor: Image
    private val titleLabel: Label
    private val xpLabel: Label
    private val descriptionLabel: Label
    private val headerIconActor: Image
    private val progressFill: TextureRegion
    private val progressBonus: TextureRegion
    private val progressMaxed: TextureRegion
    private val bonusIconRegion: TextureRegion
    /**
     * The bar's full length in pixels, taken from the fill region's width of 35. It scales both
     * the fill width and the percentage position in act.
     */
    private val barWidth: Int

    init {
        // Set first, so isShowing can find this window as soon as it exists.
        instance = this
        // This calls the overridden setVisible. With false it only reaches super. With true it
        // would call showSkill before the labels are assigned.
        isVisible = false

        pixelFont = FontRegistry.pixelFont.createSprite()
        // Needed for the colour tags in the XP line, the descriptions and the percentage labels,
        // which all use this font.
        pixelFont.data.markupEnabled = true
        alagardFont = FontRegistry.alagardFont.createSprite()
        // Same font with one extra pixel of advance per glyph.
        boldFont = with(FontRegistry.alagardFont) {
            createSpriteFrom(createTextureData().apply {
                // Glyphs are stored as pages of nullable glyphs, so both the page array and each
                // page are filtered before the advance is raised. The edited data is then turned
                // into boldFont.
                glyphs.filterNotNull().forEach { page -> page.filterNotNull().forEach { it.xadvance += 1 } }
            })
        }

        backgroundActor = Image(background)
        backgroundActor.setPosition(0f, 0f)
        addActor(backgroundActor)

        titleLabel = OutlineLabel("Your Skills", Label.LabelStyle(alagardFont, Color.YELLOW)).setOutlineScale(0.9f)
        titleLabel.setSize(80f, 100f)
        // Anchored by its top-left corner to the window height, so the title's top sits 38 units
        // below the window top. The XP line sits at 46 and the description at 52.
        titleLabel.setPosition(72f, height - 38f, Align.topLeft)
        titleLabel.setAlignment(Align.topLeft, Align.topLeft)
        titleLabel.setFontScale(0.55f)
        addActor(titleLabel)

        // Placeholder text. showSkill replaces it every time the window opens.
        xpLabel = OutlineLabel("XP: 182,195 [#67ff59ff]+182,195[]", Label.LabelStyle(pixelFont, Color.WHITE))
        xpLabel.setSize(80f, 100f)
        xpLabel.setPosition(72f, height - 46f, Align.topLeft)
        xpLabel.setAlignment(Align.topLeft, Align.topLeft)
        xpLabel.setFontScale(0.5f)
        addActor(xpLabel)

        descriptionLabel = Label("", Label.LabelStyle(pixelFont, Color.WHITE))
        // Wraps inside the 95-wide box, so long descriptions flow downward from the top-left
        // anchor.
        descriptionLabel.setWrap(true)
        descriptionLabel.setSize(95f, 100f)
        descriptionLabel.setPosition(52f, height - 52f, Align.topLeft)
        descriptionLabel.setAlignment(Align.topLeft, Align.topLeft)
        descriptionLabel.setFontScale(0.46f)
        addActor(descriptionLabel)

        headerIconActor = Image(headerIcon)
        // showSkill swaps this image between the overview icon and the selected skill's icon.
        headerIconActor.setPosition(50f, 128f)
        addActor(headerIconActor)

        progressFill = TextureRegion(UiTextures.mainUiPage4, 336, 0, 35, 5)
        progressBonus = TextureRegion(UiTextures.mainUiPage4, 336, 8, 35, 5)
        progressMaxed = TextureRegion(UiTextures.mainUiPage4, 336, 64, 35, 5)
        bonusIconRegion = TextureRegion(UiTextures.mainUiPage4, 336, 80, 8, 8)
        // width of the progress bar inside the slot.
        barWidth = progressFill.regionWidth

        // Skill slots are laid out in rows of three.
        var offsetX = 0
        // Grid offsets in pixels, plus a running count that decides when a row is full.
        var offsetY = 0
        var count = 0
        for (skill in skills) {
            val comingSoon: Boolean
            val icon: Image
            when (skill) {
                // Both branches use the skill's large icon. Only comingSoon differs: it decides
                // whether the slot gets a level number or a COMING SOON label, and whether its bar
                // is shown and updated by act.
                Skill.MINING, Skill.SMITHING, Skill.WOODCUTTING, Skill.CRAFTING, Skill.FISHING,
                Skill.COOKING, Skill.TAILORING, Skill.ALCHEMY, Skill.FARMING -> {
                    icon = Image(skill.largeIconRegion)
                    comingSoon = false
                }
                Skill.SAILING, Skill.ENGINEERING -> {
                    icon = Image(skill.largeIconRegion)
                    comingSoon = true
                }
                else -> {
                    // A skill outside both groups gets a zero-size sprite and is treated as coming
                    // soon.
                    icon = Image(UiTextures.hudNew.toGdxSprite(0, 0, 0, 0))
                    comingSoon = true
                }
            }
            val x = offsetX.toFloat()
            val y = offsetY.toFloat()
            // The icon is centred at (174 + x, 132 − y). For example, Crafting is the fourth
            // entry, so it starts the second row with offsets (0, 26) and is centred at (174,
            // 106).
            icon.setPosition(174f + x, 132f - y, Align.center)
            addActor(icon)

            val levelLabel: OutlineLabel
            if (comingSoon) {
                // Positioned from the icon's already-centred x and y, so it sits beside the icon.
                levelLabel = createComingSoonLabel(pixelFont, icon.x + 24f, icon.y + 7f)
            } else {
                // "1" is only a starting value. act writes the real level each frame.
                levelLabel = OutlineLabel("1", Label.LabelStyle(boldFont, Color.WHITE)).setOutlineScale(0.6f)
                levelLabel.setFontScale(0.7f)
                levelLabel.setAlignment(Align.center)
                levelLabel.setPosition(icon.x + 23f, icon.y + 1f)
            }
            addActor(levelLabel)

            // The TextureRegion copy gives each slot its own region object at first. This matters
            // because act narrows the drawable region's width.
            val xpFill = Image(TextureRegion(progressFill))
            xpFill.setPosition(icon.x - 1, icon.y - 6f)
            val xpPercentLabel = OutlineLabel(
                "50%",
                Label.LabelStyle(pixelFont, Color.WHITE),
                Color(0f, 0f, 0f, 0.65f)
            )
            // This changes the shared pixelFont itself, not just this label, so every label using
            // it can draw at fractional positions, such as the fill.x + 10.5 that act computes.
            xpPercentLabel.style.font.setUseIntegerPositions(false)
            xpPercentLabel.setFontScale(0.45f)
            xpPercentLabel.setAlignment(Align.center, Align.center)
            xpPercentLabel.setPosition(icon.x + 21f, icon.y + 2f)
            // The fill and percentage are built for every slot but only added for active skills.
            // act also skips coming-soon slots, so their bars never appear.
            if (!comingSoon) {
                addActor(xpFill)
                addActor(xpPercentLabel)
            }

            val frame = Image(highlight)
            // The frame's bottom-left corner (164 + x, 117 − y) is the same origin that
            // SkillSlot.contains uses for hit testing.
            frame.setPosition(164f + x, 117f - y)
            addActor(frame)

            val bonusXpIcon = Image(bonusIconRegion)
            bonusXpIcon.setPosition(icon.x - 2f, icon.y + 10f)
            // Hidden until refreshXpBars finds a positive gain for the skill in xpCache.
            bonusXpIcon.isVisible = false
            addActor(bonusXpIcon)

            // Stored by skill code. The !! in showSkill and act relies on every listed skill
            // having its slot filled here.
            slots[skill.code] =
                SkillSlot(skill, icon, levelLabel, xpFill, xpPercentLabel, comingSoon, x, y, frame, bonusXpIcon)
            // Cells step 38 across and 26 down. After every third skill the column resets, so
            // offsets run 0, 38, 76 and then wrap.
            offsetX += 38
            count++
            if (count % 3 == 0) {
                offsetY += 26
                offsetX = 0
            }
        }

        // Cells are 38 by 26 apart and hit boxes are 36 by 24, so at most one slot matches a
        // point. A touch in a gap matches none and leaves the pane unchanged.
        addTouchDownListener { _, x, y ->
            for (slot in slots.filterNotNull()) {
                if (slot.contains(x, y)) {
                    showSkill(slot.skill)
                }
            }
            true
        }
        // Hidden again once every actor exists, so the first setVisible(true) runs showSkill on a
        // fully built window.
        isVisible = false
        setupButtons(true, true)
    }

    private fun createComingSoonLabel(font: BitmapFont, x: Float, y: Float): OutlineLabel {
        // cpy takes a new Color, so setting alpha to 0.75 does not change the shared WHITE
        // constant.
        val color = Color.WHITE.cpy().apply { a = 0.75f }
        val label = OutlineLabel("COMING\nSOON", Label.LabelStyle(font, color))
        label.setFontScale(0.4f)
        label.setPosition(x, y, Align.center)
        label.setAlignment(Align.center)
        return label
    }

    // Shows the overview when skill is null, otherwise the selected skill's details.
    private fun showSkill(skill: Skill?) {
        // Clears the highlight from every slot first, so at most one slot shows it afterwards, and
        // none on the overview.
        for (slot in slots) {
            slot?.frame?.drawable = null
        }
        if (skill == null) {
            // The overview shows the player's total XP across skills instead of one skill's XP.
            xpLabel.setText("Total XP: " + NumberFormatter.formatGrouped(PlayerActor.localPlayer.overheadText.totalExperience()))
            headerIconActor.drawable = TextureRegionDrawable(headerIcon)
            titleLabel.setText("Your Skills")
            descriptionLabel.setText("These are your skills. Skills are non-combat activities that improve as you practice them.\n\nSome of them involve gathering natural things, such as [#ffff00]Mining[] with ores, or [#ffff00]Woodcutting[] with logs.\n\nOthers involve processing these resources, such as [#ffff00]Cooking[] raw fish.\n\nThe higher your level in a skill, the more you can do! Every few levels, you'll unlock something new to try.\n\n[#00ff00]Click on any of the skills to the right to learn more about them.[]")
        } else {
            // A skill with no xpCache entry counts as 0 gained. Any positive gain is added after
            // the skill's XP in green, as "XP: <total>  +<gained>".
            val gained = PlayerActor.localPlayer.overheadText.xpCache[skill.code] ?: 0L
            if (gained > 0L) {
                xpLabel.setText(
                    "XP: " + NumberFormatter.formatGrouped(PlayerActor.localPlayer.overheadText.experienceFor(skill)) +
                        "  [#67ff59ff]+" + NumberFormatter.formatGrouped(gained) + "[]"
                )
            } else {
                xpLabel.setText("XP: " + NumberFormatter.formatGrouped(PlayerActor.localPlayer.overheadText.experienceFor(skill)))
            }
            // Each listed skill maps to fixed text with colour markup. Any other skill gets an
            // empty description.
            val description = when (skill) {
                Skill.MINING -> "[#ffff00]Mining[]  is a skill with a simple focus: gathering [#ffff00]ores[] from the various [#ffff00]ore rocks[]  found around the world.\n\nTo train Mining, you'll first need to purchase a [#ffff00]Bronze Pickaxe[] at the [#ffff00]Merchant[] for a few gold pieces.\n\n[#ffff00]Equip[] the pickaxe from your [#ffff00]Inventory[] .\n\nWith your pickaxe held, walk up to any of the [#ffff00]ore rocks[] around the world. Press the [#ffff00]Interact Button[]  once and sit back: you're mining!\n\nThe ores from Mining can be used in [#ffff00]Smithing[]."
                Skill.SMITHING -> "[#ffff00]Smithing[]  revolves around smelting the [#ffff00]ores[] from [#ffff00]Mining[]  into [#ffff00]Metal Bars[].\n\nTo get started with Smithing, first obtain a [#ffff00]Hammer[] from the [#ffff00]Merchant[]. This will be your main tool.\n\nNext up, you will need some [#ffff00]ore[]. You can either gather these by [#ffff00]Mining[], or you can [#ffff00]buy them from players[].\n\nSmelt your ore into bars at the [#ffff00]blacksmith's hub[], east of the spawn point.\n\nWith your bars, all that's left is to smith them at the anvil into tools, weapons, and more!"
                Skill.WOODCUTTING -> "[#ffff00]Woodcutting[]  is a gathering skill that involves cutting down [#ffff00]Trees[] to obtain various [#ffff00]Logs[].\n\nTo practice Woodcutting, you'll first need a [#ffff00]Bronze Axe[]. You can purchase one from the [#ffff00]Merchant[].\n\n[#ffff00]Equip[] your new axe, and move to one of the big, bushy [#ffff00]Pine Trees[].\n\nPress the [#ffff00]Interaction Button[]  once, and you'll begin chopping away at the tree, with [#ffff00]Pine Logs[] as a result.\n\nLogs are used in many skills, such as in [#ffff00]Crafting[] to make [#ffff00]Relics[], in [#ffff00]Spellbinding[]  to make paper, and more."
                Skill.CRAFTING -> "[#ffff00]Crafting[]  is a processing skill where you turn [#ffff00]Logs[] obtained from [#ffff00]Woodcutting[] into more useful items.\n\nTo craft something, you won't need any tools; just the ingredients.\n\nHead over to a [#ffff00]Crafting Table[]:\n- To make [#ffff00]Fishing Rods[], head a few\n   steps North of spawn;\n- To carve [#ffff00]Relics[], head over to\n   the Smithing hub;\n- To craft [#ffff00]Equipment[], head directly\n   North of the Bank.\n\nBring the ingredients, and press the [#ffff00]Interaction Button[] to see all the available recipes to choose from!"
                Skill.FISHING -> "[#ffff00]Fishing[]  is a gathering skill where you'll be casting out your rod in the sun, hoping for some fishies.\n\nFor Fishing, you'll need two things: a [#ffff00]Fishing Rod[], and some [#ffff00]Bait[].\n\nTo get your first rod, purchase the [#ffff00]Bronze Rod[] from the [#ffff00]Merchant[] at spawn.\n\nBait can be a little trickier to get. Walk around a little, and pick up [#ffff00]Worms[] , [#ffff00]Beetles[] and other bugs.\n\nFrom spawn, go [#ffff00]all the way East[] (quite a distance!) until you reach the [#ffff00]lake[]. Cast your line and wait..."
                Skill.COOKING -> "[#ffff00]Cooking[]  is a processing skill where you'll be cooking dishes from [#ffff00]Raw Fish[].\n\nGetting started with Cooking is simple: no tools are needed. The only thing you need is [#ffff00]Raw Fish[], which you can obtain by [#ffff00]Fishing[], or by [#ffff00]buying them from players[].\n\nOnce you have your [#ffff00]Raw Fish[], go [#ffff00]East[]  of spawn to the cookfire.\n\nPress the [#ffff00]Interaction Button[] once, and select the recipe to make.\n\nIf you have a [#ffff00]Pet[], try feeding it one of your creations..."
                Skill.TAILORING -> "[#ffff00]Spellbinding[]  (previously [#808080]Tailoring[]) is a processing skill that involves turning [#ffff00]raw materials[] into [#ffff00]Magical Equipment[] and [#ffff00]Tomes[].\n\nTo make your first item, collect some [#ffff00]Pine Logs[] from [#ffff00]Woodcutting[], or [#ffff00]buy them off a player[].\n\nHead over to the [#ffff00]Binding table[] South of spawn, and press the [#ffff00]Interaction Button[].\n\nFirst, make a few sheets of [#ffff00]Paper[]. Then, use that paper to make a [#ffff00]Book[].\n\nOnce you bind a magical spell to it, your [#ffff00]Tome[] is ready to cast from!"
                Skill.ALCHEMY -> "[#ffff00]Alchemy[]  is a hybrid skill that lets you harvest [#ffff00]Flowers[] and combine them with various [#ffff00]Monster Materials[] to brew [#ffff00]Potions[].\n\nTo harvest flowers, purchase [#ffff00]Bronze Secateurs[] from the Merchant, and gather from the [#ffff00]red flowers[] East of spawn.\n\nThen, kill a few [#ffff00]Bats[] for their materials. Bring those and your flowers to the cauldron just South of spawn.\n\nYou can brew many of a potion at once. What's more, the [#ffff00]cauldron keeps brewing[]  while you're offline!"
                Skill.FARMING -> "[#ffff00]Farming[]  is a gathering skill where you'll [#ffff00]harvest produce[] from the many plants around the world.\n\nBeing a gathering skill, Farming provides many raw materials that are of much use in [#ffff00]Spellbinding[], such as various [#ffff00]fibers[] and [#ffff00]textiles[].\n\nTo harvest from a wild plant or flower, bring your [#ffff00]secateurs[] with you. Better secateurs will greatly increase your efficiency!\n\nMany plants yield more than one resource. Once depleted, nature takes some [#ffff00]time to regrow[]. After a while, you'll find it blooming again!"
                Skill.SAILING -> "[#ffff00]Sailing[]  is a future skill in which you'll sail to unknown lands with a crew, rebuilding villages, and cultivating resources native to brand-new worlds."
                Skill.ENGINEERING -> "[#ffff00]Engineering[]  is a future skill where you'll be able to make inventions out of various elemental resources.\n\nThese inventions can be placed in your Workshop, which serves as your personal tinkering playground."
                else -> ""
            }
            // Restores the highlight only on the selected slot, after the loop above cleared all
            // of them.
            slots[skill.code]!!.frame.drawable = TextureRegionDrawable(highlight)
            headerIconActor.drawable = TextureRegionDrawable(skill.largeIconRegion)
            titleLabel.setText(skill.displayName)
            descriptionLabel.setText(description)
        }
    }

    /**
     * Picks each bar's texture and the bonus icon's visibility. It runs only from
     * setVisible(true), so changes in xpCache while the window stays open are not reflected until
     * it is reopened.
     */
    private fun refreshXpBars() {
        for (slot in slots.filterNotNull()) {
            // Level 120 is the cap.
            if (PlayerActor.localPlayer.overheadText.levelFor(slot.skill) == 120) {
                slot.xpFill.drawable = TextureRegionDrawable(progressMaxed)
                slot.bonusXpIcon.isVisible = false
                continue
            }
            val gained = PlayerActor.localPlayer.overheadText.xpCache[slot.skill.code]
            // A missing entry or a gain of 0 or less selects the plain fill. Any positive gain
            // selects the bonus fill and shows the icon.
            if ((gained ?: 0L) > 0L) {
                slot.bonusXpIcon.isVisible = true
                slot.xpFill.drawable = TextureRegionDrawable(progressBonus)
            } else {
                slot.bonusXpIcon.isVisible = false
                slot.xpFill.drawable = TextureRegionDrawable(progressFill)
            }
        }
    }

    override fun act(delta: Float) {
        if (isVisible) {
            // Re-centred on the stage every frame, so the window follows stage resizes. This
            // requires the window to be on a stage while it is visible.
            setPosition(stage.width / 2f, stage.height / 2f, Align.center)
            for (skill in skills) {
                if (skill != Skill.MELEE && skill != Skill.RANGE && skill != Skill.MAGIC) {
                    // Coming-soon slots have no bar or level label attached, so they are skipped.
                    if (!slots[skill.code]!!.comingSoon) {
                        var progress: Float
                        val level: Int
                        // progress is used as a fraction from 0 to 1. It is multiplied by 100 for
                        // the percentage and by barWidth for pixels.
                        when (skill) {
                            Skill.MINING -> {
                                progress = PlayerActor.localPlayer.overheadText.miningXp
                                level = PlayerActor.localPlayer.overheadText.miningLevel
                            }
                            Skill.SMITHING -> {
                                progress = PlayerActor.localPlayer.overheadText.smithingXp
                                level = PlayerActor.localPlayer.overheadText.smithingLevel
                            }
                            Skill.WOODCUTTING -> {
                                progress = PlayerActor.localPlayer.overheadText.woodcuttingXp
                                level = PlayerActor.localPlayer.overheadText.woodcuttingLevel
                            }
                            Skill.CRAFTING -> {
                                progress = PlayerActor.localPlayer.overheadText.craftingXp
                                level = PlayerActor.localPlayer.overheadText.craftingLevel
                            }
                            Skill.FISHING -> {
                                progress = PlayerActor.localPlayer.overheadText.fishingXp
                                level = PlayerActor.localPlayer.overheadText.fishingLevel
                            }
                            Skill.COOKING -> {
                                progress = PlayerActor.localPlayer.overheadText.cookingXp
                                level = PlayerActor.localPlayer.overheadText.cookingLevel
                            }
                            Skill.TAILORING -> {
                                progress = PlayerActor.localPlayer.overheadText.tailoringXp
                                level = PlayerActor.localPlayer.overheadText.tailoringLevel
                            }
                            Skill.ALCHEMY -> {
                                progress = PlayerActor.localPlayer.overheadText.alchemyXp
                                level = PlayerActor.localPlayer.overheadText.alchemyLevel
                            }
                            Skill.FARMING -> {
                                progress = PlayerActor.localPlayer.overheadText.farmingXp
                                level = PlayerActor.localPlayer.overheadText.farmingLevel
                            }
                            Skill.SAILING -> {
                                progress = PlayerActor.localPlayer.overheadText.sailingXp
                                level = PlayerActor.localPlayer.overheadText.sailingLevel
                            }
                            Skill.ENGINEERING -> {
                                progress = PlayerActor.localPlayer.overheadText.engineeringXp
                                level = PlayerActor.localPlayer.overheadText.engineeringLevel
                            }
                            else -> {
                                level = 0
                                progress = 0f
                            }
                        }
                        // At level 120 the text becomes "Maximum Lv. " and progress is forced to
                        // 1, so the bar draws at its full 35 px.
                        if (level == 120) {
                            slots[skill.code]?.xpLabel?.setText(String.format(Locale.ENGLISH, "Maximum Lv. "))
                            progress = 1f
                        } else {
                            // Formats with one decimal place, for example 0.5 gives "50.0%" and
                            // 0.034 gives "3.4%".
                            slots[skill.code]?.xpLabel?.setText(
                                String.format(Locale.ENGLISH, "%02.01f%%", 100 * progress)
                            )
                        }

                        // Past half, the percentage sits centred on the fill; otherwise it
                        // stays at the bar's centre until the fill's end passes it.
                        val (labelX, labelY, labelAlign) = if (100 * progress >= 50f) {
                            // Example: at progress 0.6 the label is centred at fill.x + 35 × 0.6 /
                            // 2 = fill.x + 10.5, the middle of the filled part.
                            val x = slots[skill.code]?.xpFill!!.x + barWidth * progress / 2f
                            val y = slots[skill.code]?.xpFill!!.y + slots[skill.code]?.xpFill!!.height / 2f
                            Triple(x, y, Align.center)
                        } else {
                            val fillEnd = slots[skill.code]?.xpFill!!.x + barWidth * progress
                            // Example: at progress 0.3 the fill ends at x + 10.5, which is before
                            // the centre at x + 17.5, so the label is centred on the bar.
                            val barCenter = slots[skill.code]?.xpFill!!.x + barWidth * 0.5f
                            val y = slots[skill.code]?.xpFill!!.y + slots[skill.code]?.xpFill!!.height / 2f
                            if (fillEnd < barCenter) {
                                Triple(barCenter, y, Align.center)
                            } else {
                                Triple(fillEnd, y, Align.left)
                            }
                        }
                        slots[skill.code]?.xpLabel?.setPosition(labelX, labelY, labelAlign)
                        // Replaces the "1" placeholder with the level read above.
                        slots[skill.code]?.label?.setText(level)
                        (slots[skill.code]?.xpFill?.drawable as TextureRegionDrawable).region.regionWidth =
                            MathUtils.ceil(barWidth * progress)
                        // The region width and the Image width are both set to ceil(35 ×
                        // progress), for example 18 px at 0.5, so the bar is cut short rather than
                        // stretched. The cast above relies on the fill's drawable being a
                        // TextureRegionDrawable, as init and refreshXpBars set it.
                        slots[skill.code]?.xpFill?.width = MathUtils.ceil(progress * barWidth).toFloat()
                    }
                }
            }
        }
        // Called after the updates, so children act on this frame's values.
        super.act(delta)
    }

    override fun setVisible(visible: Boolean) {
        // Applies visibility first. Every opening then resets the pane to the overview, clearing
        // any earlier selection, and re-picks the bar textures.
        super.setVisible(visible)
        if (visible) {
            showSkill(null)
            refreshXpBars()
        }
    }

    /**
     * Holds one grid cell's actors. offsetX and offsetY are the cell's grid offsets, which
     * contains uses to rebuild the hit box.
     */
    data class SkillSlot(
        val skill: Skill,
        val icon: Image,
        val label: OutlineLabel,
        val xpFill: Image,
        val xpLabel: OutlineLabel,
        val comingSoon: Boolean,
        val offsetX: Float,
        val offsetY: Float,
        val frame: Image,
        val bonusXpIcon: Image
    ) {
        /**
         * The hit box is the 36 by 24 rectangle starting at the frame's corner, edges included.
         * Example: offsets (38, 26) accept x from 202 to 238 and y from 91 to 115.
         */
        fun contains(x: Float, y: Float): Boolean {
            if (x >= offsetX + 164f && x <= offsetX + 164f + 36f) {
                if (y >= 117f - offsetY && y <= 117f - offsetY + 24f) {
                    return true
                }
            }
            return false
        }
    }

    companion object {
        /**
         * Holds the most recently constructed window, set in init.
         */
        var instance: SkillsWindow? = null

        @JvmStatic
        fun isShowing(): Boolean = instance?.isVisible ?: false
    }
}
