/*
 * Keeps the single client connection as static state and builds every outgoing message. connect
 * sets up a Netty pipeline that frames bytes by a 4-byte length, runs PacketCodec and hands
 * decoded packets to the shared ConnectionHandler. Each send method fills a Packet with a fixed
 * field layout and routes it through sendPacket, which writes only when that handler holds a
 * channel. Leaving a non-disconnected state through setState resets character data on the libGDX
 * app thread. getServerTime applies an offset set from time-ping replies.
 */
package com.lanvetix.curseofaros.net;

import com.badlogic.gdx.Gdx;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.actors.ActorType;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.scripting.ScriptVar;
import com.lanvetix.curseofaros.engine.scripting.ScriptVars;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelOption;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

import java.util.HashMap;

public class ServerConnection {

    public static final int MAX_BUFFER_SIZE = 24;

    private static final com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * One handler instance is added to every pipeline the bootstrap builds, and sendPacket writes
     * to whatever channel it currently holds.
     */
    private static final ConnectionHandler connection = new ConnectionHandler();

    private static Bootstrap bootstrap;
    private static String host;
    private static int port;
    private static int sessionId;
    /**
     * Starts DISCONNECTED; connect runs only from that state, and setState is the other writer.
     */
    private static ConnectionState state = ConnectionState.DISCONNECTED;
    private static int characterId = -1;
    private static String characterName = "";
    private static boolean characterLoaded = false;
    private static boolean member = false;
    public static String lastMessage = null;
    public static TrafficCounter inbound = new TrafficCounter();
    public static TrafficCounter outbound = new TrafficCounter();
    /**
     * Created once when the class loads and given to each bootstrap; shutdown ends it.
     */
    private static NioEventLoopGroup eventLoopGroup = new NioEventLoopGroup();
    /**
     * Distance on either axis, in the units of the positions passed in, that must be exceeded
     * before sendPositionIfMoved reports again.
     */
    private static final float MOVE_THRESHOLD = 2.0F;
    public static int sequence = 0;
    /**
     * Last position actually sent; both start at 0 and change only when a position packet goes
     * out.
     */
    private static float lastX, lastY;
    /**
     * Milliseconds to add to the local clock to get server time; 0 until setServerTimeOffset runs.
     */
    private static long serverTimeOffset = 0;

    public static boolean isConnected() {
        return state == ConnectionState.CONNECTED;
    }
    public static boolean isCharacterLoaded() {
        return characterLoaded;
    }

    public static boolean isMember() {
        return member;
    }

    public static void setMember(boolean member) {
        ServerConnection.member = member;
    }

    /**
     * Returns the session id passed to connect, not the selected character's id, which
     * getCharacterIdValue returns.
     */
    public static int getCharacterId() {
        return sessionId;
    }

    public static String getCharacterName() {
        return characterName;
    }

    public static int getCharacterIdValue() {
        return characterId;
    }

    public static ConnectionState getState() {
        return state;
    }

