/*
 * Shows the player's stat allocation window: four tabs, one per SkillType, each showing a panel of
 * two stats that can be raised or lowered before the edits go to the server. Each stat is held
 * twice. Base fields copy PlayerActor.localPlayer.overheadText, and draft fields are what the
 * buttons change. syncDraftStats resets both sets, updateLabels redraws the texts and remaining
 * points from them, and sendStatChanges sends the drafts only when any of them differs. act
 * re-copies the base values whenever the overhead values change and drives press-and-hold repeats,
 * while draw refreshes each skill slot's level, XP percentage and bar width every frame. The
 * initialized flag keeps setVisible from touching labels before the init block has built them.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.lanvetix.curseofaros.Skill
import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.actors.PlayerStats
import com.lanvetix.curseofaros.data.assets.FontRegistry
import com.lanvetix.curseofaros.data.assets.UiTextures
import com.lanvetix.curseofaros.engine.audio.AudioManager
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.addClickListener
import com.lanvetix.curseofaros.toGdxSprite
import com.lanvetix.curseofaros.util.NumberFormatter
import java.util.Locale
import kotlin.math.max

/**
 * The init block stores each new window in the companion's instance, so isOpen always reports on
 * the most recently built one.
 */
class StatsWindow : ResourceHudWindow(1020) {
    
    /**
     * Its texture is the sheet that every other region and sprite in this class is cut from.
     */
    val backgroundRegion = TextureRegion(UiTextures.mainUiPage3, 0, 0, 320, 180)
    /**
     * This is not a child actor; draw paints it directly over the window whenever the reset
     * threshold is met.
     */
    val resetButtonRegion = TextureRegion(UiTextures.hudNew, 0, 208, 42, 16)
    
    // Fonts
    private val smallFont = FontRegistry.pixelFont.createSprite().apply {
        // Markup lets the [#ffff00]...[] and [#67ff59ff]...[] tags in the stat, points, XP and
        // hint labels render as colours instead of literal text.
        data.markupEnabled = true
    }
    private val titleFont = FontRegistry.alagardFont.createSprite()
    // Same font with one extra pixel of advance per glyph
    private val spacedFont = FontRegistry.alagardFont.let { font ->
        val fontData = font.createTextureData()
        // Glyph data is a table of pages, and both a page and a glyph slot may be null, so nulls
        // are skipped at both levels before advances are bumped.
        fontData.glyphs.filterNotNull().forEach { page ->
            page.filterNotNull().forEach { glyph ->
                glyph.xadvance++
            }
        }
        // Only the skill slot level numbers use this font.
        font.createSpriteFrom(fontData)
    }
    /**
     * All three bar states share one 33x5 size, so a slot can swap between them without moving or
     * rescaling its fill image.
     */
    private val barEmptyRegion = TextureRegion(backgroundRegion.texture, 384, 256, 33, 5)
    private val barFillRegion = TextureRegion(backgroundRegion.texture, 384, 264, 33, 5)
    private val barMaxRegion = TextureRegion(backgroundRegion.texture, 384, 272, 33, 5)
    private val bonusIconRegion = TextureRegion(backgroundRegion.texture, 368, 256, 8, 8)
    /**
     * This is 33 pixels; draw multiplies it by the XP ratio to size each slot's filled bar and to
     * place its percentage text.
     */
    private val barWidth = barEmptyRegion.regionWidth
    
    // Widgets
    private val backgroundImage: Image = run {
        // It is built during property initialisation, before the init block runs, so it becomes
        // the first child and is drawn beneath every later widget.
        val sprite = backgroundRegion.texture.toGdxSprite(0, 0, 320, 176)
        Image(sprite).apply {
            setPosition(0f, 4f)
            addActor(this)
        }
    }
    
    /**
     * The init block assigns these; switchTab keeps exactly one tab active and only its panel
     * visible.
     */
    private val fortificationTab: SkillTab
    private val meleeTab: SkillTab
    private val magicTab: SkillTab
    private val rangedTab: SkillTab
    private val fortificationPanel: Group
    private val meleePanel: Group
    private val magicPanel: Group
    private val rangedPanel: Group
    /**
     * Each stat label is also stored on its StatType entry and added to one panel, two labels per
     * panel.
     */
    private val hpLabel: Label
    private val accuracyLabel: Label
    private val strengthLabel: Label
    private val defenceLabel: Label
    private val controlLabel: Label
    private val spellpowerLabel: Label
    private val aimLabel: Label
    private val drawbackLabel: Label
    private val resetButton: Actor
    private val applyButton: Actor
    private val titleLabel: OutlineLabel
    private val descriptionLabel: OutlineLabel
    private val xpLabel: OutlineLabel
    private val basePointsLabel: Label
    private val resetHintLabel: Label
    
    // State
    private var activeSkill: SkillType = SkillType.FORTIFICATION
    /**
     * The array is sized for all four SkillType entries, but the init block fills only indices 0
     * to 2, with the non-FORTIFICATION skills in entry order; index 3 stays null.
     */
    private var skillSlots: Array<SkillSlot?> = arrayOfNulls(SkillType.entries.size)
    
    // Player stats at view
    private var baseAtk = 0
    /**
     * The base fields are the last copy of the overhead stats; drafts are compared against them
     * for highlighting, for sending and for the resync check in act.
     */
    private var baseStr = 0
    private var baseDef = 0
    private var baseHp = 0
    private var baseControl = 0
    private var baseSpellpower = 0
    private var baseAim = 0
    private var baseDrawback = 0
    
    /**
     * Edited values, sent to the server by the apply button.
     */
    var draftHp = 0
    /**
     * Each draft starts equal to its base and changes only through setStatValue; decrementStat
     * never takes it below the current overhead value.
     */
    private var draftAtk = 0
    private var draftStr = 0
    private var draftDef = 0
    private var draftControl = 0
    private var draftSpellpower = 0
    private var draftAim = 0
    private var draftDrawback = 0
    
    /**
     * Assigning isVisible in the init block goes through the setVisible override before any label
     * exists; this flag stays false until the end of init so syncDraftStats is skipped then.
     */
    private var initialized = false

