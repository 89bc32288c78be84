// Stand-in for the game server's shops, offers, cosmetics, shard shop (the server is not here).
package gameserver;

/**
 * The server's shops, offers, cosmetics, shard shop for one player.
 */
class ShopService extends Service {
    ShopService(ClientSession session) {
        super(session);
    }
}
