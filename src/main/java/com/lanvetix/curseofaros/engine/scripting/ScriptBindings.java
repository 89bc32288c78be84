/*
 * Builds the Lua environment for game scripts and gives it access to game, UI, script-variable,
 * item, stat, settings, network, inventory, store-product and NPC data. newGlobals creates
 * standard LuaJ globals and loads this class as a library. Its call method fills ten tables and
 * adds a few global functions. Each table entry is an instance of one of the nested VarArgFunction
 * classes, and LuaJ's bind sets each instance's opcode to the position of its name in the array
 * passed to bind, so every invoke switches on that opcode. Most functions read or change shared
 * static game state, such as the local player, registered interfaces, script variables and
 * settings.
 */
package com.lanvetix.curseofaros.engine.scripting;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.actors.PlayerStats;
import com.lanvetix.curseofaros.actors.ValueSprite;
import com.lanvetix.curseofaros.data.assets.ItemRegistry;
import com.lanvetix.curseofaros.data.assets.NpcRegistry;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.engine.graphics.AnimatedSprite;
import com.lanvetix.curseofaros.engine.graphics.OffsetRegion;
import com.lanvetix.curseofaros.bitpay.Product;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.ui.ChatLogWindow;
import com.lanvetix.curseofaros.ui.ChatTab;
import com.lanvetix.curseofaros.ui.DynamicInterface;
import com.lanvetix.curseofaros.ui.GameHud;
import com.lanvetix.curseofaros.ui.InventoryWindow;
import com.lanvetix.curseofaros.ui.RankBadge;
import com.lanvetix.curseofaros.ui.ChatWindow;
import com.lanvetix.curseofaros.ui.UIComponentDefinition;
import com.lanvetix.curseofaros.ui.CharacterPreview2;
import com.lanvetix.curseofaros.util.NumberFormatter;

import drawable.AnimatedDrawable;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LoadState;
import org.luaj.vm2.LuaString;
import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.compiler.LuaC;
import org.luaj.vm2.lib.OneArgFunction;
import org.luaj.vm2.lib.TwoArgFunction;
import org.luaj.vm2.lib.VarArgFunction;
import org.luaj.vm2.lib.jse.JsePlatform;

/**
 * Main hookups for Java->Lua functions and variables.
 * Bridges all the UI/Player/Game data to the scripting language.
 *
 */
public class ScriptBindings extends TwoArgFunction {

    /**
     * Exposed to scripts as the global SDK_REV in call below.
     */
    private static final int sdkRev = 5; // SDK_REV

    /**
     * Returns ready-to-use Globals: the standard JSE libraries come first, then these bindings, so
     * the print set by call replaces the standard one. Installing LoadState and LuaC lets these
     * globals load and compile Lua source text.
     */
    public static Globals newGlobals() {
        Globals globals = JsePlatform.standardGlobals();
        // load invokes call below with the globals as env, so every table and function lands
        // directly in the global scope.
        globals.load(new ScriptBindings());
        LoadState.install(globals);
        LuaC.install(globals);
        return globals;
    }

