// Stand-in for the game server's world chat, private messages, friends, mutes, party (the server is not here).
package gameserver;

import com.lanvetix.curseofaros.engine.graphics.MapRegion;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.Packet;
import com.lanvetix.curseofaros.net.PacketType;

import io.netty.buffer.ByteBuf;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The server's world chat, private messages, friends, mutes, party for one player.
 *
 * Besides the players logged in here, the world has three test players the server plays itself:
 * Aria (online, a friend from the start, stands next to the spawn, greets in world chat and
 * answers every private message), Bram (online, has sent the player a friend request) and Cleo
 * (offline, a friend). Each account keeps its friends, requests, mutes, party and chat flags for
 * as long as the server runs. The client's messages, as ServerConnection writes them:
 * 632 chat (text; "/p text" is party chat) and 618 the same from the chat input box, 609 add friend (name), 626 delete friend (id),
 * 627 private message (id, text), 613 cancel an outgoing request (id), 642 accept and 634 decline
 * an incoming one (id), 612 party invite by name, 623 party invite from the player panel (id),
 * 638 trade request (id), 633 mute and 639 unmute from the player panel (id), 636 unmute from the
 * mutes list (id), 615 the chat flags (byte), 956 the player the panel was opened on (id).
 * Server commands: "online NAME" / "offline NAME" bring a test player in or out of the world
 * (its friends get the single update), "request NAME" has a test player send a friend request,
 * "say" opens the chat input box.
 */
class ChatService extends Service {
    /** ChatTab's order, the type byte of ChatMessage2. */
    static final int TAB_PARTY = 2;
    static final int TAB_SYSTEM = 4;
    /** ScriptVar.CHAT_SETTINGS, where ChatWindow keeps its chat flags. */
    static final int CHAT_SETTINGS_VAR = 65;
    /** The world the test players are in; 0 in a friend update means offline. */
    static final int WORLD = 1;

    /** A player the server plays itself. */
    static final class TestPlayer {
        final int id;
        final String name;
        final int level;
        volatile boolean online;

        TestPlayer(int id, String name, int level, boolean online) {
            this.id = id;
            this.name = name;
            this.level = level;
            this.online = online;
        }

        int world() {
            return online ? WORLD : 0;
        }
    }

    static final TestPlayer ARIA = new TestPlayer(9001, "Aria", 12, true);
    static final TestPlayer BRAM = new TestPlayer(9002, "Bram", 7, true);
    static final TestPlayer CLEO = new TestPlayer(9003, "Cleo", 21, false);
    static final List<TestPlayer> TEST_PLAYERS = Arrays.asList(ARIA, BRAM, CLEO);

    /** What the server keeps of one account's social side. */
    static final class Account {
        final Set<Integer> friends = new LinkedHashSet<>(Arrays.asList(ARIA.id, CLEO.id));
        final Set<Integer> outgoing = new LinkedHashSet<>();
        final Set<Integer> incoming = new LinkedHashSet<>(Arrays.asList(BRAM.id));
        final Map<Integer, String> mutes = new LinkedHashMap<>();
        /** Party members other than the player, who leads; empty: no party. */
        final Set<Integer> party = new LinkedHashSet<>();
        /** -1 until the client has sent its flags once. */
        int chatFlags = -1;
    }

    private static final Map<Integer, Account> ACCOUNTS = new ConcurrentHashMap<>();

    /** The Services after this one in ClientSession's order, offered a command before it is called unknown. */
    private static final List<Class<? extends Service>> LATER_SERVICES = Arrays.asList(ItemService.class,
            ShopService.class, ProgressService.class, InterfaceService.class, SystemService.class);

    private Account account;

    ChatService(ClientSession session) {
        super(session);
    }

    @Override
    void onLogin() {
        account = ACCOUNTS.computeIfAbsent(session.playerId, id -> new Account());
        if (account.chatFlags >= 0) send(chatFlags(account.chatFlags), "chat flags " + account.chatFlags);
        send(friendList(true, true, true), "friends");
        send(muteList(), "mutes");
        if (!account.party.isEmpty()) send(partyList(), "party");
        send(spawn(ARIA), ARIA.name);
        if (!account.mutes.containsKey(ARIA.id)) {
            send(worldChat(ARIA.id, ARIA.name, "Hello " + ClientSession.PLAYER_NAME + ", welcome!"), ARIA.name);
        }
    }

