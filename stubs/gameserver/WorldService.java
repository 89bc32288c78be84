// Stand-in for the game server's walking, NPCs, combat, projectiles, ground items (the server is not here).
package gameserver;

/**
 * The server's walking, NPCs, combat, projectiles, ground items for one player.
 */
class WorldService extends Service {
    WorldService(ClientSession session) {
        super(session);
    }
}
