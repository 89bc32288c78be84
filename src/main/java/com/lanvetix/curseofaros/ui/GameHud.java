/*
 * Builds and runs the in-game HUD stage. The constructor creates every control, window and label
 * in a fixed order, and that order sets their layering; act() then advances, each frame, the
 * timers and the positions that depend on other actors. A stage-level input listener turns touches
 * in the lower left and right screen zones into presses on two virtual joysticks, tracking one
 * pointer per side. The constructor also fills static fields such as the overlay, font, banner
 * labels and fade message, through which static helpers show coin and XP popups, warning banners,
 * the modal overlay and a fading message. Skill progress indicators live in a map keyed by id:
 * upsertActor creates or refreshes them, act() updates them and drops hidden ones, and drawActors
 * renders them with a batch the caller supplies.
 */
package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.Skill;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.actors.DebugOverlay;
import com.lanvetix.curseofaros.actors.DepthActor;
import com.lanvetix.curseofaros.actors.SkillProgressIndicator;
import com.lanvetix.curseofaros.actors.SkillProgressIndicator.Targetable;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.data.assets.UiTextures;
import com.lanvetix.curseofaros.engine.GameSettings.CachedOptions;
import com.lanvetix.curseofaros.engine.TrackedSpriteBatch;
import com.lanvetix.curseofaros.engine.ManagedTexture;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.lanvetix.curseofaros.engine.graphics.NearestFilterTexture;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;
import com.lanvetix.curseofaros.engine.scripting.ScriptVar;
import com.lanvetix.curseofaros.engine.scripting.ScriptVars;
import com.lanvetix.curseofaros.net.LatencyTracker;
import com.lanvetix.curseofaros.ui.wasm.UiWasmRunner;
import com.lanvetix.curseofaros.util.NumberFormatter;

import drawable.AnimatedDrawable;
import drawable.BorderDrawable;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * The static fields below are assigned by the constructor, so the static helpers that use them
 * need a GameHud to have been built first, and each later GameHud replaces them.
 */
public class GameHud extends Stage {

    public static final boolean DEBUG_ENABLED = false;

    /**
     * Minimum world size for the ExtendViewport, which extends the world past it to fill the
     * screen, so layout code reads getWidth() and getHeight() rather than these constants.
     */
    public static final int DESIGN_WIDTH = 349, DESIGN_HEIGHT = 180;

    /**
     * Only suppresses draw(); act() still runs, so timers and popups keep advancing while paused.
     */
    public boolean paused;

    public UiWasmRunner wasmHost = new UiWasmRunner();
    /** progress indicators, by id */
    public Map<Integer, SkillProgressIndicator> actorsById = new HashMap<Integer, SkillProgressIndicator>();

    /**
     * Dimming layer used by the static overlay helpers; it is added between the low- and
     * high-priority interfaces, which fixes which windows it covers.
     */
    private static ModalOverlay overlay;

    /**
     * Per-side joystick touch record: pointer is the touch index claimed by a touch in that side's
     * zone, or -1 when free, and pressed is set only when that touch actually started the
     * joystick.
     */
    private static class TouchState {
        public boolean pressed;
        public int pointer = -1;
    }

    private final TouchState leftTouch = new TouchState(), rightTouch = new TouchState();
    public XpHealthBar menuPanel;
    public static FadeMessage message;
    private static Label warningLabel;
    /**
     * Seconds left before the warning banner hides itself, counted down in act().
     */
    private static float warningTimer;
    private static Label updateLabel;
    public static long updateDeadline; // time of the next update in epoch millis, 0 if none
    private static DebugOverlay pingLabel;
    private static TextureRegion coinIcon;
    private static BitmapFont font;
    /**
     * Seconds the next XP popup must wait; each showXpPopup adds 0.7, and act() drains it by the
     * frame time but never below zero.
     */
    private static float popupCooldown;
    public Label statusLabel;

    /**
     * If the overlay dismisses on tap, its callback runs before the visibility change, whether the
     * overlay is being shown or hidden.
     */
    public static void setOverlayVisible(boolean visible) {
        if (overlay.dismissOnTap && overlay.onTap != null) {
            overlay.onTap.run();
        }
        overlay.setVisible(visible);
    }

    private final Image pulseButton;

