// Stand-in for the game server's handling of one client (the server is not here): login, the world around the player, the time pong.
package gameserver;

import com.auth0.jwt.JWT;
import com.auth0.jwt.exceptions.JWTDecodeException;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.engine.graphics.MapRegion;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.Packet;
import com.lanvetix.curseofaros.net.PacketType;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;

/**
 * One connection. Prints every packet it gets by its PacketType name. A HANDSHAKE without a
 * sign-in token is refused with a MainMenuMessage (the client shows its text on the main menu) and
 * the connection closed; with a token it is answered with LOGIN_SUCCESS, the map regions around
 * the player and opens the HUD; the Services send the rest of what the player starts with
 * (stats, items, ...). TIME_PING gets the pong. Every other packet, and each server command
 * (ADMIN_STRING: a dev-console line the client does not run itself), goes to the Services in
 * turn; what none takes is logged as unhandled.
 */
public class ClientSession extends ChannelInboundHandlerAdapter {
    /** No name claim is read from the token (SessionStore reads only "aid"), so every player has this one. */
    static final String PLAYER_NAME = "Tester";
    /** Packed rgb888, unpacked by LoginSuccessMessage with Color.rgb888ToColor: white. */
    static final int PLAYER_COLOUR = 0xFFFFFF;
    /** ServerConnection.sequence; PlayerActor gives 2 a meaning, 0 is the plain mode. */
    static final int PLAYER_MODE = 0;

    static final String NO_TOKEN_TEXT = "You are not signed in.\nPlease sign in, then choose a world again.";
    static final String BAD_TOKEN_TEXT = "Your sign-in could not be read.\nPlease sign in again.";

    private static final SecureRandom RANDOM = new SecureRandom();

    final GameServer.World world;
    private boolean loggedIn;
    int playerId;
    private ChannelHandlerContext ctx;
    private final List<Service> services = Arrays.asList(new WorldService(this), new ChatService(this),
            new ItemService(this), new ShopService(this), new ProgressService(this), new InterfaceService(this), new SystemService(this));

    public ClientSession(GameServer.World world) {
        this.world = world;
    }

    /** This connection's part of the given kind. */
    <T extends Service> T service(Class<T> kind) {
        for (Service service : services) {
            if (kind.isInstance(service)) return kind.cast(service);
        }
        throw new IllegalArgumentException(kind.getName());
    }

    @Override
    public void channelActive(ChannelHandlerContext ctx) throws Exception {
        System.out.println("Connection from " + ctx.channel().remoteAddress());
        super.channelActive(ctx);
    }

    @Override
    public void channelInactive(ChannelHandlerContext ctx) throws Exception {
        System.out.println("Closed " + ctx.channel().remoteAddress());
        world.sessions.remove(this);
        super.channelInactive(ctx);
    }

    @Override
    public void channelRead(ChannelHandlerContext ctx, Object msg) {
        Packet packet = (Packet) msg;
        ByteBuf buf = packet.getBuffer();
        try {
            System.out.println("<- " + packet.getType().getName() + " (" + packet.getId() + "), "
                    + buf.readableBytes() + " bytes");
            if (packet.getType() == PacketType.CoreTypes.HANDSHAKE) {
                if (!loggedIn) {
                    handshake(ctx, buf);
                }
            } else if (packet.getType() == PacketType.CoreTypes.TIME_PING) {
                // The client's send time comes back with the server's time (LongPairMessage).
                Packet pong = new Packet(PacketType.EntityTypes.r, 16);
                pong.getBuffer().writeLong(buf.readLong()).writeLong(System.currentTimeMillis());
                send(ctx, pong, "");
                ctx.flush();
            } else if (loggedIn) {
                dispatch(packet.getType(), buf);
                ctx.flush();
            }
        } finally {
            buf.release();
        }
    }

    private void dispatch(PacketType type, ByteBuf buf) {
        if (type == PacketType.AdminTypes.ADMIN_STRING) {
            String line = BufferUtil.readString(buf);
            System.out.println("   command: " + line);
            String[] words = line.trim().split("\\s+");
            String[] args = Arrays.copyOfRange(words, 1, words.length);
            for (Service service : services) {
                if (service.command(words[0].toLowerCase(), args)) return;
            }
            System.out.println("   unknown command");
            return;
        }
        for (Service service : services) {
            if (service.handle(type, buf)) return;
        }
        System.out.println("   unhandled");
    }

