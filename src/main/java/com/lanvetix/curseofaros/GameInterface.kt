/*
 * Manages the game's UI panels: a shared registry maps interface ids to panels, and a second map
 * records which panel is open on each UiLayer, keyed by the layer's code. Constructing any
 * GameInterface registers it, and load() builds a DynamicInterface from every JSON file in the
 * interfaces asset folder. open() evicts whatever occupies the target layer, runs the panel's
 * onOpen script, raises the HUD overlay and records the panel. close() undoes this and reports the
 * layer to the server. Each panel also positions itself every frame until it has a saved or
 * dragged position, and can be dragged when HUD edit mode or its definition allows.
 */
package com.lanvetix.curseofaros

import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.utils.Align
import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.data.GameUpdater
import com.lanvetix.curseofaros.data.assets.EngineConfig
import com.lanvetix.curseofaros.engine.GameSettings
import com.lanvetix.curseofaros.engine.ScreenManager
import com.lanvetix.curseofaros.engine.scripting.ScriptVar
import com.lanvetix.curseofaros.engine.scripting.ScriptVars
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.ui.ActionBar
import com.lanvetix.curseofaros.ui.DynamicInterface
import com.lanvetix.curseofaros.ui.GameHud
import com.lanvetix.curseofaros.ui.UIDefinition
import kotlin.math.max

/**
 * Base class for game interfaces
 * Keeps a registry of interfaces by id for lookup and tracks which interface is open at each location
 */
open class GameInterface(val interfaceId: Int) : Group() {
    companion object {
        /**
         * Filled only by the init block, so a later panel with the same id replaces the earlier
         * entry.
         */
        private val lookup = HashMap<Int, GameInterface>() //Used for loading and lookup
        private val openInterfaces = HashMap<Int, GameInterface>() //Currently opened/visible interfaces
        private val loadedInterfaces = ArrayList<DynamicInterface>()

        private fun putLookup(interfaceId: Int, inter: GameInterface) {
            lookup[interfaceId] = inter
        }

        @JvmStatic
        fun all(): Collection<GameInterface> {
            return lookup.values
        }

        @JvmStatic
        fun close(interfaceId: Int, type: UiLayer) {
            // No-op unless the panel open on that layer has this id, so a stale id cannot close a
            // different panel.
            val existing = getOpen(type) ?: return

            if (existing.interfaceId == interfaceId) {
                close(existing)
            }
        }

        @JvmStatic
        fun close(open: GameInterface) {
            val prevLocation = open.location

            if (prevLocation != null) {
                // The server hears about the layer only if the panel was still visible when
                // closed.
                if (open.isVisible)
                    ServerConnection.sendUiLayer(open, prevLocation)

                // Overlay panels never raised the HUD overlay in open(), so only non-overlay
                // panels lower it here.
                if (!open.overlay)
                    GameHud.setOverlay(false, false) { }

                openInterfaces.remove(prevLocation.code)
            }

            // Clearing location is what lets act() and layoutAtLocation() treat the panel as
            // closed.
            open.location = null
            open.isVisible = false
        }

        @JvmStatic
        fun close(type: UiLayer) {
            val existing = getOpen(type)

            existing?.let { close(it) }
        }

        @JvmStatic
        fun disposeAll() {
            loadedInterfaces.forEach(DynamicInterface::dispose)
            loadedInterfaces.clear()
        }

        @JvmStatic
        fun forEachOpen(unit: (GameInterface, UiLayer) -> Unit) {
            openInterfaces.forEach {
                // Keys are layer codes, so each is turned back into a UiLayer for the callback.
                unit(it.value, UiLayer.fromCode(it.key))
            }
        }

        @JvmStatic
        fun fromHandle(handle: Int): Actor? {
            // A handle packs the interface id in its upper 16 bits and the component id in its
            // lower 16; for example 0x03F20005 gives interface 1010 and component 5.
            val interfaceId = (handle shr 16 and 0xFFFF)

            val dui = lookup[interfaceId] as DynamicInterface?

            if (dui != null) {
                val componentId = handle and 0xFFFF
                return dui.findComponent(componentId)
            }

            return null
        }

        @JvmStatic
        fun get(interfaceId: Int, componentId: Int): Actor? {
            val dui = lookup[interfaceId] as DynamicInterface?

            return dui?.findComponent(componentId)
        }

        @JvmStatic
        fun get(interfaceId: Int): GameInterface? {
            return lookup[interfaceId]
        }

        @JvmStatic
        fun getOpen(location: UiLayer): GameInterface? {
            return openInterfaces[location.code]
        }

        @JvmStatic
        fun highPriorityInterfaces(): Array<DynamicInterface> {
            // Only dynamic panels are counted; any other registered GameInterface falls in neither
            // this list nor lowPriorityInterfaces().
            return lookup.values.filterIsInstance<DynamicInterface>().filter { !it.definition.lowPriority }.toTypedArray()
        }

        @JvmStatic
        fun isOpen(interfaceId: Int, type: UiLayer): Boolean {
            return getOpen(type)?.interfaceId == interfaceId
        }

        @JvmStatic
        fun load() {
            // The open and loaded lists are reset, but lookup is not; each new DynamicInterface
            // re-registers itself through the init block and overwrites any older entry with the
            // same id.
            openInterfaces.clear()
            loadedInterfaces.clear()
            val interfaceDirectoryFiles = GameUpdater.openZipAsset("interfaces").list(".json")
            for(i in interfaceDirectoryFiles.indices) {
                val interfacePath = "interfaces/" + interfaceDirectoryFiles[i].name()
                val interfaceJson = GameUpdater.openZipAsset(interfacePath)
                val def = UIDefinition.fromFile(interfaceJson)

                val dynamicInterface = DynamicInterface(def, interfacePath)
                dynamicInterface.load(false)
                loadedInterfaces.add(dynamicInterface)
            }
        }

        @JvmStatic
        fun lowPriorityInterfaces(): Array<DynamicInterface> {
            return lookup.values.filterIsInstance<DynamicInterface>().filter { it.definition.lowPriority }.toTypedArray()
        }

        @JvmStatic
        fun open(interfaceId: Int, type: UiLayer) {
            val inter = get(interfaceId)

            if (inter == null) {
                println("Invalid interface opened: " + interfaceId)
            } else {
                open(inter, type)
            }
        }

        @JvmStatic
        fun open(inter: GameInterface, type: UiLayer) {
            // If the panel is already open on this same layer, both closes are skipped and it
            // stays where it is.
            val existing = getOpen(type)
            val existingAtLocation = inter.location

            if (existing != inter || type != inter.location) {
                if (existingAtLocation != null) {
                    // This overload takes a UiLayer, so it closes whatever is open on the panel's
                    // old layer before the target layer is cleared.
                    close(existingAtLocation)
                }

                close(type)
            }

            //Is a dynamic interface
            if (inter is DynamicInterface) {
                // The onOpen script runs on every open call, even when the panel was already open
                // on this layer; definitions flagged vm route it through the HUD stage's wasm
                // host.
                inter.definition.onOpen?.let {
                    if (inter.definition.vm) ScreenManager.gameScreen.getHudStage().wasmHost.call(it) else inter.definition.getScriptFn(it).call()
                }
            }

            if (!inter.overlay)
                // The overlay's dismiss callback closes whatever is then open on this layer, and
                // it is offered only when the panel is not unclosable.
                GameHud.setOverlay(true, !inter.unclosable) {
                    close(type)
                }

            openInterfaces[type.code] = inter
            inter.location = type
            if (!inter.isVisible) {
                inter.isVisible = true
            }
        }
    }

