package com.lanvetix.curseofaros.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.IntMap;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.actors.ValueSprite;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.data.assets.FontRegistry;
import com.lanvetix.curseofaros.data.assets.SpriteRegistry;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.ServerConnection;

import org.luaj.vm2.LuaValue;

/**
 * An interface built from a JSON definition (see UIDefinition) instead of code. Its components are
 * actors that carry their UIComponentDefinition as user object; they are found by component id,
 * and a component handle for the wasm UI code is (interface id << 16) | component id.
 */
public class DynamicInterface extends GameInterface {

    /**
     * Set by the uiedit console command: visible dynamic interfaces draw the stage debug overlay.
     */
    public static boolean editMode;

    private UIDefinition definition;
    private final String path;
    /**
     * Keyed by component id. A duplicate id keeps only the actor built last, though both stay on
     * screen; a group is put after its children, so it wins over a child with the same id.
     */
    private final IntMap<Actor> components = new IntMap<>();
    private AnchoredComponent anchoredTo;
    private BitmapFont pixelFont, alagardFont;
    private StageDebugOverlay debugOverlay;
    private final Vector2 anchorPosition = new Vector2();

    public DynamicInterface(UIDefinition definition, String path) {
        super(definition.id);
        this.definition = definition;
        this.path = path;
    }

    public UIDefinition getDefinition() {
        return definition;
    }

    public String getPath() {
        return path;
    }

    /**
     * Builds the components. With reload set, the definition is first read again from its file, so
     * an edited interface can be rebuilt without restarting.
     */
    public void load(boolean reload) {
        if (reload) {
            // Reading the file again also runs its script again in a fresh Lua environment, so
            // globals the old script had set are gone.
            definition = UIDefinition.fromFile(GameUpdater.openZipAsset(path));
        }
        // Both are emptied before rebuilding, so a reload does not stack new components over the
        // old ones, and lookups never return an old actor.
        clearChildren();
        components.clear();
        setSize(definition.width, definition.height);
        for (UIComponentDefinition component : definition.components) {
            addActor(build(component));
        }
    }

    /**
     * Runs once the HUD has added the interface to its stage, so the onLoad function can already
     * reach the stage and the other interfaces.
     */
    public void postLoad() {
        // Without an onLoad function nothing runs.
        if (definition.onLoad == null) return;
        if (definition.vm) {
            runInWasmVm(definition.onLoad);
        } else {
            LuaValue fn = definition.getScriptFn(definition.onLoad);
            // A script error is reported, as the other script calls report theirs, and the
            // client goes on.
            try {
                if (fn != null) fn.call();
            } catch (Throwable t) {
                GameApp.reportError(t);
            }
        }
    }

    /**
     * Takes the interface off the HUD and frees the fonts its labels use.
     */
    public void dispose() {
        remove();
        components.clear();
        if (pixelFont != null) pixelFont.dispose();
        if (alagardFont != null) alagardFont.dispose();
        // Nulled so that building again makes new fonts instead of handing out the freed ones.
        pixelFont = alagardFont = null;
    }

    /**
     * The component with that id, or null.
     */
    public Actor findComponent(int componentId) {
        return components.get(componentId);
    }

    public AnchoredComponent getAnchoredTo() {
        return anchoredTo;
    }

    /**
     * Pins the interface to a component of another interface (null releases it): each frame the
     * interface is placed at the side of the component given by the anchor's Align value, on the
     * outside, shifted by the anchor's offsets.
     */
    public void setAnchoredTo(AnchoredComponent anchoredTo) {
        this.anchoredTo = anchoredTo;
    }

    /**
     * Calls an export of the UI wasm module; only vm interfaces have their functions there.
     */
    public void runInWasmVm(String function, Object... args) {
        // For other interfaces the call and its arguments are dropped without notice.
        if (!definition.vm) return;
        ScreenManager.gameScreen.getHudStage().wasmHost.call(function, args);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (anchoredTo != null) {
            Actor component = anchoredTo.getComponent();
            int side = anchoredTo.getAnchorPoint();
            Vector2 origin = anchoredTo.getStagePosition();
            // Copied into our own vector, so adding the component's size never changes the vector
            // getStagePosition returns.
            anchorPosition.set(origin.x, origin.y);
            // Example: a 40x20 component at (100, 50) anchored with Align.right gives the point
            // (140, 60); the interface is then placed by its left edge and vertical centre there,
            // plus the offsets.
            if (Align.isRight(side)) anchorPosition.x += component.getWidth();
            else if (!Align.isLeft(side)) anchorPosition.x += component.getWidth() / 2f;
            if (Align.isTop(side)) anchorPosition.y += component.getHeight();
            else if (!Align.isBottom(side)) anchorPosition.y += component.getHeight() / 2f;
            // The interface touches the anchor point with its opposite side: anchored to the top of
            // a component, it sits on top of it.
            int own = 0;
            if (Align.isLeft(side)) own |= Align.right;
            if (Align.isRight(side)) own |= Align.left;
            if (Align.isTop(side)) own |= Align.bottom;
            if (Align.isBottom(side)) own |= Align.top;
            // With Align.center alone no side is set, so the interface is centred on the
            // component.
            if (own == 0) own = Align.center;
            setPosition(anchorPosition.x + anchoredTo.getXDelta(), anchorPosition.y + anchoredTo.getYDelta(), own);
        }
        // The overlay only exists once draw has run in edit mode.
        if (editMode && debugOverlay != null) debugOverlay.act(delta);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (editMode && isVisible()) {
            // Made on the first draw in edit mode and kept afterwards.
            if (debugOverlay == null) debugOverlay = new StageDebugOverlay(this);
            debugOverlay.draw(batch, parentAlpha);
        }
    }