    @Override
    boolean handle(PacketType type, ByteBuf buf) {
        if (type == PacketType.ServerTypes.CHAT || type == PacketType.ServerTypes.CHAT_INPUT) {
            chat(BufferUtil.readString(buf));
        } else if (type == PacketType.ServerTypes.ADD_FRIEND) {
            addFriend(BufferUtil.readString(buf));
        } else if (type == PacketType.ServerTypes.DELETE_FRIEND) {
            deleteFriend(buf.readInt());
        } else if (type == PacketType.ServerTypes.INT_STRING) {
            int id = buf.readInt();
            privateMessage(id, BufferUtil.readString(buf));
        } else if (type == PacketType.ServerTypes.CANCEL_FRIEND_REQUEST) {
            int id = buf.readInt();
            if (account.outgoing.remove(id)) send(friendList(false, true, false), "request to " + name(id) + " cancelled");
        } else if (type == PacketType.ServerTypes.ACCEPT_FRIEND_REQUEST) {
            int id = buf.readInt();
            if (account.incoming.remove(id)) {
                account.friends.add(id);
                send(friendList(true, true, true), name(id) + " accepted");
                send(line(TAB_SYSTEM, name(id) + " is now your friend."), "");
            }
        } else if (type == PacketType.ServerTypes.DECLINE_FRIEND_REQUEST) {
            int id = buf.readInt();
            if (account.incoming.remove(id)) send(friendList(false, false, true), "request from " + name(id) + " declined");
        } else if (type == PacketType.ServerTypes.PARTY_INVITE_BY_NAME) {
            TestPlayer player = byName(BufferUtil.readString(buf));
            partyInvite(player == null ? 0 : player.id);
        } else if (type == PacketType.ServerTypes.PARTY_INVITE) {
            partyInvite(buf.readInt());
        } else if (type == PacketType.ServerTypes.INT_B_TWO) {
            int id = buf.readInt();
            send(line(TAB_SYSTEM, known(id) ? "Sending a trade request to " + name(id) + "..." : "That player is not here."), "trade request");
        } else if (type == PacketType.ServerTypes.MUTE_PLAYER) {
            mute(buf.readInt());
        } else if (type == PacketType.ServerTypes.INT_BB || type == PacketType.ServerTypes.REMOVE_MUTE) {
            unmute(buf.readInt());
        } else if (type == PacketType.ServerTypes.CHAT_FLAGS) {
            account.chatFlags = buf.readUnsignedByte();
            System.out.println("   chat flags saved: " + account.chatFlags);
        } else if (type == PacketType.AdminTypes.ADMIN_INT) {
            int id = buf.readInt();
            send(muteState(id, account.mutes.containsKey(id)), "panel on " + name(id));
        } else {
            return false;
        }
        return true;
    }

    @Override
    boolean command(String name, String[] args) {
        if ((name.equals("online") || name.equals("offline")) && args.length == 1 && byName(args[0]) != null) {
            TestPlayer player = byName(args[0]);
            player.online = name.equals("online");
            for (ClientSession other : session.world.sessions) {
                ChatService chat = other.service(ChatService.class);
                if (chat.account != null && chat.account.friends.contains(player.id)) {
                    other.send(friendUpdate(player), player.name + " " + name);
                    if (other != session) other.flush();
                }
            }
            return true;
        }
        if (name.equals("say") && args.length == 0) {
            // EnableUiMessage (602): the client opens its chat input box; what is typed comes back as 618.
            send(new Packet(PacketType.ServerTypes.c, 0), "chat input box");
            return true;
        }
        if (name.equals("request") && args.length == 1 && byName(args[0]) != null) {
            // The test player asks this player to be friends.
            TestPlayer player = byName(args[0]);
            if (account.friends.contains(player.id) || !account.incoming.add(player.id)) return true;
            account.outgoing.remove(player.id);
            send(friendList(false, true, true), "request from " + player.name);
            return true;
        }
        for (Class<? extends Service> kind : LATER_SERVICES) {
            if (session.service(kind).command(name, args)) return true;
        }
        send(line(TAB_SYSTEM, "Unknown command: " + name), "unknown command");
        return true;
    }

    private void chat(String text) {
        System.out.println("   chat: " + text);
        if (text.isEmpty()) return;
        // The world map's ctrl+shift click (WorldMapPanel): "/tile X Y" moves the player there.
        if (text.matches("/tile -?\\d+ -?\\d+")) {
            String[] xy = text.split(" ");
            session.service(ProgressService.class).teleportTo(Integer.parseInt(xy[1]), Integer.parseInt(xy[2]));
            return;
        }
        if (text.startsWith("/p ")) {
            if (account.party.isEmpty()) {
                send(line(TAB_SYSTEM, "You are not in a party."), "");
            } else {
                send(line(TAB_PARTY, ClientSession.PLAYER_NAME + ": " + text.substring(3)), "party chat");
            }
            return;
        }
        // Echoed to every player in the world, the speaker included; flushed for the others.
        for (ClientSession other : session.world.sessions) {
            other.send(worldChat(session.playerId, ClientSession.PLAYER_NAME, text), "world chat");
            if (other != session) other.flush();
        }
    }

