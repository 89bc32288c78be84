// Stand-in for the game server's inventory, equipment, bank, trade, crafting (the server is not here).
package gameserver;

/**
 * The server's inventory, equipment, bank, trade, crafting for one player.
 */
class ItemService extends Service {
    ItemService(ClientSession session) {
        super(session);
    }
}
