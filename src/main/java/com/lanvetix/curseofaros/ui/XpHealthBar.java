/*
 * Builds the HUD strip that shows the player's health, level and XP progress, with buttons that
 * open other interfaces by number. Its images are cut from one shared texture and laid out at
 * fixed offsets inside a 177x20 area. act polls the local player's overhead-text data, updating
 * each label only when its value changes. It also shows a "(+n)" gain from the stats window's
 * draft HP, handles desktop hotkeys and toggles the unread-message badge. draw paints the
 * children, then draws the XP fill and an optional skill-coloured line by hand. The skill and
 * colour come from two ScriptVars listeners registered in the constructor.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.Skill;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.audio.AudioManager;
import com.lanvetix.curseofaros.engine.scripting.ScriptVar;
import com.lanvetix.curseofaros.engine.scripting.ScriptVars;
import com.lanvetix.curseofaros.util.Colors;

public class XpHealthBar extends GameInterface {
    /**
     * Filled in only by the XP_BAR_SKILL_ID listener; while it is null, the coloured skill line is
     * not drawn.
     */
    private Skill xpBar;
    /**
     * Starts at -1, so the first act always writes the player's real level into levelLabel.
     */
    private int level = -1;
    private final Image background;
    private Color xpColor;
    private final TextureRegion xpBarBackground, xpBarFill;
    private final Label gainLabel, healthLabel, levelCaption;
    public final Label levelLabel;
    private final Image divider, dialog1022Button, dialog1007Button, dialog3Button, dialog1004Button, hotkeyButton;
    /**
     * The last values shown in healthLabel. Both start at 0, so any nonzero reading refreshes the
     * text.
     */
    private int health;
    private int maxHealth;

    public XpHealthBar(GameHud modal, Texture texture) {
        super(1010);

        setStage(modal);
        setSize(177, 20);
        this.background = new Image(new TextureRegion(texture, 79, 204, 177, 20));
        addActor(background);

        this.xpBarBackground = new TextureRegion(texture, 112, 230, 65, 6);
        // The fill uses the same 65x6 size as the background, and draw narrows it to the current
        // progress.
        this.xpBarFill = new TextureRegion(texture, 112, 224, 65, 6);

        BitmapFont font = new BitmapFont(GameUpdater.openZipAsset("font/pixeltype-15.fnt"), GameUpdater.openZipAsset("font/pixeltype-15.png"), false);
        font.getData().setScale(0.5f);
        // Integer positions are off, so text scaled to fractional sizes is not snapped to whole
        // pixels.
        font.setUseIntegerPositions(false);

        gainLabel = new Label("", new Label.LabelStyle(font, Colors.WHITE));
        gainLabel.setAlignment(1);
        gainLabel.setFontScale(0.4F);
        gainLabel.getStyle().font.setUseIntegerPositions(false);
        addActor(gainLabel);

        // health
        this.healthLabel = new OutlineLabel("", new Label.LabelStyle(font, Color.WHITE));
        healthLabel.getStyle().font.setUseIntegerPositions(false);
        healthLabel.setFontScale(0.5F);
        healthLabel.setAlignment(1, 1);
        // The setBounds call at the end of the constructor replaces this position.
        healthLabel.setPosition(10, 25, 1);
        addActor(healthLabel);

        // level
        ClickListener listener = new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameInterface.open(1020, UiLayer.MAIN);
                ScreenManager.gameScreen.getHudStage().setPulseVisible(false);
            }
        };

        this.levelCaption = new OutlineLabel("Level", new Label.LabelStyle(font, Color.WHITE));
        levelCaption.getStyle().font.setUseIntegerPositions(false);
        levelCaption.setFontScale(0.5F);
        levelCaption.setAlignment(1, 1);
        levelCaption.addListener(listener);
        addActor(levelCaption);

        String str = "1";
        this.levelLabel = new OutlineLabel(str, new Label.LabelStyle(font, Color.YELLOW), new Color(0, 0, 0, 1)).setOutlineOffset(0);
        levelLabel.getStyle().font.setUseIntegerPositions(false);
        levelLabel.setFontScale(0.6F);
        levelLabel.setAlignment(1, 1);
        levelLabel.addListener(listener);
        addActor(levelLabel);

        this.divider = new Image(new TextureRegion(texture, 81, 201, 173, 2));
        addActor(divider);

        this.dialog1022Button = new Image(new TextureRegion(texture, 135, 242, 14, 14));
        dialog1022Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameInterface.open(1022, UiLayer.MAIN);
            }
        });
        addActor(dialog1022Button);

        this.dialog1007Button = new Image(new TextureRegion(texture, 108, 242, 14, 14));
        dialog1007Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameInterface.open(1007, UiLayer.MAIN);
            }
        });
        addActor(dialog1007Button);

        this.dialog1004Button = new Image(new TextureRegion(texture, 121, 242, 14, 14));
        dialog1004Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // The button does nothing while the HUD overlay is up or the chat window is open;
                // otherwise it opens the interface and plays sound 17 at a pitch between 0.9 and
                // 1.1.
                if (!ScreenManager.gameScreen.getHudStage().isOverlayVisible()) {
                    if (!ChatWindow.isOpen()) {
                        GameInterface.open(1004, UiLayer.MAIN);
                        AudioManager.INSTANCE.playSound(17, 1, MathUtils.random(0.9f, 1.1f), 0);
                    }
                }
            }
        });
        addActor(dialog1004Button);

        // A small badge over the 1004 button; act shows it only while chat has unread messages.
        this.hotkeyButton = new Image(new TextureRegion(texture, 248, 248, 8, 8));
        hotkeyButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                if (!ScreenManager.gameScreen.getHudStage().isOverlayVisible()) {
                    if (!ChatWindow.isOpen()) {
                        GameInterface.open(1004, UiLayer.MAIN);
                        AudioManager.INSTANCE.playSound(17, 1, MathUtils.random(0.9f, 1.1f), 0);
                    }
                }
            }
        });
        addActor(hotkeyButton);

        this.dialog3Button = new Image(new TextureRegion(texture, 149, 242, 14, 14));
        dialog3Button.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameInterface.open(3, UiLayer.MAIN);
            }
        });
        addActor(dialog3Button);

        // Each listener is stored in its variable's slot and rebuilds the cached value from the
        // current script variable.
        ScriptVars.intListeners[ScriptVar.XP_BAR_SKILL_ID.value] = new Runnable() {
            @Override
            public void run() {
                xpBar = Skill.fromCode(ScriptVars.getInt(ScriptVar.XP_BAR_SKILL_ID));
            }
        };

        ScriptVars.intListeners[ScriptVar.XP_BAR_COLOR.value] = new Runnable() {
            @Override
            public void run() {
                // libGDX reads a Color built from an int as packed RGBA8888.
                xpColor = new Color(ScriptVars.getInt(ScriptVar.XP_BAR_COLOR));
            }
        };

        healthLabel.setBounds(4, 9, xpBarBackground.getRegionWidth(), 6);
        background.setBounds(0, 0, getWidth(), 18);
        divider.setPosition(2, 18);
        // The level caption and number are both 20 wide, centred on the strip at x 78.5.
        levelCaption.setBounds((getWidth() / 2) - 10, 9, 20, 6);
        levelLabel.setBounds((getWidth() / 2) - 10, 1, 20, 10);
        // The buttons are spaced 18 apart from the right edge. With a width of 177 they sit at x
        // 105, 123, 141 and 159.
        dialog3Button.setPosition(getWidth() - 72, 2);
        dialog1007Button.setPosition(getWidth() - 54, 2);
        dialog1004Button.setPosition(getWidth() - 36, 2);
        dialog1022Button.setPosition(getWidth() - 18, 2);
        hotkeyButton.setSize(6, 6);
        // This gives x 150, y 10, so the 6x6 badge covers the top-right corner of the 1004 button
        // (x 141..155, y 2..16) and reaches 1px past it.
        hotkeyButton.setPosition(getWidth() - 36 + 9, 10);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Hotkeys are ignored while any text entry, chat view, name dialog or HUD message could be
        // taking typed keys.
        boolean allowHotkeys = !ScreenManager.gameScreen.getHudStage().isCapturingInput() && !ChatWindow.isOpen() && !ChatInputBox.isChatInputVisible() && !NameInputDialog.isOpen() && !GameHud.message.isVisible();
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            if(allowHotkeys) {
                // Keys are checked with isKeyJustPressed in an else-if chain, so at most one
                // interface opens per frame and only on the frame the key goes down.
                if(Gdx.input.isKeyJustPressed(37)) {
                    GameInterface.open(1022, UiLayer.MAIN);
                } else if(Gdx.input.isKeyJustPressed(48)) {
                    GameInterface.open(1004, UiLayer.MAIN);
                } else if(Gdx.input.isKeyJustPressed(41)) {
                    GameInterface.open(1007, UiLayer.MAIN);
                }
            }
        }

        // The badge shows only while there are unread messages. Its click does the same thing as the 1004
        // button.
        this.hotkeyButton.setVisible(ChatWindow.hasUnreadMessages());

        // The label is rebuilt only when hit points or their maximum change, not every frame.
        if (PlayerActor.localPlayer.getOverheadText().getHitpoints() != health || PlayerActor.localPlayer.getOverheadText().getMaxHitpoints() != maxHealth) {
            this.health = PlayerActor.localPlayer.getOverheadText().getHitpoints();
            this.maxHealth = PlayerActor.localPlayer.getOverheadText().getMaxHitpoints();
            this.healthLabel.setText("Health: " + health + " / " + maxHealth);
        }

        StatsWindow data = StatsWindow.Companion.getInstance();
        // A missing StatsWindow counts as 0, which hides the gain label.
        int newHealth = data != null ? data.getDraftHp() : 0;

        // The gain shows only when the draft HP is above the player's current boost value.
        if(newHealth != 0 && newHealth > PlayerActor.localPlayer.getOverheadText().getBoost()) {
            if (!gainLabel.isVisible()) {
                gainLabel.setVisible(true);
            }
            if(gainLabel.isVisible()) {
                int diff = newHealth - PlayerActor.localPlayer.getOverheadText().getBoost();
                // Each point of difference counts as 25. A draft of 3 against a boost of 1 gives
                // "(+50)".
                int calc = diff * 25;
                gainLabel.setText("(+" + calc + ")");
                gainLabel.setPosition(levelLabel.getX() + 24, healthLabel.getY());
            }
        } else {
            if (gainLabel.isVisible()) {
                gainLabel.setVisible(false);
            }
        }

        // The level label is rebuilt only when the level changes.
        if (PlayerActor.localPlayer.getOverheadText().getLevel() != level) {
            level = PlayerActor.localPlayer.getOverheadText().getLevel();
            levelLabel.setText(String.valueOf(level));
        }
    }

    @Override
    public void draw(Batch spriteBatch, float parentAlpha) {
        // Children are drawn at a fixed alpha of 0.9, whatever alpha the parent passes in.
        super.draw(spriteBatch, 0.9F);
        // The XP bar is centred 37 units from the strip's left edge, so the 65-wide bar starts at
        // x + 4.5.
        float middle = getX() + 37;
        spriteBatch.draw(xpBarBackground, middle - (xpBarBackground.getRegionWidth() / 2f), getY() + 3);
        // The fill width is ceil(progress x 65), capped at 65. A progress of 0.5 gives ceil(32.5)
        // = 33 pixels.
        this.xpBarFill.setRegionWidth(Math.min(MathUtils.ceil(PlayerActor.localPlayer.getOverheadText().getProgress() * xpBarBackground.getRegionWidth()), xpBarBackground.getRegionWidth()));
        spriteBatch.draw(xpBarFill, middle - (xpBarBackground.getRegionWidth() / 2f), getY() + 3);
        if (xpBar != null && xpColor != null) {
            // Flushing before the colour change keeps sprites already queued from being drawn in
            // the XP colour.
            spriteBatch.flush();
            float previous = spriteBatch.getPackedColor();
            spriteBatch.setColor(xpColor);
            // The line spans the width minus 6, scaled by the skill's experience. With a width of
            // 177 and an experience of 0.25, this gives ceil(42.75) = 43 pixels.
            int width = MathUtils.ceil((getWidth() - 6) * xpBar.getExperience());
            spriteBatch.draw(GameApp.blankTexture, getX() + 3, getY() + 18, width, 1);
            spriteBatch.flush();
            // Flushing again, then restoring the packed colour, confines the tint to this one
            // line.
            spriteBatch.setPackedColor(previous);
        }
    }
}
