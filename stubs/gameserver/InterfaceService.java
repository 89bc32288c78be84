// Stand-in for the game server's interfaces with their Lua scripts and the wasm UI module (the server is not here).
package gameserver;

import com.badlogic.gdx.utils.Align;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.Packet;
import com.lanvetix.curseofaros.net.PacketType;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;

/**
 * The server's interfaces with their Lua scripts and the wasm UI module for one player. Two demo
 * interfaces ship in assets/interfaces: 190 (Lua, interfaces/190.lua) and 191 (run by the wasm
 * module's exports, "vm": true). Server commands (dev-console lines):
 * <pre>
 * iface                     open 190 on the DIALOG layer (OpenWindowMessage)
 * iface close               close the DIALOG layer (CloseInterface)
 * iface text WORDS          text of 190's status label (ComponentTextMessage)
 * iface image SPRITE        image of 190's icon, e.g. town, smile, poi/town (InterfaceImageMessage)
 * iface hide | iface show   visibility of the icon (InterfaceVisibilityMessage)
 * iface colour RRGGBBAA     colour of the icon (WidgetColor)
 * iface bounds X Y W H      bounds of the icon, from its bottom left (WidgetBounds)
 * iface anchor              191 pinned to the right of 190's panel (AnchorMessage)
 * script FN ARGS            runs FN of 190's Lua script; whole numbers go as ints (InterfaceScriptCall),
 *                           e.g. script set_target Guide 7
 * script var ID VALUE       script var: a whole number as an int (ScriptVarSet), else a string (ScriptInvoke)
 * script ilist ID INTS      int list (ScriptTriggerMessage); script slist ID WORDS: string list (ScriptStringArgs)
 * wasm                      open 191 on the OVERLAY layer, anchored to 190
 * wasm call FN INTS         runs an export of the wasm module (ScriptCallWithArgs), e.g. wasm call demo_server 42
 * </pre>
 * What the interfaces send back is logged: a press on a "server" component (the interface
 * button message), an interface closed, and the report the Lua script sends with net.report_player.
 */
class InterfaceService extends Service {
    static final int LUA_DEMO = 190;
    static final int VM_DEMO = 191;
    /** Components of 190: the panel, the status label, the icon. */
    static final int PANEL = 1;
    static final int STATUS = 3;
    static final int ICON = 4;

    InterfaceService(ClientSession session) {
        super(session);
    }

    @Override
    boolean handle(PacketType type, ByteBuf buf) {
        if (type == PacketType.TradeTypes.TRADE_SHORT_PAIR && isDemo(buf.getUnsignedShort(buf.readerIndex()))) {
            // ServerConnection.sendShortPair: interface id, component id.
            int interfaceId = buf.readUnsignedShort();
            System.out.println("   button " + buf.readUnsignedShort() + " of interface " + interfaceId + " pressed");
            return true;
        }
        if (type == PacketType.TradeTypes.TRADE_INTERFACE && isDemo(buf.getUnsignedShort(buf.readerIndex()))) {
            // ServerConnection.sendUiLayer: interface id, layer code.
            int interfaceId = buf.readUnsignedShort();
            System.out.println("   interface " + interfaceId + " closed on layer " + UiLayer.fromCode(buf.readUnsignedByte()));
            return true;
        }
        if (type == PacketType.ServerTypes.INT_BYTE) {
            // ServerConnection.sendReportPlayer from the scripts' net.report_player(player id, reason).
            int playerId = buf.readInt();
            System.out.println("   report of player " + playerId + ", reason " + buf.readUnsignedByte());
            return true;
        }
        return false;
    }

    private static boolean isDemo(int interfaceId) {
        return interfaceId == LUA_DEMO || interfaceId == VM_DEMO;
    }

    @Override
    boolean command(String name, String[] args) {
        String sub = args.length > 0 ? args[0].toLowerCase() : "";
        String[] rest = args.length > 0 ? Arrays.copyOfRange(args, 1, args.length) : args;
        try {
            switch (name) {
                case "iface":
                    iface(sub, rest);
                    return true;
                case "script":
                    script(sub, rest, args);
                    return true;
                case "wasm":
                    wasm(sub, rest);
                    return true;
                default:
                    return false;
            }
        } catch (RuntimeException e) {
            // A missing or malformed argument: the command is dropped.
            System.out.println("   bad arguments for " + name + ": " + e);
            return true;
        }
    }

