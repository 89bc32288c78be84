/*
 * Keeps a stack of short-lived chat rows inside a fixed-height, non-scrolling pane placed above
 * the HUD's menu panel. Each add method builds a wrapped outlined label, appends it as a new table
 * row and records its expiry time in expiryTimes. Rows and expiry times are kept in the same
 * order. Each frame, act resizes and repositions the panel, trims the oldest rows that no longer
 * fit, then removes rows whose time has passed. draw is skipped while the chat window, a dialog or
 * the all-flags state is active, or when no rows remain.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.Array;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.data.assets.FontRegistry;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.screens.GameScreen;
import com.lanvetix.curseofaros.net.ServerConnection;
import drawable.BorderDrawable;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;

/* Short-lived chat rows shown above the HUD; a row is removed once its expiry time passes or it no longer fits. */
public class ChatLogPanel extends GameInterface {
    /**
     * Set by the constructor, so the most recently built panel is the one reachable statically.
     */
    public static ChatLogPanel instance;
    private static final float ROW_HEIGHT = 30;
    private static final long MESSAGE_TIMEOUT_MS = 30000; // 30 seconds
    // Expiry time of each row, oldest first
    private final LinkedList<Long> expiryTimes = new LinkedList<>();
    private final BitmapFont font;
    private final ScrollPane scrollPane;