    /**
     * The layer this panel is open on, or null while closed; open() and close() keep it equal to
     * its key in openInterfaces.
     */
    private var location: UiLayer? = null
    /**
     * Evaluated once on first use: dynamic panels take the flag from their definition, and other
     * panels count as overlays only for the listed ids.
     */
    val overlay by lazy {
        if (this is DynamicInterface) {
            this.definition.overlay
        } else {
            when(interfaceId) {
                1010 -> true
                1011 -> true
                1012 -> true
                1013 -> true
                1015 -> true
                1016 -> true
                1017 -> true
                1023 -> true
                else -> false
            }
        }
    }

    val unclosable: Boolean
        get() {
            if(this is DynamicInterface) {
                return this.definition.unclosable
            } else {
                return false
            }
        }

    val isDragging get() = dragging

    val isDynamic get() = this is DynamicInterface

    /**
     * A touch must be held longer than this before a drag can begin.
     */
    private val HOLD_DELAY_MS = 100

    private var heldAt = -1L

    private var dragging = false

    /**
     * True once the position came from saved settings or a drag; while true, act() stops re-laying
     * out the panel.
     */
    private var moved = false

    /**
     * The touch point in local coordinates. Because moveBy shifts the panel under the finger, this
     * stays the grab point while dragging.
     */
    private var heldAtX = -1f
    private var heldAtY = -1f

    private var dragEvent: InputEvent? = null

    private val dragStartPos = Vector2(0f, 0f)
    private val dragCurrentPos = Vector2(0f, 0f)

