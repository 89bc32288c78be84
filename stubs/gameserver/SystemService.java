// Stand-in for the game server's housekeeping (server commands, the music-finished note) (the server is not here).
package gameserver;

/**
 * The server's housekeeping (server commands, the music-finished note) for one player.
 */
class SystemService extends Service {
    SystemService(ClientSession session) {
        super(session);
    }
}