    /**
     * Builds the HUD batch shader: a plain textured, vertex-coloured quad shader, except that
     * vertex alpha is multiplied by 255/254, so an alpha of 254/255 reaches the fragment stage as
     * 1.0.
     */
    public static ShaderProgram createShader() {
        String vertexShader = "#version 100\n"
                + "attribute vec4 a_position;\n"
                + "attribute vec4 a_color;\n"
                + "attribute vec2 a_texCoord0;\n"
                + "uniform mat4 u_projTrans;\n"
                + "varying vec4 v_color;\n"
                + "varying vec2 v_texCoords;\n"
                + "\n"
                + "void main()\n"
                + "{\n"
                + "   v_color = a_color;\n"
                + "   v_color.a = v_color.a * (255.0/254.0);\n"
                + "   v_texCoords = a_texCoord0;\n"
                + "   gl_Position =  u_projTrans * a_position;\n"
                + "}\n";
        String fragmentShader = "#version 100\n"
                + "#ifdef GL_FRAGMENT_PRECISION_HIGH\n"
                + "precision highp float;\n"
                + "precision highp sampler2D;\n"
                + "#else\n"
                + "precision mediump float;\n"
                + "precision mediump sampler2D;\n"
                + "#endif\n"
                + "varying vec4 v_color;\n"
                + "varying vec2 v_texCoords;\n"
                + "uniform sampler2D u_texture;\n"
                + "void main()\n"
                + "{\n"
                + "  gl_FragColor = v_color * texture2D(u_texture, v_texCoords);\n"
                + "}";

        // compile without the globally prepended shader code, then restore it
        String vsHeader = ShaderProgram.prependVertexCode;
        // Both sources already declare #version 100 themselves, and GLSL requires that directive
        // before any other code, so the global prefixes are blanked only around the constructor
        // call.
        ShaderProgram.prependVertexCode = "";
        String fsHeader = ShaderProgram.prependFragmentCode;
        ShaderProgram.prependFragmentCode = "";
        ShaderProgram textShader = new ShaderProgram(vertexShader, fragmentShader);
        // A failed compile throws with the GL log instead of returning an unusable program.
        if (!textShader.isCompiled()) throw new IllegalArgumentException("Error compiling shader: " + textShader.getLog());
        ShaderProgram.prependVertexCode = vsHeader;
        ShaderProgram.prependFragmentCode = fsHeader;
        return textShader;
    }