    private void addFriend(String name) {
        TestPlayer player = byName(name);
        if (name.trim().equalsIgnoreCase(ClientSession.PLAYER_NAME)) {
            send(line(TAB_SYSTEM, "You cannot add yourself."), "");
        } else if (player == null) {
            send(line(TAB_SYSTEM, "There is no player called " + name.trim() + "."), "");
        } else if (account.friends.contains(player.id) || account.outgoing.contains(player.id)) {
            send(line(TAB_SYSTEM, player.name + " is already on your friends list."), "");
        } else if (account.incoming.remove(player.id)) {
            account.friends.add(player.id);
            send(friendList(true, true, true), player.name + " added");
        } else {
            account.outgoing.add(player.id);
            send(friendList(false, true, false), "request to " + player.name);
        }
    }

    private void deleteFriend(int id) {
        boolean removed = account.friends.remove(id) | account.outgoing.remove(id) | account.incoming.remove(id);
        if (removed) {
            send(friendList(true, true, true), name(id) + " deleted");
        }
    }

    private void privateMessage(int id, String text) {
        TestPlayer player = byId(id);
        if (player == null || !account.friends.contains(id)) {
            send(line(TAB_SYSTEM, "You can only message your friends."), "");
        } else if (!player.online) {
            send(line(TAB_SYSTEM, player.name + " is not online."), "");
        } else {
            send(privateMessage(id, true, player.name, text), "to " + player.name);
            if (!account.mutes.containsKey(id)) {
                send(privateMessage(id, false, player.name, "Hi " + ClientSession.PLAYER_NAME + "! You said: " + text), "from " + player.name);
            }
        }
    }

    private void partyInvite(int id) {
        TestPlayer player = byId(id);
        if (player == null || !player.online) {
            send(line(TAB_SYSTEM, "That player is not online."), "");
        } else if (account.party.contains(id)) {
            send(line(TAB_PARTY, player.name + " is already in your party."), "");
        } else {
            // The test players accept at once.
            account.party.add(id);
            send(partyList(), player.name + " joined");
            send(line(TAB_PARTY, player.name + " has joined your party."), "");
        }
    }

    private void mute(int id) {
        if (!known(id) || account.mutes.containsKey(id)) return;
        account.mutes.put(id, name(id));
        send(muteAdded(id, name(id)), name(id) + " muted");
        send(muteState(id, true), "");
    }

    private void unmute(int id) {
        if (account.mutes.remove(id) == null) return;
        send(muteList(), name(id) + " unmuted");
        send(muteState(id, false), "");
    }

    private static TestPlayer byName(String name) {
        for (TestPlayer player : TEST_PLAYERS) {
            if (player.name.equalsIgnoreCase(name.trim())) return player;
        }
        return null;
    }

    private static TestPlayer byId(int id) {
        for (TestPlayer player : TEST_PLAYERS) {
            if (player.id == id) return player;
        }
        return null;
    }

    private boolean known(int id) {
        return byId(id) != null;
    }

    private String name(int id) {
        TestPlayer player = byId(id);
        return player != null ? player.name : String.valueOf(id);
    }

    /**
     * FriendsListMessage (630): friends {id, name, u16 world}, outgoing {id, name}, incoming
     * {id, name}, each led by a short count; a section left out is count -1, and the client
     * replaces only the sections that are present.
     */
    private Packet friendList(boolean friends, boolean outgoing, boolean incoming) {
        Packet packet = new Packet(PacketType.ServerTypes.E, 128);
        ByteBuf buf = packet.getBuffer();
        if (friends) {
            buf.writeShort(account.friends.size());
            for (int id : account.friends) {
                BufferUtil.writeString(buf.writeInt(id), name(id)).writeShort(byId(id).world());
            }
        } else {
            buf.writeShort(-1);
        }
        for (Set<Integer> ids : Arrays.asList(outgoing ? account.outgoing : null, incoming ? account.incoming : null)) {
            if (ids == null) {
                buf.writeShort(-1);
                continue;
            }
            buf.writeShort(ids.size());
            for (int id : ids) {
                BufferUtil.writeString(buf.writeInt(id), name(id));
            }
        }
        return packet;
    }