    init {
        putLookup(interfaceId, this)

        addListener(object : ClickListener() {
            override fun touchDown(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int): Boolean {
                // Drag tracking runs when HUD drag-and-drop is enabled with edit mode on, or when
                // the panel is a dynamic one marked draggable; all other touches go straight to
                // ClickListener.
                if (!EngineConfig.current.enabledHudDnd || !ScriptVars.isSet(ScriptVar.HUD_EDIT_MODE)) {
                    if(this@GameInterface !is DynamicInterface || !definition.draggable) {
                        return super.touchDown(event, x, y, pointer, button)
                    }
                }

                heldAt = System.currentTimeMillis()
                // The start point is kept in stage coordinates so the 3-unit threshold below is
                // measured on screen, not inside the panel.
                localToStageCoordinates(dragStartPos.set(x, y))
                heldAtX = x
                heldAtY = y

                dragEvent = event
                return super.touchDown(event, x, y, pointer, button)
            }

            override fun touchDragged(event: InputEvent, x: Float, y: Float, pointer: Int) {
                if (!EngineConfig.current.enabledHudDnd || !ScriptVars.isSet(ScriptVar.HUD_EDIT_MODE)) {
                    if(this@GameInterface !is DynamicInterface || !definition.draggable) {
                        super.touchDragged(event, x, y, pointer)
                        return
                    }
                }

                // A hidden panel, or a touch held for 100 ms or less, is passed on as a normal
                // drag.
                if (!isVisible || System.currentTimeMillis() - heldAt <= HOLD_DELAY_MS) {
                    super.touchDragged(event, x, y, pointer)
                    return
                }

                localToStageCoordinates(dragCurrentPos.set(x, y))

                //Make all children inactive and start dragging the interface
                if (dragStartPos.dst(dragCurrentPos) >= 3f && !dragging) {
                    // Cancelling the children's ClickListeners stops the touch that starts a drag
                    // from also firing a child's click.
                    children.forEach {
                        it.listeners.filterIsInstance<ClickListener>().forEach { it.cancel() }
                    }

                    dragging = true
                }

                if (dragging) {
                    // For example, with the panel at x=100, grabbed at 10 and now at 14, newX is
                    // 104 and the panel moves by 4.
                    val newX = this@GameInterface.x + (x - heldAtX)
                    val newY = this@GameInterface.y + (y - heldAtY)

                    // Each axis moves only if the panel stays fully inside the HUD stage, so it
                    // can slide along an edge.
                    val canMoveX = newX > 0 && newX + width <= ScreenManager.gameScreen.getHudStage().width
                    val canMoveY = newY > 0 && newY + height <= ScreenManager.gameScreen.getHudStage().height

                    if (canMoveX) {
                        moveBy((x - heldAtX), 0f)
                        moved = true
                    }

                    if (canMoveY) {
                        moveBy(0f, y - heldAtY)
                        moved = true
                    }

                    // When neither axis can move, the grab point is re-anchored so the next move
                    // starts from the current finger position.
                    if (!canMoveX && !canMoveY) {
                        heldAtX = x
                        heldAtY = y
                    }
                }

                super.touchDragged(event, x, y, pointer)
            }

            override fun touchUp(event: InputEvent, x: Float, y: Float, pointer: Int, button: Int) {
                super.touchUp(event, x, y, pointer, button)
                if (!EngineConfig.current.enabledHudDnd || !ScriptVars.isSet(ScriptVar.HUD_EDIT_MODE)) {
                    if(this@GameInterface !is DynamicInterface || !definition.draggable) {
                        return
                    }
                }

                if (dragging) {
                    // Saves the dropped position. moved stays true, so act() does not lay the
                    // panel out again.
                    updateOffsetPosition()
                }

                dragging = false
                heldAt = -1L
                dragEvent = null
            }

            // Left empty so that a click on the panel itself does nothing; the listener is kept
            // for drag tracking.
            override fun clicked(event: InputEvent, x: Float, y: Float) {
            }
        })
    }

    constructor(
        interfaceId: Int,
        vararg actors: Actor
    ) : this(interfaceId) {
        // Actors are added as children in the order given.
        for(actor in actors) {
            addActor(actor)
        }
    }

    fun resetPosition() {
        moved = false

        // Clears both saved slots and the moved flag, so the next act() calls go back to the
        // default layout for the panel's layer.
        UiSettings.remove(interfaceId, 1)
        UiSettings.remove(interfaceId, 2)

        layoutAtLocation()
    }

    fun updateOffsetPosition() {
        // Slot 1 holds x and slot 2 holds y; act() reads them back as a pair.
        UiSettings.put2(interfaceId, 1, x)
        UiSettings.put2(interfaceId, 2, y)
    }