    /**
     * The addActor order is the layering. In scene2d, later children draw on top and are
     * hit-tested first, so chat, the windows, the warning, ping, status and fade message all end
     * up above the joysticks and the action bar.
     */
    public GameHud() {
        super(new ExtendViewport(DESIGN_WIDTH, DESIGN_HEIGHT), new TrackedSpriteBatch(1000, createShader()));
        InventoryWindow.clearItemListeners();
        Texture spellsTexture = UiTextures.inventoryUi;
        Texture hudTexture = UiTextures.hudNew;
        TextureRegion attackActive = new TextureRegion(hudTexture, 32, 0, 16, 16);
        TextureRegion attackInactive = new TextureRegion(hudTexture, 5, 7, 21, 21);
        TextureRegion interact = new TextureRegion(hudTexture, 0, 32, 16, 16);
        OffsetRegion interact2 = SpriteRegistry.getSpriteByName("hud/talk-to");
        TextureRegion restoration = new TextureRegion(hudTexture, 112, 112, 16, 16);
        TextureRegion levelUp = new TextureRegion(hudTexture, 64, 96, 44, 30);
        coinIcon = new TextureRegion(spellsTexture, 190, 181, 10, 14);
        // Three 18x24 frames at 0.25 s each, played forward and then back in a loop.
        AnimatedSprite indicatorIcon = new AnimatedSprite(0.25f, Animation.PlayMode.LOOP_PINGPONG,
                new TextureRegion(hudTexture, 128, 128, 18, 24),
                new TextureRegion(hudTexture, 146, 128, 18, 24),
                new TextureRegion(hudTexture, 164, 128, 18, 24));
        indicatorIcon.setAllFramesFlags(false, true);
        pulseButton = new Image(new AnimatedDrawable(indicatorIcon));
        pulseButton.setSize(indicatorIcon.getWidth(), indicatorIcon.getHeight());
        pulseButton.setOrigin(1);
        // Tapping the pulsing indicator hides it until setPulseVisible(true) is called again.
        pulseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                setPulseVisible(false);
            }
        });

        // The buttons, joysticks, action bar, chat and menu panel all start hidden, and nothing in
        // this class shows them; the touch listener ignores a side whose joystick is hidden.
        Actor press = new GameInterface(1012, new PressButton(attackInactive, attackActive));
        press.setSize(32f, 32f);
        press.setVisible(false);
        addActor(press);
        Actor interactButton = new GameInterface(1013, new InteractButton(attackInactive, interact, interact2));
        interactButton.setSize(32f, 32f);
        interactButton.setVisible(false);
        addActor(interactButton);
        // Both joysticks use the same 32x32 base from this texture with different 16x16 knobs; the
        // last argument is false for the main stick and true for the aim stick.
        ManagedTexture thumb = NearestFilterTexture.applyNearestFilterToTexture(new ManagedTexture("images/thumbstick.png"));
        AimJoystick mainJoystick = new AimJoystick(new TextureRegion(thumb, 0, 16, 32, 32), new TextureRegion(thumb, 0, 0, 16, 16), false);
        mainJoystick.setVisible(false);
        addActor(mainJoystick);
        AimJoystick aimJoystick = new AimJoystick(new TextureRegion(thumb, 0, 16, 32, 32), new TextureRegion(thumb, 16, 0, 16, 16), true);
        aimJoystick.setVisible(false);
        addActor(aimJoystick);
        Actor actionBar = new ActionBar(UiTextures.actionBar, this);
        actionBar.setVisible(false);
        addActor(actionBar);
        addActor(new TimerHud());
        menuPanel = new XpHealthBar(this, hudTexture);
        menuPanel.setVisible(false);
        addActor(menuPanel);

        // The font must be loaded before any label or the FadeMessage below is built, since they
        // read this static field.
        font = new BitmapFont(GameUpdater.openZipAsset("font/pixeltype-15.fnt"), GameUpdater.openZipAsset("font/pixeltype-15.png"), false, false);
        font.setUseIntegerPositions(false);
        font.getData().setScale(0.85f);

        Label.LabelStyle updateTextStyle = new Label.LabelStyle(font, Color.YELLOW);
        updateTextStyle.background = new BorderDrawable(new Color(0, 0, 0, 0.5f));
        updateLabel = new Label("Update in 03:00", updateTextStyle);
        updateLabel.setFontScale(0.8f);
        updateLabel.setAlignment(1);
        updateLabel.setVisible(false);
        updateLabel.setTouchable(Touchable.disabled);
        // Ticks once per second, so the first refresh comes one second after construction. With
        // the deadline 125,400 ms ahead, remain is 125 and the text reads Update in 02:05. A past
        // deadline clamps to 00:00, and a deadline of 0 or less hides the label.
        updateLabel.addAction(new Action() {
            float timer = 1;

            @Override
            public boolean act(float delta) {
                if ((timer -= delta) <= 0) {
                    timer = 1;
                    long deadline = GameHud.updateDeadline;
                    if (deadline <= 0) {
                        GameHud.updateLabel.setVisible(false);
                        return false;
                    }
                    long remain = Math.max(0, (deadline - System.currentTimeMillis()) / 1000L);
                    int min = (int) (remain / 60L), sec = (int) (remain % 60L);
                    updateLabel.setText(String.format(Locale.ENGLISH, "Update in %02d:%02d", min, sec));
                    updateLabel.setVisible(true);
                }
                // Always false, so the action stays attached and keeps checking for a new deadline
                // after the label is hidden.
                return false;
            }
        });
        addActor(updateLabel);

        addActor(pulseButton);
        pulseButton.setVisible(false);

        addActor(new ThreatIndicator(restoration, levelUp, font));

        Actor chatLog = new ChatLogWindow(this);
        chatLog.setVisible(false);
        addActor(chatLog);
        Actor chatLogPanel = new ChatLogPanel(this);
        chatLogPanel.setVisible(false);
        addActor(chatLogPanel);

        // interfaces below the modal overlay
        for (DynamicInterface w : GameInterface.lowPriorityInterfaces()) {
            // postLoad runs after addActor, so each interface already belongs to the stage when it
            // loads; all of them start hidden.
            addActor(w);
            w.postLoad();
            w.setVisible(false);
        }

        // Everything added before this line lies under the overlay. The overlay draws over those
        // actors and, being touchable and stage-sized, takes taps aimed at them, while the
        // interfaces added after it stay above.
        addActor(overlay = new ModalOverlay());
        // interfaces above the modal overlay
        for (DynamicInterface w : GameInterface.highPriorityInterfaces()) {
            addActor(w);
            w.postLoad();
            w.setVisible(false);
        }

        addActor(new ChatWindow());
        addActor(new SocialPanel());
        addActor(new InventoryWindow(spellsTexture));
        addActor(new OfferDialog(NearestFilterTexture.applyNearestFilterToTexture(new ManagedTexture("images/shop.png"))));
        addActor(new StatsWindow());
        addActor(new SkillsWindow());
        addActor(new PetDexWindow());
        addActor(new ShardShopWindow());
        addActor(new WelcomeDialog());
        addActor(new CosmeticShopWindow());
        addActor(new TaskWindow());
        addActor(new TradeWindow());
        addActor(new TeleportWindow());
        addActor(new WorldMapPanel());
        addActor(new CraftingWindow(UiTextures.crafting));
        addActor(new BankWindow(UiTextures.interBankNew));

        addActor(new ChatInputBox(NearestFilterTexture.applyNearestFilterToTexture(new ManagedTexture("images/dialog.png"))));
        addActor(new NameInputDialog(NearestFilterTexture.applyNearestFilterToTexture(new ManagedTexture("images/dialog-pet-name.png"))));
        addActor(new ActionBarInterface(UiTextures.actionBar));

        Label.LabelStyle labelStyle = new Label.LabelStyle(font, new Color(1, 0, 0, 1));
        labelStyle.background = new BorderDrawable(new Color(0, 0, 0, 0.5f));
        // The warning label owns this style, so showWarningBanner can rewrite the style's colours
        // in place.
        warningLabel = new OutlineLabel("Warning: Now entering PvP Zone", labelStyle);
        warningLabel.setAlignment(1);
        warningLabel.setVisible(false);
        warningLabel.setTouchable(Touchable.disabled);
        addActor(warningLabel);
        addActor(pingLabel = new DebugOverlay());

        Label.LabelStyle statusStyle = new Label.LabelStyle(font, Color.YELLOW);
        statusLabel = new OutlineLabel("", statusStyle);
        statusLabel.setFontScale(0.35f);
        statusLabel.setAlignment(8 + 2);
        statusLabel.setVisible(true);
        statusLabel.getStyle().background = new BorderDrawable(new Color(0,0,0,0.75f)).setPadding(4,4);
        addActor(statusLabel);

        // Added last, so the fading backdrop and its text cover every other actor.
        addActor(message = new FadeMessage());

        addListener(new InputListener() {
            @Override
            public boolean handle(Event event) {
                // super.handle dispatches to the overrides below and, when touchDown answers true,
                // registers this listener as touch focus for that pointer, so its drag and up
                // events still arrive even though false is returned here.
                boolean handled = super.handle(event);
                if (handled && event instanceof InputEvent) {
                    InputEvent touchEvent = (InputEvent) event;
                    // handled touch down/up events are still reported as unhandled
                    if (touchEvent.getType() == InputEvent.Type.touchUp || touchEvent.getType() == InputEvent.Type.touchDown) {
                        return false;
                    }
                }
                return handled;
            }

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // The zones are the right or left 1/3.5 of the width, below 70% of the height,
                // since stage y grows upward. At width 349 the cut is 349/3.5 ≈ 99.7, so the right
                // zone is x > 249.3 and the left zone is x < 99.7.
                boolean exclusive = x > getWidth() - getWidth() / 3.5 && y < getHeight() * 0.7, exclusiveL = x < getWidth() / 3.5 && y < getHeight() * 0.7;
                // A touch outside both zones, or in a zone whose joystick is hidden, claims
                // nothing; returning true still keeps this listener as touch focus.
                if (!exclusive && !exclusiveL || exclusive && !aimJoystick.isVisible() || exclusiveL && !mainJoystick.isVisible()) return true;
                TouchState state = exclusive ? rightTouch : leftTouch;
                AimJoystick joystick = exclusive ? aimJoystick : mainJoystick;
                // The pointer is claimed before the hit test, so touchUp later frees it even if
                // this touch never pressed the joystick.
                state.pointer = pointer;
                Actor actor = hit(x, y, true);
                // A hit on nothing, or on the joystick itself, counts as inside; any other actor
                // under the finger keeps the joystick from starting.
                boolean inCircle = actor == null || actor == joystick;
                boolean locked = CachedOptions.lockJoystick;
                // With lockJoystick on, the touch must land on the joystick, which stays put.
                // Otherwise the joystick jumps so its centre sits under the finger, using its
                // height for both offsets.
                if (locked ? actor == joystick : inCircle) {
                    if (!locked) joystick.setPosition(x - joystick.getHeight() / 2f, y - joystick.getHeight() / 2f);
                    joystick.getTouchListener().touchDown(event, x, y, pointer, 0);
                    state.pressed = true;
                }
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                // Drags are routed by the pointer claimed in touchDown rather than by position, so
                // a stick keeps following a finger that leaves its zone, but only after that touch
                // pressed it.
                boolean exclusive = pointer == rightTouch.pointer, exclusiveL = pointer == leftTouch.pointer;
                if (!exclusive && !exclusiveL || exclusive && !aimJoystick.isVisible() || exclusiveL && !mainJoystick.isVisible()) return;

                TouchState state = exclusive ? rightTouch : leftTouch;
                AimJoystick joystick = exclusive ? aimJoystick : mainJoystick;
                if (state.pressed) joystick.getTouchListener().touchDragged(event, x, y, pointer);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                boolean exclusive = pointer == rightTouch.pointer, exclusiveL = pointer == leftTouch.pointer;
                if (!exclusive && !exclusiveL || exclusive && !aimJoystick.isVisible() || exclusiveL && !mainJoystick.isVisible()) return;

                TouchState state = exclusive ? rightTouch : leftTouch;
                AimJoystick joystick = exclusive ? aimJoystick : mainJoystick;
                // A release frees the side and, unless the joystick is locked, moves the stick
                // back to its home 30 units in from its edge and 10 up. The joystick's own touchUp
                // is called whether or not pressed was set.
                state.pointer = -1;
                if (!CachedOptions.lockJoystick) {
                    if (exclusive) joystick.setPosition(getWidth() - aimJoystick.getWidth() - 30, 10);
                    else joystick.setPosition(30, 10);
                }
                joystick.getTouchListener().touchUp(event, x, y, pointer, button);
                state.pressed = false;
                // Unlike touch down, the release is explicitly marked handled.
                event.handle();
            }
        });
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // With the overlay up, this key hides it (running its callback if it dismisses on tap) and
        // closes the main layer; otherwise it opens an interface on the main layer.
        if (Gdx.input.isKeyJustPressed(4)) {
            if (overlay.isVisible()) {
                setOverlayVisible(false);
                GameInterface.close(UiLayer.MAIN);
            } else {
                GameInterface.open(3, UiLayer.MAIN);
            }
        }
        // Each open window is hit-tested at the mouse position converted to its local coordinates,
        // and the result is discarded.
        if (GameApp.isDebug && isDebugAll()) {
            touchPosition.set(Gdx.input.getX(), Gdx.input.getY());
            GameInterface.forEachOpen((w,l) -> {
                Vector2 tmp = new Vector2(touchPosition);
                w.screenToLocalCoordinates(tmp); // translate to window coords
                w.hit(tmp.x, tmp.y, false);
                return null;
            });
        }
        // The fade message is visible only while its colour alpha is above zero, so after fading
        // out it neither draws nor takes input.
        message.setVisible(message.getColor().a > 0);
        // Ping shows in debug builds, or when the engine config allows it and the option is on.
        if (!GameApp.isDebug && !(EngineConfig.current.allowPingDisplay && CachedOptions.unusedFlag)) {
            pingLabel.setVisible(false);
        } else {
            pingLabel.setVisible(true);
            // The text refreshes once each time the responsive flag is set; clearing the flag
            // makes the next refresh wait until LatencyTracker sets it again.
            if (LatencyTracker.getSampleCount() > 0 && LatencyTracker.responsive) {
                pingLabel.setText(LatencyTracker.getLatency() + " ms");
                LatencyTracker.responsive = false;
            }
        }
        if ((popupCooldown -= delta) < 0) popupCooldown = 0;
        // Counts down only while positive, using the global frame time rather than delta, so a
        // timer already at zero leaves the label alone.
        if (warningTimer > 0 && (warningTimer -= Gdx.graphics.getDeltaTime()) <= 0) warningLabel.setVisible(false);
        // The banner sits 60 units up, or stacks just above the update label (at that label's
        // height plus 61) while the update label is visible.
        warningLabel.setPosition(getWidth() / 2, updateLabel.isVisible() ? updateLabel.getHeight() + 60 + 1 : 60, 1);
        updateLabel.setPosition(getWidth() / 2, 60, 1);

        // Pins the pulse indicator every frame, 4 units above a point on the menu panel's level
        // label, in stage coordinates.
        pulseButton.setPosition(menuPanel.getX() + menuPanel.levelLabel.getX(2), menuPanel.getY() + menuPanel.levelLabel.getY(2) + 4, 4);

        // Indicators are updated here and drawn by drawActors. Once one turns invisible, the
        // iterator removes it, the only removal allowed during this loop, and its id is then free
        // for a new upsertActor.
        Iterator<Map.Entry<Integer, SkillProgressIndicator>> it = actorsById.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Integer, SkillProgressIndicator> entry = it.next();
            entry.getValue().update(delta);
            if (!entry.getValue().isVisible()) {
                it.remove();
            }
        }
    }

    /**
     * Reuses the indicator stored under id or creates a new one, then reapplies every setting and
     * stores it again. An icon id of 0 or -1 clears any custom icon, and an unknown skill code
     * leaves the indicator's skill untouched.
     */
    public void upsertActor(int id, Targetable target, int skillId, int iconId, int progress, float duration, float scale) {
        SkillProgressIndicator actor = actorsById.get(id);
        if (actor == null) {
            actor = new SkillProgressIndicator();
        }
        actor.setScale(scale);
        actor.setBarWidth(duration);
        actor.customIcon = null;
        if (iconId != 0 && iconId != -1) actor.customIcon = SpriteRegistry.getSprite(iconId);
        Skill skill = Skill.fromCodeOrNull(skillId);
        if (skill != null) {
            actor.setSkill(skill);
        }
        actor.show(progress);
        actor.target = target;
        actorsById.put(id, actor);
    }

    /**
     * True while either joystick is held by a touch that started on it.
     */
    public boolean isTouchingHud() {
        return leftTouch.pressed || rightTouch.pressed;
    }

    /**
     * True while a text field of the HUD has the keyboard focus, so typed keys belong to it and
     * not to the keyboard shortcuts.
     */
    public boolean isTextInputActive() {
        return getKeyboardFocus() instanceof TextField;
    }

    /**
     * True while the UI holds the keyboard: a text field of the HUD, or the open dev console.
     */
    public boolean isCapturingInput() {
        return isTextInputActive() || ScreenManager.gameScreen.getDevConsole().isOpen();
    }

    public void setPulseVisible(boolean value) {
        pulseButton.setVisible(value);
    }

    @Override
    public void draw() {
        if (paused) return;
        super.draw();
    }

    /**
     * Scratch position for the debug hit test; each window converts its own copy, so conversions
     * never pile up on this vector.
     */
    private Vector2 touchPosition = new Vector2();

    public static boolean isHudDebug() {
        return ScreenManager.gameScreen.getHudStage().isDebugAll();
    }

    /**
     * Draws the progress indicators onto the caller's batch; they are kept out of the stage's
     * actor tree, so Stage.draw never renders them.
     */
    public static void drawActors(Batch batch) {
        for (SkillProgressIndicator i : ScreenManager.gameScreen.getHudStage().actorsById.values()) {
            i.draw(batch);
        }
    }

    public static BitmapFont getFont() {
        return font;
    }

    /**
     * Floats a signed coin amount with the coin icon near the top of the HUD. It drifts down 10
     * units per second, fades over its last second and removes itself after 2 seconds. Amounts of
     * zero or more get a '+' prefix and white text, while negative amounts are red with no prefix
     * added.
     */
    public static void showCoinPopup(final long amount) {
        // Returns without showing anything when the game screen has no HUD stage yet.
        if (ScreenManager.gameScreen.getHudStage() == null) {
            return;
        }

        final Group group = new Group();
        group.setPosition(160, ScreenManager.gameScreen.getHudStage().getHeight() - 25);
        final Label label = new OutlineLabel((amount >= 0 ? "+" : "") + NumberFormatter.formatGrouped(amount), new Label.LabelStyle(font, amount < 0 ? Color.RED : Color.WHITE));
        // The icon sits at x 0 and is 10 wide, which leaves room for the label at x 13.
        label.setPosition(13, 2);
        group.addActor(label);

        final Actor icon = new Image(coinIcon);
        group.addActor(icon);
        group.addAction(new Action() {
            float timer = 2;

            @Override
            public boolean act(float delta) {
                if ((timer -= delta) <= 0) {
                    group.remove();
                    return true;
                }
                group.setY(group.getY() - 10 * delta);
                if (timer < 1) {
                    label.setColor(1, 1, 1, timer);
                    icon.setColor(1, 1, 1, timer);
                }
                return false;
            }
        });
        ScreenManager.gameScreen.getHudStage().addActor(group);
    }

    public static boolean isOverlayVisible() {
        return overlay != null && overlay.isVisible();
    }

    public static DebugOverlay getPingLabel() {
        return pingLabel;
    }

    public static void showOverlay(boolean clear, Runnable onTap) {
        setOverlay(clear, true, onTap);
    }

    /**
     * With clear true the overlay shows, and if it was already visible its previous callback runs
     * first. With clear false it hides without running anything, but still stores the new callback
     * and flag.
     */
    public static void setOverlay(boolean clear, boolean dismissOnTap, Runnable onTap) {
        if (clear && overlay.isVisible() && overlay.onTap != null) {
            overlay.onTap.run();
        }
        overlay.dismissOnTap = dismissOnTap;
        overlay.onTap = onTap;
        overlay.setVisible(clear);
    }

    /**
     * Shows skillXp plus bonusXp as one total beside the skill's small icon, adds the bonus alone
     * in green when it is positive, and rises 10 units per second.
     */
    public static void showXpPopup(final int skillXp, final int skillId, final int bonusXp) {
        if (ScreenManager.gameScreen.getHudStage() == null) {
            return;
        }

        final Group group = new Group();
        Label base = new OutlineLabel(NumberFormatter.formatGrouped(skillXp + bonusXp) + " XP",
                new Label.LabelStyle(font, new Color(ScriptVars.getInt(ScriptVar.XP_BAR_COLOR))));
        base.setPosition(10, 0);
        group.addActor(base);
        if (bonusXp > 0) {
            Label bonusLabel = new OutlineLabel("(+" + NumberFormatter.formatGrouped(bonusXp) + " XP)", new Label.LabelStyle(font, Color.GREEN));
            bonusLabel.setPosition(base.getWidth() + 10 + 4, 0);
            group.addActor(bonusLabel);
        }
        TextureRegion localRegion = Skill.fromCode(skillId).getSmallIconRegion();
        Actor icon = new Image(localRegion);
        icon.setPosition(0, 2);
        group.addActor(icon);
        // The size covers only the icon and the base label, and it is used for centring below.
        group.setSize(icon.getWidth() + base.getWidth() + 4, 10);
        // Placed near the middle of the stage when that interface is open; otherwise centred
        // horizontally, 50 units up.
        if (GameInterface.isOpen(18, UiLayer.MAIN)) {
            group.setPosition(ScreenManager.gameScreen.getHudStage().getWidth() / 2 + 44 - group.getWidth() / 2, ScreenManager.gameScreen.getHudStage().getHeight() / 2 + 16 - group.getHeight() / 2);
        } else {
            group.setPosition(ScreenManager.gameScreen.getHudStage().getWidth() / 2 - group.getWidth() / 2, 50);
        }
        group.addAction(new Action() {
            // The captured cooldown queues popups: three shown in the same frame wait 0, 0.7 and
            // 1.4 s, because each call captures popupCooldown before adding 0.7 to it.
            float cooldown = popupCooldown, timer = 2;

            @Override
            public boolean act(float delta) {
                // stay hidden until earlier popups had their turn
                if (cooldown > 0) {
                    actor.setVisible(false);
                    if ((cooldown -= delta) <= 0) {
                        actor.setVisible(true);
                    } else return false;
                }
                // timer falls by 1.5 per second, so a shown popup lasts 2/1.5 ≈ 1.33 s and fades
                // over its last 0.67 s; actor here is the group itself.
                if ((timer -= 1.5f * delta) <= 0) {
                    group.remove();
                    return true;
                }
                group.setY(group.getY() + 10 * delta);
                if (timer < 1) {
                    actor.setColor(1, 1, 1, timer);
                }
                return false;
            }
        });
        ScreenManager.gameScreen.getHudStage().addActor(group);
        popupCooldown += 0.7f;
    }

    public static void showWarning(String text) {
        // The default banner lasts 5000 ms, which is 5 seconds, with fixed colour values.
        showWarningBanner(text, -1, Integer.MIN_VALUE, 5000);
    }

    public static void showWarningSeconds(String text, float secs) {
        // secs is truncated to whole milliseconds, so 2.5 gives 2500.
        showWarningBanner(text, -1, Integer.MIN_VALUE, (long) (secs * 1000.0));
    }

    /**
     * The two ints are colour values passed to Color.argb8888ToColor for the text and the background, as shown.
     * The banner is resized to the text plus 4 units each way.
     */
    public static void showWarningBanner(String text, int rRRRgggbbb, int AaaaBBBGGGRRR, long millis) {
        warningLabel.setText(text);
        // Lays out the new text first, so the glyph sizes read next belong to it; text 40 wide and
        // 8 high gives a 44 by 12 banner.
        warningLabel.validate();
        warningLabel.setWidth(warningLabel.getGlyphLayout().width + 4);
        warningLabel.setHeight(warningLabel.getGlyphLayout().height + 4);
        // Both colours are written into the label's own style objects in place, so they persist
        // until the next banner call.
        Color.argb8888ToColor(warningLabel.getStyle().fontColor, rRRRgggbbb);
        Color.argb8888ToColor(((BorderDrawable) warningLabel.getStyle().background).color, AaaaBBBGGGRRR);
        // Milliseconds become seconds for the countdown in act(): 1500 gives 1.5.
        warningTimer = millis / 1000f;
        warningLabel.setVisible(true);
    }

    /**
     * Full-stage black fade with centred, wrapped text. Its colour alpha drives the backdrop, and
     * GameHud.act hides it whenever that alpha is zero.
     */
    public static class FadeMessage extends Group {

        private final Label label;
        public float alpha;
        public boolean resizeToStage = true;

        /**
         * Restarts any running sequence: fade to black over 1.5 s, show the text, hold for
         * duration seconds, hide the text and fade back over 1.5 s, so one call takes duration + 3
         * s. Resetting to clear means a message shown mid-fade starts again from transparent.
         */
        public void showMessage(final String message, float duration) {
            clearActions();
            setColor(Color.CLEAR);
            addAction(Actions.sequence(Actions.color(Color.BLACK, 1.5f, Interpolation.fade), Actions.run(new Runnable() {
                @Override
                public void run() {
                    label.setVisible(true);
                    label.setText(message);
                }
            }), Actions.delay(duration), Actions.run(new Runnable() {
                @Override
                public void run() {
                    label.setVisible(false);
                }
            }), Actions.color(Color.CLEAR, 1.5f, Interpolation.fade)));
        }

        public FadeMessage() {
            setColor(Color.CLEAR);
            label = new Label("", new Label.LabelStyle(font, Color.WHITE));
            label.setFontScale(1.2f);
            label.setAlignment(1);
            label.setWrap(true);
            label.setVisible(false);
            addActor(label);
        }

        @Override
        public void act(float delta) {
            // Stretches over the whole stage each frame and keeps the label 80% wide and centred:
            // at width 349 it is 279.2 wide, starting at x 34.9.
            if (resizeToStage) {
                this.setBounds(0, 0, getStage().getWidth(), getStage().getHeight());
                label.setBounds((getWidth() - getWidth() * 0.8f) / 2f, 0, getWidth() * 0.8f, getHeight());
            }
            super.act(delta);
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Flushes around the backdrop quad so its black tint at the group's alpha and the GL
            // state set here apply to it alone; the batch colour returns to white before the
            // children draw.
            batch.flush();
            Gdx.gl.glEnable(3042);
            batch.setColor(0, 0, 0, getColor().a);
            batch.draw(GameApp.blankTexture, getX(), getY(), getWidth(), getHeight());
            batch.setColor(1, 1, 1, 1);
            batch.flush();
            super.draw(batch, parentAlpha);
        }
    }

    /**
     * Touchable translucent layer that blocks input to actors below it and, while dismissOnTap is
     * set, runs onTap when clicked.
     */
    public static class ModalOverlay extends DepthActor {

        public Runnable onTap;
        public boolean dismissOnTap = true;
        public boolean fullScreen = true;

        public ModalOverlay() {
            setTouchable(Touchable.enabled);
            setVisible(false);
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    if (dismissOnTap && ModalOverlay.this.onTap != null) {
                        ModalOverlay.this.onTap.run();
                    }
                }
            });
        }

        @Override
        public void act(float delta) {
            // While fullScreen is set, it resizes to the stage every frame, so the dimming follows
            // viewport changes.
            if (fullScreen) {
                this.setBounds(0, 0, getStage().getWidth(), getStage().getHeight());
            }
        }

        @Override
        public void draw(Batch batch, float parentAlpha) {
            // Dims everything beneath it with 70% black; it has no children, so nothing else is
            // drawn.
            batch.flush();
            Gdx.gl.glEnable(3042);
            batch.setColor(0f, 0f, 0f, 0.7f);
            batch.draw(GameApp.blankTexture, getX(), getY(), getWidth(), getHeight());
            batch.setColor(1f, 1f, 1f, 1f);
            batch.flush();
        }
    }
}
