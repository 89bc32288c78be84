/*
 * Builds and runs a five-page social and chat window in libGDX scene2d, with mutes, friends,
 * party, world and system pages. Each page is a Group with a message ScrollPane, and the mutes,
 * friends and party pages also have a list pane on the left. Network handlers call the static
 * companion helpers through the single instance set in init; those helpers reconcile list rows and
 * re-sort them through Friend.rebuildFriendList, while chat lines go through addMessage, which
 * appends a wrapped Label, trims old rows and queues a deferred scroll. Each frame, act applies
 * queued scrolls, re-sorts a dirty friends list, positions the window, shows the current page and
 * hides the last one, and sets hint labels and selection buttons; draw then paints the tab icons
 * and title. Friend holds the selected friend and mute as shared static state, along with each
 * friend's private history.
 */
package com.lanvetix.curseofaros.ui

import com.badlogic.gdx.Application
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextField
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.lanvetix.curseofaros.GameApp
import com.lanvetix.curseofaros.GameInterface
import com.lanvetix.curseofaros.UiLayer
import com.lanvetix.curseofaros.actors.PlayerActor
import com.lanvetix.curseofaros.addClickListener
import com.lanvetix.curseofaros.data.assets.FontRegistry
import com.lanvetix.curseofaros.data.assets.UiTextures
import com.lanvetix.curseofaros.engine.scripting.ScriptVar
import com.lanvetix.curseofaros.engine.scripting.ScriptVars
import com.lanvetix.curseofaros.net.PacketType
import com.lanvetix.curseofaros.net.ServerConnection
import com.lanvetix.curseofaros.net.messages.FriendsListMessage
import com.lanvetix.curseofaros.net.messages.ShopStockUpdate
import com.lanvetix.curseofaros.util.Colors
import java.util.Calendar
import java.util.EnumSet
import java.util.GregorianCalendar
import java.util.LinkedList

/**
 * Passes 1004 to GameInterface, and openFriendChat opens the window with the same number. init
 * overwrites the static instance, so every companion helper acts on the most recently built
 * window.
 */
class ChatWindow : GameInterface(1004) {