    @Override
    public LuaValue call(LuaValue modName, LuaValue env) {
        LuaTable game = new LuaTable();
        LuaTable ui = new LuaTable();
        LuaTable vars = new LuaTable();
        LuaTable items = new LuaTable();
        LuaTable stats = new LuaTable();
        LuaTable settings = new LuaTable();
        LuaTable net = new LuaTable();
        LuaTable inventory = new LuaTable();
        LuaTable iap = new LuaTable();
        LuaTable npc = new LuaTable();

        // bind creates one GameFunction per name and sets its opcode to that name's index, so
        // get_x is opcode 0 and platform is opcode 7. Reordering or inserting a name shifts every
        // later opcode, and the switch cases must be shifted to match.
        bind(game, GameFunction.class, new String[]{"get_x", "get_y", "get_name", "add_message", "add_toast", "version", "protocol", "platform"});
        // UI opcodes run from set_text at 0 to set_npc_type at 26; for example, invoke is 15 and
        // set_req_color is 18. The UiFunction cases follow this order exactly.
        bind(ui, UiFunction.class, new String[]{"set_text", "get_text", "get_color", "set_color", "set_item",
            "set_visible", "get_component", "set_sprite", "is_visible", "get_x", "get_y", "get_width", "get_height",
            "close_main", "get_interface", "invoke", "get_key", "set_progress_bar_completion",
            "set_req_color", "hide_amount", "open_interface", "close_interface",
            "set_position", "set_size", "get_item_id", "get_item_amount",
            "set_npc_type"
        });
        // Single int and string variables take opcodes 0 to 3, the int-list operations take 4 to
        // 8, and the string-list operations take 9 to 13.
        bind(vars, VarsFunction.class, new String[]{
            "get_int", "set_int", "get_string", "set_string",
            "ilist_get", "ilist_set", "ilist_size", "ilist_resize", "ilist_clear",
            "strlist_get", "strlist_set", "strlist_size", "strlist_resize", "strlist_clear"
        });
        bind(items, ItemsFunction.class, new String[]{"get_name", "get_desc", "attack_bonus", "strength_bonus", "defence_bonus", "hp_bonus"});
        // Skill levels come first at 0 to 8, the matching XP getters at 9 to 16, fishing level and
        // XP at 17 and 18, and the two converters last at 19 and 20.
        bind(stats, StatsFunction.class, new String[]{"level", "mining_level", "smithing_level", "woodcutting_level", "crafting_level", "alchemy_level", "cooking_level", "tailoring_level", "sailing_level", "mining_xp", "smithing_xp", "woodcutting_xp", "crafting_xp", "alchemy_xp", "cooking_xp", "tailoring_xp", "sailing_xp", "fishing_level", "fishing_xp", "level_to_xp", "xp_to_level"});
        bind(settings, SettingsFunction.class, new String[]{"get_int", "set_int", "get_string", "set_string", "get_boolean", "set_boolean", "reset"});
        bind(net, NetFunction.class, new String[]{"report_player"});
        bind(inventory, InventoryFunction.class, new String[]{"has_item"});
        bind(iap, IapFunction.class, new String[]{"get_product"});
        bind(npc, NpcFunction.class, new String[]{"get_name"});

        // The tables only become reachable from scripts here, each under its own global name.
        env.set("game", game);
        env.set("ui", ui);
        env.set("vars", vars);
        env.set("items", items);
        env.set("stats", stats);
        env.set("settings", settings);
        env.set("net", net);
        env.set("inventory", inventory);
        env.set("iap", iap);
        env.set("npc", npc);

        // Variables that are available in lua as globals
        env.set("SDK_REV", sdkRev);
        // Replaces the standard print. Only the first argument is written, converted with
        // tojstring, to standard output, and nil is returned.
        env.set("print", new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue luaValue) {
                System.out.println(luaValue.tojstring());
                return LuaValue.NIL;
            }
        });
        // Reads its argument as a long and returns NumberFormatter's grouped text for it as a Lua
        // string.
        env.set("humanize", new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue luaValue) {
                return LuaString.valueOf(NumberFormatter.formatGrouped(luaValue.tolong(1)));
            }
        });

        // Timing function. Use to time specific function execution, etc
        env.set("millis", new OneArgFunction() {
            @Override
            public LuaValue call(LuaValue arg) {
                // Counts from startMillis, not from the epoch, so the value is milliseconds since
                // this class was initialised. Timing a block means subtracting two calls.
                return LuaValue.valueOf(System.currentTimeMillis() - startMillis);
            }
        });

        return game;
    }

    /**
     * Being static, this is set when the class is initialised, which happens before any millis
     * closure can run, even though the field is declared after call.
     */
    private static final long startMillis = System.currentTimeMillis();

    // <editor-fold desc="ScriptBindings Linked Classes">

    public static final class GameFunction extends VarArgFunction {

        @Override
        public Varargs invoke(Varargs varargs) {
            // The three player getters fall back to 0, 0 and an empty name when
            // PlayerActor.localPlayer is null, instead of failing.
            switch (opcode) {
                // Player stuff
                case 0://x
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getX() : 0.0);
                case 1://y
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getY() : 0.0);
                case 2://get_name
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getDisplayName() : "");

                // Chat messages
                case 3://add_message
                    // The message always goes to the social panel's SYSTEM tab; it is also added
                    // to the chat log window unless ChatWindow reports its system flag.
                    if (!ChatWindow.getHasSystemFlag()) {
                        ChatLogWindow.instance.addMessage(varargs.tojstring(1), false, -1, null);
                    }
                    ChatWindow.instance.addMessage(varargs.tojstring(1), false, false, -1, null, 0, ChatTab.SYSTEM);
                    return LuaValue.NIL;

                // Toast stuff
                case 4://add_toast
                    // The argument count decides how the banner is filled. With two arguments,
                    // only the text and the last value are passed, and the middle values default
                    // to -1 and Integer.MIN_VALUE. With three, the second argument replaces -1.
                    // With four, all are passed. Any other count shows nothing. For example,
                    // add_toast("Hi", 5, 3000) calls showWarningBanner("Hi", 5, MIN_VALUE, 3000).
                    if (varargs.narg() == 2) {
                        GameHud.showWarningBanner(varargs.tojstring(1), -1, Integer.MIN_VALUE, varargs.toint(2));
                    } else if (varargs.narg() == 3) {
                        GameHud.showWarningBanner(varargs.tojstring(1), varargs.toint(2), Integer.MIN_VALUE, varargs.toint(3));
                    } else if (varargs.narg() == 4) {
                        GameHud.showWarningBanner(varargs.tojstring(1), varargs.toint(2), varargs.toint(3), varargs.toint(4));
                    }
                    return LuaValue.NIL;

                case 5://version
                    // Read from GameApp.errorReporter, so this throws a NullPointerException if
                    // that field is still null.
                    return LuaValue.valueOf(GameApp.errorReporter.getVersion());
                case 6://protocol
                    // A fixed value returned without asking the server.
                    return LuaValue.valueOf(24);
                case 7://platform
                    // Gdx.app is null when no libGDX application is running; the empty string
                    // covers that case instead of the application type name.
                    return LuaValue.valueOf(Gdx.app != null ? Gdx.app.getType().toString() : "");

                default:
                    return LuaValue.NIL;
            }
        }
    }

    /**
     * Handles every ui function. For most of them, argument 1 is the component actor as userdata.
     * get_component, get_interface, invoke and open_interface take an interface id there instead,
     * and close_main and close_interface read no actor.
     */
    public static final class UiFunction extends VarArgFunction {

        @Override
        public Varargs invoke(Varargs varargs) {
            // The actor is set only when argument 1 is userdata, and it is cast to Actor without a
            // check. Cases that dereference a null actor throw a NullPointerException.
            Actor actor = null;
            if (varargs.isuserdata(1)) {
                actor = (Actor) varargs.arg(1).checkuserdata();
            }

            switch (opcode) {
                // set_text and get_text cast the actor to Label, so any other actor type fails
                // with a ClassCastException.
                case 0://set_text
                    ((Label) actor).setText(varargs.arg(2).tojstring());
                    return LuaValue.NIL;
                case 1://get_text
                    return LuaValue.valueOf(((Label) actor).getText().toString());
                case 2://get_color
                    // Packs the actor's color into one RGBA8888 int, with red in the highest byte
                    // and alpha in the lowest.
                    return LuaValue.valueOf(Color.rgba8888(actor.getColor()));
                case 3://set_color
                    // A number is unpacked as RGBA8888 straight into the actor's existing Color
                    // object. A string is parsed as hex by Color.valueOf and set as a new color.
                    // Any other type leaves the color unchanged.
                    if (varargs.isnumber(2)) {
                        Color.rgba8888ToColor(actor.getColor(), varargs.checkint(2));
                    } else if (varargs.isstring(2)) {
                        actor.setColor(Color.valueOf(varargs.tojstring(2)));
                    }
                    return LuaValue.NIL;
                case 4://set_item
                    // Both numbers are checked before the type test, so a script must supply them
                    // even when the actor is not a RankBadge, in which case nothing changes. The
                    // item id becomes the badge level and the amount becomes its count.
                    int itemId = varargs.checkint(2);
                    int itemAmount = varargs.checkint(3);
                    if (actor instanceof RankBadge) {
                        RankBadge rb = (RankBadge) actor;
                        rb.setLevel(itemId);
                        rb.setCount(itemAmount);
                    }
                    return LuaValue.NIL;
                case 5://set_visible
                    actor.setVisible(varargs.checkboolean(2));
                    return LuaValue.NIL;
                case 6://get_component
                    // Here argument 1 is an interface id, not an actor. Nil is returned when
                    // GameInterface.get finds nothing or the interface has no component with the
                    // given id.
                    int iId2 = varargs.checkint(1);
                    int cId2 = varargs.checkint(2);
                    DynamicInterface dif2 = (DynamicInterface) GameInterface.get(iId2);
                    if (dif2 != null) {
                        Actor com = dif2.findComponent(cId2);
                        if (com == null) {
                            return LuaValue.NIL;
                        }
                        return LuaValue.userdataOf(com);
                    }
                    return LuaValue.NIL;
                case 7://set_sprite
                    // Does nothing unless the actor carries a UIComponentDefinition, is an Image,
                    // belongs to a root interface with a definition, and that definition has a
                    // sprite list entry under the given name.
                    if (actor != null && actor.getUserObject() != null) {
                        UIComponentDefinition def = (UIComponentDefinition) actor.getUserObject();
                        DynamicInterface root = def.getRoot();
                        if (actor instanceof Image && root != null && root.getDefinition() != null) {
                            Animation<OffsetRegion> frames = root.getDefinition().getSpriteList().get(varargs.arg(2).tojstring());
                            if (frames != null) {
                                Image i = (Image) actor;
                                // Each call wraps the named frames in a fresh AnimatedSprite.
                                // invalidate marks the Image's layout stale so it is recomputed
                                // for the new drawable.
                                i.setDrawable(new AnimatedDrawable(new AnimatedSprite(frames, false)));
                                i.invalidate();
                            }
                        }
                    }
                    return LuaValue.NIL;
                case 8://is_visible
                    // These getters need a real actor. The x and y values are scene2d positions
                    // relative to the actor's parent.
                    return LuaValue.valueOf(actor.isVisible());
                case 9://get_x
                    return LuaValue.valueOf(actor.getX());
                case 10://get_y
                    return LuaValue.valueOf(actor.getY());
                case 11://get_width
                    return LuaValue.valueOf(actor.getWidth());
                case 12://get_height
                    return LuaValue.valueOf(actor.getHeight());
                case 13://close_main
                    // Closes whatever occupies the MAIN layer; no arguments are read.
                    GameInterface.close(UiLayer.MAIN);
                    return LuaValue.NIL;
                case 14://get_interface
                    // Returns the DynamicInterface itself as userdata, or nil when nothing is
                    // registered under that id.
                    DynamicInterface dif = (DynamicInterface) GameInterface.get(varargs.checkint(1));
                    if (dif == null) {
                        return LuaValue.NIL;
                    }
                    return LuaValue.userdataOf(dif);
                case 15://invoke
                    DynamicInterface diff = (DynamicInterface) GameInterface.get(varargs.checkint(1));
                    if (diff != null && diff.getDefinition() != null) {
                        // Looks up a Lua function stored in the interface definition by name,
                        // forwards the remaining script arguments to it and hands its results back
                        // to the caller.
                        LuaValue function = diff.getDefinition().getScriptFn(varargs.checkjstring(2));
                        if (function != null) {
                            if (varargs.narg() > 2) {
                                // Forwarded arguments start at position 3. For invoke(7, "onOpen",
                                // a, b), narg is 4, so args has length 2: args[0] comes from
                                // arg(3) and args[1] from arg(4).
                                LuaValue[] args = new LuaValue[varargs.narg() - 2];
                                for (int i = 0; i < varargs.narg() - 2; i++) {
                                    args[i] = varargs.arg((i + 2) + 1);
                                }
                                return function.invoke(args);
                            } else {
                                return function.invoke();
                            }
                        }
                    }
                    // Reached when the interface, its definition or the named function is missing;
                    // control then reaches the nil return after the switch.
                    break;
                case 16://get_key
                    // Needs an actor whose user object is a UIComponentDefinition, and returns
                    // that definition's key.
                    return LuaValue.valueOf(((UIComponentDefinition) actor.getUserObject()).getKey());
                case 17://set_progress_bar_completion
                    // Any other actor type only logs to standard error and returns nil, so it
                    // never reaches the color step below.
                    if (!(actor instanceof ValueSprite)) {
                        System.err.println("Error setting progression bar value when actor does not conform to expected type.");
                        return LuaValue.NIL;
                    }

                    // Only the upper bound is clamped: 150 becomes 100, while negative values pass
                    // through unchanged.
                    int percentage = varargs.checkint(2);
                    if (percentage > 100) {
                        percentage = 100;
                    }
                    ((ValueSprite) actor).setValue(percentage);
                    // no break: continues into set_req_color
                case 18://set_req_color
                    // Only a RankBadge is tinted, using the hex color that Color.valueOf parses
                    // from argument 2.
                    String colorName = varargs.checkstring(2).toString();
                    if (actor instanceof RankBadge) {
                        ((RankBadge) actor).setTint(Color.valueOf(colorName));
                    }
                    return LuaValue.NIL;
                case 19://hide_amount
                    // The flag goes to setNameHidden on a RankBadge. Other actors ignore it, but
                    // only after the argument has passed its boolean check.
                    boolean hidden = varargs.checkboolean(2);
                    if (actor instanceof RankBadge) {
                        ((RankBadge) actor).setNameHidden(hidden);
                    }
                    return LuaValue.NIL;
                case 20://open_interface
                    // Argument 2 must exactly match a UiLayer constant name, including case.
                    // Otherwise UiLayer.valueOf throws an IllegalArgumentException.
                    int slot = varargs.checkint(1);
                    GameInterface.open(slot, UiLayer.valueOf(varargs.checkjstring(2)));
                    return LuaValue.NIL;
                case 21://close_interface
                    GameInterface.close(UiLayer.valueOf(varargs.checkjstring(1)));
                    return LuaValue.NIL;
                case 22://set_position
                    // Lua numbers are narrowed to float, matching scene2d's float coordinates.
                    actor.setPosition(
                        varargs.checknumber(2).tofloat(),
                        varargs.checknumber(3).tofloat()
                    );
                    return LuaValue.NIL;
                case 23://set_size
                    actor.setSize(
                        varargs.checknumber(2).tofloat(),
                        varargs.checknumber(3).tofloat()
                    );
                    return LuaValue.NIL;
                case 24://get_item_id
                    // Reads back the level that set_item stored; any actor that is not a RankBadge
                    // gives 0.
                    if (actor instanceof RankBadge) {
                        RankBadge rb = (RankBadge) actor;
                        return LuaValue.valueOf(rb.getLevel());
                    }
                    return LuaValue.valueOf(0);
                case 25://get_item_amount
                    // Reads back the count that set_item stored, with the same fallback of 0.
                    if (actor instanceof RankBadge) {
                        RankBadge rb = (RankBadge) actor;
                        return LuaValue.valueOf(rb.getCount());
                    }
                    return LuaValue.valueOf(0);
                case 26://set_npc_type
                    // The id is checked even when the actor is not a CharacterPreview2, in which
                    // case it is ignored.
                    int npcId = varargs.checkint(2);
                    if (actor instanceof CharacterPreview2) {
                        ((CharacterPreview2) actor).setAssetId(npcId);
                    }
                    return LuaValue.NIL;

                default:
                    return LuaValue.NIL;
            }
            // Only the invoke case reaches this line, through its break.
            return LuaValue.NIL;
        }
    }

    /**
     * Gives scripts integer-addressed variables and lists held in the static ScriptVars store
     * rather than in Lua, so any script using the same id sees the same value.
     */
    public static final class VarsFunction extends VarArgFunction {

        @Override
        public Varargs invoke(Varargs varargs) {
            switch (opcode) {
                case 0://get_int
                    return LuaValue.valueOf(ScriptVars.getInt(varargs.checkint(1)));
                case 1://set_int
                    ScriptVars.setInt(varargs.checkint(1), varargs.checkint(2));
                    return LuaValue.NIL;
                case 2://get_string
                    String s = ScriptVars.getString(varargs.checkint(1));
                    // A missing string comes back as an empty string rather than nil.
                    return LuaValue.valueOf(s != null ? s : "");
                case 3://set_string
                    ScriptVars.setString(varargs.checkint(1), varargs.tojstring(2));
                    return LuaValue.NIL;
                case 4: // ilist_get
                    // Passing false means lookup never creates a store. A list that was never
                    // resized reads 0 at every index.
                    ScriptVars.IntVarStore ilistGet = ScriptVars.getIntStore(varargs.checkint(1), false);
                    if (ilistGet == null) {
                        return LuaValue.valueOf(0);
                    }
                    return LuaValue.valueOf(ilistGet.get(varargs.checkint(2)));
                case 5: // ilist_set
                    ScriptVars.IntVarStore ilistSet = ScriptVars.getIntStore(varargs.checkint(1), false);
                    if (ilistSet == null) {
                        // FALSE tells the script the list does not exist yet; ilist_resize must
                        // run first to create it.
                        return LuaValue.FALSE;
                    }
                    ilistSet.set(varargs.checkint(2), varargs.checkint(3));
                    return LuaValue.TRUE;
                case 6: // ilist_size
                    ScriptVars.IntVarStore ilistSize = ScriptVars.getIntStore(varargs.checkint(1), false);
                    if (ilistSize == null) {
                        return LuaValue.valueOf(0);
                    }
                    return LuaValue.valueOf(ilistSize.size());
                case 7: // ilist_resize
                    // The only int-list call that passes true, creating the store when it is
                    // absent. It returns the size after grow, so the script can confirm the new
                    // length.
                    ScriptVars.IntVarStore ilistResize = ScriptVars.getIntStore(varargs.checkint(1), true);
                    ilistResize.grow(varargs.checkint(2));
                    return LuaValue.valueOf(ilistResize.size());
                case 8: // ilist_clear
                    ScriptVars.IntVarStore ilistClear = ScriptVars.getIntStore(varargs.checkint(1), false);
                    if (ilistClear != null) {
                        // The list is emptied with grow(0). A missing list stays missing rather
                        // than being created.
                        ilistClear.grow(0);
                    }
                    return LuaValue.NIL;
                case 9: // strlist_get
                    ScriptVars.GenericVarStore<String> strListGet = ScriptVars.getStringStore(varargs.checkint(1), false);
                    if (strListGet == null) {
                        return LuaValue.valueOf("");
                    }
                    // An empty string is passed to get as its second argument, the same value
                    // returned when the store is missing.
                    return LuaValue.valueOf(strListGet.get(varargs.checkint(2), ""));
                case 10: // strlist_set
                    ScriptVars.GenericVarStore<String> strListSet = ScriptVars.getStringStore(varargs.checkint(1), false);
                    if (strListSet == null) {
                        return LuaValue.FALSE;
                    }
                    strListSet.set(varargs.checkint(2), varargs.checkjstring(3));
                    return LuaValue.TRUE;
                case 11: // strlist_size
                    ScriptVars.GenericVarStore<String> strListSize = ScriptVars.getStringStore(varargs.checkint(1), false);
                    if (strListSize == null) {
                        return LuaValue.valueOf(0);
                    }
                    return LuaValue.valueOf(strListSize.size());
                case 12: // strlist_resize
                    // Creates the string store as ilist_resize does for ints; strlist_set returns
                    // FALSE for an id until this has run.
                    ScriptVars.GenericVarStore<String> strListResize = ScriptVars.getStringStore(varargs.checkint(1), true);
                    strListResize.grow(varargs.checkint(2));
                    return LuaValue.valueOf(strListResize.size());
                case 13: // strlist_clear
                    ScriptVars.GenericVarStore<String> strListClear = ScriptVars.getStringStore(varargs.checkint(1), false);
                    if (strListClear != null) {
                        strListClear.grow(0);
                    }
                    return LuaValue.NIL;
                default:
                    return LuaValue.NIL;
            }
        }
    }

    /**
     * Exposes item registry fields by item id.
     */
    public static final class ItemsFunction extends VarArgFunction {

        @Override
        public Varargs invoke(Varargs varargs) {
            switch (opcode) {
                case 0://get_name
                    // The result of ItemRegistry.getItem is used directly in every case here, so a
                    // null result throws a NullPointerException instead of returning nil.
                    return LuaValue.valueOf(ItemRegistry.getItem(varargs.checkint(1)).name);
                case 1://get_desc
                    return LuaValue.valueOf(ItemRegistry.getItem(varargs.checkint(1)).description);
                case 2://attack_bonus
                    return LuaValue.valueOf(ItemRegistry.getItem(varargs.checkint(1)).bonuses.attack);
                case 3://strength_bonus
                    return LuaValue.valueOf(ItemRegistry.getItem(varargs.checkint(1)).bonuses.strength);
                case 4://defence_bonus
                    return LuaValue.valueOf(ItemRegistry.getItem(varargs.checkint(1)).bonuses.defence);
                case 5://hp_bonus
                    return LuaValue.valueOf(ItemRegistry.getItem(varargs.checkint(1)).bonuses.hp);

                default:
                    return LuaValue.NIL;
            }
        }
    }

    /**
     * Reads the local player's skill levels and XP, and converts between levels and XP.
     */
    public static final class StatsFunction extends VarArgFunction {

        @Override
        public Varargs invoke(Varargs varargs) {
            // Levels default to 1 and XP values to 1.0 when there is no local player. All values
            // are read from the object returned by getOverheadText.
            switch (opcode) {
                case 0://level
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().getLevel() : 1);
                case 1://specialties
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().miningLevel : 1);
                case 2:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().smithingLevel : 1);
                case 3:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().woodcuttingLevel : 1);
                case 4:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().craftingLevel : 1);
                case 5:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().alchemyLevel : 1);
                case 6:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().cookingLevel : 1);
                case 7:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().tailoringLevel : 1);
                case 8:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().sailingLevel : 1);
                case 9://experience
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().miningExperience() : 1.0);
                case 10:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().smithingExperience() : 1.0);
                case 11:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().woodcuttingExperience() : 1.0);
                case 12:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().craftingExperience() : 1.0);
                case 13:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().alchemyExperience() : 1.0);
                case 14:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().cookingExperience() : 1.0);
                case 15:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().tailoringExperience() : 1.0);
                case 16:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().sailingExperience() : 1.0);
                case 17://Fishing stats
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().fishingLevel : 1);
                case 18:
                    return LuaValue.valueOf(PlayerActor.localPlayer != null ? PlayerActor.localPlayer.getOverheadText().fishingExperience() : 1.0);

                case 19://level_to_xp
                    // The two converters need no player. A missing argument reads as 0 through
                    // toint or tolong rather than raising an error.
                    return LuaValue.valueOf(PlayerStats.xpThreshold(varargs.toint(1)));
                case 20://xp_to_level
                    return LuaValue.valueOf(PlayerStats.levelForXp(varargs.tolong(1)));

                default:
                    return LuaValue.NIL;
            }
        }
    }

    /**
     * Wraps GameSettings for scripts. Each getter accepts an optional default, used only when
     * argument 2 has the matching type.
     */
    public static final class SettingsFunction extends VarArgFunction {

        @Override
        public Varargs invoke(Varargs varargs) {
            switch (opcode) {
                case 0://get_int
                    String key = varargs.checkjstring(1);
                    // With a number in argument 2, getIntOr receives it as the default; otherwise
                    // the plain getInt is used.
                    if (varargs.isnumber(2)) {
                        return LuaValue.valueOf(GameSettings.getIntOr(key, varargs.checkint(2)));
                    } else {
                        return LuaValue.valueOf(GameSettings.getInt(key));
                    }
                case 1://set_int
                    // put is overloaded by Java type, so checkint, checkjstring and checkboolean
                    // select the int, string and boolean versions.
                    GameSettings.put(varargs.checkjstring(1), varargs.checkint(2));
                    return LuaValue.NIL;
                case 2://get_string
                    String key2 = varargs.checkjstring(1);
                    if (varargs.isstring(2)) {
                        return LuaValue.valueOf(GameSettings.getStringOr(key2, varargs.checkjstring(2)));
                    } else {
                        return LuaValue.valueOf(GameSettings.getString(key2));
                    }
                case 3://set_string
                    GameSettings.put(varargs.checkjstring(1), varargs.checkjstring(2));
                    return LuaValue.NIL;
                case 4://get_boolean
                    String key3 = varargs.checkjstring(1);
                    // Only an actual boolean in argument 2 selects getBooleanOr; nil or a missing
                    // argument falls through to getBoolean.
                    if (varargs.type(2) == LuaValue.TBOOLEAN) {
                        return LuaValue.valueOf(GameSettings.getBooleanOr(key3, varargs.checkboolean(2)));
                    } else {
                        return LuaValue.valueOf(GameSettings.getBoolean(key3));
                    }
                case 5://set_boolean
                    GameSettings.put(varargs.checkjstring(1), varargs.checkboolean(2));
                    return LuaValue.NIL;
                case 6://reset
                    GameSettings.reset();
                    return LuaValue.NIL;
                default:
                    return LuaValue.NIL;
            }
        }
    }

    public static final class NetFunction extends VarArgFunction {

        @Override
        public Varargs invoke(Varargs varargs) {
            switch (opcode) {
                case 0://report_player
                    // Both integers are passed unchanged and in order to
                    // ServerConnection.sendReportPlayer; nil is returned.
                    ServerConnection.sendReportPlayer(varargs.checkint(1), varargs.checkint(2));
                    return LuaValue.NIL;
                default:
                    return LuaValue.NIL;
            }
        }
    }

    public static final class InventoryFunction extends VarArgFunction {

        @Override
        public Varargs invoke(Varargs varargs) {
            switch (opcode) {
                case 0://has_item
                    int itemId = varargs.checkint(1);
                    // An id below 1 counts as always present and returns true before the amount is
                    // read, so the amount may be omitted. Otherwise true means the count is at
                    // least the amount: with 3 in the inventory, amount 3 gives true and amount 5
                    // gives false.
                    if (itemId < 1) {
                        return LuaValue.valueOf(true);
                    }
                    int amount = varargs.checkint(2);
                    return LuaValue.valueOf(InventoryWindow.countItems(itemId) < amount ? false : true);

                default:
                    return LuaValue.NIL;
            }
        }
    }

    public static final class IapFunction extends VarArgFunction {

        @Override
        public Varargs invoke(Varargs varargs) {
            switch (opcode) {
                case 0://get_product
                    String key = varargs.checkjstring(1);
                    // An empty key returns nil before any product lookup.
                    if (key == null || key.isEmpty()) {
                        return LuaValue.NIL;
                    }

                    // A null payments object is treated the same as an unknown key.
                    Product prod = GameApp.errorReporter.getPayments() == null ? null : GameApp.errorReporter.getPayments().getProduct(key);
                    if (prod == null) {
                        if (!GameApp.isDebug) { // Outside debug mode there is no fallback product
                            return LuaValue.NIL;
                        } else { // Debug fake catalog entries
                            // The placeholder's name contains the key, so each key requested gives
                            // a distinct name.
                            prod = Product.builder()
                                    .name("Product '" + key + "'")
                                    .description("A product that is pretty nice. You will love this product. Oh man this is a nice product.")
                                    .formattedPrice("€ 69.69")
                                    .currencyCode("€")
                                    .price(69.69d)
                                    .build();
                        }
                    }

                    // Each field is set in its own try block, so a failing getter or null value
                    // only drops that field and the others still reach the script.
                    LuaValue tbl = new LuaTable();

                    try {
                        tbl.set("key", LuaValue.valueOf(key));
                    } catch (Exception ex) { ex.printStackTrace(); }
                    try {
                        tbl.set("description", LuaValue.valueOf(prod.getDescription()));
                    } catch (Exception ex) { ex.printStackTrace(); }
                    try {
                        tbl.set("formatted_price", LuaValue.valueOf(prod.getFormattedPrice()));
                    } catch (Exception ex) { ex.printStackTrace(); }
                    try {
                        tbl.set("name", LuaValue.valueOf(prod.getName()));
                    } catch (Exception ex) { ex.printStackTrace(); }
                    try {
                        tbl.set("currency_code", LuaValue.valueOf(prod.getCurrencyCode()));
                    } catch (Exception ex) { ex.printStackTrace(); }
                    try {
                        // A null price becomes 100 before conversion.
                        tbl.set("price_double", LuaValue.valueOf((prod.getPrice() != null ? prod.getPrice() : 100d)));
                    } catch (Exception ex) { ex.printStackTrace(); }

                    // The table holds key, description, formatted_price, name, currency_code and
                    // price_double.
                    return tbl;

                default:
                    return LuaValue.NIL;
            }
        }
    }

    /**
     * Looks up NPC definitions by id for scripts.
     */
    public static final class NpcFunction extends VarArgFunction {

        @Override
        public Varargs invoke(Varargs varargs) {
            switch (opcode) {
                case 0://get_name
                    // The result of NpcRegistry.getNpc is used directly, so an id it returns null
                    // for throws a NullPointerException instead of returning nil.
                    return LuaValue.valueOf(NpcRegistry.getNpc(varargs.checkint(1)).name);

                default:
                    return LuaValue.NIL;
            }
        }
    }

    // </editor-fold>
}