    /**
     * Children are drawn first, then per-slot data is refreshed; every skill reads its ratio and
     * level from the overhead values, including FORTIFICATION, which then has no slot to write to.
     */
    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        
        if (isVisible) {
            var slotIndex = 0
            SkillType.entries.forEach { skill ->
                var xpRatio: Float
                val level: Int
                when (skill) {
                    SkillType.FORTIFICATION -> {
                        xpRatio = PlayerActor.localPlayer.overheadText.progress
                        level = PlayerActor.localPlayer.overheadText.hitpoints
                    }
                    SkillType.MELEE -> {
                        xpRatio = PlayerActor.localPlayer.overheadText.meleeXp
                        level = PlayerActor.localPlayer.overheadText.meleeLevel
                    }
                    SkillType.MAGIC -> {
                        xpRatio = PlayerActor.localPlayer.overheadText.magicXp
                        level = PlayerActor.localPlayer.overheadText.magicLevel
                    }
                    SkillType.RANGED -> {
                        xpRatio = PlayerActor.localPlayer.overheadText.rangeXp
                        level = PlayerActor.localPlayer.overheadText.rangeLevel
                    }
                }
                
                
                // FORTIFICATION is skipped before slotIndex++, which keeps slotIndex aligned with
                // skillSlots; the init block filled that array with the other three skills in the
                // same entry order.
                if (skill == SkillType.FORTIFICATION) {
                    return@forEach
                }
                val skillSlot = skillSlots[slotIndex++]
                // A level of 120 shows the maximum text and forces the ratio to 1, so the bar
                // below is drawn at its full 33 pixels.
                if ( level == 120 ) {
                    skillSlot?.xpLabel?.setText(String.format(Locale.ENGLISH, "Maximum Lv. "))
                    xpRatio = 1f
                } else {
                    // The ratio is shown as a percentage with one decimal: 0.457 gives "45.7%" and
                    // 0.05 gives "5.0%".
                    skillSlot?.xpLabel?.setText(String.format(Locale.ENGLISH, "%02.01f%%", xpRatio * 100))
                }
                // From half full on, the percentage sits centred on the filled part, before that right of it
                if (100 * xpRatio >= 50f) {
                    // For example, a ratio of 0.6 centres the text at fill.x + 1 + 33 * 0.6 / 2 =
                    // fill.x + 10.9, vertically centred on the bar.
                    skillSlot?.let { slot ->
                        slot.xpLabel.setPosition(
                            slot.xpFill.x + 1 + barWidth * xpRatio / 2f,
                            slot.xpFill.y + slot.xpFill.height / 2f,
                            Align.center
                        )
                    }
                } else {
                    // For example, a ratio of 0.2 puts the text's left edge at fill.x + 33 * 0.2 +
                    // 2 = fill.x + 8.6, just past the filled part.
                    skillSlot?.let { slot ->
                        slot.xpLabel.setPosition(
                            slot.xpFill.x + barWidth * xpRatio + 2f,
                            slot.xpFill.y + slot.xpFill.height / 2f,
                            Align.left
                        )
                    }
                }
                // After the level text, the next two lines set both the drawable region's width
                // and the image width to ceil(33 * ratio), 20 for a ratio of 0.6, so the bar art
                // is cropped rather than stretched. The region is the slot's own copy, so the
                // shared bar regions keep full width.
                skillSlot?.label?.setText(level)
                (skillSlot?.xpFill?.drawable as TextureRegionDrawable).region.regionWidth = MathUtils.ceil(barWidth * xpRatio)
                skillSlot?.xpFill?.width = MathUtils.ceil(xpRatio * barWidth).toFloat()
            }
            
        }
        