    companion object {
        /**
         * Upper bound on rows in a page's message pane; trimMessages drops the oldest rows beyond
         * it, so the 101st message removes the first.
         */
        private const val MAX_CHILDREN = 100

        /**
         * Bits of chatFlags, one per page that has a preview toggle; ChatToggle is built with
         * these same values, 1, 2, 4 and 8, on the friends, party, world and system pages.
         */
        const val FLAG_FRIENDS: Byte = 1
        const val FLAG_PARTY: Byte = 2
        const val FLAG_WORLD: Byte = 4
        const val FLAG_SYSTEM: Byte = 8

        /**
         * Vertical placement read by act: zero or below centres the window on the stage, and a
         * positive value is scaled by (window height + 15) / screen height into the window's y.
         */
        @JvmField
        var scrollOffset: Int = 0

        /**
         * Assigned first thing in init; the companion helpers and Friend dereference it with !!,
         * so they throw if no window has been built.
         */
        @JvmField
        var instance: ChatWindow? = null

        // Bit mask of FLAG_* values, persisted in the CHAT_SETTINGS script variable
        @JvmStatic
        var chatFlags: Byte = 0
            get() = ScriptVars.getInt(ScriptVar.CHAT_SETTINGS).toByte()
            set(flags) {
                // Reads never return the backing field, because the getter always goes to the
                // script variable; the value stored here only matters through ScriptVars.
                ScriptVars.setInt(ScriptVar.CHAT_SETTINGS.value, flags.toInt())
                field = flags
            }

        /**
         * Masks out one bit and compares it back. For example, chatFlags 5 (0b0101) has the
         * friends and world bits, but not party or system.
         */
        @JvmStatic
        val hasFriendsFlag: Boolean
            get() = (chatFlags.toInt() and FLAG_FRIENDS.toInt()).toByte() == FLAG_FRIENDS

        @JvmStatic
        val hasPartyFlag: Boolean
            get() = (chatFlags.toInt() and FLAG_PARTY.toInt()).toByte() == FLAG_PARTY

        @JvmStatic
        val hasSystemFlag: Boolean
            get() = (chatFlags.toInt() and FLAG_SYSTEM.toInt()).toByte() == FLAG_SYSTEM

        @JvmStatic
        val hasWorldFlag: Boolean
            get() = (chatFlags.toInt() and FLAG_WORLD.toInt()).toByte() == FLAG_WORLD

        /**
         * True only when all four low bits are set, as with chatFlags 15.
         */
        @JvmStatic
        fun isAllFlagsSet(): Boolean {
            return hasFriendsFlag && hasPartyFlag && hasSystemFlag && hasWorldFlag
        }

        /**
         * Returns false both when no window exists and when it is hidden.
         */
        @JvmStatic
        fun isOpen(): Boolean = instance?.isVisible ?: false

        /**
         * With no window, visibility is left alone, but closing still hides the on-screen
         * keyboard.
         */
        @JvmStatic
        fun setOpen(open: Boolean) {
            instance?.isVisible = open
            if (!open) {
                Gdx.input.setOnscreenKeyboardVisible(false)
                instance?.stage?.setKeyboardFocus(null)
            }
        }

        /**
         * Needs a built window, or the !! throws. Scans the friends list pane only, skipping
         * header labels by type, and is true when any row has isUnread set, which
         * addPrivateMessage sets and selectFriend or setVisible clear.
         */
        @JvmStatic
        fun hasUnreadMessages(): Boolean {
            val children = instance?.friendsGroup!!.secondaryScrollPane!!.asTable().children
            return children.any { it is Friend && it.isUnread }
        }

        /**
         * Maps a row's world code to the list type used by update messages: -1 is outgoing, -2 is
         * incoming, and any other value, online or offline, is a friend.
         */
        private fun friendRelation(friend: Friend): FriendsListMessage.FriendListType {
            return if (friend.isOutgoingRequest()) FriendsListMessage.FriendListType.OUTGOING_REQUESTS
            else if (friend.isIncomingRequest()) FriendsListMessage.FriendListType.INCOMING_REQUESTS
            else FriendsListMessage.FriendListType.FRIENDS
        }

        /**
         * Appends one formatted private line to the Friend row with this id. When mine, the line
         * uses the local player's colour and display name; otherwise it uses light blue and the
         * given name. An unknown id returns before anything is stored or logged. friendsDirty
         * makes the next visible act re-sort the list, because the row's lastMessageTime has
         * changed.
         */
        @JvmStatic
        fun addFriendMessage(id: Int, mine: Boolean, name: String, message: String, icon: Int) {
            val currentFriends = instance?.friendsGroup!!.secondaryScrollPane!!.asTable()
            val sender = if (mine) {
                "[#" + PlayerActor.localPlayer.nameColor + "]" + PlayerActor.localPlayer.getDisplayName()
            } else {
                "[#" + Colors.LIGHT_BLUE + "]" + name
            }
            // The empty [] closes the colour tag, so the message part draws in the label's default
            // white. For example, name Ann and message hi give [#colour]Ann[]: hi.
            val text = "$sender[]: $message"
            val friend = currentFriends.children.firstOrNull { it is Friend && it.friendId == id } as? Friend ?: return
            friend.addPrivateMessage(PrivateMessage(id, text, mine, icon))
            instance?.friendsDirty = true
            // The chat log gets the raw message and the other party's name, not the formatted
            // line, with light blue in both directions.
            if (mine) {
                ChatLogPanel.instance.addToMessage(message, name, id, Color.rgb888(Colors.LIGHT_BLUE), icon)
            } else {
                ChatLogPanel.instance.addFromMessage(message, name, id, Color.rgb888(Colors.LIGHT_BLUE), icon)
            }
        }

        /**
         * Reconciles the friends pane against m. A row whose id is missing from m is removed only
         * when its relation equals mode, or when mode is FULL, so an OUTGOING_REQUESTS update with
         * an empty array removes pending rows and keeps friends. Rows found in m take its name and
         * world, leftover entries become new rows, and rebuildFriendList then re-sorts everything
         * under headers.
         */
        @JvmStatic
        fun updateFriends(m: Array<FriendsListMessage.FriendEntry>, mode: FriendsListMessage.FriendListType) {
            val remaining = m.toMutableList()
            val pane = instance?.friendsGroup!!.secondaryScrollPane!!
            val grid = pane.asTable()
            val widgets = grid.children.iterator()
            while (widgets.hasNext()) {
                val child = widgets.next()
                if (child is Friend) {
                    // Linear search for each row, so the cost grows with rows times entries.
                    val match = remaining.firstOrNull { it.id == child.friendId }
                    if (match == null && (friendRelation(child) == mode || mode == FriendsListMessage.FriendListType.FULL)) {
                        widgets.remove()
                    } else if (match != null) {
                        val wasOnline = child.isOnline()
                        child.friendName = match.name
                        child.world = match.world
                        // Removing the match leaves only unseen ids in remaining for the add loop
                        // after the scan.
                        remaining.remove(match)
                        // Only SINGLE updates log transitions, judged by world crossing from 0 or
                        // below to above 0, or back. For example, world 0 to 3 logs a login, and 3
                        // to 0 logs a logout.
                        if (mode == FriendsListMessage.FriendListType.SINGLE) {
                            if (child.isOnline() && !wasOnline) {
                                ChatLogPanel.instance.addLoginMessage(match.name, match.id, 0, true)
                                continue
                            }
                            if (!child.isOnline() && wasOnline) {
                                ChatLogPanel.instance.addLoginMessage(match.name, match.id, 0, false)
                            }
                        }
                    }
                }
            }
            // New rows are added without row breaks, because rebuildFriendList clears the table
            // and lays every row out again.
            for (entry in remaining) {
                grid.add(Friend(entry.id, entry.name, entry.world))
            }
            Friend.rebuildFriendList(instance?.friendsGroup!!.secondaryScrollPane!!, false, true)
        }

        /**
         * Fills the party pane from stock entries. itemId is the member id, itemName is the name,
         * amount is the number shown after the dash, and stackable selects red over yellow. With
         * replace the list is rebuilt from m; otherwise matching rows get the new number,
         * unmatched entries are appended, and no row is removed.
         */
        @JvmStatic
        fun updateParty(m: Array<ShopStockUpdate.StockEntry>, replace: Boolean) {
            val remaining = m.toMutableList()
            val pane = instance?.guildGroup!!.secondaryScrollPane!!
            val grid = pane.asTable()
            if (replace) {
                grid.clearChildren()
                for (entry in remaining) {
                    grid.row()
                    grid.add(MemberLabel(entry.itemId, entry.itemName, entry.amount, entry.stackable)).width(pane.getWidth())
                }
            } else {
                for (child in grid.children) {
                    if (child is MemberLabel) {
                        val match = remaining.firstOrNull { it.itemId == child.getMemberId() }
                        if (match != null) {
                            child.setMemberRank(match.amount)
                            remaining.remove(match)
                        }
                    }
                }
                for (entry in remaining) {
                    grid.row()
                    grid.add(MemberLabel(entry.itemId, entry.itemName, entry.amount, entry.stackable)).width(pane.getWidth())
                }
            }
            // An empty party clears the party message pane and disables its box; any non-empty
            // update enables the box again.
            val isEmpty = grid.children.size == 0
            if (isEmpty) {
                instance?.guildGroup!!.mainScrollPane.asTable().clearChildren()
            }
            // Looks up the party page's box by name; other pages' boxes share that name but sit in
            // other groups.
            val msgBox = instance?.guildGroup?.group?.findActor<TextField>("MainMessageBox")
            msgBox?.setDisabled(isEmpty)
            pane.validate()
        }

        /**
         * Same reconciliation as updateFriends, but the rows are built as mutes, with no login
         * messages and no headers.
         */
        @JvmStatic
        fun updateMutes(m: Array<FriendsListMessage.FriendEntry>, mode: FriendsListMessage.FriendListType) {
            val remaining = m.toMutableList()
            val pane = instance?.mutesGroup!!.secondaryScrollPane!!
            val grid = pane.asTable()
            val widgets = grid.children.iterator()
            // The current mute selection survives only if its row matched an entry in m; a row
            // kept because its relation differs from mode still loses the selection.
            var clearSelection = true
            while (widgets.hasNext()) {
                val child = widgets.next()
                if (child is Friend) {
                    val match = remaining.firstOrNull { it.id == child.friendId }
                    if (match == null && (friendRelation(child) == mode || mode == FriendsListMessage.FriendListType.FULL)) {
                        widgets.remove()
                    } else if (match != null) {
                        child.friendName = match.name
                        child.world = match.world
                        remaining.remove(match)
                        if (child == Friend.selectedMute) {
                            clearSelection = false
                        }
                    }
                }
            }
            if (clearSelection) {
                Friend.selectMute(null)
            }
            for (entry in remaining) {
                grid.add(Friend(entry.id, entry.name, entry.world, true))
            }
            // With mutes true and headers off, the mutes pane holds only rows, with every section
            // sorted by name.
            Friend.rebuildFriendList(instance?.mutesGroup!!.secondaryScrollPane!!, true, false)
        }

        /**
         * Runs on each typed character, and only Enter or Return acts. The trimmed name is sent;
         * blank input sends nothing and keeps focus. After a send, the keyboard hides and focus
         * drops on every platform.
         */
        private fun handleFriendNameEnter(friendsNameBox: TextField, field: TextField, c: Char) {
            if (c == '\n' || c == '\r') {
                val name = field.getText().trim()
                if (name.isEmpty()) return
                ServerConnection.sendAddFriend(name)
                field.setText("")
                friendsNameBox.getOnscreenKeyboard().show(false)
                friendsNameBox.getStage()?.setKeyboardFocus(null)
            }
        }

        /**
         * Sends the text as normal chat behind a /p prefix, without trimming. Focus and the
         * keyboard are released only off desktop.
         */
        private fun handlePartyMessageEnter(messageBox: TextField, field: TextField, c: Char) {
            if (c == '\n' || c == '\r') {
                val text = field.getText()
                if (text.isEmpty()) return
                ServerConnection.sendChat("/p $text")
                field.setText("")
                if (Gdx.app.type != Application.ApplicationType.Desktop) {
                    messageBox.getOnscreenKeyboard().show(false)
                    messageBox.getStage()?.setKeyboardFocus(null)
                }
            }
        }

        /**
         * The name is not trimmed, so spaces typed around it are sent as well.
         */
        private fun handlePartyInviteEnter(partyNameInviteBox: TextField, field: TextField, c: Char) {
            if (c == '\n' || c == '\r') {
                val name = field.getText()
                if (name.isEmpty()) return
                ServerConnection.sendPartyInviteByName(name)
                field.setText("")
                partyNameInviteBox.getOnscreenKeyboard().show(false)
                partyNameInviteBox.getStage()?.setKeyboardFocus(null)
            }
        }

        /**
         * Handles the world page box. Two commands are handled locally and never sent; any other
         * non-empty text goes to the server as chat and then clears the field. Off desktop, the
         * keyboard hides before any of this, local commands included.
         */
        private fun handleMainCommandEnter(messageBox: TextField, chatWindow: ChatWindow, field: TextField, c: Char) {
            if (c == '\n' || c == '\r') {
                val text = field.getText()
                if (text.isEmpty()) return
                if (Gdx.app.type != Application.ApplicationType.Desktop) {
                    messageBox.getOnscreenKeyboard().show(false)
                    messageBox.getStage()?.setKeyboardFocus(null)
                }
                // Exact match only. Writes the received and sent byte counts of each registered
                // packet type with traffic into the world page, skipping types where both counts
                // are zero. The field keeps its text.
                if (text == "/network") {
                    for ((_, packet) in PacketType.getRegistry()) {
                        if (packet.schema.bytesSent <= 0L && packet.schema.bytesReceived <= 0L) {
                            continue
                        }
                        chatWindow.addMessage(
                            "${packet.typeId}: in=${packet.schema.bytesReceived}, out=${packet.schema.bytesSent}",
                            false, true, -1, null, 0, ChatTab.WORLD
                        )
                    }
                    return
                }
                // Case-insensitive prefix match, so /RESTORE and /restore both match, and so does
                // any longer text starting with it.
                if (text.startsWith("/restore", ignoreCase = true)) {
                    GameApp.errorReporter.cleanup()
                    field.setText("")
                    return
                }
                ServerConnection.sendChat(text)
                field.setText("")
            }
        }
    }