    /**
     * Uses the local clock in 24-hour form, so 9:05 pm gives "[21:05] ".
     */
    private String timestamp() {
        Calendar cal = new GregorianCalendar();
        return String.format("[%02d:%02d] ", cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
    }

    private void trimOldMessages(Table leftTable) {
        float maxHeight = leftTable.getParent().getHeight(); // visible scroll pane height
        Array<Actor> children = leftTable.getChildren();
        // The walk starts from the newest row (last child), so the rows kept are always the most
        // recent ones.
        int i = children.size - 1;
        // Count height from newest to oldest; remove anything that doesn't fit
        float accumulated = 0f;
        while (i >= 0) {
            Actor child = children.get(i);
            if (child.isVisible()) {
                accumulated += child.getHeight();
                // The running total only grows, so once it passes the pane height (30), every
                // older row is removed as well. With row heights 12, 12 and 12, the oldest row
                // brings the total to 36 and is dropped.
                if (accumulated > maxHeight) {
                    child.remove();
                    // Removed rows are always the oldest, so the head of expiryTimes is the
                    // matching entry.
                    if (!expiryTimes.isEmpty()) expiryTimes.removeFirst();
                }
            }
            i--;
        }
    }

    // --- Public API ---

    public void addFromMessage(String message, String playerName, int playerId, int playerGroup, int healthBarSlot) {
        // The player's group is printed as six hex digits inside colour markup. A group of
        // 0xFF8800 gives "[#FF8800]name[]", which colours only the name.
        String formatted[] = new String[]{"From [#" + String.format("%06X", playerGroup) + "]" + playerName + "[]: " + message};
        addPlayerMessage(formatted[0], false, playerId, playerName, healthBarSlot, MESSAGE_TIMEOUT_MS);
    }

    public void addToMessage(String message, String playerName, int playerId, int playerGroup, int healthBarSlot) {
        String formatted[] = new String[]{"To [#" + String.format("%06X", playerGroup) + "]" + playerName + "[]: " + message};
        addPlayerMessage(formatted[0], false, playerId, playerName, healthBarSlot, MESSAGE_TIMEOUT_MS);
    }

    public void addLoginMessage(String playerName, int playerId, int healthBarSlot, boolean loggedIn) {
        String formatted;

        if (loggedIn) {
            formatted = "[#66fcfc]" + playerName + " has logged in.[]";
        } else {
            formatted = "[#66fcfc]" + playerName + " has gone offline.[]";
        }

        // Login and logout notices expire after 10 seconds instead of the usual 30.
        addPlayerMessage(formatted, false, playerId, playerName, healthBarSlot, 10000);
    }

    public void addMessage(String message, boolean timestamped, int healthBarSlot, long expiryMs, Runnable onClick) {
        Table leftTable = (Table) scrollPane.getActor();
        Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);
        BaseDrawable drawable = new BorderDrawable(new Color(0, 0, 0, 0.15f));
        drawable.setLeftWidth(1f);
        drawable.setRightWidth(1f);
        style.background = drawable;
        TextureRegion healthBarIcon = SpriteRegistry.getSprite(healthBarSlot);
        String fullMessage = (timestamped ? timestamp() : "") + message;
        // Six leading spaces leave room for the icon, which draw paints over the start of the
        // label.
        String displayText = healthBarIcon != null ? "      " + fullMessage : fullMessage;

        OutlineLabel label = new OutlineLabel(displayText, style) {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                // Draw the icon in the space left before the text
                if (healthBarIcon != null) {
                    // Align 10 (top plus left) gives the label's top-left point; the 5x5 icon is
                    // drawn one pixel right of it, hanging down from the top.
                    batch.draw(healthBarIcon, getX(10) + 1, getY(10) - 5, 5, 5);
                }
                super.draw(batch, parentAlpha);
            }
        };
        label.setWidth(scrollPane.getWidth());
        label.setWrap(true);
        // validate lays out the wrapped text now, so the glyph layout width read below is already
        // correct.
        label.validate();
        if (onClick != null) {
            label.addListener(new InputListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    onClick.run();
                    // Returning true claims the touch, so it does not pass on to the game view
                    // underneath.
                    return true;
                }
            });
        } else {
            // Rows without an action ignore touches, so taps fall through to whatever lies below.
            label.setTouchable(Touchable.disabled);
        }

        leftTable.row();
        // The cell width is the wrapped text's measured width plus 4, so each row's bordered
        // background fits its text, not the whole pane.
        leftTable.add(label).width(label.getGlyphLayout().width + 4).align(10); // 4px vertical padding between messages
        // Appending keeps expiryTimes in the same order as the table's children, which both
        // trimming and expiry depend on.
        expiryTimes.add(System.currentTimeMillis() + expiryMs);
    }

    public void addPlayerMessage(String message, boolean timestamped, int playerId, String playerName, int healthBarSlot, long expiryMs) {
        Runnable onClick = null;
        // Only rows with a positive id and a name become clickable.
        if (playerId > 0 && playerName != null) {
            onClick = new Runnable() {
                @Override
                public void run() {
                    // Clicking your own message does nothing; any other player's message opens a
                    // private chat with that player.
                    if (playerId != ServerConnection.getCharacterIdValue()) {
                        ChatWindow.instance.openFriendChat(playerId);
                    }
                }
            };
        }
        addMessage(message, timestamped, healthBarSlot, expiryMs, onClick);
    }

    public ChatLogPanel(GameHud modal) {
        super(1023);
        setVisible(false);
        float width = 177;
        setSize(width, ROW_HEIGHT);
        instance = this;

        setStage(modal);
        // Only child rows can take touches; the empty area of the panel lets them pass through.
        setTouchable(Touchable.childrenOnly);

        font = FontRegistry.pixelFont.createSprite();
        font.getData().setScale(0.4f);
        font.getData().markupEnabled = true;

        Table leftTable = new Table();
        // Align 12 (bottom plus left) stacks rows from the bottom edge, so new rows appear at the
        // bottom and older ones move up.
        leftTable.align(12);

        scrollPane = new ScrollPane(leftTable, new ScrollPane.ScrollPaneStyle(new FixedPaddingDrawable(0, 0, 0, 0), null, null, null, null));
        // Scrolling is off on both axes; overflow is handled by removing rows, not by scrolling.
        scrollPane.setScrollingDisabled(true, true);
        scrollPane.setTouchable(Touchable.childrenOnly);
        scrollPane.setSize(getWidth(), ROW_HEIGHT);
        scrollPane.setPosition(1, 0);
        addActor(scrollPane);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        int disabledFlags = ChatWindow.getChatFlags();
        // Bit 0 of the chat flags hides the panel outright and skips all updates for this frame.
        int hideFlags = disabledFlags & 1;
        if (hideFlags != 0) {
            setVisible(false);
            return;
        }
        setVisible(true);
        GameScreen screen = ScreenManager.gameScreen;
        setSize(screen.getHudStage().menuPanel.getWidth(), ROW_HEIGHT);
        // The panel matches the menu panel's width and sits on its top edge (Align 2 is top).
        setPosition(screen.getHudStage().menuPanel.getX(), screen.getHudStage().menuPanel.getY(2));
        scrollPane.setSize(getWidth(), ROW_HEIGHT);

        if(ChatWindow.isAllFlagsSet() && isVisible()) {
            closeInterface();
        }

        Table leftTable = (Table)scrollPane.getActor();
        // Rows are trimmed by space before they are checked for expiry.
        trimOldMessages(leftTable);
        if (expiryTimes.isEmpty()) return;

        boolean changed = false;
        int i = 0;
        Array<Actor> children = leftTable.getChildren();
        // Rows and expiry times are walked as pairs, oldest first, stopping at the end of the
        // shorter list.
        while (i < children.size && i < expiryTimes.size()) {
            Long expiry = expiryTimes.get(i);
            Actor child = children.get(i);
            if (expiry <= System.currentTimeMillis()) {
                child.remove();
                expiryTimes.remove(i);
                changed = true;
            }
            i++;
        }
        if (changed) {
            // Invalidating makes the table lay out its remaining rows again after removals.
            leftTable.invalidate();
        }
    }

    @Override
    public void draw(Batch spriteBatch, float alpha) {
        if (ChatWindow.isOpen() || ChatWindow.isAllFlagsSet() || GameInterface.getOpen(UiLayer.DIALOG) != null || expiryTimes.isEmpty())
            return;
        // The batch colour is reset to white so a tint from earlier drawing does not carry into
        // the rows.
        spriteBatch.setColor(Color.WHITE);
        super.draw(spriteBatch, alpha);
    }
}