        // The reset art is drawn only when InventoryWindow.getGameTime() returns at least 20_000,
        // the same test requestReset applies before sending a reset.
        if (InventoryWindow.getGameTime() >= 20_000) {
            batch.draw(this.resetButtonRegion, x + 141, y + 37)
        }
    }
    
    /**
     * Showing the window rebuilds each slot's bar art; after init, any visibility change also
     * discards unsent drafts by re-copying the base values.
     */
    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        if (visible) {
            updateSlotBars()
        }
        if (initialized) syncDraftStats()
    }
    
    /**
     * Widgets are built in a fixed order: tabs, panels, stat labels and layout, stat buttons, text
     * labels, the reset and apply touch areas, then skill slots. Only after that are the drafts
     * synced and the FORTIFICATION tab selected.
     */
    init {
        instance = this
        // This runs the setVisible override while initialized is still false, so only the base
        // call takes effect.
        isVisible = false
        
        val texture = backgroundRegion.texture
        
        // sprite is the increase image and sprite2 the decrease image for every stat button row in
        // all four panels.
        val sprite = texture.toGdxSprite(192, 0, 12, 12)
        val sprite2 = texture.toGdxSprite(200, 0, 12, 12)
        
        // All four tabs share these two background sprites and differ only in icon; they are
        // placed 23 pixels apart, at x 187, 210, 233 and 256.
        val tabBase = texture.toGdxSprite(336, 192, 24, 20)
        val tabSelected = texture.toGdxSprite(368, 192, 24, 22)
        val tabIconFort = texture.toGdxSprite(336, 224, 16, 16)
        fortificationTab = SkillTab(tabBase, tabSelected, tabIconFort).apply {
            setPosition(187f, 124f)
            this.addClickListener { event: InputEvent, x: Float, y: Float ->
                switchTab(SkillType.FORTIFICATION)
            }
            this@StatsWindow.addActor(this)
        }
        
        val tabIconMelee = texture.toGdxSprite(352, 224, 16, 16)
        meleeTab = SkillTab(tabBase, tabSelected, tabIconMelee).apply {
            setPosition(210f, 124f)
            this.addClickListener { event: InputEvent, x: Float, y: Float ->
                switchTab(SkillType.MELEE)
            }
            this@StatsWindow.addActor(this)
        }
        
        val tabIconMagic = texture.toGdxSprite(368, 224, 16, 16)
        magicTab = SkillTab(tabBase, tabSelected, tabIconMagic).apply {
            setPosition(233f, 124f)
            this.addClickListener { event: InputEvent, x: Float, y: Float ->
                switchTab(SkillType.MAGIC)
            }
            this@StatsWindow.addActor(this)
        }
        
        val tabIconRanged = texture.toGdxSprite(384, 224, 16, 16)
        rangedTab = SkillTab(tabBase, tabSelected, tabIconRanged).apply {
            setPosition(256f, 124f)
            this.addClickListener { event: InputEvent, x: Float, y: Float ->
                switchTab(SkillType.RANGED)
            }
            this@StatsWindow.addActor(this)
        }
        
        // The panels are added after the tabs, so their contents draw above them; all four start
        // visible until switchTab runs at the end of init.
        fortificationPanel = Group().apply {
            this@StatsWindow.addActor(this)
        }
        
        meleePanel = Group()
        magicPanel = Group()
        rangedPanel = Group()
        
        addActor(meleePanel)
        addActor(magicPanel)
        addActor(rangedPanel)
        
        val defaultFontColor = Color.WHITE
        hpLabel = Label("HP 99", LabelStyle(smallFont, defaultFontColor))
        accuracyLabel = Label("Accuracy 99", LabelStyle(smallFont, defaultFontColor))
        strengthLabel = Label("Strength 99", LabelStyle(smallFont, defaultFontColor))
        defenceLabel = Label("Defence 99", LabelStyle(smallFont, defaultFontColor))
        controlLabel = Label("Control 99", LabelStyle(smallFont, defaultFontColor))
        spellpowerLabel = Label("Spellpower 99", LabelStyle(smallFont, defaultFontColor))
        aimLabel = Label("Aim 99", LabelStyle(smallFont, defaultFontColor))
        drawbackLabel = Label("Drawback 99", LabelStyle(smallFont, defaultFontColor))
        
        // All eight labels are drawn at half scale and centred; their placeholder texts last only
        // until updateLabels runs through syncDraftStats at the end of init.
        arrayOf(
            hpLabel,
            accuracyLabel,
            defenceLabel,
            strengthLabel,
            controlLabel,
            spellpowerLabel,
            aimLabel,
            drawbackLabel
        ).forEach {
            it.setAlignment(Align.center)
            it.setFontScale(.5f)
        }
        
        // StatType entries are enum singletons, so these assignments are shared by every
        // StatsWindow, and the latest window built overwrites them.
        StatType.ATK.label = accuracyLabel
        StatType.STR.label = strengthLabel
        StatType.DEF.label = defenceLabel
        StatType.HP.label = hpLabel
        StatType.CONTROL.label = controlLabel
        StatType.SPELLPOWER.label = spellpowerLabel
        StatType.AIM.label = aimLabel
        StatType.DRAWBACK.label = drawbackLabel
        
        // presetPanels positions these labels and adds the stat icons; the labels themselves join
        // their panels on the lines below.
        presetPanels()
        
        arrayOf(hpLabel, defenceLabel).forEach { fortificationPanel.addActor(it) }
        arrayOf(accuracyLabel, strengthLabel).forEach { meleePanel.addActor(it) }
        arrayOf(controlLabel, spellpowerLabel).forEach { magicPanel.addActor(it) }
        arrayOf(aimLabel, drawbackLabel).forEach { rangedPanel.addActor(it) }
        
        // Each call adds two rows of increase and decrease buttons to its panel, one row per stat,
        // in the order given.
        addStatButtons(fortificationPanel, SkillType.FORTIFICATION, arrayOf(StatType.HP, StatType.DEF), sprite, sprite2)
        addStatButtons(meleePanel, SkillType.MELEE, arrayOf(StatType.ATK, StatType.STR), sprite, sprite2)
        addStatButtons(magicPanel, SkillType.MAGIC, arrayOf(StatType.CONTROL, StatType.SPELLPOWER), sprite, sprite2)
        addStatButtons(rangedPanel, SkillType.RANGED, arrayOf(StatType.AIM, StatType.DRAWBACK), sprite, sprite2)
        
        // The title, XP and description labels share the left column at x 89, measured down from
        // the window's top; switchTab sets their text.
        titleLabel = OutlineLabel("Fortification", LabelStyle(titleFont, Color.YELLOW)).apply {
            setSize(100f, 30f)
            setAlignment(Align.topLeft)
            setPosition(89f, this@StatsWindow.height - 40, Align.topLeft)
            setFontScale(.55f)
            this@StatsWindow.addActor(this)
        }
        
        // This placeholder is replaced by switchTab for each tab with a Skill and is hidden on
        // FORTIFICATION.
        xpLabel = OutlineLabel("XP: 182,195 [#67ff59ff]+182,195[]", LabelStyle(smallFont, defaultFontColor)).apply {
            setSize(80f, 100f)
            setPosition(89f, this@StatsWindow.height - 49f, Align.topLeft)
            setAlignment(Align.topLeft, Align.topLeft)
            setFontScale(.5f)
            this@StatsWindow.addActor(this)
        }
        
        // setOutlineScale returns the label, which apply then configures; wrap keeps the long
        // description texts inside the 92 pixel width.
        descriptionLabel = OutlineLabel("", LabelStyle(smallFont, defaultFontColor)).setOutlineScale(.5f).apply {
            setSize(92f, 100f)
            wrap = true
            setPosition(89f, this@StatsWindow.height - 55, Align.topLeft)
            setAlignment(Align.topLeft, Align.topLeft)
            setFontScale(.45f)
            this@StatsWindow.addActor(this)
        }
        
        resetHintLabel = Label("Unhappy? You can reset\nyour stats for [#ffff00]20,000 G[].", LabelStyle(smallFont, defaultFontColor))
            .apply {
                setPosition(85f, 45f, Align.left)
                setFontScale(.4f)
                this@StatsWindow.addActor(this)
            }
        
        // The reset and apply buttons are plain Actors with no art of their own, only touchable
        // areas; the reset area sits beside where draw paints resetButtonRegion.
        resetButton = Actor().apply {
            touchable = Touchable.enabled
            setSize(42f, 14f)
            setPosition(134f, 38f, Align.bottomLeft)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    // The click sound plays on every click, whether or not requestReset sends
                    // anything.
                    requestReset()
                    AudioManager.INSTANCE.playSound(17, 1f, MathUtils.random(.9f, 1.1f), 0f)
                }
            })
            this@StatsWindow.addActor(this)
        }
        
        applyButton = Actor().apply {
            touchable = Touchable.enabled
            setSize(75f, 14f)
            setPosition(195f, 39f, Align.bottomLeft)
            addListener(object : ClickListener() {
                override fun clicked(event: InputEvent, x: Float, y: Float) {
                    // This sends only when some draft differs from its base; the sound plays
                    // either way.
                    sendStatChanges()
                    AudioManager.INSTANCE.playSound(17, 1f, MathUtils.random(.9f, 1.1f), 0f)
                }
            })
            this@StatsWindow.addActor(this)
        }
        
        // updateLabels replaces this text with the active tab's remaining points.
        basePointsLabel = Label("Base points left: [#ffff00]0[]", LabelStyle(smallFont, defaultFontColor)).apply {
            setPosition(233f, 115f, Align.center)
            setAlignment(Align.center)
            setFontScale(.7f)
            this@StatsWindow.addActor(this)
        }
        
        // Create skill slots
        var skillSlotY = 0
        // The slots stack downwards: skillSlotY takes the values 0, 32 and 64, which centres the
        // icons at y 125, 93 and 61, because each step adds the 4 spacing plus 28.
        val skillSlotSpacing = 4
        SkillType.entries.let { skills ->
           skills.filter { type -> type != SkillType.FORTIFICATION }.forEachIndexed { index, skillType ->
                val skillIconImage = when (skillType) {
                    // The filter above means this branch is never reached, but the when expression
                    // must still cover every SkillType.
                    SkillType.FORTIFICATION -> {
                        val icon = texture.toGdxSprite(336, 224, 16, 16)
                        Image(icon)
                    }

                    SkillType.MELEE -> {
                        val icon = texture.toGdxSprite(352, 224, 16, 16)
                        Image(icon)
                    }

                    SkillType.MAGIC -> {
                        val icon = texture.toGdxSprite(368, 224, 16, 16)
                        Image(icon)
                    }

                    SkillType.RANGED -> {
                        val icon = texture.toGdxSprite(384, 224, 16, 16)
                        Image(icon)
                    }
                }
                // The icon is centred at x 54, and the level label, bar, percentage and bonus icon
                // are all placed relative to its resulting corner.
                skillIconImage.setPosition(54f, 125f - skillSlotY, Align.center)
                this@StatsWindow.addActor(skillIconImage)
                val barY = skillSlotY + skillSlotSpacing
                val levelLabel = OutlineLabel(
                    "1", 
                    LabelStyle(spacedFont, defaultFontColor), 
                    Color.BLACK
                ).setOutlineScale(.8f).apply {
                    setFontScale(0.7f)
                    setAlignment(Align.center)
                    setPosition(skillIconImage.x + 21f, skillIconImage.y + 0)
                    this@StatsWindow.addActor(this)
                }
                // A copy is made so that draw can narrow this slot's region width without changing
                // barEmptyRegion.
                val slotBarRegion = TextureRegion(barEmptyRegion)
                val xpFillImage = Image(slotBarRegion).apply {
                    setPosition(skillIconImage.x, skillIconImage.y - 7)
                }
                
                val xpLabel = OutlineLabel(
                    "50%",
                    LabelStyle(smallFont, defaultFontColor)
                ).apply {
                    // This lets the percentage sit at the fractional positions draw computes, such
                    // as fill.x + 10.9; the font here is smallFont itself, so every label using it
                    // is affected.
                    style.font.setUseIntegerPositions(false)
                    setFontScale(.45f)
                    setAlignment(Align.center, Align.center)
                    setPosition(skillIconImage.x + 20, skillIconImage.y)
                }
                
                // The bonus icon stays hidden until updateSlotBars finds a cached XP total above
                // zero for this slot's skill.
                val bonusXpIcon = Image(bonusIconRegion).apply {
                    setPosition(skillIconImage.x - .5f, skillIconImage.y + 10)
                    isVisible = false
                    this@StatsWindow.addActor(this)
                }
                
                // The bar and percentage are added after the bonus icon, so they draw above it.
                this@StatsWindow.addActor(xpFillImage)
                this@StatsWindow.addActor(xpLabel)
                
                // Slots are indexed by position among the non-FORTIFICATION skills, which is the
                // same order draw walks them in.
                skillSlots[index] = SkillSlot(
                    skillType.skill,
                    skillIconImage,
                    levelLabel,
                    xpFillImage,
                    xpLabel,
                    bonusXpIcon
                )
                skillSlotY = barY + 28
            }
        }
        // From this point setVisible may sync drafts; syncDraftStats also runs once directly to
        // fill the base values, draft values and labels.
        initialized = true
        syncDraftStats()
        // The window is hidden again, and because initialized is now true, this call re-syncs the
        // drafts as well.
        isVisible = false
        // Selecting the first tab sets panel visibility, the title, the description and the points
        // label.
        switchTab(SkillType.FORTIFICATION)
        
        setupButtons(true, true)
    }
    
    /**
     * Every tab and panel is set from the same comparison, so exactly one pair is active. The
     * description texts and the XP line follow, then updateLabels refreshes the points count for
     * the new activeSkill.
     */
    private fun switchTab(skill: SkillType) {
        activeSkill = skill
        
        fortificationTab.setActive(skill == SkillType.FORTIFICATION)
        fortificationPanel.isVisible = skill == SkillType.FORTIFICATION
        
        meleeTab.setActive(skill == SkillType.MELEE)
        meleePanel.isVisible = skill == SkillType.MELEE
        
        magicTab.setActive(skill == SkillType.MAGIC)
        magicPanel.isVisible = skill == SkillType.MAGIC

        rangedTab.setActive(skill == SkillType.RANGED)
        rangedPanel.isVisible = skill == SkillType.RANGED
        
        when (skill) {
            SkillType.FORTIFICATION -> {
                titleLabel.setText("Fortification Stats")
                xpLabel.isVisible = false
                descriptionLabel.setText(
                    "Your Fortification stats improve your overall character and survivability.\n\n" +
                    "Each level you gain, you can spend 1 new Fortification stat point.\n\n" +
                    "Your Fortification level does not count towards your combat level.\n\n" +
                    "[#ffff00]HP[]\nIncreases your maximum health.\n\n" +
                    "[#ffff00]Defence[]\nMakes your enemy miss more."
                )
            }
            SkillType.MELEE -> {
                titleLabel.setText("Melee Stats")
                xpLabel.isVisible = true
                descriptionLabel.setText(
                    "Your Melee stats increase your hit chance and the damage you do.\n\n" +
                    "Each level you gain, you can spend 2 new Melee stat points.\n\n" +
                    "[#ffff00]Accuracy[]\nMakes you hit more often.\n\n" +
                    "[#ffff00]Strength[]\nMakes you hit with more damage."
                )
            }
            SkillType.MAGIC -> {
                titleLabel.setText("Magic Stats")
                xpLabel.isVisible = true
                descriptionLabel.setText(
                    "Your Magic stats improve your spell accuracy and the magic damage.\n\n" +
                    "Each level you gain, you can spend 2 new Magic stat points.\n\n" +
                    "[#ffff00]Control[]\nIncreases your spell accuracy and steering.\n\n" +
                    "[#ffff00]Spellpower[]\nWill make your spells do more damage."
                )
            }

            SkillType.RANGED -> {
                titleLabel.setText("Ranged Stats")
                xpLabel.isVisible = true
                descriptionLabel.setText(
                    "Your Ranged stats improve your skills as an archer.\n\n" +
                    "Each level you gain, you can spend 2 new Ranged stat points.\n\n" +
                    "[#ffff00]Aim[]\nImproves your accuracy with arrows.\n\n" +
                    "[#ffff00]Drawback[]\nAllows you to pull back the arrow with more power, dealing more damage."
                )
            }
        }
        
        // FORTIFICATION has no Skill, so its XP text is left untouched and stays hidden. For other
        // skills, the experience value is shown and, when the xpCache entry for the skill's code
        // is above zero, that total is appended in green with a plus sign.
        skill.skill?.let { playerSkill ->
            val totalExp = PlayerActor.localPlayer.overheadText.xpCache[playerSkill.code] ?: 0L
            xpLabel.setText(
                buildString {
                    if (totalExp > 0) {
                        append("XP: ")
                        append(NumberFormatter.formatGrouped(PlayerActor.localPlayer.overheadText.experienceFor(playerSkill)))
                        append("  [#67ff59ff]+")
                        append(NumberFormatter.formatGrouped(totalExp))
                        append("[]")
                    } else {
                        append("XP: ")
                        append(NumberFormatter.formatGrouped(PlayerActor.localPlayer.overheadText.experienceFor(playerSkill)))
                    }
                }
            )
        }
        
        updateLabels()
    }
    
    /**
     * The eight overhead values are copied into the base and draft fields using the same pairing
     * as StatType.getCurrentValue, so any unsent edit is discarded.
     */
    private fun syncDraftStats() {
        val overhead = PlayerActor.localPlayer.overheadText
        baseAtk = overhead.stamina
        baseStr = overhead.food
        baseDef = overhead.sleep
        baseHp = overhead.boost
        baseControl = overhead.agility
        baseSpellpower = overhead.timer
        baseAim = overhead.attack
        baseDrawback = overhead.defence

        draftAtk = baseAtk
        draftStr = baseStr
        draftDef = baseDef
        draftHp = baseHp
        draftControl = baseControl
        draftSpellpower = baseSpellpower
        draftAim = baseAim
        draftDrawback = baseDrawback

        updateLabels()
    }
    
    /**
     * This press state is shared by every stat button in every panel; each touchDown ignores its
     * press while the opposite flag is set, so at most one of the two is ever raised.
     */
    private var increaseHeld = false
    private var decreaseHeld = false
    
    /**
     * These hold the stat and tab of the held button; both are set on press and cleared once no
     * button is held.
     */
    private var pendingStat: StatType? = null
    private var pendingSkill: SkillType? = null
    /**
     * pressStartTime measures how long a button has been held; nextRepeatTime is -1 after a
     * release, so the next press takes its first step on the very next act.
     */
    private var pressStartTime: Long = -1L
    private var nextRepeatTime = -1L

    
    /**
     * While visible, the window is recentred on the stage every frame.
     */
    override fun act(delta: Float) {
        if (isVisible) {
            setPosition(stage.width / 2, stage.height / 2, Align.center)
            
            val local = PlayerActor.localPlayer.overheadText
            // Any change to the overhead stat values, for example after applied changes or a
            // reset, replaces all drafts with the new values.
            if (local.stamina != baseAtk ||
                local.food != baseStr ||
                local.sleep != baseDef ||
                local.boost != baseHp ||
                local.agility != baseControl ||
                local.timer != baseSpellpower ||
                local.attack != baseAim ||
                local.defence != baseDrawback
            ) syncDraftStats()
            
            // Holding a button repeats faster and in bigger steps the longer it is held
            if ((increaseHeld || decreaseHeld) && System.currentTimeMillis() >= nextRepeatTime) {
                // For example, holding for 1,200 ms gives 300 - 2 * 50 = 200 ms between steps of
                // 1. From 2,000 ms the interval is down to 100 ms, with steps of 5 beyond 2,000 ms
                // and steps of 10 beyond 4,000 ms.
                val duration = System.currentTimeMillis() - pressStartTime
                val repeatInterval = (300 - (duration / 500) * 50).coerceAtLeast(100)
                val multiplier = when {
                    duration > 4000 -> 10
                    duration > 2000 -> 5
                    else -> 1
                }
                nextRepeatTime = System.currentTimeMillis() + repeatInterval
                // pendingStat and pendingSkill are set in the same touchDown that raises either
                // flag, so they are non-null whenever a flag is set.
                if (increaseHeld) incrementStat(pendingStat!!, pendingSkill!!, multiplier)
                if (decreaseHeld) decrementStat(pendingStat!!, pendingSkill!!, multiplier)
            }
            
        }
        
        // super.act runs even while the window is hidden, so the actions on it and its children
        // keep advancing.
        super.act(delta)
    }
    
    /**
     * The loop runs only for y 98 and 83, giving two rows, so stats must hold at least two
     * entries; the first stat gets the top row.
     */
    private fun addStatButtons(
        panel: Group,
        skill: SkillType,
        stats: Array<StatType>,
        increaseRegion: TextureRegion,
        decreaseRegion: TextureRegion
    ) {
        val statIterator = stats.iterator()
        val buttonRowStep = 15f.toInt()
        for (buttonY in 98 downTo 98 - buttonRowStep step buttonRowStep) {
            val increaseButton = Image(TextureRegionDrawable(increaseRegion))
            val decreaseButton = Image(TextureRegionDrawable(decreaseRegion))
            val stat = statIterator.next()
            // A press does nothing by itself except set shared state; act takes the first step on
            // its next frame and keeps repeating while the button is held.
            increaseButton.addListener(object : ClickListener() {
                override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                    if (!decreaseHeld) {
                        pendingStat = stat
                        pendingSkill = skill
                        increaseHeld = true
                        pressStartTime = System.currentTimeMillis()
                    }
                    // Returning super's result lets ClickListener take the press, so this listener
                    // receives the matching touchUp.
                    return super.touchDown(event, x, y, pointer, button)
                }
                
                override fun touchUp(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int) {
                    super.touchUp(event, x, y, pointer, button)
                    // Releasing one button clears the shared target only if the other button is
                    // not still held.
                    increaseHeld = false
                    if (!decreaseHeld) {
                        pendingStat = null
                        pendingSkill = null
                        nextRepeatTime = -1L
                    }
                }
            })
            
            decreaseButton.addListener(object : ClickListener() {
                override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                    if (!increaseHeld) {
                        pendingStat = stat
                        pendingSkill = skill
                        decreaseHeld = true
                        pressStartTime = System.currentTimeMillis()
                    }
                    return super.touchDown(event, x, y, pointer, button)
                }
                
                override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int) {
                    super.touchUp(event, x, y, pointer, button)
                    decreaseHeld = false
                    if (!increaseHeld) {
                        pendingStat = null
                        pendingSkill = null
                        nextRepeatTime = -1L
                    }
                }
            })
            // Increase buttons sit at x 274 and decrease buttons at x 206, both centred on the
            // row, with the stat label between them at x 239.
            increaseButton.setPosition(274f, buttonY.toFloat(), Align.center)
            decreaseButton.setPosition(206f, buttonY.toFloat(), Align.center)
            panel.addActor(increaseButton)
            panel.addActor(decreaseButton)
            stat.plusButton = increaseButton
            stat.minusButton = decreaseButton
        }
    }
    
    /**
     * All eight drafts are sent in one call if any of them differs; the base values change only
     * later, when act sees new overhead values.
     */
    private fun sendStatChanges() {
        if (draftAtk != baseAtk ||
            draftStr != baseStr ||
            draftDef != baseDef ||
            draftHp != baseHp ||
            draftControl != baseControl ||
            draftSpellpower != baseSpellpower ||
            draftAim != baseAim ||
            draftDrawback != baseDrawback
        ) {
            ServerConnection.sendSpecStats(draftAtk, draftStr, draftDef, draftHp, draftControl, draftSpellpower, draftAim, draftDrawback)
        }
        
    }
    
    /**
     * These return the points a tab counts as spent: its two drafts summed, minus 2. Two stats at
     * 1 count as 0 spent, and HP 5 with Defence 3 count as 6.
     */
    private fun getFortificationLimit(): Int { return draftHp + draftDef - 2 }
    private fun getMeleeLimit(): Int { return draftAtk + draftStr - 2 }
    private fun getMagicLimit(): Int { return draftSpellpower + draftControl - 2 }
    private fun getRangedLimit(): Int { return draftAim + draftDrawback - 2 }
    

    /**
     * The available points come from a PlayerStats function of the tab's level, and the step is
     * capped at what is left. With 10 available, drafts of 3 and 4 (5 spent) and a multiplier of
     * 10, only 5 is added. With nothing left the stat stays put, but the sound still plays.
     */
    private fun incrementStat(stat: StatType, skill: SkillType, amount: Int) {
        val pointsForLevel = when (skill) {
            SkillType.FORTIFICATION -> PlayerStats.offsetByThree(PlayerActor.localPlayer.overheadText.level)
            SkillType.MELEE -> PlayerStats.rowStride(PlayerActor.localPlayer.overheadText.meleeLevel)
            SkillType.MAGIC -> PlayerStats.slotSpacing(PlayerActor.localPlayer.overheadText.magicLevel)
            SkillType.RANGED -> PlayerStats.columnStride(PlayerActor.localPlayer.overheadText.rangeLevel)
        }

        val pointsSpent = when (skill) {
            SkillType.FORTIFICATION -> getFortificationLimit()
            SkillType.MELEE -> getMeleeLimit()
            SkillType.MAGIC -> getMagicLimit()
            SkillType.RANGED -> getRangedLimit()
        }

        val remaining = pointsForLevel - pointsSpent
        val actualAmount = remaining.coerceAtMost(amount)

        if (remaining > 0) {
            setStatValue(stat, getStatValue(stat) + actualAmount)
            updateLabels()
        }

        AudioManager.INSTANCE.playSound(17, 1f, MathUtils.random(.9f, 1.1f), 0f)
    }
    
    /**
     * The floor is the stat's current overhead value, and at least 1, so only unsent increases can
     * be taken back. With a current value of 5, a draft of 9 and a step of 10, the result is
     * max(5, -1) = 5.
     */
    private fun decrementStat(stat: StatType, skill: SkillType, amount: Int) {
        val minimum = max(1, stat.getCurrentValue())
        val newValue = max(minimum, getStatValue(stat) - amount)
        setStatValue(stat, newValue)
        updateLabels()
        AudioManager.INSTANCE.playSound(17, 1f, MathUtils.random(.9f, 1.1f), 0f)
    }

    /**
     * getStatValue and setStatValue map each StatType to the same draft field, and they must stay
     * matched with each other and with syncDraftStats.
     */
    private fun getStatValue(stat: StatType): Int = when (stat) {
        StatType.HP -> draftHp
        StatType.ATK -> draftAtk
        StatType.STR -> draftStr
        StatType.DEF -> draftDef
        StatType.CONTROL -> draftControl
        StatType.SPELLPOWER -> draftSpellpower
        StatType.AIM -> draftAim
        StatType.DRAWBACK -> draftDrawback
    }
    
    private fun setStatValue(stat: StatType, value: Int) {
        when (stat) {
            StatType.HP -> draftHp = value
            StatType.ATK -> draftAtk = value
            StatType.STR -> draftStr = value
            StatType.DEF -> draftDef = value
            StatType.CONTROL -> draftControl = value
            StatType.SPELLPOWER -> draftSpellpower = value
            StatType.AIM -> draftAim = value
            StatType.DRAWBACK -> draftDrawback = value
        }
    }
    
    
    /**
     * Every label first gets its plain text, then any draft that differs from its base is
     * rewritten with a yellow value, so unsent edits stand out.
     */
    private fun updateLabels() {
        accuracyLabel.setText("Accuracy $draftAtk")
        strengthLabel.setText("Strength $draftStr")
        defenceLabel.setText("Defence $draftDef")
        hpLabel.setText("HP $draftHp")
        controlLabel.setText("Control $draftControl")
        spellpowerLabel.setText("Spellpower $draftSpellpower")
        aimLabel.setText("Aim $draftAim")
        drawbackLabel.setText("Drawback $draftDrawback")
        if (draftAtk != baseAtk) accuracyLabel.setText("Accuracy [#ffff00]$draftAtk[]")
        if (draftStr != baseStr) strengthLabel.setText("Strength [#ffff00]$draftStr[]")
        if (draftDef != baseDef) defenceLabel.setText("Defence [#ffff00]$draftDef[]")
        if (draftHp != baseHp) hpLabel.setText("HP [#ffff00]$draftHp[]")
        if (draftControl != baseControl) controlLabel.setText("Control [#ffff00]$draftControl[]")
        if (draftSpellpower != baseSpellpower) spellpowerLabel.setText("Spellpower [#ffff00]$draftSpellpower[]")
        if (draftAim != baseAim) aimLabel.setText("Aim [#ffff00]$draftAim[]")
        if (draftDrawback != baseDrawback) drawbackLabel.setText("Drawback [#ffff00]$draftDrawback[]")


        // This uses the same available-minus-spent sum as incrementStat, but only for the active
        // tab.
        val pointsForLevel = when (activeSkill) {
            SkillType.FORTIFICATION -> PlayerStats.offsetByThree(PlayerActor.localPlayer.overheadText.level)
            SkillType.MELEE -> PlayerStats.rowStride(PlayerActor.localPlayer.overheadText.meleeLevel)
            SkillType.MAGIC -> PlayerStats.slotSpacing(PlayerActor.localPlayer.overheadText.magicLevel)
            SkillType.RANGED -> PlayerStats.columnStride(PlayerActor.localPlayer.overheadText.rangeLevel)
        }

        val pointsSpent = when (activeSkill) {
            SkillType.FORTIFICATION -> getFortificationLimit()
            SkillType.MELEE -> getMeleeLimit()
            SkillType.MAGIC -> getMagicLimit()
            SkillType.RANGED -> getRangedLimit()
        }

        val remaining = pointsForLevel - pointsSpent
        // The name comes from the enum constant, lowercased and then capitalised, so MELEE becomes
        // "Melee points". The count is shown in yellow when above zero; otherwise a plain 0 is
        // shown, including when the sum is negative.
        val label = if (remaining > 0) {
            "${activeSkill.toString().lowercase(Locale.getDefault()).replaceFirstChar { it.titlecase() }} points: [#ffff00]$remaining[]"
        } else {
            "${activeSkill.toString().lowercase(Locale.getDefault()).replaceFirstChar { it.titlecase() }} points: 0"
        }

        basePointsLabel.setText(label)
        basePointsLabel.setFontScale(if (activeSkill == SkillType.FORTIFICATION) 0.6f else 0.7f)
        
    }
    
    /**
     * The reset is sent only when the same threshold as in draw is met; otherwise a warning banner
     * is shown with a 3,000 ms argument.
     */
    private fun requestReset() {
        if (InventoryWindow.getGameTime() >= 20_000) {
            ServerConnection.sendResetStats()
        } else {
            GameHud.showWarningBanner("You don't have enough gold.", -1, Int.MIN_VALUE, 3_000L)
        }
    }
    
    /**
     * This picks each slot's bar art. A level of 120 gets the max art with the bonus icon hidden;
     * otherwise the slot gets the fill art and the bonus icon when its cached XP total is above 0,
     * and the empty art when it is not. Each slot gets a fresh TextureRegion copy, so draw's
     * cropping never alters the shared regions.
     */
    private fun updateSlotBars() {
        skillSlots.filterNotNull().forEach {
            if (PlayerActor.localPlayer.overheadText.levelFor(it.skill) == 120) {
                it.xpFill.drawable = TextureRegionDrawable(TextureRegion(barMaxRegion))
                it.bonusXpIcon.isVisible = false
                return@forEach
            }
            
            val totalExp = PlayerActor.localPlayer.overheadText.xpCache[it.skill?.code] ?: 0L
            if (totalExp.let { itt -> itt > 0 }) {
                it.bonusXpIcon.isVisible = true
                it.xpFill.drawable = TextureRegionDrawable(TextureRegion(barFillRegion))
            } else {
                it.bonusXpIcon.isVisible = false
                it.xpFill.drawable = TextureRegionDrawable(TextureRegion(barEmptyRegion))
            }
        }
    }
    
    /**
     * The rows run from 98 down to 34 in steps of 16 (98, 82, 66, 50, 34), and each panel uses the
     * first two. The iterator is rebuilt for each panel so that every panel starts again at 98.
     */
    private fun presetPanels() {
        
        val texture = backgroundRegion.texture
        val statRowHeight = 16f
        val firstStatRow = 98
        val lastStatRow = (firstStatRow - 4 * statRowHeight).toInt()
        
        var statRows = IntProgression.fromClosedRange(firstStatRow, lastStatRow, -statRowHeight.toInt()).iterator()
        
        /* HP */
        run {
            hpLabel.setPosition(239f, statRows.nextInt().toFloat(), Align.center)
            val tempRegion = texture.toGdxSprite(336, 256, 8, 8)
            val icon = Image(tempRegion)
            // Each icon sits at x 187, 2 pixels above its label's y, which is read after the label
            // has been centred on its row.
            icon.setPosition(187f, hpLabel.y + 2f)
            fortificationPanel.addActor(icon)
        }
        
        /* DEF */
        run {
            defenceLabel.setPosition(239f, statRows.nextInt().toFloat(), Align.center)
            val tempRegion = texture.toGdxSprite(336, 264, 8, 8)
            val icon = Image(tempRegion)
            icon.setPosition(187f, defenceLabel.y + 2f)
            fortificationPanel.addActor(icon)
        }
        
        statRows = IntProgression.fromClosedRange(firstStatRow, lastStatRow, -statRowHeight.toInt()).iterator()
        
        /* ACCURACY */
        run {
            accuracyLabel.setPosition(239f, statRows.nextInt().toFloat(), Align.center)
            val tempRegion = texture.toGdxSprite(344, 256, 8, 8)
            val icon = Image(tempRegion)
            icon.setPosition(187f, accuracyLabel.y + 2f)
            meleePanel.addActor(icon)
        }
        
        /* STRENGTH */
        run {
            strengthLabel.setPosition(239f, statRows.nextInt().toFloat(), Align.center)
            val tempRegion = texture.toGdxSprite(344, 264, 8, 8)
            val icon = Image(tempRegion)
            icon.setPosition(187f, strengthLabel.y + 2f)
            meleePanel.addActor(icon)
        }
        
        statRows = IntProgression.fromClosedRange(firstStatRow, lastStatRow, -statRowHeight.toInt()).iterator()
        
        /* CONTROL */
        run {
            controlLabel.setPosition(239f, statRows.nextInt().toFloat(), Align.center)
            val tempRegion = texture.toGdxSprite(352, 256, 8, 8)
            val icon = Image(tempRegion)
            icon.setPosition(187f, controlLabel.y + 2f)
            magicPanel.addActor(icon)
        }
        
        /* SPELLPOWER */
        run {
            spellpowerLabel.setPosition(239f, statRows.nextInt().toFloat(), Align.center)
            val tempRegion = texture.toGdxSprite(352, 264, 8, 8)
            val icon = Image(tempRegion)
            icon.setPosition(187f, spellpowerLabel.y + 2f)
            magicPanel.addActor(icon)
        }

        statRows = IntProgression.fromClosedRange(firstStatRow, lastStatRow, -statRowHeight.toInt()).iterator()

        /* AIM */
        run {
            aimLabel.setPosition(239f, statRows.nextInt().toFloat(), Align.center)
            val tempRegion = texture.toGdxSprite(360, 256, 8, 8)
            val icon = Image(tempRegion)
            icon.setPosition(187f, aimLabel.y + 2f)
            rangedPanel.addActor(icon)
        }

        /* DRAWBACK */
        run {
            drawbackLabel.setPosition(239f, statRows.nextInt().toFloat(), Align.center)
            val tempRegion = texture.toGdxSprite(360, 264, 8, 8)
            val icon = Image(tempRegion)
            icon.setPosition(187f, drawbackLabel.y + 2f)
            rangedPanel.addActor(icon)
        }
        
    }
    
    companion object {
        /**
         * The init block assigns this to each window as it is built.
         */
        var instance: StatsWindow? = null
        
        /**
         * This is false when no window has been built; otherwise it follows that window's
         * visibility.
         */
        @JvmStatic
        val isOpen: Boolean
            get() = instance?.isVisible ?: false
    }
    
    /**
     * skill links a tab to its Skill for XP and level lookups; it is null for FORTIFICATION, which
     * has no skill slot and no XP line.
     */
    enum class SkillType(val skill: Skill?) {
        FORTIFICATION(null),
        MELEE(Skill.MELEE),
        MAGIC(Skill.MAGIC),
        RANGED(Skill.RANGE)
    }
    
    /**
     * There is one slot per non-FORTIFICATION skill. draw writes label, xpLabel and xpFill every
     * frame, while updateSlotBars swaps xpFill's drawable and toggles bonusXpIcon.
     */
    data class SkillSlot(
        val skill: Skill?,
        val icon: Image,
        val label: OutlineLabel,
        val xpFill: Image,
        val xpLabel: OutlineLabel,
        val bonusXpIcon: Image
    )
    
    /**
     * In its active state, a tab uses a region 2 pixels taller, drawn one pixel lower, and lifts
     * its icon by one pixel.
     */
    private class SkillTab(
        val inactiveRegion: TextureRegion,
        val activeRegion: TextureRegion,
        icon: TextureRegion
    ) : Group() {
        
        val backgroundImage: Image = Image(inactiveRegion)
        
        val iconImage: Image = Image(icon).apply {
            setPosition(4f, 0f)
        }
        
        init {
            setSize(23f, 22f)
            addActor(backgroundImage)
            addActor(iconImage)
        }
        
        /**
         * switchTab calls this on every tab, and each call sets a new drawable.
         */
        fun setActive(active: Boolean) {
            if (active) {
                backgroundImage.drawable = TextureRegionDrawable(activeRegion)
                iconImage.setPosition(4f, 1f)
                backgroundImage.setPosition(0f, -1f)
            } else {
                backgroundImage.drawable = TextureRegionDrawable(inactiveRegion)
                iconImage.setPosition(4f, 0f)
                backgroundImage.setPosition(0f, 0f)
            }
        }
    }

    /**
     * Entries are enum singletons, so their label and button fields are shared by every window.
     */
    private enum class StatType {
        HP,
        ATK,
        STR,
        DEF,
        SPELLPOWER,
        CONTROL,
        AIM,
        DRAWBACK;
        
        var label: Label? = null
        var minusButton: Image? = null
        var plusButton: Image? = null
        
        /**
         * This reads the overhead field paired with the stat, using the same pairing as
         * syncDraftStats; decrementStat uses it as its floor.
         */
        fun getCurrentValue(): Int = when (this) {
            HP -> PlayerActor.localPlayer.overheadText.boost
            ATK -> PlayerActor.localPlayer.overheadText.stamina
            STR -> PlayerActor.localPlayer.overheadText.food
            DEF -> PlayerActor.localPlayer.overheadText.sleep
            SPELLPOWER -> PlayerActor.localPlayer.overheadText.timer
            CONTROL -> PlayerActor.localPlayer.overheadText.agility
            AIM -> PlayerActor.localPlayer.overheadText.attack
            DRAWBACK -> PlayerActor.localPlayer.overheadText.defence
        }

        /**
         * This writes the overhead field directly, without going through the draft fields.
         */
        fun setValue(value: Int) {
            when (this) {
                HP -> PlayerActor.localPlayer.overheadText.boost = value
                ATK -> PlayerActor.localPlayer.overheadText.stamina = value
                STR -> PlayerActor.localPlayer.overheadText.food = value
                DEF -> PlayerActor.localPlayer.overheadText.sleep = value
                SPELLPOWER -> PlayerActor.localPlayer.overheadText.timer = value
                CONTROL -> PlayerActor.localPlayer.overheadText.agility = value
                AIM -> PlayerActor.localPlayer.overheadText.attack = value
                DRAWBACK -> PlayerActor.localPlayer.overheadText.defence = value
            }
        }
    }
}
