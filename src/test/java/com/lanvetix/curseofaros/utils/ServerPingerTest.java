/*
 * Tests world selection. Two loopback server sockets answer the pings, so each world's port is set
 * 2000 below a socket's port. After waiting for both background pings, it checks the pick with
 * random choice, then with geo preference for a matching and a non-matching country.
 */
package com.lanvetix.curseofaros.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.data.TestGame;
import com.lanvetix.curseofaros.data.assets.EngineConfig;

import org.junit.Test;

import java.net.InetAddress;
import java.net.ServerSocket;

public class ServerPingerTest {

    /**
     * Each world is pinged by a TCP connect to its port + 2000; once measured, the fastest world open
     * to random choice is picked, or with geo preference one that is closest for the player's country.
     */
    @Test
    public void picksAmongPingedWorlds() throws Exception {
        TestGame.startWithAssets();
        EngineConfig.load();
        // No world has been pinged yet, so the pick falls back to the first server in the loaded
        // config.
        assertSame(EngineConfig.current.servers[0], ServerPinger.selectServer());

        try (ServerSocket pingA = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
             ServerSocket pingB = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) {
            EngineConfig.ServerInfo open = world(7, pingA, true, "US");
            EngineConfig.ServerInfo closed = world(8, pingB, false, "DE");
            // The closed world is listed first, so picking the open one shows the choice is not
            // just the first entry.
            GameUpdater.worlds = new EngineConfig.ServerInfo[]{closed, open};
            ServerPinger.refreshPings();
            long deadline = System.currentTimeMillis() + 20000;
            while (open.sortIndex < 0 || closed.sortIndex < 0) {   // set last by each ping thread
                assertTrue("worlds not pinged", System.currentTimeMillis() < deadline);
                Thread.sleep(20);
            }
            assertTrue(open.displayName, open.displayName.matches("5 players - \\d+ms"));
            assertEquals(ServerPinger.getPing(7), open.sortIndex);

            assertSame(open, ServerPinger.selectServer());
            // DE matches the closed world's closestFor, so it wins despite being excluded from
            // random choice; FR matches none, so the pick is the open world again.
            EngineConfig.current.geoPreference = true;
            TestGame.platformAnswers.put("getCountryCode", a -> "DE");
            assertSame(closed, ServerPinger.selectServer());
            TestGame.platformAnswers.put("getCountryCode", a -> "FR");
            assertSame(open, ServerPinger.selectServer());
        }
    }

    private static EngineConfig.ServerInfo world(int id, ServerSocket ping, boolean random, String closestFor) {
        EngineConfig.ServerInfo world = new EngineConfig.ServerInfo();
        world.id = id;
        world.name = "World " + id;
        world.region = "us";
        world.host = "127.0.0.1";
        // The ping connects to port + 2000, so subtracting 2000 here makes it reach this socket.
        world.port = ping.getLocalPort() - 2000;
        world.players = 5;
        world.includeInRandomization = random;
        world.closestFor = new String[]{closestFor};
        return world;
    }
}