    /** ShopItemOpen (631), which is one friend's update: id, name, u16 world (0: offline). */
    private static Packet friendUpdate(TestPlayer player) {
        Packet packet = new Packet(PacketType.ServerTypes.F, 32);
        BufferUtil.writeString(packet.getBuffer().writeInt(player.id), player.name).writeShort(player.world());
        return packet;
    }

    /** PlayerListMessage (640): the whole mute list, short count then id and name each. */
    private Packet muteList() {
        Packet packet = new Packet(PacketType.ServerTypes.O, 64);
        ByteBuf buf = packet.getBuffer();
        buf.writeShort(account.mutes.size());
        for (Map.Entry<Integer, String> mute : account.mutes.entrySet()) {
            BufferUtil.writeString(buf.writeInt(mute.getKey()), mute.getValue());
        }
        return packet;
    }

    /** SingleFriendMessage (641): one player added to the mute list. */
    private static Packet muteAdded(int id, String name) {
        Packet packet = new Packet(PacketType.ServerTypes.P, 32);
        BufferUtil.writeString(packet.getBuffer().writeInt(id), name);
        return packet;
    }

    /** InterfaceVisibilityMessage2 (628): whether the player panel's target is muted. */
    private static Packet muteState(int id, boolean muted) {
        Packet packet = new Packet(PacketType.ServerTypes.C, 5);
        packet.getBuffer().writeInt(id).writeBoolean(muted);
        return packet;
    }

    /** DialogMessage (637), which is a private message: friend id, sent by the player, friend name, text. */
    private static Packet privateMessage(int id, boolean mine, String name, String text) {
        Packet packet = new Packet(PacketType.ServerTypes.L, 64);
        ByteBuf buf = packet.getBuffer().writeInt(id).writeBoolean(mine);
        BufferUtil.writeString(buf, name);
        BufferUtil.writeString(buf, text);
        return packet;
    }

    /** ChatMessage2 (607): a server line in the given chat tab. */
    static Packet line(int tab, String text) {
        Packet packet = new Packet(PacketType.ServerTypes.h, 64);
        BufferUtil.writeString(packet.getBuffer().writeByte(tab), text);
        return packet;
    }

    /** ChatMessage (606): world chat, speaker id, name, icon (none), text. */
    private static Packet worldChat(int id, String name, String text) {
        Packet packet = new Packet(PacketType.ServerTypes.g, 64);
        ByteBuf buf = BufferUtil.writeString(packet.getBuffer().writeInt(id), name).writeByte(0);
        BufferUtil.writeString(buf, text);
        return packet;
    }

    /**
     * ShopStockUpdate (621), which is the whole party: u8 count, then per member id, u8 leader,
     * name, u16 level (ChatWindow shows "name - level", the leader in red).
     */
    private Packet partyList() {
        Packet packet = new Packet(PacketType.ServerTypes.v, 64);
        ByteBuf buf = packet.getBuffer().writeByte(1 + account.party.size());
        BufferUtil.writeString(buf.writeInt(session.playerId).writeByte(1), ClientSession.PLAYER_NAME).writeShort(1);
        for (int id : account.party) {
            BufferUtil.writeString(buf.writeInt(id).writeByte(0), name(id)).writeShort(byId(id).level);
        }
        return packet;
    }

    /** ScriptVarSet (801): the chat flags the client sent last, back into CHAT_SETTINGS. */
    private static Packet chatFlags(int flags) {
        Packet packet = new Packet(PacketType.TradeTypes.b, 6);
        packet.getBuffer().writeShort(CHAT_SETTINGS_VAR).writeInt(flags);
        return packet;
    }

    /**
     * WorldUpdateMessage (101): the test player appears two tiles east of the spawn with its
     * name and level (appearance bit 0x20: name, colours, level, hitpoints, three flags, no
     * familiar, 14 empty equipment slots, no equipment ids, no icons).
     */
    private Packet spawn(TestPlayer player) {
        Packet packet = new Packet(PacketType.SessionTypes.b, 96);
        ByteBuf buf = packet.getBuffer();
        buf.writeByte(1);
        buf.writeInt(player.id);
        BufferUtil.writeFloats(buf, (session.world.spawnTileX + 2) * MapRegion.TILE_SIZE, session.world.spawnTileY * MapRegion.TILE_SIZE);
        buf.writeInt(player.id).writeBoolean(false).writeByte(0x20);
        BufferUtil.writeString(buf, player.name);
        buf.writeInt(0x66FCFC).writeInt(0x000000).writeByte(player.level).writeShort(100);
        buf.writeBoolean(false).writeBoolean(false).writeBoolean(false).writeShort(0);
        for (int i = 0; i < 14; i++) {
            buf.writeShort(0);
        }
        buf.writeBoolean(false).writeByte(0);
        return packet;
    }
}
