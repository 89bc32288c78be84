// Stand-in for the game server's interfaces with their Lua scripts and the wasm UI module (the server is not here).
package gameserver;

/**
 * The server's interfaces with their Lua scripts and the wasm UI module for one player.
 */
class InterfaceService extends Service {
    InterfaceService(ClientSession session) {
        super(session);
    }
}