    /**
     * The page act shows each frame; the tab switcher and openFriendChat set it.
     */
    var currentPage: ChatTab = ChatTab.WORLD
    /**
     * The page shown by the last visible act, so the next act can hide it when currentPage
     * changes; null until the first act.
     */
    private var lastPage: ChatTab? = null
    /**
     * Set by addFriendMessage; act re-sorts the friends pane while visible and then clears the
     * flag.
     */
    private var friendsDirty: Boolean = false
    private val titleFont: BitmapFont
    private val messageFont: BitmapFont
    /**
     * lateinit because init assigns them. The Friend constructor reads friendsGroup, so no Friend
     * may be built before init assigns it.
     */
    private lateinit var mutesGroup: Tab
    private lateinit var friendsGroup: Tab
    private lateinit var guildGroup: Tab
    private lateinit var worldGroup: Tab
    private lateinit var systemGroup: Tab
    private val statusLabel: Label
    private val detailLabel: Label
    private val emptyLabel: Label
    private var acceptButton: Actor
    private var declineButton: Actor
    private var cancelRequestButton: Actor
    private var removeMuteButton: Actor

    /**
     * Pages whose message pane should jump to the bottom on the next act; as a set, several adds
     * in one frame cost one scroll.
     */
    private var pagesToScroll: EnumSet<ChatTab>