    override fun act(delta: Float) {
        //Attempt to find saved interface positions, if the interface was loaded anew after movement we set the position
        if (!moved && isVisible) {
            // Until moved is set, this runs every frame, so an unsaved panel keeps following stage
            // resizes and setting changes.
            val offsetX = UiSettings.getFloat(interfaceId, 1)

            if (offsetX != null) {
                // Slot 2 is assumed to exist whenever slot 1 does, which holds because
                // updateOffsetPosition always writes both.
                val offsetY = UiSettings.getFloat(interfaceId, 2)!!

                setPosition(offsetX, offsetY)
                moved = true
            } else
                layoutAtLocation()
        }

        super.act(delta)
    }

    private fun layoutAtLocation() {
        // Needs the panel to be on a stage, since every branch reads stage size; a closed panel is
        // left where it is.
        val location = location ?: return

        when (location) {
            UiLayer.MAIN -> {
                setPosition(stage.width / 2f, stage.height / 2f, Align.center)
            }

            UiLayer.DIALOG -> {
                setPosition(17f, stage.height - height)
            }

            UiLayer.ATTACK_BUTTON -> {
                // Any nonzero aiming mode leaves the attack button where it is; the interact
                // button below reacts only to mode 1.
                val hasAimCursor = ScriptVars.getInt(ScriptVar.JOYSTICK_AIMING) != 0
                if (hasAimCursor) return

                val rightX = stage.width - 30f
                val centeredOffset = 25f
                // Option 0 puts the button near the bottom, anything else near the top. On an
                // 800-wide stage it sits centred at x=745.
                val topY = if (GameSettings.CachedOptions.attackButtonPos == 0) 10f else stage.height - 44f
                setPosition(rightX - centeredOffset, topY, Align.bottom or Align.center)
            }

            UiLayer.INTERACT_BUTTON -> {
                //With joystick aiming and a ranged or magic player the button sits at Y=60f
                val hasAimCursor = ScriptVars.getInt(ScriptVar.JOYSTICK_AIMING) == 1
                if (hasAimCursor && PlayerActor.localPlayer.isRangedOrMagic()) {
                    setPosition(stage.width - 25f, 60f, Align.bottom or Align.center)
                    return
                }

                val rightX = stage.width - 30f
                val centeredOffset = 25f
                // These heights sit 34 units above the attack button: 44 against 10, and height-78
                // against height-44.
                val topY = if (GameSettings.CachedOptions.attackButtonPos == 0) 44f else stage.height - 78f
                setPosition(rightX - centeredOffset, topY, Align.bottom or Align.center)
            }

            UiLayer.ACTION_BAR -> {
                val reservedWidth = ActionBar.getReservedWidth()
                if (GameSettings.CachedOptions.splitActionBar) {
                    // The split bar runs from x=85 to a right margin of 85 when the attack button
                    // is at the bottom, otherwise 30; an 800-wide stage with option 0 gives width
                    // 630.
                    val splitWidth = stage.width - 85f - (if (GameSettings.CachedOptions.attackButtonPos == 0) 85f else 30f)
                    setBounds(85f, 5f, splitWidth, 23f)
                } else {
                    // Centred on the reserved width but never left of x=85; for example width 800
                    // and reserved 300 give startX 250.
                    val startX = max(stage.width / 2f - reservedWidth / 2f, 85f)
                    setBounds(startX, 5f, reservedWidth.toFloat(), 23f)
                }
            }

            UiLayer.CHARACTER_INFO -> {
                val startX = max(stage.width / 2f - width / 2f, 85f)
                setPosition(startX, 30f)
            }

            UiLayer.HUD_LAMPS -> {
                // Pinned to the right edge, with its bottom at mid-height.
                setPosition(stage.width - width, stage.height / 2)
            }

            UiLayer.ACTION_BAR_SELECTION -> {
                setPosition(stage.width / 2f, stage.height / 2f + 9, Align.center)
            }

            UiLayer.CHAT_PREVIEW -> {
                setPosition(17f, stage.height - height)
            }
            
            else -> {

            }
        }
    }

    fun closeInterface() {
        // Closes whatever is open on this panel's layer, which open() keeps as this panel; a
        // closed panel is ignored.
        val location = location ?: return

        close(location)
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        // A panel dragged in HUD edit mode is drawn at 60% opacity; drags allowed only by a
        // draggable definition keep full opacity.
        super.draw(batch, parentAlpha * if (EngineConfig.current.enabledHudDnd && ScriptVars.isSet(ScriptVar.HUD_EDIT_MODE) && dragging) 0.6f else 1f)
    }
}
