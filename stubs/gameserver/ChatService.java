// Stand-in for the game server's world chat, private messages, friends, mutes, party (the server is not here).
package gameserver;

/**
 * The server's world chat, private messages, friends, mutes, party for one player.
 */
class ChatService extends Service {
    ChatService(ClientSession session) {
        super(session);
    }
}
