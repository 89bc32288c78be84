// Stand-in for the game server that net/ServerConnection talks to (not here): logs one player into a world on loopback.
package gameserver;

import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.net.PacketType;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.channel.Channel;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.handler.codec.LengthFieldPrepender;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Listens on the game port with the client's framing (the pipeline of ServerConnection.connect,
 * mirrored) and, on port + 2000, takes the bare TCP connects that utils/ServerPinger times.
 * Settings (system property, else environment variable, else default):
 * gameserver.port / GAME_SERVER_PORT (GameApp.port), gameserver.assets / GAME_SERVER_ASSETS
 * (folder "assets", the update server's; the map is its embedded-world.bit),
 * gameserver.spawn / GAME_SERVER_SPAWN ("tileX,tileY"; default the middle of the map's first
 * region).
 */
public class GameServer {
    /** ServerPinger connects to the world's port plus this. */
    static final int PING_PORT_OFFSET = 2000;

    static String setting(String property, String env, String fallback) {
        String value = System.getProperty(property);
        if (value == null || value.isEmpty()) value = System.getenv(env);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(setting("gameserver.port", "GAME_SERVER_PORT", String.valueOf(GameApp.port)));
        Path assets = Paths.get(setting("gameserver.assets", "GAME_SERVER_ASSETS", "assets"));
        Path mapFile = assets.resolve(WorldMap.FILE_NAME);
        if (!Files.isRegularFile(mapFile)) throw new IOException("map data not found: " + mapFile.toAbsolutePath());
        WorldMap map = WorldMap.load(mapFile);

        int spawnTileX, spawnTileY;
        String spawn = setting("gameserver.spawn", "GAME_SERVER_SPAWN", "");
        if (!spawn.isEmpty()) {
            String[] xy = spawn.split(",");
            spawnTileX = Integer.parseInt(xy[0].trim());
            spawnTileY = Integer.parseInt(xy[1].trim());
        } else {
            WorldMap.Region first = map.getRegions().get(0);
            spawnTileX = first.tileX + WorldMap.DIM / 2;
            spawnTileY = first.tileY + WorldMap.DIM / 2;
        }
        World world = new World(map, spawnTileX, spawnTileY);
        // PacketType names its types when it is initialized itself first, before any of its groups.
        int types = PacketType.getRegistry().size();

        InetAddress loopback = InetAddress.getLoopbackAddress();
        EventLoopGroup group = new NioEventLoopGroup(1);
        try {
            Channel game = new ServerBootstrap()
                    .group(group)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<NioSocketChannel>() {
                        @Override
                        protected void initChannel(NioSocketChannel channel) {
                            channel.pipeline().addLast(new LengthFieldBasedFrameDecoder(65535, 0, 4, 0, 4),
                                    new LengthFieldPrepender(4, false), new ServerPacketCodec(), new ClientSession(world));
                        }
                    })
                    .bind(new InetSocketAddress(loopback, port)).sync().channel();
            // The ping needs nothing but the accepted connect; the pinger closes its side at once.
            new ServerBootstrap()
                    .group(group)
                    .channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<NioSocketChannel>() {
                        @Override
                        protected void initChannel(NioSocketChannel channel) {
                            channel.close();
                        }
                    })
                    .bind(new InetSocketAddress(loopback, port + PING_PORT_OFFSET)).sync();
            System.out.println("Game server on " + loopback.getHostAddress() + ":" + port + " (ping port "
                    + (port + PING_PORT_OFFSET) + "), map " + mapFile.toAbsolutePath() + " with "
                    + map.getRegions().size() + " regions, spawn tile " + spawnTileX + "," + spawnTileY
                    + ", " + types + " packet types");
            game.closeFuture().sync();
        } finally {
            group.shutdownGracefully();
        }
    }

    /**
     * What every connection shares: the map and where players appear.
     */
    static final class World {
        final WorldMap map;
        final int spawnTileX;
        final int spawnTileY;
        /** The players logged in, for what goes to everyone (world chat). */
        final java.util.List<ClientSession> sessions = new java.util.concurrent.CopyOnWriteArrayList<>();

        World(WorldMap map, int spawnTileX, int spawnTileY) {
            this.map = map;
            this.spawnTileX = spawnTileX;
            this.spawnTileY = spawnTileY;
        }
    }
}