    private Actor build(final UIComponentDefinition def) {
        def.setRoot(this);
        Actor actor;
        // A null type builds a group, and so does any type not listed below.
        String type = def.getType() == null ? "group" : def.getType();
        switch (type) {
            case "label": {
                BitmapFont font = fontFor(def.getFont());
                Label label = new OutlineLabel(def.getText(), new Label.LabelStyle(font, Color.WHITE));
                label.setFontScale(def.getFontScale());
                label.setAlignment(def.getAlign());
                label.setWrap(def.isWrap());
                actor = label;
                break;
            }
            case "image":
                // Named sprites of this interface are looked up first, then atlas sprites.
                actor = new Image(definition.getDrawable(def.getSprite()));
                break;
            case "item": {
                RankBadge badge = new RankBadge();
                badge.setLevel(def.getItem());
                badge.setCount(def.getAmount());
                actor = badge;
                break;
            }
            case "progress":
                // A progress bar starts at value 0.
                actor = new ValueSprite(0, SpriteRegistry.getSpriteByName(def.getSprite()));
                break;
            case "player":
                actor = new CharacterPreview();
                break;
            case "npc":
                actor = new CharacterPreview2(def.getAsset());
                break;
            default: {
                Group group = new Group();
                for (UIComponentDefinition child : def.getChildren()) {
                    // Children are built recursively with the same root, so every level lands in
                    // the id map.
                    group.addActor(build(child));
                }
                actor = group;
                break;
            }
        }
        // Bounds from the definition replace the size the actor chose for itself; a width or
        // height missing from the JSON gives 0.
        actor.setBounds(def.getX(), def.getY(), def.getWidth(), def.getHeight());
        // Without a color the actor keeps its default color.
        if (def.getColor() != null) actor.setColor(Color.valueOf(def.getColor()));
        actor.setVisible(def.isVisible());
        // Scripts and messages use the user object to get from an actor back to its definition.
        actor.setUserObject(def);
        actor.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Click events bubble, so a click on a nested component also runs the listeners of
                // its enclosing groups.
                onComponentClicked(def, event.getListenerActor());
            }
        });
        components.put(def.getId(), actor);
        return actor;
    }

    private void onComponentClicked(UIComponentDefinition def, Actor actor) {
        if (def.isServer()) {
            // The server report is sent before, and regardless of, any onClick function.
            ServerConnection.sendShortPair(getInterfaceId(), def.getId());
        }
        if (def.getOnClick() == null) return;
        if (definition.vm) {
            // Handle example: interface 3, component 7 gives (3 << 16) | 7 = 196615. Component ids
            // above 0xFFFF would spill into the interface bits.
            runInWasmVm(def.getOnClick(), (getInterfaceId() << 16) | def.getId());
        } else {
            LuaValue fn = definition.getScriptFn(def.getOnClick());
            try {
                // The Lua function gets the clicked component as userdata.
                if (fn != null) fn.call(LuaValue.userdataOf(actor));
            } catch (Throwable t) {
                GameApp.reportError(t);
            }
        }
    }

    /**
     * One font of each kind per interface, shared by its labels, which scale it through their own
     * font scale.
     */
    private BitmapFont fontFor(String name) {
        if ("alagard".equals(name)) {
            if (alagardFont == null) alagardFont = FontRegistry.alagardFont.createSprite();
            return alagardFont;
        }
        if (pixelFont == null) {
            pixelFont = FontRegistry.pixelFont.createSprite();
            // Markup is on only for the pixel font, so only its labels read libGDX color tags such
            // as [RED] in their text.
            pixelFont.getData().markupEnabled = true;
        }
        return pixelFont;
    }
}
