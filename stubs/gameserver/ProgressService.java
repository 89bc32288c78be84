// Stand-in for the game server's skills, stats, tasks, teleports, welcome, timers, notices, dialogs (the server is not here).
package gameserver;

/**
 * The server's skills, stats, tasks, teleports, welcome, timers, notices, dialogs for one player.
 */
class ProgressService extends Service {
    ProgressService(ClientSession session) {
        super(session);
    }
}
