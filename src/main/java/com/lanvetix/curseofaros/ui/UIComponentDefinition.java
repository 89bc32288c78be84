package com.lanvetix.curseofaros.ui;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One component of an interface JSON file. DynamicInterface builds an actor from it and stores the
 * definition as that actor's user object, which is how scripts and messages get back from an actor
 * to its id, key, root interface and server flag.
 */
public class UIComponentDefinition {

    /**
     * The component id, unique within its interface; the low 16 bits of a component handle.
     */
    @SerializedName("id") private int id;

    /**
     * A free value for scripts (ui.get_key), such as the slot or product a component stands for.
     */
    @SerializedName("key") private int key;

    /**
     * label, image, item, progress, player, npc or group.
     */
    @SerializedName("type") private String type = "group";

    /**
     * Keys missing from the JSON keep these initial values, since Gson builds the object through
     * the no-argument constructor. Positions are relative to the parent, with y counted from the
     * bottom as in scene2d.
     */
    @SerializedName("x") private float x;
    @SerializedName("y") private float y;
    @SerializedName("width") private float width;
    @SerializedName("height") private float height;

    @SerializedName("visible") private boolean visible = true;

    /**
     * Label text.
     */
    @SerializedName("text") private String text = "";

    /**
     * "pixel" (default) or "alagard".
     */
    @SerializedName("font") private String font;

    @SerializedName("fontScale") private float fontScale = 1f;

    /**
     * A libGDX Align value for label text.
     */
    @SerializedName("align") private int align = 8;

    @SerializedName("wrap") private boolean wrap;

    /**
     * Hex colour such as "ffffff" or "ffd800ff"; white when missing.
     */
    @SerializedName("color") private String color;

    /**
     * Sprite name for images and progress bars: an entry of the interface's sprite list or an
     * atlas sprite name.
     */
    @SerializedName("sprite") private String sprite;

    /**
     * Item id and amount an item slot starts with.
     */
    @SerializedName("item") private int item;
    /**
     * Defaults to one item.
     */
    @SerializedName("amount") private int amount = 1;

    /**
     * Npc asset id a npc preview starts with.
     */
    @SerializedName("asset") private int asset;

    /**
     * Name of the script function (Lua, or the wasm export for vm interfaces) run on a click.
     */
    @SerializedName("onClick") private String onClick;

    /**
     * When set, a click is also reported to the server as (interface id, component id). The server
     * can change it at run time (ServerFlagMessage).
     */
    @SerializedName("server") private boolean server;

    /**
     * Only group components build their children; other types ignore this list. An explicit null
     * here would break the group loop.
     */
    @SerializedName("children") private List<UIComponentDefinition> children = new ArrayList<>();

    /**
     * Transient, so Gson neither reads nor writes it; set each time the component is built.
     */
    private transient DynamicInterface root;

    public int getId() {
        return id;
    }

    public int getKey() {
        return key;
    }

    public String getType() {
        return type;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isVisible() {
        return visible;
    }

    public String getText() {
        return text;
    }

    public String getFont() {
        return font;
    }

    public float getFontScale() {
        return fontScale;
    }

    public int getAlign() {
        return align;
    }

    public boolean isWrap() {
        return wrap;
    }

    public String getColor() {
        return color;
    }

    public String getSprite() {
        return sprite;
    }

    public int getItem() {
        return item;
    }

    public int getAmount() {
        return amount;
    }

    public int getAsset() {
        return asset;
    }

    public String getOnClick() {
        return onClick;
    }

    public boolean isServer() {
        return server;
    }

    /**
     * Read again on every click, so a change applies to the next click. A reload resets it from
     * the file.
     */
    public void setServer(boolean server) {
        this.server = server;
    }

    public List<UIComponentDefinition> getChildren() {
        return children;
    }

    /**
     * The interface this component was built into; null until DynamicInterface.load has run.
     */
    public DynamicInterface getRoot() {
        return root;
    }

    public void setRoot(DynamicInterface root) {
        this.root = root;
    }
}