    @Override
    public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
        System.out.println("Error on " + ctx.channel().remoteAddress() + ": " + cause);
        ctx.close();
    }

    /**
     * Reads the fields ConnectionHandler.channelActive writes first; the rest of the device
     * report is not needed.
     */
    private void handshake(ChannelHandlerContext ctx, ByteBuf buf) {
        String token = BufferUtil.readString(buf);
        int version = buf.readInt();
        String packageName = BufferUtil.readString(buf);
        String assetsChecksum = BufferUtil.readString(buf);
        buf.skipBytes(1);
        String language = BufferUtil.readString(buf);
        String model = BufferUtil.readString(buf);
        System.out.println("   version " + version + ", " + packageName + ", assets " + assetsChecksum + ", "
                + language + ", " + model + ", token " + (token.isEmpty() ? "none" : token.length() + " characters"));

        if (token.isEmpty()) {
            refuse(ctx, NO_TOKEN_TEXT);
            return;
        }
        // The sign-in stand-in signs its JWT with a key of its own process: decoded, not verified.
        Integer accountId;
        try {
            accountId = JWT.decode(token).getClaim("aid").asInt();
        } catch (JWTDecodeException e) {
            accountId = null;
        }
        if (accountId == null) {
            refuse(ctx, BAD_TOKEN_TEXT);
            return;
        }
        login(ctx, accountId, token);
    }

    /**
     * A MainMenuMessage with only its text, which the client shows as an error; the connection
     * is closed, so the client is disconnected and may connect again.
     */
    private void refuse(ChannelHandlerContext ctx, String text) {
        Packet packet = new Packet(PacketType.CoreTypes.l, 64);
        BufferUtil.writeString(packet.getBuffer(), text);
        send(ctx, packet, "refused").addListener(ChannelFutureListener.CLOSE);
        ctx.flush();
    }

    private void login(ChannelHandlerContext ctx, int playerId, String token) {
        this.ctx = ctx;
        this.playerId = playerId;
        int[] seed = new int[4];
        for (int i = 0; i < 4; i++) {
            seed[i] = RANDOM.nextInt();
        }
        int tileX = world.spawnTileX;
        int tileY = world.spawnTileY;

        // What LoginSuccessMessage.read reads, the optional admin flag and session token included
        // (the client stores the token with SessionStore.addSession, which decodes it as a JWT).
        Packet loginSuccess = new Packet(PacketType.CoreTypes.LOGIN_SUCCESS, 128 + token.length());
        ByteBuf buf = loginSuccess.getBuffer();
        buf.writeInt(playerId);
        BufferUtil.writeString(buf, PLAYER_NAME);
        BufferUtil.writeFloats(buf, tileX * MapRegion.TILE_SIZE, tileY * MapRegion.TILE_SIZE);
        buf.writeInt(PLAYER_COLOUR);
        buf.writeInt(PLAYER_MODE);
        for (int i = 0; i < 4; i++) {
            buf.writeInt(seed[i]);
        }
        buf.writeBoolean(false);
        BufferUtil.writeString(buf, token);
        send(ctx, loginSuccess, "player " + playerId + " " + PLAYER_NAME + " at tile " + tileX + "," + tileY);
        // Encoded on this thread by the write above, so LOGIN_SUCCESS went raw and all that follows is offset.
        ctx.pipeline().get(ServerPacketCodec.class).startCiphers(seed);
        loggedIn = true;

        for (WorldMap.Region region : world.map.around(tileX, tileY)) {
            send(ctx, mapChunk(region), "region " + region.tileX + "," + region.tileY);
        }
        // The HUD: each part is an interface the server opens on its layer (OpenWindowMessage, 809).
        int[][] hud = {{1010, UiLayer.CHARACTER_INFO.code}, {1011, UiLayer.ACTION_BAR.code},
                {1012, UiLayer.ATTACK_BUTTON.code}, {1013, UiLayer.INTERACT_BUTTON.code},
                {1017, UiLayer.CHAT_PREVIEW.code}};
        for (int[] part : hud) {
            Packet open = new Packet(PacketType.TradeTypes.j, 4);
            open.getBuffer().writeShort(part[0]).writeShort(part[1]);
            send(ctx, open, "interface " + part[0]);
        }
        world.sessions.add(this);
        for (Service service : services) {
            service.onLogin();
        }
        ctx.flush();
    }

    /**
     * MapChunkMessage (400): i32 origin x, i32 origin y, u8 layer count, then per layer its flag
     * and DIM x DIM u16 tiles.
     */
    private static Packet mapChunk(WorldMap.Region region) {
        int cells = WorldMap.DIM * WorldMap.DIM;
        Packet packet = new Packet(PacketType.EntityTypes.a, 9 + region.getLayerCount() * (1 + cells * 2));
        ByteBuf buf = packet.getBuffer();
        buf.writeInt(region.tileX);
        buf.writeInt(region.tileY);
        buf.writeByte(region.getLayerCount());
        for (int layer = 0; layer < region.getLayerCount(); layer++) {
            buf.writeBoolean(region.getLayerFlag(layer));
            for (int i = 0; i < cells; i++) {
                buf.writeShort(region.getTile(layer, i));
            }
        }
        return packet;
    }

    /** Writes without flushing (a Service's sends are flushed after the packet it handles). */
    ChannelFuture send(Packet packet, String note) {
        return send(ctx, packet, note);
    }

    /** For sends outside the handling of this connection's packets (e.g. another player's chat). */
    void flush() {
        ctx.flush();
    }

    /**
     * Writes without flushing and prints the message by the client class that reads it.
     */
    private static ChannelFuture send(ChannelHandlerContext ctx, Packet packet, String note) {
        PacketType type = packet.getType();
        String name = type.handler != null ? type.handler.getClass().getSimpleName() : type.getName();
        System.out.println("-> " + name + " (" + packet.getId() + "), " + packet.getBuffer().readableBytes() + " bytes"
                + (note.isEmpty() ? "" : ": " + note));
        return ctx.write(packet);
    }
}
