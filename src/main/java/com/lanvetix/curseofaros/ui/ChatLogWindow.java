/*
 * Shows a short-lived chat overlay pinned to the top-left of the HUD. addMessage builds one
 * wrapped, outlined label per message, appends it as a new row of a non-scrolling table inside a
 * scroll pane, and records one timestamp per row in a parallel list. Each frame, act repositions
 * the overlay, removes the oldest rows that no longer fit the pane height, then removes rows older
 * than the lifetime, removing the matching timestamps so the list stays aligned with the rows by
 * index. draw paints nothing while the full chat or a dialog is open, while
 * ChatWindow.isAllFlagsSet() holds, or when no message remains.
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
import com.badlogic.gdx.scenes.scene2d.ui.Cell;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable;
import com.badlogic.gdx.utils.Array;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.net.ServerConnection;
import drawable.BorderDrawable;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;

public class ChatLogWindow extends GameInterface
{
    /**
     * Ten seconds; act removes a message once the current time reaches its timestamp plus this.
     */
    private static final long       MESSAGE_LIFETIME_MS  = 10000L;

    /**
     * One entry per row of the scroll pane's table, oldest first, matched to rows by index;
     * trimOldMessages and act both remove a timestamp whenever they remove a row.
     */
    private final LinkedList<Long>  timestamps           = new LinkedList<>();
    private final BitmapFont        font;
    private final  ScrollPane       scrollPane;
    /**
     * Set by the constructor, so it refers to the most recently created window.
     */
    public static ChatLogWindow     instance;
    private static final float      BAR_HEIGHT           = 60.0F;

    /**
     * Uses local wall-clock time in 24-hour form, e.g. 9:05 pm gives "[21:05] ", whose trailing
     * space separates it from the text.
     */
    private String                  timePrefix()
    {
        final Calendar cal = new GregorianCalendar();
        final int hour = cal.get(Calendar.HOUR_OF_DAY);
        final int minutes = cal.get(Calendar.MINUTE);
        
        return String.format("[%02d:%02d] ", hour, minutes);
    }

    /**
     * Walks rows from newest to oldest, summing the heights of visible rows against the scroll
     * pane's height; once the sum passes it, that row and every older visible row are removed,
     * because the sum only grows. With a 60-high pane and four 20-high rows the sums are 20, 40,
     * 60, 80, so only the oldest goes. Each removal drops the first timestamp, since removed rows
     * are the oldest. Walking backwards keeps the indices of rows not yet visited valid.
     */
    private void trimOldMessages(final Table content)
    {
        float available = content.getParent().getHeight();
        float used = 0.0F;
        Array children = content.getChildren();

        for (int i = children.size - 1; i >= 0; --i)
        {
            Actor child = (Actor)children.get(i);
            if (!child.isVisible())
                continue;

            used += child.getHeight();
            if (used > available)
            {
                child.remove();
                if (timestamps.isEmpty() == false)
                    timestamps.removeFirst();
            }
        }
    }

    /**
     * showTime prepends the clock prefix; heroIcon is looked up in SpriteRegistry and, when found,
     * drawn left of the text; onClick, if given, fires on a touch in the left quarter of the line.
     */
    public void addMessage(String text, final boolean showTime, final int heroIcon,
        final Runnable onClick)
    {
        Table content = (Table)scrollPane.getActor();
        text = (showTime ? timePrefix() : "") + text;

        Color backgroundColor = new Color(0f, 0f, 0f, 0.5f);
        BorderDrawable background = new BorderDrawable(backgroundColor);
        Label.LabelStyle style = new Label.LabelStyle(font, Color.WHITE);
        BaseDrawable draw = background;
        // Two units of border on each side; the cell width set below adds these 4 units back to
        // the text width.
        draw.setLeftWidth(2.0F);
        draw.setRightWidth(2.0F);
        style.background = draw;

        TextureRegion icon = SpriteRegistry.getSprite(heroIcon);

        if (icon != null)
        {
            // Leading spaces reserve room at the start of the first line for the 7-wide icon drawn
            // over it.
            text = "      " + text;
        }

        final Label label = new OutlineLabel(text, style);
        label.setWidth(scrollPane.getWidth());
        label.setWrap(true);
        // Validating now lays out the wrapped text, so the glyph layout width and min height used
        // below are current.
        label.validate();

        if(onClick != null)
        {
            label.addListener(new InputListener()
            {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    final float lw = scrollPane.getWidth();
                    // Only the left quarter triggers the action: with a 150-wide pane, x below
                    // 37.5 runs onClick and consumes the event.
                    final float percent = (x / lw) * 100.0F;

                    if(percent < 25)
                    {
                        onClick.run();
                        return true;
                    }
                    else
                    {
                        return super.touchDown(event, x, y, pointer, button);
                    }
                }
            });
        }
        else
        {
            // With no action attached, the label is never a touch target.
            label.setTouchable(Touchable.disabled);
        }

        // Each message starts its own row, so rows line up one-to-one with timestamps.
        content.row();

        Cell cell;

        if(icon != null)
        {
            // The wrapper actor draws the background itself, so the label's own is cleared to
            // avoid drawing it twice.
            label.getStyle().background = null;

            cell = content.add(new Actor()
            {
                @Override
                public void draw(Batch batch, float alpha)
                {
                    super.draw(batch, alpha);

                    BorderDrawable.drawBorder(batch, getX(), getY(), getWidth() - 1, getHeight() + 1, backgroundColor);

                    batch.draw(icon, getX() + 1.0F, getY(), 7.0F, 7.0F);

                    // The label is not added to the table; it is moved to the wrapper's position
                    // and drawn here, after the background and icon, so the text lies on top.
                    label.setPosition(getX(), getY());
                    label.draw(batch, alpha);
                }
                
                @Override
                public float getHeight()
                {
                    // Reports the wrapped label's height so the row is as tall as its text.
                    return label.getMinHeight();
                }
            });
        }
        else
        {
            cell = content.add(label);
        }

        // The cell is the text's measured width plus the 4 border units, left-aligned (libGDX
        // Align.left is 8).
        cell.width(label.getGlyphLayout().width + 4.0F).align(8);
        timestamps.add(System.currentTimeMillis());
    }

    /**
     * Attaches an action only when playerId is positive and playerName is non-null; the action
     * opens the social panel for that player, and does nothing when the id is the local
     * character's own.
     */
    public void addMessageWithAction(String text, final boolean showTime, final int playerId,
        final String playerName, final int heroIcon)
    {
        addMessage(text, showTime, heroIcon, (playerId > 0 && playerName != null) ? new Runnable()
        {
            @Override
            public void run()
            {
                if(playerId != ServerConnection.getCharacterIdValue())
                    SocialPanel.showTarget(playerId, playerName);
            }
        } : null);
    }

    public ChatLogWindow(final GameHud hud)
    {
        super(1017);
        setVisible(false);

        instance = this;
        setStage(hud);
        setTouchable(Touchable.childrenOnly);
        setSize(150.0F, BAR_HEIGHT);

        // The font is loaded from the zipped assets and scaled to 0.55; markup is enabled so
        // colour tags in message text are honoured, and non-integer positions keep scaled glyphs
        // from snapping.
        font = new BitmapFont(GameUpdater.openZipAsset("font/pixeltype-15.fnt"), GameUpdater.openZipAsset("font/pixeltype-15.png"), false);
        font.getData().setScale(0.55F);
        font.getData().markupEnabled = true;
        font.setUseIntegerPositions(false);

        // Align 10 is top plus left in libGDX, so rows stack from the top-left corner.
        Table scrollpaneContent = new Table().align(10);
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle(
            new FixedPaddingDrawable(0, 0, 0, 0), null, null, null, null
        );

        scrollPane = new ScrollPane(scrollpaneContent, scrollPaneStyle);
        // Scrolling is off on both axes, so rows beyond the pane height are never scrolled to;
        // trimOldMessages removes them instead.
        scrollPane.setScrollingDisabled(true, true);
        scrollPane.setTouchable(Touchable.childrenOnly);
        scrollPane.setSize(getWidth(), BAR_HEIGHT);
        scrollPane.setPosition(1.0F, 0.0F);
        this.addActor(scrollPane);
    }

    @Override
    public void act(final float delta)
    {
        super.act(delta);
        boolean hidden = ChatWindow.isAllFlagsSet();
        // Keeps the window's top edge at the stage's top every frame, following stage resizes.
        setPosition(17.0F, getStage().getHeight() - BAR_HEIGHT);
        if(hidden == true && isVisible() == true)
            closeInterface();

        final Table content = (Table)scrollPane.getActor();
        // Height trimming runs first, so the age loop below only sees rows that fit.
        trimOldMessages(content);

        if (timestamps.isEmpty())
            return;

        final Array children = content.getChildren();
        final int limit = children.size;
        boolean changed = false;

        // Messages older than their lifetime are dropped together with their timestamp.
        for (int i = 0; i < limit && i < children.size && i < this.timestamps.size(); ++i)
        {
            final Long timestamp = timestamps.get(i);
            Actor child = (Actor)children.get(i);

            if (timestamp + MESSAGE_LIFETIME_MS <= System.currentTimeMillis())
            {
                child.remove();
                timestamps.remove(i);
                // Stepping back rechecks the same index, which now holds the next row and
                // timestamp after both removals.
                --i;
                changed = true;
            }
        }

        if(changed)
            content.invalidate();
    }

    @Override
    public void draw(Batch batch, float alpha)
    {
        // Nothing is drawn while the full chat window is open, ChatWindow.isAllFlagsSet() holds,
        // or a dialog-layer interface is open.
        if (ChatWindow.isOpen() || ChatWindow.isAllFlagsSet() || GameInterface.getOpen(UiLayer.DIALOG) != null)
            return;

        if(false == timestamps.isEmpty())
        {
            // The batch colour is reset to white first, so a tint left by earlier drawing does not
            // colour the messages.
            batch.setColor(Color.WHITE);
            super.draw(batch, alpha);
        }
    }
}
