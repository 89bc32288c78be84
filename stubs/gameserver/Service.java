// Stand-in for one part of the game server (the server is not here): the base of the parts a ClientSession hands its packets and commands to.
package gameserver;

import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.Packet;
import com.lanvetix.curseofaros.net.PacketType;

import io.netty.buffer.ByteBuf;

/**
 * One part of the server's handling of a player (the world around them, chat, items, shops,
 * progress, interfaces). ClientSession makes one of each per connection, calls onLogin once the
 * player is in, and offers each packet it does not handle itself, and each server command (a
 * dev-console line the client sends as ADMIN_STRING), to the parts in turn until one takes it.
 */
abstract class Service {
    /** ChatTab.SYSTEM's index: ChatMessage2 puts such a line in the system tab. */
    static final int SYSTEM_TAB = 4;

    final ClientSession session;

    Service(ClientSession session) {
        this.session = session;
    }

    /** After LOGIN_SUCCESS and the map: sends what the part starts the player with. */
    void onLogin() {
    }

    /** True when the packet is this part's; its payload is read from buf. */
    boolean handle(PacketType type, ByteBuf buf) {
        return false;
    }

    /** True when the command (its first word, lower case) is this part's; args are the other words. */
    boolean command(String name, String[] args) {
        return false;
    }

    /** Writes the packet (flushed after the packet or command being handled) and logs it with the note. */
    void send(Packet packet, String note) {
        session.send(packet, note);
    }

    /** ScriptVarSet (801): u16 var id, i32 value. */
    void scriptVar(int id, int value) {
        Packet packet = new Packet(PacketType.TradeTypes.b, 6);
        packet.getBuffer().writeShort(id).writeInt(value);
        send(packet, "var " + id + " = " + value);
    }

    /** OpenWindowMessage (809): u16 interface id, u16 layer code. */
    void open(int interfaceId, UiLayer layer, String note) {
        Packet packet = new Packet(PacketType.TradeTypes.j, 4);
        packet.getBuffer().writeShort(interfaceId).writeShort(layer.code);
        send(packet, note);
    }

    /** ChatMessage2 (607) in the system tab. */
    void message(String text) {
        Packet packet = new Packet(PacketType.ServerTypes.h, 3 + text.length() * 3);
        packet.getBuffer().writeByte(SYSTEM_TAB);
        BufferUtil.writeString(packet.getBuffer(), text);
        send(packet, text);
    }
}