    /**
     * Builds the five page groups in a fixed order, each hidden by Tab's init and added to the
     * window. It then adds the close button, tab switcher, hint labels and selection buttons.
     * instance is set first and Friend.initStyles runs early, so that helpers and Friend rows can
     * reach this window and the header labels.
     */
    init {
        instance = this
        isVisible = false
        ChatTab.loadIcons()

        titleFont = FontRegistry.pixelFont.createSprite()
        titleFont.setUseIntegerPositions(false)
        titleFont.setColor(Colors.PARCHMENT)

        // Markup is on, so [#rrggbb] colour tags in chat lines draw as colours.
        messageFont = FontRegistry.pixelFont.createSprite()
        messageFont.getData().setScale(0.6f)
        messageFont.getData().markupEnabled = true
        messageFont.setUseIntegerPositions(false)

        Friend.initStyles()
        setSize(274f, 153f)
        // The input font keeps markup off, so brackets typed into a box draw as plain text.
        val font = FontRegistry.pixelFont.createSprite()
        font.getData().setScale(0.6f)
        font.getData().markupEnabled = false
        font.setUseIntegerPositions(false)
        // The cursor image is the font's own '|' glyph, cut from the font texture by its UV
        // bounds.
        val glyph = font.getData().getGlyph('|')
        val cursorRegion = TextureRegion(font.getRegion().getTexture(), glyph.u, glyph.v, glyph.u2, glyph.v2)
        val cursor = TextureRegionDrawable(cursorRegion)
        // This one style is shared by the friends and party boxes; the world box gets its own
        // equal copy further on.
        var s = TextField.TextFieldStyle(font, Color.WHITE, cursor, null, FixedPaddingDrawable(2, 2, 0, 0))
        // Each background is a 250 by 153 region of the social texture, and the party page reuses
        // the friends one.
        val systemBackground = TextureRegion(UiTextures.social, 250, 153, 250, 153)
        val worldBackground = TextureRegion(UiTextures.social, 0, 0, 250, 153)
        val friendsBackground = TextureRegion(UiTextures.social, 0, 153, 250, 153)
        val mutesBackground = TextureRegion(UiTextures.social, 0, 306, 250, 153)

        var strut = Group()
        // Left list pane of the mutes page. Table align 10 is top-left in libGDX Align bits, so a
        // short list starts at the top.
        var window = ScrollPane(
            Table().align(10), ScrollPane.ScrollPaneStyle(
                FixedPaddingDrawable(
                    2,
                    2,
                    2,
                    0
                ), null, null, null, null
            )
        )
        window.setFlickScroll(true)
        window.setOverscroll(false, false)
        window.setSmoothScrolling(true)
        window.setScrollBarPositions(false, true)
        // Horizontal scrolling is off and vertical is on, with the bar on the right, drawn over
        // the content.
        window.setScrollingDisabled(true, false)
        window.setScrollbarsOnTop(true)
        window.setSize(81f, 118f)
        // Anchored by its top-left corner (align 10), 26 units below the window top.
        window.setPosition(10f, getHeight() - 26f, 10)
        // Right message pane. Align 12 is bottom-left, so a few messages sit at the bottom, like a
        // chat log.
        var g = ScrollPane(
            Table().align(12), ScrollPane.ScrollPaneStyle(
                FixedPaddingDrawable(
                    2,
                    2,
                    2,
                    0
                ), null, null, null, null
            )
        )
        g.setFlickScroll(true)
        g.setOverscroll(false, false)
        g.setSmoothScrolling(true)
        g.setScrollBarPositions(false, true)
        g.setScrollingDisabled(true, false)
        g.setScrollbarsOnTop(true)
        g.setSize(140f, 118f)
        g.setPosition(101f, getHeight() - 26f, 10)
        strut.addActor(Image(mutesBackground))
        strut.addActor(window)
        strut.addActor(g)
        // The right pane becomes the Tab's main pane and the left list its secondary pane; which
        // hint labels act shows depends on that secondary pane.
        mutesGroup = Tab(strut, g, ChatTab.MUTES, window)
        addActor(strut)

        strut = Group()
        val friendsMessageBox = TextField("", s)
        friendsMessageBox.setSize(114f, 10f)
        friendsMessageBox.setPosition(101f, 8f, 12)
        friendsMessageBox.setBlinkTime(0.7f)
        friendsMessageBox.setFocusTraversal(false)
        friendsMessageBox.setName("MainMessageBox")
        friendsMessageBox.addListener(CommandKeyConsumeListener())
        // On Enter, /delete removes the selected friend, and other text becomes a private message
        // only while that friend is online. With no selection nothing is sent, and the field is
        // cleared either way.
        friendsMessageBox.setTextFieldListener { field, c ->
            if (c == '\n' || c == '\r') {
                val text = field.getText().trim()
                if (text.isNotEmpty()) {
                    val friend = Friend.selectedFriend
                    if (friend != null) {
                        if (text == "/delete") {
                            ServerConnection.sendDeleteFriend(friend.friendId)
                        } else if (friend.isOnline()) {
                            ServerConnection.sendPrivateMessage(friend.friendId, text)
                        }
                    }
                }
                if (Gdx.app.type != Application.ApplicationType.Desktop) {
                    field.getOnscreenKeyboard().show(false)
                    field.getStage()?.setKeyboardFocus(null)
                }
                field.setText("")
            }
        }
        var sendButton = Actor()
        sendButton.setSize(26f, 15f)
        sendButton.setPosition(getWidth() - 58f, 6f, 12)
        sendButton.addListener(CommandSubmitListener(friendsMessageBox))
        val friendsNameBox = TextField("", s)
        friendsNameBox.setSize(56f, 10f)
        friendsNameBox.setPosition(10f, 8f, 12)
        friendsNameBox.setBlinkTime(0.7f)
        friendsNameBox.setFocusTraversal(false)
        friendsNameBox.addListener(ChatSendKeyConsumeListener())
        friendsNameBox.setTextFieldListener { field, c -> handleFriendNameEnter(friendsNameBox, field, c) }
        var sideButton = Actor()
        sideButton.setSize(26f, 15f)
        sideButton.setPosition(67f, 6f, 12)
        sideButton.addListener(ChatSendListener(friendsNameBox))
        window = ScrollPane(
            Table().align(10), ScrollPane.ScrollPaneStyle(
                FixedPaddingDrawable(
                    2,
                    2,
                    2,
                    0
                ), null, null, null, null
            )
        )
        window.setFlickScroll(true)
        window.setOverscroll(false, false)
        window.setSmoothScrolling(true)
        window.setScrollBarPositions(false, true)
        window.setScrollingDisabled(true, false)
        window.setScrollbarsOnTop(true)
        window.setSize(81f, 105f)
        window.setPosition(10f, getHeight() - 26f, 10)
        g = ScrollPane(
            Table().align(12), ScrollPane.ScrollPaneStyle(
                FixedPaddingDrawable(
                    2,
                    2,
                    2,
                    0
                ), null, null, null, null
            )
        )
        g.setFlickScroll(true)
        g.setOverscroll(false, false)
        g.setSmoothScrolling(true)
        g.setScrollBarPositions(false, true)
        g.setScrollingDisabled(true, false)
        g.setScrollbarsOnTop(true)
        g.setSize(140f, 105f)
        g.setPosition(101f, getHeight() - 26f, 10)
        var toggle: Actor = ChatToggle(1)
        toggle.setSize(8f, 8f)
        toggle.setPosition(144f, 140f)
        var previewFont = FontRegistry.pixelFont.createSprite()
        previewFont.getData().setScale(0.6f)
        var label = Label("Show chat preview", Label.LabelStyle(previewFont, Colors.PARCHMENT))
        label.setPosition(142f, 139f)
        label.setSize(83f, 10f)
        label.setAlignment(16)
        // The action toggles the friends bit and keeps the others. For example, 0b1111 becomes 0b1110.
        // The setter persists the result, which is then sent.
        label.addClickListener { e, x, y ->
            FlagOneToggleAction(e, x, y)
        }
        strut.addActor(Image(friendsBackground))
        strut.addActor(friendsMessageBox)
        strut.addActor(sendButton)
        strut.addActor(friendsNameBox)
        strut.addActor(sideButton)
        strut.addActor(window)
        strut.addActor(g)
        strut.addActor(toggle)
        strut.addActor(label)
        friendsGroup = Tab(strut, g, ChatTab.FRIENDS, window)
        addActor(strut)

        strut = Group()
        val partyMessageBox = TextField("", s)
        partyMessageBox.setName("MainMessageBox")
        // Starts disabled; updateParty enables it once the party list has a member.
        partyMessageBox.setDisabled(true)
        partyMessageBox.setSize(114f, 10f)
        partyMessageBox.setPosition(101f, 8f, 12)
        partyMessageBox.setBlinkTime(0.7f)
        partyMessageBox.setFocusTraversal(false)
        partyMessageBox.addListener(WhisperKeyConsumeListener())
        partyMessageBox.setTextFieldListener { field, c -> handlePartyMessageEnter(partyMessageBox, field, c) }
        sendButton = Actor()
        sendButton.setSize(26f, 15f)
        sendButton.setPosition(getWidth() - 58f, 6f, 12)
        sendButton.addListener(WhisperSubmitListener(partyMessageBox))
        val partyNameInviteBox = TextField("", s)
        partyNameInviteBox.setSize(56f, 10f)
        partyNameInviteBox.setPosition(10f, 8f, 12)
        partyNameInviteBox.setBlinkTime(0.7f)
        partyNameInviteBox.setFocusTraversal(false)
        partyNameInviteBox.addListener(ChatDebugKeyConsumeListener())
        partyNameInviteBox.setTextFieldListener { field, c -> handlePartyInviteEnter(partyNameInviteBox, field, c) }
        sideButton = Actor()
        sideButton.setSize(26f, 15f)
        sideButton.setPosition(67f, 6f, 12)
        sideButton.addListener(ChatDebugSubmitListener(partyNameInviteBox))
        window = ScrollPane(
            Table().align(10), ScrollPane.ScrollPaneStyle(
                FixedPaddingDrawable(
                    2,
                    2,
                    2,
                    0
                ), null, null, null, null
            )
        )
        window.setFlickScroll(true)
        window.setOverscroll(false, false)
        window.setSmoothScrolling(true)
        window.setScrollBarPositions(false, true)
        window.setScrollingDisabled(true, false)
        window.setScrollbarsOnTop(true)
        window.setSize(81f, 105f)
        window.setPosition(10f, getHeight() - 26f, 10)
        g = ScrollPane(
            Table().align(12), ScrollPane.ScrollPaneStyle(
                FixedPaddingDrawable(
                    2,
                    2,
                    2,
                    0
                ), null, null, null, null
            )
        )
        g.setFlickScroll(true)
        g.setOverscroll(false, false)
        g.setSmoothScrolling(true)
        g.setScrollBarPositions(false, true)
        g.setScrollingDisabled(true, false)
        g.setScrollbarsOnTop(true)
        g.setSize(140f, 105f)
        g.setPosition(101f, getHeight() - 26f, 10)
        toggle = ChatToggle(2)
        toggle.setSize(8f, 8f)
        toggle.setPosition(144f, 140f)
        previewFont = FontRegistry.pixelFont.createSprite()
        previewFont.getData().setScale(0.6f)
        label = Label("Show in chat preview", Label.LabelStyle(previewFont, Colors.PARCHMENT))
        label.setPosition(142f, 139f)
        label.setSize(83f, 10f)
        label.setAlignment(16)
        label.addClickListener { e, x, y ->
            FlagTwoToggleAction(e, x, y)
        }

        strut.addActor(Image(friendsBackground))
        strut.addActor(partyMessageBox)
        strut.addActor(sendButton)
        strut.addActor(partyNameInviteBox)
        strut.addActor(sideButton)
        strut.addActor(window)
        strut.addActor(g)
        strut.addActor(toggle)
        strut.addActor(label)
        guildGroup = Tab(strut, g, ChatTab.PARTY, window)
        addActor(strut)

        strut = Group()
        s = TextField.TextFieldStyle(font, Color.WHITE, cursor, null, FixedPaddingDrawable(2, 2, 0, 0))
        val worldMessageBox = TextField("", s)
        worldMessageBox.setName("MainMessageBox")
        worldMessageBox.setSize(205f, 10f)
        worldMessageBox.setPosition(10f, 8f, 12)
        worldMessageBox.setBlinkTime(0.7f)
        worldMessageBox.setFocusTraversal(false)
        worldMessageBox.addListener(ChatSayKeyConsumeListener())
        worldMessageBox.setTextFieldListener { field, c -> handleMainCommandEnter(worldMessageBox, this, field, c) }
        sendButton = Actor()
        sendButton.setSize(26f, 15f)
        sendButton.setPosition(getWidth() - 58f, 6f, 12)
        sendButton.addListener(ChatSayListener(worldMessageBox))
        g = ScrollPane(
            Table().align(12), ScrollPane.ScrollPaneStyle(
                FixedPaddingDrawable(
                    2,
                    2,
                    2,
                    0
                ), null, null, null, null
            )
        )
        g.setFlickScroll(true)
        g.setOverscroll(false, false)
        g.setSmoothScrolling(true)
        g.setScrollBarPositions(false, true)
        g.setScrollingDisabled(true, false)
        g.setScrollbarsOnTop(true)
        g.setSize(230f, 105f)
        // Align 1 is centre, so the pane is centred 12 units left of and 2 units below the window
        // centre.
        g.setPosition(getWidth() / 2f - 12f, getHeight() / 2f - 2f, 1)
        toggle = ChatToggle(4)
        toggle.setSize(8f, 8f)
        toggle.setPosition(144f, 140f)
        previewFont = FontRegistry.pixelFont.createSprite()
        previewFont.getData().setScale(0.6f)
        label = Label("Show in chat preview", Label.LabelStyle(previewFont, Colors.PARCHMENT))
        label.setPosition(142f, 139f)
        label.setSize(83f, 10f)
        label.setAlignment(16)
        label.addClickListener { e, x, y ->
            FlagFourToggleAction(e, x, y)
        }

        strut.addActor(Image(worldBackground))
        strut.addActor(worldMessageBox)
        strut.addActor(sendButton)
        strut.addActor(g)
        strut.addActor(toggle)
        strut.addActor(label)
        // The world and system pages have no secondary pane, so act uses emptyLabel for them
        // instead of statusLabel and detailLabel.
        worldGroup = Tab(strut, g, ChatTab.WORLD)
        addActor(strut)

        strut = Group()
        g = ScrollPane(
            Table().align(12), ScrollPane.ScrollPaneStyle(
                FixedPaddingDrawable(
                    2,
                    2,
                    2,
                    0
                ), null, null, null, null
            )
        )
        g.setFlickScroll(true)
        g.setOverscroll(false, false)
        g.setSmoothScrolling(true)
        g.setScrollBarPositions(false, true)
        g.setScrollingDisabled(true, false)
        g.setScrollbarsOnTop(true)
        g.setSize(230f, 118f)
        g.setPosition(getWidth() / 2f - 12f, getHeight() / 2f - 8f, 1)
        toggle = ChatToggle(8)
        toggle.setSize(8f, 8f)
        toggle.setPosition(144f, 140f)
        previewFont = FontRegistry.pixelFont.createSprite()
        previewFont.getData().setScale(0.6f)
        label = Label("Show in chat preview", Label.LabelStyle(previewFont, Colors.PARCHMENT))
        label.setPosition(142f, 139f)
        label.setSize(83f, 10f)
        label.setAlignment(16)
        label.addClickListener { e, x, y ->
            FlagEightToggleAction(e, x, y)
        }
        strut.addActor(Image(systemBackground))
        strut.addActor(g)
        strut.addActor(toggle)
        strut.addActor(label)
        systemGroup = Tab(strut, g, ChatTab.SYSTEM)
        addActor(strut)

        val closeButton = Actor()
        closeButton.setSize(16f, 16f)
        // Align 18 is top-right, so the button's top-right corner sits on the window's top edge,
        // 30 units in from the right.
        closeButton.setPosition(getWidth() - 6 - 24f, getHeight(), 18)
        closeButton.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                closeInterface()
            }
        })
        addActor(closeButton)

        val tabSwitcher = Actor()
        tabSwitcher.setSize(30f, 130f)
        tabSwitcher.setPosition(getWidth() - 25f, 5f)
        tabSwitcher.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent, x: Float, y: Float) {
                // Icon rows are 26 units tall, counted from the top. y from 104 to 129 gives index
                // 0, the first ChatTab, and y from 0 to 25 gives index 4, which matches the order
                // draw paints them in. getOrNull drops any index out of range.
                val index = 4 - y.toInt() / 26
                println("tab is $y, $index")
                val tab = ChatTab.values().getOrNull(index) ?: return
                currentPage = tab
                // Unfocusing releases the old page's box. On desktop the new page's box then takes
                // focus, and pages without a box keep none.
                stage.unfocusAll()

                if (Gdx.app.type == Application.ApplicationType.Desktop) {
                    val msgbox = tabOf(currentPage).group.findActor<TextField>("MainMessageBox") ?: return
                    stage?.setKeyboardFocus(msgbox)
                }
            }
        })
        addActor(tabSwitcher)

        // statusLabel sits over the left list and detailLabel over the right pane; emptyLabel
        // spans both for pages that have no list.
        statusLabel = Label("", Label.LabelStyle(messageFont, Color.WHITE))
        statusLabel.setAlignment(1)
        statusLabel.setWrap(true)
        statusLabel.setBounds(10f, 60f, 80f, 30f)
        addActor(statusLabel)

        detailLabel = Label("", Label.LabelStyle(messageFont, Color.WHITE))
        detailLabel.setAlignment(1)
        detailLabel.setWrap(true)
        detailLabel.setBounds(120f, 35f, 100f, 80f)
        addActor(detailLabel)

        emptyLabel = Label("", Label.LabelStyle(messageFont, Color.WHITE))
        emptyLabel.setAlignment(1)
        emptyLabel.setWrap(true)
        emptyLabel.setBounds(20f, 60f, 210f, 30f)
        addActor(emptyLabel)

        // The selection buttons start hidden, and act sets their visibility from the selected
        // friend or mute on each frame.
        acceptButton = Image(TextureRegion(UiTextures.social, 256, 120, 48, 16))
        acceptButton.setVisible(false)
        acceptButton.setSize(48f, 16f)
        acceptButton.setPosition(120f, 35f)
        acceptButton.addListener(SelectedReportListener())
        addActor(acceptButton)
        declineButton = Image(TextureRegion(UiTextures.social, 256, 136, 48, 16))
        declineButton.setVisible(false)
        declineButton.setSize(48f, 16f)
        declineButton.setPosition(172f, 35f)
        declineButton.addListener(SelectedHideListener())
        addActor(declineButton)
        cancelRequestButton = Image(TextureRegion(UiTextures.social, 256, 104, 48, 16))
        cancelRequestButton.setVisible(false)
        cancelRequestButton.setSize(48f, 16f)
        cancelRequestButton.setPosition(146f, 35f)
        cancelRequestButton.addListener(SelectedActionListener())
        addActor(cancelRequestButton)
        removeMuteButton = Image(TextureRegion(UiTextures.social, 256, 136, 48, 16))
        removeMuteButton.setVisible(false)
        removeMuteButton.setSize(48f, 16f)
        removeMuteButton.setPosition(146f, 35f)
        removeMuteButton.addListener(SelectedSecondaryListener())
        addActor(removeMuteButton)

        pagesToScroll = EnumSet.noneOf(ChatTab::class.java)
    }

    /**
     * Exhaustive over ChatTab with no else branch, so a new ChatTab constant needs a page here as
     * well.
     */
    fun tabOf(page: ChatTab): Tab = when (page) {
        ChatTab.MUTES -> mutesGroup
        ChatTab.FRIENDS -> friendsGroup
        ChatTab.PARTY -> guildGroup
        ChatTab.WORLD -> worldGroup
        ChatTab.SYSTEM -> systemGroup
    }

    /**
     * Does nothing when the id is not in the friends pane. Otherwise it opens this window if
     * hidden, selects the friend, which loads its history into the message pane, and switches to
     * the friends page; on desktop it also focuses the message box.
     */
    fun openFriendChat(id: Int) {
        val friend = friendList().firstOrNull { it.friendId == id } ?: return
        if (!isOpen()) {
            GameInterface.open(1004, UiLayer.MAIN)
        }
        Friend.selectFriend(friend)
        currentPage = ChatTab.FRIENDS
        if (Gdx.app.type == Application.ApplicationType.Desktop) {
            val field = friendsGroup.group.findActor<TextField>("MainMessageBox") ?: return
            stage?.setKeyboardFocus(field)
        }
    }

    /**
     * The type filter skips the header labels placed between sections.
     */
    private fun friendList(): List<Friend> {
        return friendsGroup.secondaryScrollPane?.asTable()?.children?.filterIsInstance<Friend>() ?: emptyList()
    }

    /**
     * mainScrollPane holds message lines, and secondaryScrollPane, when present, holds the list of
     * Friend or member rows. Groups start hidden, and act shows only the current page.
     */
    data class Tab(val group: Group, val mainScrollPane: ScrollPane, val page: ChatTab, val secondaryScrollPane: ScrollPane? = null) {
        val hasSecondaryPane: Boolean = secondaryScrollPane != null
        init {
            setGroupVisible(false)
        }
        fun isGroupVisible(): Boolean = group.isVisible
        fun setGroupVisible(visible: Boolean) {
            group.setVisible(visible)
        }
    }

    /**
     * Removes rows from the front, where the oldest messages are, until at most MAX_CHILDREN
     * remain. Each removal also drops the actor's Cell, or the Table would keep laying out an
     * empty cell. For example, 101 labels lose the first one, and the next check returns.
     */
    private fun trimMessages(page: ChatTab) {
        for (child in tabOf(page).mainScrollPane.asTable().children) {
            if (tabOf(page).mainScrollPane.asTable().children.size <= MAX_CHILDREN) return
            val cell = tabOf(page).mainScrollPane.asTable().getCell(child)
            child.remove()
            tabOf(page).mainScrollPane.asTable().getCells().removeValue(cell, true)
            tabOf(page).mainScrollPane.asTable().invalidate()
        }
        tabOf(page).mainScrollPane.validate()
    }

    fun addMessage(text: String, hasTimePrefix: Boolean, canScroll: Boolean, id: Int, link: String?, icon: Int, page: ChatTab) {
        val msg = (if (hasTimePrefix) formatTimestamp() else "") + text

        // Measured before the new label is added: true when the pane sits at its bottom within
        // 0.1, so the newest line was in view.
        val shouldAutoScroll = Math.abs(tabOf(page).mainScrollPane.getScrollY() - tabOf(page).mainScrollPane.getMaxY()) < 0.1
        val label = Label(msg, Label.LabelStyle(messageFont, Color.WHITE))
        label.getStyle().font.setUseIntegerPositions(false)
        label.setAlignment(12)
        label.setWrap(true)
        // Wrapping needs a fixed width, and the cell width given below matches it.
        label.setWidth(tabOf(page).mainScrollPane.getWidth() - 4f)
        // Only a line with a positive id and a link reacts to clicks.
        if (id > 0 && link != null) {
            label.addListener(WhisperClickListener(id, link))
        }
        tabOf(page).mainScrollPane.asTable().row()
        tabOf(page).mainScrollPane.asTable().add(label).width(tabOf(page).mainScrollPane.getWidth() - 4f)
        // The trim runs after the add, so the pane holds at most MAX_CHILDREN rows once this
        // returns.
        trimMessages(page)
        // The scroll is left to act, which validates the pane first so getMaxY includes the new
        // row.
        if (shouldAutoScroll || canScroll) {
            pagesToScroll.add(page)
        }
    }

    /**
     * Local 24-hour time with zero padding; 9:05 in the evening gives [21:05] followed by a space.
     */
    private fun formatTimestamp(): String {
        val c = GregorianCalendar()
        return String.format(
            "[%02d:%02d] ",
            c.get(Calendar.HOUR_OF_DAY),
            c.get(Calendar.MINUTE)
        )
    }

    override fun act(delta: Float) {
        super.act(delta)
        // Queued scrolls run even while hidden. In that case the visual scroll is snapped to the
        // target too, with no smooth motion.
        if (!pagesToScroll.isEmpty()) {
            val it = pagesToScroll.iterator()
            while (it.hasNext()) {
                val page = it.next()
                tabOf(page).mainScrollPane.validate()
                tabOf(page).mainScrollPane.setScrollY(tabOf(page).mainScrollPane.getMaxY())
                if (!isVisible) tabOf(page).mainScrollPane.updateVisualScroll()
                it.remove()
            }
        }
        if (isVisible) {
            if (friendsDirty) {
                // Re-sorts the list after new private messages changed lastMessageTime; headers
                // come from the default argument.
                Friend.rebuildFriendList(instance?.friendsGroup!!.secondaryScrollPane!!, false)
                friendsDirty = false
            }
            // Example: height 153 on a 720-pixel screen gives a ratio of 168 / 720, about 0.233,
            // so scrollOffset 300 puts the window's y near 70. The x is always centred.
            val ratio = (getHeight() + 15) / Gdx.graphics.height
            val top = if (scrollOffset <= 0) {
                stage.getHeight() / 2f - getHeight() / 2f
            } else {
                ratio * scrollOffset
            }
            setBounds(stage.getWidth() / 2f - getWidth() / 2f, top, getWidth(), getHeight())

            // Cancel shows for an outgoing request, and accept and decline for an incoming one,
            // all only on the friends page.
            cancelRequestButton.setVisible(currentPage == ChatTab.FRIENDS && Friend.selectedFriend?.isOutgoingRequest() == true)
            acceptButton.setVisible(currentPage == ChatTab.FRIENDS && Friend.selectedFriend?.isIncomingRequest() == true)
            declineButton.setVisible(currentPage == ChatTab.FRIENDS && Friend.selectedFriend?.isIncomingRequest() == true)
            removeMuteButton.setVisible(currentPage == ChatTab.MUTES && Friend.selectedMute != null)
            val previous = lastPage
            if (previous != currentPage) {
                if (previous != null) {
                    tabOf(previous).setGroupVisible(false)
                }
            }
            // Called on every visible frame, so a page hidden elsewhere is shown again.
            tabOf(currentPage).setGroupVisible(true)
            lastPage = currentPage
            // 111 is the escape key
            if (Gdx.input.isKeyPressed(111)) {
                stage.setKeyboardFocus(null)
            }

            // Hint texts depend on the page and the selection; the visibility lines at the end
            // decide which label is drawn.
            if (currentPage == ChatTab.MUTES) {
                if (!mutesGroup.secondaryScrollPane!!.asTable().hasChildren()) {
                    statusLabel.setText("Your mutes list is empty.")
                } else {
                    statusLabel.setText("")
                }
                val muted = Friend.selectedMute
                if (muted == null) {
                    detailLabel.setText("")
                } else {
                    detailLabel.setText("Click the delete button to remove ${muted.friendName} from your muted list.")
                }
            } else if (currentPage == ChatTab.PARTY) {
                if (!guildGroup.mainScrollPane.asTable().hasChildren()) {
                    detailLabel.setText("You have no messages.")
                } else {
                    detailLabel.setText("")
                }
                // An empty party list overrides the message hint set just above.
                if (guildGroup.secondaryScrollPane!!.asTable().hasChildren()) {
                    statusLabel.setText("")
                } else {
                    statusLabel.setText("Your party is empty.")
                    detailLabel.setText("You are not in a party. Join a party or start your own on the left.")
                }
            } else if (currentPage == ChatTab.FRIENDS) {
                if (!friendsGroup.secondaryScrollPane!!.asTable().hasChildren()) {
                    statusLabel.setText("Your friends list is empty.")
                } else {
                    statusLabel.setText("")
                }
                // The message pane stays hidden unless the last branch below is reached: a
                // selected online friend with at least one line.
                instance?.friendsGroup!!.mainScrollPane.isVisible = false
                val friend = Friend.selectedFriend
                // Requests are checked before the offline test, because their world codes, -1 and
                // -2, also count as not online.
                if (friend != null && friend.isOutgoingRequest()) {
                    detailLabel.setText("${friend.friendName} has not accepted your friends request yet.")
                } else if (friend != null && friend.isIncomingRequest()) {
                    detailLabel.setText("${friend.friendName} wants to be your friend. Click accept below to add them.")
                } else if (friend != null && !friend.isOnline()) {
                    detailLabel.setText("${friend.friendName} is not online. Type /delete to remove this friend.")
                } else if (friend == null) {
                    detailLabel.setText("Select a friend on the left to see messages.")
                } else if (!friendsGroup.mainScrollPane.asTable().hasChildren()) {
                    detailLabel.setText("You have no message history. Type /delete to remove this friend.")
                } else {
                    instance?.friendsGroup!!.mainScrollPane.isVisible = true
                    detailLabel.setText("")
                }
            } else if (currentPage == ChatTab.WORLD) {
                if (!worldGroup.mainScrollPane.asTable().hasChildren()) {
                    emptyLabel.setText("You have no messages.")
                } else {
                    emptyLabel.setText("")
                }
            } else if (currentPage == ChatTab.SYSTEM) {
                if (!systemGroup.mainScrollPane.asTable().hasChildren()) {
                    emptyLabel.setText("You have no messages.")
                } else {
                    emptyLabel.setText("")
                }
            }
            // Status and detail show only on pages with a list pane and non-empty text; emptyLabel
            // shows only on pages without a list pane.
            statusLabel.setVisible(tabOf(currentPage).hasSecondaryPane && !statusLabel.textEquals(""))
            detailLabel.setVisible(tabOf(currentPage).hasSecondaryPane && !detailLabel.textEquals(""))
            emptyLabel.setVisible(!(tabOf(currentPage).hasSecondaryPane || emptyLabel.textEquals("")))
        }
    }

    override fun draw(batch: Batch, parentAlpha: Float) {
        super.draw(batch, parentAlpha)
        batch.setColor(Color.WHITE)
        // With five tabs the first ChatTab starts at offset 104, at the top, and each next one is
        // 26 lower. The selected icon is drawn one unit further left.
        var offset = (ChatTab.values().size - 1) * 26f
        for (tab in ChatTab.values()) {
            val page = currentPage
            val inset = if (page == tab) 25f else 24f
            batch.draw(if (page == tab) tab.selectedIcon else tab.icon, getX() + getWidth() - inset, getY() + 5f + offset)
            offset -= 26f
        }

        val page = currentPage
        if (page == ChatTab.WORLD) {
            // The world page title appends ServerConnection.getCharacterId(); other pages draw
            // their own label.
            titleFont.draw(batch, "World " + ServerConnection.getCharacterId(), getX() + 10, getY() + 147.5f)
        } else {
            titleFont.draw(batch, page.label, getX() + 10, getY() + 147.5f)
        }
    }

    override fun setVisible(visible: Boolean) {
        super.setVisible(visible)
        // Hiding the window also closes an open player panel, clears keyboard focus, and turns off
        // the on-screen keyboard.
        if (!visible && SocialPanel.isShown()) {
            SocialPanel.setShown(false)
        }
        if (!visible) {
            stage?.unfocusAll()
            stage?.setKeyboardFocus(null)
            Gdx.input.setOnscreenKeyboardVisible(false)
        }
        // On desktop, the ?: return leaves setVisible when the page has no MainMessageBox, which
        // also skips the unread reset below; the friends page, where that reset applies, has a
        // box.
        if (visible) {
            if (Gdx.app.type == Application.ApplicationType.Desktop) {
                val chatInput = instance?.currentPage?.let { tabOf(it) }?.group?.findActor<TextField>("MainMessageBox") ?: return
                stage?.setKeyboardFocus(chatInput)
            }
            // Opening on the friends page marks the selected friend as read.
            if (Friend.selectedFriend != null && currentPage == ChatTab.FRIENDS) {
                Friend.selectedFriend?.isUnread = false
            }
        }
    }

    /**
     * A party row shows the name, a dash and the number. Each row builds its own font, so its
     * scale and colour stay local to it.
     */
    private class MemberLabel(private val memberId: Int, private val memberName: String, private var memberRank: Int, highlighted: Boolean) :
        Label("", Label.LabelStyle(FontRegistry.pixelFont.createSprite().apply { getData().setScale(0.6f) }, if (highlighted) Color.RED else Color.YELLOW)) {

        init {
            refreshText()
        }

        fun getMemberId(): Int = memberId
        fun getMemberRank(): Int = memberRank
        fun getMemberName(): String = memberName

        // Stores the new number and redraws the text at once.
        fun setMemberRank(rank: Int) {
            memberRank = rank
            refreshText()
        }

        fun refreshText() {
            setText("$memberName - $memberRank")
        }
    }

    /**
     * One row in the friends or mutes list. world encodes state: above 0 means online in that
     * world, -1 an outgoing request, -2 an incoming request, and anything else offline. Equality
     * uses friendId alone, so a row with the same id counts as the selected one.
     */
    class Friend(val friendId: Int, friendName: String, world: Int, val isMute: Boolean = false) : Group() {

        companion object {
            /**
             * Shared header labels for the friends pane. Their height also sets every row's
             * height, so initStyles must run before any Friend is built.
             */
            lateinit var OnlineLabel: Label
            lateinit var IncomingLabel: Label
            lateinit var OutgoingLabel: Label
            lateinit var OfflineLabel: Label

            /**
             * Each list has at most one selected row, set only through selectMute and
             * selectFriend.
             */
            var selectedMute: Friend? = null
                private set
            var selectedFriend: Friend? = null
                private set

            fun initStyles() {
                val font = FontRegistry.pixelFont.createSprite()
                font.getData().setScale(0.6f)
                font.getData().markupEnabled = true
                val style = Label.LabelStyle(font, Color.WHITE)
                OnlineLabel = Label("Online", style)
                IncomingLabel = Label("Incoming", style)
                OutgoingLabel = Label("Outgoing", style)
                OfflineLabel = Label("Offline", style)
            }

            /**
             * Refreshing the old row restores its status colour. The friends message box is
             * disabled when nothing is selected or the selection is a request. When the selection
             * changes, the message pane is cleared and refilled from the new friend's history
             * through addMessage, which keeps at most MAX_CHILDREN lines.
             */
            fun selectFriend(friend: Friend?) {
                val previous = selectedFriend
                selectedFriend = friend
                previous?.refresh()
                val messageBox = instance?.friendsGroup?.group?.findActor<TextField>("MainMessageBox")
                messageBox?.setDisabled(friend == null || friend.isOutgoingRequest() || friend.isIncomingRequest())
                if (previous != friend) {
                    instance?.friendsGroup!!.mainScrollPane.asTable().clearChildren()
                    if (friend != null) {
                        for (msg in friend.messages) {
                            instance?.addMessage(msg.message, false, false, -1, null, msg.icon, ChatTab.FRIENDS)
                        }
                        friend.isUnread = false
                        friend.refresh()
                    }
                }
            }

            /**
             * Refreshes both rows, so only the new one is drawn purple.
             */
            fun selectMute(friend: Friend?) {
                val previous = selectedMute
                selectedMute = friend
                previous?.refresh()
                friend?.refresh()
            }

            /**
             * Puts each row into the first bucket that fits: incoming, outgoing, online, then
             * offline. It then clears the table and re-adds the Online, Invites, Pending and
             * Offline sections in that order. In the friends list, online rows sort newest message
             * first and the rest by name; in the mutes list every section sorts by name.
             */
            fun rebuildFriendList(scrollPane: ScrollPane, mutes: Boolean, showHeaders: Boolean = true) {
                val incoming = ArrayList<Friend>()
                val outgoing = ArrayList<Friend>()
                val online = ArrayList<Friend>()
                val offline = ArrayList<Friend>()
                var selectionGone = true
                for (child in scrollPane.asTable().children) {
                    if (child is Friend) {
                        // && binds tighter than ||, so this reads as (mutes and selected mute) or
                        // (not mutes and selected friend).
                        if (mutes && child == selectedMute || !mutes && child == selectedFriend) {
                            selectionGone = false
                        }
                        if (child.isIncomingRequest()) {
                            incoming.add(child)
                            continue
                        }
                        if (child.isOutgoingRequest()) {
                            outgoing.add(child)
                            continue
                        }
                        if (child.isOnline()) {
                            online.add(child)
                            continue
                        }
                        offline.add(child)
                    }
                }
                // The selection is dropped when its row is no longer in the pane; a kept friend
                // selection gets its message box state again, as its relation may have changed.
                if (selectionGone) {
                    if (mutes) {
                        selectMute(null)
                    } else {
                        selectFriend(null)
                    }
                } else if (!mutes) {
                    selectFriend(selectedFriend)
                }
                scrollPane.asTable().clearChildren()
                addSection(online, scrollPane, OnlineLabel, "Online", mutes, showHeaders)
                addSection(incoming, scrollPane, IncomingLabel, "Invites", true, showHeaders)
                addSection(outgoing, scrollPane, OutgoingLabel, "Pending", true, showHeaders)
                addSection(offline, scrollPane, OfflineLabel, "Offline", true, showHeaders)
                scrollPane.validate()
            }

            /**
             * Adds a header row only for a non-empty list with headers on, then one row per
             * friend. The header text gets the count in grey markup, as in Online (3).
             */
            private fun addSection(
                list: MutableList<Friend>,
                scrollPane: ScrollPane,
                label: Label,
                title: String,
                sortByName: Boolean = false,
                showHeader: Boolean = true
            ) {
                if (list.isNotEmpty() && showHeader) {
                    scrollPane.asTable().row()
                    scrollPane.asTable().add(label).width(scrollPane.getWidth())
                }
                if (sortByName) {
                    // Plain String order, so upper-case names sort before lower-case ones.
                    list.sortBy { it.friendName }
                } else {
                    // Rows that never got a message keep lastMessageTime -1 and fall to the end.
                    list.sortByDescending { it.lastMessageTime }
                }
                for (friend in list) {
                    scrollPane.asTable().row()
                    scrollPane.asTable().add(friend).width(scrollPane.getWidth())
                }
                if (showHeader) label.setText("$title [#999999](${list.size})[]")
            }
        }

        /**
         * Each row has its own label styles, so refresh can recolour one name without touching the
         * others.
         */
        private val nameLabel = Label("", Label.LabelStyle(FontRegistry.pixelFont.createSprite().apply { getData().setScale(0.6f) }, Color.YELLOW))
        private val worldLabel = Label("", Label.LabelStyle(FontRegistry.pixelFont.createSprite().apply { getData().setScale(0.6f) }, Color.GREEN))
        var lastMessageTime: Long = -1L
        /**
         * Every private line for this friend, oldest first; selectFriend replays them into the
         * message pane.
         */
        private val messages = LinkedList<PrivateMessage>()
        val unreadIcon = Image(TextureRegion(UiTextures.social, 298, 8, 8, 8))
        /**
         * The setters refresh the labels, so the assignments in updateFriends show at once.
         */
        var friendName: String = friendName
            set(value) {
                field = value
                refresh()
            }
        var world: Int = world
            set(value) {
                field = value
                refresh()
            }
        var isUnread: Boolean = false

        /**
         * Sizes come from the friends list pane width, even for mute rows; the name label is 21
         * units short of it.
         */
        init {
            nameLabel.setSize(instance!!.friendsGroup.secondaryScrollPane!!.getWidth() - 21f, OnlineLabel.getHeight())
            nameLabel.setAlignment(8)
            nameLabel.setEllipsis(true)
            addActor(nameLabel)
            unreadIcon.setSize(4f, 4f)
            unreadIcon.setPosition(instance!!.friendsGroup.secondaryScrollPane!!.getWidth() - 8f, 2f)
            addActor(unreadIcon)
            worldLabel.setSize(instance!!.friendsGroup.secondaryScrollPane!!.getWidth() - 4f, OnlineLabel.getHeight())
            worldLabel.setAlignment(16)
            addActor(worldLabel)
            setSize(instance!!.friendsGroup.secondaryScrollPane!!.getWidth(), OnlineLabel.getHeight())
            refresh()
            // A click selects this row in its own list, chosen by isMute.
            addClickListener { _, _, _ ->
                if (isMute) {
                    selectMute(this)
                } else {
                    selectFriend(this)
                }
            }
        }

        /**
         * The line shows in the message pane now only if this friend is selected. An incoming line
         * is unread when another friend is selected or the window is hidden; the player's own
         * lines leave the flag as it was.
         */
        fun addPrivateMessage(msg: PrivateMessage) {
            messages.add(msg)
            if (selectedFriend == this) {
                instance?.addMessage(msg.message, false, false, -1, null, msg.icon, ChatTab.FRIENDS)
            }
            if (!msg.mine) {
                isUnread = selectedFriend != this || instance?.isVisible == false
            }
            refresh()
            // Set last; rebuildFriendList reads it to order online friends.
            lastMessageTime = System.currentTimeMillis()
        }

        fun isIncomingRequest(): Boolean = world == -2
        fun isOnline(): Boolean = world > 0
        fun isOutgoingRequest(): Boolean = world == -1

        /**
         * The world text is updated only while online; offline, the label is hidden, so stale text
         * never shows.
         */
        fun refresh() {
            if (isOnline()) {
                worldLabel.setText("w$world")
            }
            nameLabel.setText(friendName)
            // Selected rows, friend or mute, are purple. Others are green when online, yellow for
            // outgoing, orange for incoming and red when offline.
            nameLabel.getStyle().fontColor = if (selectedFriend != this && selectedMute != this) {
                if (isOnline()) Color.GREEN
                else if (isOutgoingRequest()) Color.YELLOW
                else if (isIncomingRequest()) Colors.ORANGE
                else Color.RED
            } else {
                Color.PURPLE
            }
            worldLabel.isVisible = isOnline()
        }

        /**
         * Each frame, both labels shrink 6 units while unread, to make room for the dot placed at
         * width minus 8.
         */
        override fun act(delta: Float) {
            super.act(delta)
            unreadIcon.isVisible = isUnread
            val width = instance!!.friendsGroup.secondaryScrollPane!!.getWidth()
            if (isUnread) {
                nameLabel.setSize(width - 27f, OnlineLabel.getHeight())
                worldLabel.setSize(width - 10f, OnlineLabel.getHeight())
            } else {
                nameLabel.setSize(width - 21f, OnlineLabel.getHeight())
                worldLabel.setSize(width - 4f, OnlineLabel.getHeight())
            }
        }

        /**
         * Two rows are equal when they are the same class and have the same id.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as Friend
            return friendId == other.friendId
        }

        override fun hashCode(): Int = friendId
    }

    /**
     * mine marks lines the local player sent; addPrivateMessage uses it to leave the unread flag
     * alone.
     */
    data class PrivateMessage(val id: Int, val message: String, val mine: Boolean, val icon: Int)

    /**
     * A check mark for one chat flag. Because visibility comes from isVisible, it follows
     * chatFlags on each frame with no listener.
     */
    private data class ChatToggle(val flag: Byte) : Image(TextureRegion(UiTextures.social, 298, 0, 8, 8)) {
        // Shown only while this tab's flag is not set
        override fun isVisible(): Boolean {
            val flags = chatFlags
            // Example: flag 4 with chatFlags 0b0101 masks to 4, which equals the flag, so the mark
            // is hidden.
            return (flags.toInt() and flag.toInt()).toByte() != flag
        }
    }
}