    /**
     * Ignored unless DISCONNECTED, so a second call while connecting or connected does nothing.
     * The connect is asynchronous: the method returns with state CONNECTING, and reaching
     * CONNECTED is left to setState.
     */
    public static void connect(String host, int port, int sessionId) {
        if (state != ConnectionState.DISCONNECTED) {
            return;
        }

        state = ConnectionState.CONNECTING;
        ServerConnection.host = host;
        ServerConnection.port = port;
        ServerConnection.sessionId = sessionId;
        bootstrap = new Bootstrap();
        bootstrap.group(eventLoopGroup);
        bootstrap.channel(NioSocketChannel.class);
        // Unpooled allocator that prefers direct buffers and keeps leak detection on.
        bootstrap.option(ChannelOption.ALLOCATOR, new UnpooledByteBufAllocator(true, false));
        bootstrap.handler(new ChannelInitializer<NioSocketChannel>() {
            @Override
            protected void initChannel(NioSocketChannel channel) {
                // Inbound bytes pass the frame decoder, then PacketCodec.decode, then the
                // connection handler. The frame decoder reads a 4-byte length at offset 0, strips
                // it and rejects frames over 65535 bytes. Outbound packets go the other way:
                // PacketCodec.encode, then the prepender, which adds a 4-byte length that does not
                // count itself. Example: a 2-byte opcode with a 6-byte payload goes out as length
                // 8 followed by those 8 bytes.
                channel.pipeline().addFirst(new LengthFieldBasedFrameDecoder(65535, 0, 4, 0, 4), new LengthFieldPrepender(4, false), new PacketCodec(), connection);
            }
        });

        // Set before connect so the attempt uses it; a connection attempt fails after 10 seconds.
        bootstrap.option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 10000);
        bootstrap.connect(host, port);
    }

    /**
     * Reuses the bootstrap, host and port stored by connect, so connect must have run first; it
     * neither checks nor changes the connection state.
     */
    public static void reconnect() {
        System.out.println("Reconnecting...");
        bootstrap.connect(host, port);
    }

    /**
     * Shuts down the group the bootstrap was given, which is the shared eventLoopGroup; does
     * nothing if connect never ran.
     */
    public static void shutdown() {
        if (bootstrap != null) {
            bootstrap.group().shutdownGracefully();
        }
    }

    /**
     * The reset runs later on the libGDX app thread through postRunnable, so the screen change
     * happens there rather than on the caller's thread; the connection state itself is not touched
     * here.
     */
    public static void onDisconnected() {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                characterId = -1;
                characterName = "";
                characterLoaded = false;
                member = false;
                ScreenManager.setScreen(ScreenManager.mainMenuScreen);
            }
        });
    }

    /**
     * onDisconnected fires only on a transition into DISCONNECTED: CONNECTED to DISCONNECTED
     * triggers the reset, but DISCONNECTED to DISCONNECTED does not, so repeated calls reset once.
     * The check reads the old state, so it must come before the assignment.
     */
    public static void setState(ConnectionState state) {
        if (ServerConnection.state != ConnectionState.DISCONNECTED && state == ConnectionState.DISCONNECTED) {
            onDisconnected();
        }

        ServerConnection.state = state;
    }

    /**
     * Drops the packet without notice when the handler has no channel. writeAndFlush sends it down
     * the pipeline, where PacketCodec adds the ciphered opcode and the prepender adds the length.
     */
    public static void sendPacket(Packet packet) {
        if (connection.getChannel() != null) {
            connection.getChannel().writeAndFlush(packet);
        }
    }

    /**
     * Stores the selection at once and sets the window title on the app thread, since libGDX
     * graphics calls belong there. Later error reports are tagged with the character's name and
     * id.
     */
    public static void onCharacterSelected(int id, String name, boolean characterLoaded) {
        characterId = id;
        characterName = name;
        ServerConnection.characterLoaded = characterLoaded;
        Gdx.app.postRunnable(() -> setWindowTitle(name));
        GameApp.errorReporter.setUserProperty("character", name);
        GameApp.errorReporter.setUserProperty("character_id", String.valueOf(id));
    }

    private static void setWindowTitle(String name) {
        Gdx.graphics.setTitle("Curse of Aros - " + name);
    }

    public static void sendPositionIfMoved(float x, float y) {
        if (!isConnected()) {
            return;
        }
        float diffX = Math.abs(x - lastX);
        float diffY = Math.abs(y - lastY);
        // Example: last sent (10, 10); (11.5, 12.5) has a y difference of 2.5, so it is sent and
        // becomes the new reference, while (11, 11) is not. Because the reference changes only on
        // send, slow drift is still reported once it adds up past 2.
        if (diffX > MOVE_THRESHOLD || diffY > MOVE_THRESHOLD) {
            Packet packet = new Packet(PacketType.SessionTypes.POSITION, 4 + 4);
            packet.getBuffer().writeFloat(x).writeFloat(y);
            sendPacket(packet);
            lastX = x;
            lastY = y;
        }
    }

    public static void sendMovement(float x, float y, float targetX, float targetY, MoveDirection moveDirection, long timestamp) {
        if (!isConnected()) {
            return;
        }
        Packet packet = new Packet(PacketType.PlayerTypes.MOVEMENT, 17);
        // Payload is 25 bytes: x and y as floats, one direction byte, target x and target y as
        // floats, then an 8-byte timestamp.
        packet.getBuffer().writeFloat(x).writeFloat(y).writeByte(moveDirection.id).writeFloat(targetX).writeFloat(targetY).writeLong(timestamp);
        sendPacket(packet);
    }

    /**
     * Sends the local clock as an 8-byte long without the isConnected check; LatencyTracker times
     * the round trip from its own stamp taken right after this call.
     */
    public static void sendTimePing() {
        Packet packet = new Packet(PacketType.CoreTypes.TIME_PING, 4 + 4);
        packet.getBuffer().writeLong(System.currentTimeMillis());
        sendPacket(packet);
    }

    public static void sendSelectTask(int inventoryIndex, int maxTaskCount) {
        Packet packet = new Packet(PacketType.EntityTypes.SELECT_TASK, 2);
        // Both values go out as single bytes, so only their low 8 bits reach the server.
        packet.getBuffer().writeByte(inventoryIndex).writeByte(maxTaskCount);
        sendPacket(packet);
        // An analytics event with no properties follows the send, and is logged even when
        // sendPacket drops the packet.
        GameApp.errorReporter.trackEvent("select_task", new HashMap<>());
    }

    public static void sendAcceptTask(int inventoryIndex, int maxTaskCount) {
        Packet packet = new Packet(PacketType.EntityTypes.ACCEPT_TASK, 2);
        packet.getBuffer().writeByte(inventoryIndex).writeByte(maxTaskCount);
        sendPacket(packet);
        GameApp.errorReporter.trackEvent("accept_task", new HashMap<>());
    }

    public static void sendSkipTask(int erm, int maxTaskCount) {
        Packet packet = new Packet(PacketType.EntityTypes.SKIP_TASK, 2);
        // Same two-byte layout as sendSelectTask and sendAcceptTask; only the packet type and the
        // event name differ.
        packet.getBuffer().writeByte(erm).writeByte(maxTaskCount);
        sendPacket(packet);
        GameApp.errorReporter.trackEvent("skip_task", new HashMap<>());
    }

    public static void sendMoveDirection(MoveDirection direction) {
        if ( !isConnected() ) {
            return;
        }
        Packet packet = new Packet(PacketType.SessionTypes.MOVE_DIRECTION, 1);
        packet.getBuffer().writeByte(direction.id);
        sendPacket(packet);
    }

    public static void sendAssignActionBarSlot(int a, int b) {
        if (!isConnected()) {
            return;
        }
        Packet packet = new Packet(PacketType.TradeTypes.TRADE_BYTE_PAIR, 2);
        // Two bytes, a then b.
        packet.getBuffer().writeByte(a).writeByte(b);
        sendPacket(packet);
    }

    public static void sendUseActionBarSlot(int slotIndex) {
        if (!isConnected()) {
            return;
        }
        Packet packet = new Packet(PacketType.TradeTypes.TRADE_BYTE, 1);
        packet.getBuffer().writeByte(slotIndex);
        sendPacket(packet);
    }

    public static void sendTimerTapped(int a, int b) {
        Packet packet = new Packet(PacketType.TradeTypes.TRADE_BYTE_INT, 5);
        // One byte then a 4-byte int, 5 bytes in all; not gated on isConnected.
        packet.getBuffer().writeByte(a).writeInt(b);
        sendPacket(packet);
    }

    public static void sendMusicFinished(int index) {
        Packet packet = new Packet(PacketType.ChatTypes.CHAT_INT, 4);
        packet.getBuffer().writeInt(index);
        sendPacket(packet);
    }

    public static void sendStringN(String s) {
        Packet packet = new Packet(PacketType.SystemTypes.SYSTEM_STRING, 4 + s.length());
        // The string's encoding comes from BufferUtil.writeString; the size given above is only a
        // starting capacity.
        BufferUtil.writeString(packet.getBuffer(), s);
        sendPacket(packet);
    }

    public static void sendPetName(String s) {
        Packet packet = new Packet(PacketType.ServerTypes.PET_NAME, s.length());
        BufferUtil.writeString(packet.getBuffer(), s);
        sendPacket(packet);
    }

    public static void sendEmptyV() {
        // Only the opcode is sent; the frame body is just those 2 bytes.
        Packet packet = new Packet(PacketType.ServerTypes.EMPTY_V, 0);
        sendPacket(packet);
    }

    public static void sendAcceptTrade() {
        Packet packet = new Packet(PacketType.ServerTypes.ACCEPT_TRADE, 0);
        sendPacket(packet);
    }

    public static void sendAddFriend(String s) {
        Packet packet = new Packet(PacketType.ServerTypes.ADD_FRIEND, 2 + s.length());
        BufferUtil.writeString(packet.getBuffer(), s);
        sendPacket(packet);
    }

    public static void sendPartyInviteByName(String s) {
        Packet packet = new Packet(PacketType.ServerTypes.PARTY_INVITE_BY_NAME, 2 + s.length());
        BufferUtil.writeString(packet.getBuffer(), s);
        sendPacket(packet);
    }

    public static void sendCancelFriendRequest(int i) {
        if (!isConnected()) {
            return;
        }
        Packet packet = new Packet(PacketType.ServerTypes.CANCEL_FRIEND_REQUEST, 4);
        packet.getBuffer().writeInt(i);
        sendPacket(packet);
    }

    public static void sendChatFlags(byte value) {
        if (!isConnected()) {
            return;
        }
        Packet packet = new Packet(PacketType.ServerTypes.CHAT_FLAGS, 1);
        // The flags byte is sent exactly as given.
        packet.getBuffer().writeByte(value);
        sendPacket(packet);
    }

    public static void sendPurchaseReceipt(String a, String b) {
        Packet packet = new Packet(PacketType.CoreTypes.PURCHASE_RECEIPT, 4 + a.length() + b.length());
        // a is written before b, so they must be read back in that order.
        BufferUtil.writeString(packet.getBuffer(), a);
        BufferUtil.writeString(packet.getBuffer(), b);
        sendPacket(packet);
    }

    public static void sendInstalledAutoClickers(int index, String[] strings) {
        Packet packet = new Packet(PacketType.CoreTypes.STRING_ARRAY, 128);
        // Index and string count go out as one byte each, then each string in array order; an
        // empty array sends just those two bytes.
        packet.getBuffer().writeByte(index).writeByte(strings.length);
        for (String s : strings) {
            BufferUtil.writeString(packet.getBuffer(), s);
        }
        sendPacket(packet);
    }

    public static void sendShopTrade(int s, int i, boolean b) {
        Packet packet = new Packet(PacketType.WorldTypes.SHORT_INT_BOOL, 2 + 4 + 1);
        packet.getBuffer().writeShort(s).writeInt(i).writeBoolean(b);
        sendPacket(packet);
    }

    public static void sendTradeItem(int s, int i, boolean b) {
        Packet packet = new Packet(PacketType.ServerTypes.SHORT_INT_BOOL, 2 + 4 + 1);
        // Same short, int, boolean layout (7 bytes) as sendShopTrade, under a different packet
        // type.
        packet.getBuffer().writeShort(s).writeInt(i).writeBoolean(b);
        sendPacket(packet);
    }

    public static void sendAutoClickReport(int index, String string) {
        Packet packet = new Packet(PacketType.CoreTypes.INT_STRING, 128);
        // One index byte, then the string.
        packet.getBuffer().writeByte(index);
        BufferUtil.writeString(packet.getBuffer(), string);
        sendPacket(packet);
    }

    public static void sendClaimDailyReward() {
        Packet packet = new Packet(PacketType.CoreTypes.CLAIM_DAILY_REWARD, 0);
        sendPacket(packet);
        // Logged whether or not a channel exists, since sendPacket drops without notice.
        GameApp.errorReporter.trackEvent("claim_daily_reward", new HashMap<>());
    }

    public static void sendOpenPlayerPanel(int i) {
        if (!isConnected()) {
            return;
        }
        Packet packet = new Packet(PacketType.AdminTypes.ADMIN_INT, 4);
        packet.getBuffer().writeInt(i);
        sendPacket(packet);
    }

    public static void sendShortPair(int a, int b) {
        Packet packet = new Packet(PacketType.TradeTypes.TRADE_SHORT_PAIR, 2 + 2);
        packet.getBuffer().writeShort(a).writeShort(b);
        sendPacket(packet);
    }

    public static void sendUiLayer(GameInterface uiInterface, UiLayer uiLayer) {
        if (!isConnected()) {
            return;
        }
        Packet packet = new Packet(PacketType.TradeTypes.TRADE_INTERFACE, 2 + 1);
        // The interface id goes as a short, or -1 when uiInterface is null, followed by the
        // layer's one-byte code; uiLayer itself must not be null.
        packet.getBuffer().writeShort(uiInterface == null ? -1 : uiInterface.getInterfaceId()).writeByte(uiLayer.code);
        sendPacket(packet);
    }

    public static void sendServerCommand(String s) {
        if (!isConnected()) {
            return;
        }
        // Skipped while not connected; the command text goes out as one string.
        Packet packet = new Packet(PacketType.AdminTypes.ADMIN_STRING, s.length());
        BufferUtil.writeString(packet.getBuffer(), s);
        sendPacket(packet);
    }

    public static void sendChatInput(String data) {
        if ( !isConnected() ) {
            return;
        }

        Packet packet = new Packet(PacketType.ServerTypes.CHAT_INPUT, 2 + data.length());
        BufferUtil.writeString(packet.getBuffer(), data);
        sendPacket(packet);
    }

    public static void sendBuyPet(int skillId) {
        Packet packet = new Packet(PacketType.WorldTypes.BUY_PET, 2);
        packet.getBuffer().writeShort(skillId);
        sendPacket(packet);
    }

    public static void sendPickUpItem(long time, boolean value) {
        Packet pingPacket = new Packet(PacketType.EntityTypes.LONG_BOOL, 8 + 1);
        // The 8-byte time, then one boolean byte.
        pingPacket.getBuffer().writeLong(time).writeBoolean(value);
        sendPacket(pingPacket);
    }

    public static void sendTradeCoins(long time, boolean value) {
        Packet pingPacket = new Packet(PacketType.ServerTypes.TRADE_COINS, 8 + 1);
        pingPacket.getBuffer().writeLong(time).writeBoolean(value);
        sendPacket(pingPacket);
    }

    public static void sendMoveBankItem(int a, int b) {
        Packet packet = new Packet(PacketType.WorldTypes.MOVE_BANK_ITEM, 2 + 2);
        // Two shorts, a then b.
        packet.getBuffer().writeShort(a).writeShort(b);
        sendPacket(packet);
    }

    public static void sendMoveInventoryItem(int primary, int secondary) {
        Packet packet = new Packet(PacketType.WorldTypes.MOVE_INVENTORY_ITEM, 2);
        packet.getBuffer().writeByte(primary).writeByte(secondary);
        sendPacket(packet);
    }

    public static void sendUnequipCosmetic(int slotIndex) {
        Packet packet = new Packet(PacketType.WorldTypes.UNEQUIP_COSMETIC, 1);
        packet.getBuffer().writeByte(slotIndex);
        sendPacket(packet);
    }

    public static void sendAimedAttack(float x, float y) {
        Packet packet = new Packet(PacketType.PlayerTypes.FLOAT_PAIR, 4 + 4);
        // Two floats, x then y, 8 bytes.
        packet.getBuffer().writeFloat(x).writeFloat(y);
        sendPacket(packet);
    }

    public static void sendTeleportRequest(int a, int b) {
        Packet packet = new Packet(PacketType.SessionTypes.SESSION_BYTE_PAIR, 1 + 1);
        packet.getBuffer().writeByte(a).writeByte(b);
        sendPacket(packet);
    }

    public static void sendItemSecondaryAction(int slotIndex) {
        Packet packet = new Packet(PacketType.WorldTypes.ITEM_SECONDARY_ACTION, 1);
        packet.getBuffer().writeByte(slotIndex);
        sendPacket(packet);
    }

    public static void sendPartyInvite(int id) {
        Packet packet = new Packet(PacketType.ServerTypes.PARTY_INVITE, 2 + 2);
        // The id goes out as a full 4-byte int.
        packet.getBuffer().writeInt(id);
        sendPacket(packet);
    }

    public static void sendSelectPet(int buttonId) {
        Packet packet = new Packet(PacketType.WorldTypes.SELECT_PET, 2);
        packet.getBuffer().writeShort(buttonId);
        sendPacket(packet);
    }

    public static void sendSelectCosmetic(int itemId) {
        Packet packet = new Packet(PacketType.WorldTypes.SELECT_COSMETIC, 2);
        packet.getBuffer().writeShort(itemId);
        sendPacket(packet);
    }

    public static void sendEquipCosmetic(int itemId) {
        Packet packet = new Packet(PacketType.WorldTypes.EQUIP_COSMETIC, 2);
        packet.getBuffer().writeShort(itemId);
        sendPacket(packet);
    }

    public static void sendEmptyG() {
        if (!isConnected()) {
            return;
        }
        Packet packet = new Packet(PacketType.ServerTypes.EMPTY_G, 0);
        sendPacket(packet);
    }

    public static void sendByteP(int button) {
        Packet packet = new Packet(PacketType.WorldTypes.BYTE_P, 1);
        packet.getBuffer().writeByte(button);
        sendPacket(packet);
    }

    public static void sendTogglePet(int button) {
        Packet packet = new Packet(PacketType.WorldTypes.TOGGLE_PET, 1);
        // Written as a 2-byte short.
        packet.getBuffer().writeShort(button);
        sendPacket(packet);
    }

    public static void sendSpecStats(int level, int strength, int health, int attack, int magic, int armour, int range, int experience) {
        Packet packet = new Packet(PacketType.ItemTypes.SPEC_STATS, 1 + 1 + (2 * 4));
        // Wire order differs from parameter order: attack and health as shorts, then level,
        // strength, magic, armour, range and experience as single bytes, 10 bytes in all.
        packet.getBuffer().writeShort(attack).writeShort(health).writeByte(level).writeByte(strength).writeByte(magic).writeByte(armour).writeByte(range).writeByte(experience);
        sendPacket(packet);
        GameApp.errorReporter.trackEvent("spec_stats", new HashMap<>());
    }

    public static void sendReportPlayer(int index, int level) {
        Packet packet = new Packet(PacketType.ServerTypes.INT_BYTE, 4);
        // An int then one byte, 5 bytes.
        packet.getBuffer().writeInt(index).writeByte(level);
        sendPacket(packet);
    }

    public static void clearProjectileTarget() {
        Packet packet = new Packet(PacketType.EntityTypes.PROJECTILE_TARGET, 1 + 4);
        // Type 0 with id -1 is sent, then both projectile-target script variables are set to -1
        // locally so scripts see no target.
        packet.getBuffer().writeByte(0).writeInt(-1);
        sendPacket(packet);
        ScriptVars.setInt(ScriptVar.PROJECTILE_TARGET_ID.value, -1);
        ScriptVars.setInt(ScriptVar.PROJECTILE_TARGET_TYPE.value, -1);
    }

    public static void setProjectileTarget(int targetId, ActorType targetType) {
        Packet packet = new Packet(PacketType.EntityTypes.PROJECTILE_TARGET, 1 + 4);
        // The actor type's one-byte code, then the 4-byte id; unlike clearProjectileTarget, the
        // script variables stay untouched.
        packet.getBuffer().writeByte(targetType.code).writeInt(targetId);
        sendPacket(packet);
    }

    public static void sendUnequipItem(int index) {
        Packet packet = new Packet(PacketType.WorldTypes.SELECT_BYTE, 1);
        packet.getBuffer().writeByte(index);
        sendPacket(packet);
    }

    public static void sendResetStats() {
        Packet packet = new Packet(PacketType.ItemTypes.EMPTY, 0);
        sendPacket(packet);
    }

    public static void sendDeleteFriend(int id) {
        if (!isConnected()) {
            return;
        }
        Packet packet = new Packet(PacketType.ServerTypes.DELETE_FRIEND, 4);
        packet.getBuffer().writeInt(id);
        sendPacket(packet);
    }

    public static void sendPrivateMessage(int id, String string) {
        if (!isConnected()) {
            return;
        }
        Packet packet = new Packet(PacketType.ServerTypes.INT_STRING, 4 + string.length());
        packet.getBuffer().writeInt(id);
        BufferUtil.writeString(packet.getBuffer(), string);
        sendPacket(packet);
    }

    public static void sendChat(String data) {
        // Keeps only the first 100 chars; e.g. a 130-char message loses its last 30 before
        // encoding.
        if (data.length() > 100) {
            data = data.substring(0, 100);
        }
        Packet packet = new Packet(PacketType.ServerTypes.CHAT, 2 + data.length());
        BufferUtil.writeString(packet.getBuffer(), data);
        sendPacket(packet);
        // Logged even when sendPacket drops the packet for lack of a channel.
        GameApp.errorReporter.trackEvent("chat", new HashMap<>());
    }

    public static void sendMutePlayer(int i) {
        Packet packet = new Packet(PacketType.ServerTypes.MUTE_PLAYER, 4);
        packet.getBuffer().writeInt(i);
        sendPacket(packet);
    }

    public static void sendDeclineFriendRequest(int id) {
        if (!isConnected()) {
            return;
        }
        Packet packet = new Packet(PacketType.ServerTypes.DECLINE_FRIEND_REQUEST, 4);
        packet.getBuffer().writeInt(id);
        sendPacket(packet);
    }

    public static void sendShortTriple(int a, int b, int c) {
        Packet packet = new Packet(PacketType.TradeTypes.TRADE_SHORT_PAIR, 2 + 2 + 2);
        // Three shorts, 6 bytes, under the same packet type as sendShortPair, which writes two.
        packet.getBuffer().writeShort(a).writeShort(b).writeShort(c);
        sendPacket(packet);
    }

    public static void sendCloseTrade() {
        Packet packet = new Packet(PacketType.ServerTypes.CLOSE_TRADE, 0);
        sendPacket(packet);
    }

    public static void sendUseItem(int inventoryIndex, int shopIndex) {
        Packet packet = new Packet(PacketType.WorldTypes.BYTE_SHORT_PAIR, 1 + 2);
        // One byte for inventoryIndex, then a short for shopIndex, 3 bytes.
        packet.getBuffer().writeByte(inventoryIndex).writeShort(shopIndex);
        sendPacket(packet);
    }

    /**
     * Sends two boolean flags packed into one byte (bit 0 and bit 1), followed by a short and an int.
     */
    public static void sendBankTransfer(boolean first, int shortValue, int intValue, boolean second) {
        int flags = first ? 1 : 0;
        // Example: first and second both true give 1 | 2 = 3; only second true gives 2; both false
        // give 0.
        int packedFlags = second ? flags | 2 : flags;
        Packet packet = new Packet(PacketType.WorldTypes.FLAGS_SHORT_INT, 1 + 2 + 4);
        packet.getBuffer().writeByte(packedFlags).writeShort(shortValue).writeInt(intValue);
        sendPacket(packet);
    }

    public static void sendSelectShopSlot(int inventoryIndex, boolean b) {
        Packet packet = new Packet(PacketType.WorldTypes.BYTE_BOOL, 1 + 1);
        packet.getBuffer().writeByte(inventoryIndex).writeBoolean(b);
        sendPacket(packet);
    }

    public static void sendRemoveMute(int i) {
        Packet packet = new Packet(PacketType.ServerTypes.REMOVE_MUTE, 4);
        packet.getBuffer().writeInt(i);
        sendPacket(packet);
    }

    public static void sendInteractNpc(int i) {
        Packet packet = new Packet(PacketType.EntityTypes.INT_VALUE, 4);
        packet.getBuffer().writeInt(i);
        sendPacket(packet);
    }

    public static void sendInteractTile(int a, int b, int c) {
        Packet packet = new Packet(PacketType.EntityTypes.SHORT_TRIPLE, 2 + 2 + 2);
        // Three shorts a, b, c in order.
        packet.getBuffer().writeShort(a).writeShort(b).writeShort(c);
        sendPacket(packet);
    }

    public static void sendTradeRequest(int i) {
        Packet packet = new Packet(PacketType.ServerTypes.INT_B_TWO, 4);
        packet.getBuffer().writeInt(i);
        sendPacket(packet);
    }

    public static void sendUnmutePlayer(int id) {
        Packet packet = new Packet(PacketType.ServerTypes.INT_BB, 4);
        packet.getBuffer().writeInt(id);
        sendPacket(packet);
    }

    public static void sendAcceptFriendRequest(int i) {
        if (!isConnected()) {
            return;
        }
        Packet packet = new Packet(PacketType.ServerTypes.ACCEPT_FRIEND_REQUEST, 4);
        packet.getBuffer().writeInt(i);
        sendPacket(packet);
    }

    public static void sendPurchaseToken(String a, String b) {
        Packet packet = new Packet(PacketType.CoreTypes.STRING_PAIR, 4 + a.length() + b.length());
        // Same two-string layout as sendPurchaseReceipt, under a different packet type.
        BufferUtil.writeString(packet.getBuffer(), a);
        BufferUtil.writeString(packet.getBuffer(), b);
        sendPacket(packet);
    }

    public static long getServerTime() {
        // Local time shifted by the stored offset; with an offset of 250, a local 10,000 reads as
        // 10,250.
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static void setServerTimeOffset(long clientSentTime, long serverTime) {
        System.currentTimeMillis();
        // The offset is the server stamp minus the client send time, so the one-way transit is
        // folded in: sent at 1,000 and stamped by the server at 1,250 gives 250.
        serverTimeOffset = serverTime - clientSentTime;
    }

    public static void sendBuyCosmetic(int itemId) {
        Packet packet = new Packet(PacketType.WorldTypes.SHORT_ACTION, 1 * 2);
        // One short, 2 bytes.
        packet.getBuffer().writeShort(itemId);
        sendPacket(packet);
    }

    public static void storeData(String key, Object value) {
        // Bypasses the socket; the key and value go to GameUpdater.sendEvent.
        GameUpdater.sendEvent(key, value);
    }
}