    private void iface(String sub, String[] args) {
        switch (sub) {
            case "":
            case "open":
                open(LUA_DEMO, UiLayer.DIALOG, "interface " + LUA_DEMO + " on " + UiLayer.DIALOG);
                break;
            case "close": {
                Packet packet = new Packet(PacketType.TradeTypes.k, 1);
                packet.getBuffer().writeByte(UiLayer.DIALOG.code);
                send(packet, "layer DIALOG");
                break;
            }
            case "text": {
                String text = String.join(" ", args);
                Packet packet = component(PacketType.AdminTypes.t, STATUS, 2 + text.length() * 3);
                BufferUtil.writeString(packet.getBuffer(), text);
                send(packet, LUA_DEMO + "/" + STATUS + " \"" + text + "\"");
                break;
            }
            case "image": {
                Packet packet = component(PacketType.AdminTypes.k, ICON, 2 + args[0].length() * 3);
                BufferUtil.writeString(packet.getBuffer(), args[0]);
                send(packet, LUA_DEMO + "/" + ICON + " " + args[0]);
                break;
            }
            case "hide":
            case "show": {
                Packet packet = component(PacketType.AdminTypes.g, ICON, 1);
                packet.getBuffer().writeBoolean(sub.equals("show"));
                send(packet, LUA_DEMO + "/" + ICON + " " + sub);
                break;
            }
            case "colour":
            case "color": {
                // Color.rgba8888ToColor on the client.
                int rgba = Integer.parseUnsignedInt(args[0], 16);
                Packet packet = component(PacketType.AdminTypes.f, ICON, 4);
                packet.getBuffer().writeInt(rgba);
                send(packet, LUA_DEMO + "/" + ICON + " " + args[0]);
                break;
            }
            case "bounds": {
                // Alignment byte, width, height, x, y (Actor.setPosition(x, y, alignment)).
                float x = Float.parseFloat(args[0]), y = Float.parseFloat(args[1]);
                float width = Float.parseFloat(args[2]), height = Float.parseFloat(args[3]);
                Packet packet = component(PacketType.AdminTypes.c, ICON, 17);
                packet.getBuffer().writeByte(Align.bottomLeft).writeFloat(width).writeFloat(height).writeFloat(x).writeFloat(y);
                send(packet, LUA_DEMO + "/" + ICON + " " + x + "," + y + " " + width + "x" + height);
                break;
            }
            case "anchor":
                anchor();
                break;
            default:
                System.out.println("   iface: open, close, text, image, hide, show, colour, bounds or anchor");
        }
    }

    private void script(String sub, String[] rest, String[] args) {
        switch (sub) {
            case "var": {
                int id = Integer.parseInt(rest[0]);
                String value = String.join(" ", Arrays.copyOfRange(rest, 1, rest.length));
                if (value.matches("-?\\d+")) {
                    scriptVar(id, Integer.parseInt(value));
                } else {
                    Packet packet = new Packet(PacketType.TradeTypes.c, 4 + value.length() * 3);
                    packet.getBuffer().writeShort(id);
                    BufferUtil.writeString(packet.getBuffer(), value);
                    send(packet, "string var " + id + " = \"" + value + "\"");
                }
                break;
            }
            case "ilist": {
                Packet packet = new Packet(PacketType.TradeTypes.p, 4 + (rest.length - 1) * 4);
                packet.getBuffer().writeShort(Integer.parseInt(rest[0])).writeShort(rest.length - 1);
                for (int i = 1; i < rest.length; i++) {
                    packet.getBuffer().writeInt(Integer.parseInt(rest[i]));
                }
                send(packet, "int list " + rest[0] + " = " + Arrays.toString(Arrays.copyOfRange(rest, 1, rest.length)));
                break;
            }
            case "slist": {
                Packet packet = new Packet(PacketType.TradeTypes.q, 64);
                packet.getBuffer().writeShort(Integer.parseInt(rest[0])).writeShort(rest.length - 1);
                for (int i = 1; i < rest.length; i++) {
                    BufferUtil.writeString(packet.getBuffer(), rest[i]);
                }
                send(packet, "string list " + rest[0] + " = " + Arrays.toString(Arrays.copyOfRange(rest, 1, rest.length)));
                break;
            }
            default: {
                if (args.length == 0) {
                    System.out.println("   script: FN ARGS, var, ilist or slist");
                    return;
                }
                // Interface id, function name, u8 count, then per argument a type tag: 2 int, 7 string.
                Packet packet = new Packet(PacketType.AdminTypes.e, 64);
                ByteBuf buf = packet.getBuffer();
                buf.writeShort(LUA_DEMO);
                BufferUtil.writeString(buf, args[0]);
                buf.writeByte(args.length - 1);
                for (int i = 1; i < args.length; i++) {
                    if (args[i].matches("-?\\d+")) {
                        buf.writeByte(2).writeInt(Integer.parseInt(args[i]));
                    } else {
                        buf.writeByte(7);
                        BufferUtil.writeString(buf, args[i]);
                    }
                }
                send(packet, LUA_DEMO + " " + String.join(" ", args));
            }
        }
    }

    private void wasm(String sub, String[] rest) {
        switch (sub) {
            case "":
            case "open":
                open(VM_DEMO, UiLayer.OVERLAY, "interface " + VM_DEMO + " on " + UiLayer.OVERLAY);
                anchor();
                break;
            case "call": {
                // Function name, u8 count, then per argument a type tag: 0 int (the wasm exports take i32s).
                Packet packet = new Packet(PacketType.AdminTypes.j, 64);
                ByteBuf buf = packet.getBuffer();
                BufferUtil.writeString(buf, rest[0]);
                buf.writeByte(rest.length - 1);
                for (int i = 1; i < rest.length; i++) {
                    buf.writeByte(0).writeInt(Integer.parseInt(rest[i]));
                }
                send(packet, String.join(" ", rest));
                break;
            }
            default:
                System.out.println("   wasm: open or call FN INTS");
        }
    }

    /** AnchorMessage: 191 placed outside the right side of 190's panel, 4 units off. */
    private void anchor() {
        Packet packet = new Packet(PacketType.AdminTypes.h, 15);
        packet.getBuffer().writeShort(VM_DEMO).writeShort(LUA_DEMO).writeShort(PANEL).writeByte(Align.right)
                .writeFloat(4f).writeFloat(0f);
        send(packet, VM_DEMO + " to the right of " + LUA_DEMO + "/" + PANEL);
    }

    /** A message that starts with the component's address (AbstractComponentMessage). */
    private static Packet component(PacketType type, int componentId, int size) {
        Packet packet = new Packet(type, 4 + size);
        packet.getBuffer().writeShort(LUA_DEMO).writeShort(componentId);
        return packet;
    }
}
