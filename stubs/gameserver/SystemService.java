// Stand-in for the game server's housekeeping (server commands, the music-finished note) (the server is not here).
package gameserver;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.Packet;
import com.lanvetix.curseofaros.net.PacketType;

import io.netty.buffer.ByteBuf;

/**
 * The server's housekeeping (server commands, the music-finished note) for one player.
 * Music: the game track starts at login (SoundEffectMessage 700 {i16 track, bool immediate}, the
 * client fades the menu track out first); each music-finished note (CHAT_INT 702 {i32 track}) is
 * printed and answered with the next track of TRACKS, so the music goes on. Sounds: SoundVolumeMessage
 * 701 {u16 sound, u8 volume, u8 pitch (128 = 1.0), u8 pan (128 = centre)}. The client's anti-cheat
 * reports (INT_STRING 13 {u8 level, str module}; STRING_ARRAY 8 {u8 sdk level, u8 n, n x str}) are
 * printed. Commands: "music &lt;track&gt;" (-1 stops the music), "sound &lt;id&gt;".
 */
class SystemService extends Service {
    /** The music tracks the audio zip holds (assets/audio/music/&lt;track&gt;.ogg); 1 is the menu track. */
    static final int[] TRACKS = {2, 1};

    SystemService(ClientSession session) {
        super(session);
    }

    @Override
    void onLogin() {
        music(TRACKS[0], true, "game track");
    }

    @Override
    boolean handle(PacketType type, ByteBuf buf) {
        if (type == PacketType.ChatTypes.CHAT_INT) {
            int track = buf.readInt();
            int next = TRACKS[0];
            for (int i = 0; i < TRACKS.length; i++) {
                if (TRACKS[i] == track) next = TRACKS[(i + 1) % TRACKS.length];
            }
            System.out.println("   music finished: track " + track + ", next track " + next);
            music(next, true, "next track");
            return true;
        }
        if (type == PacketType.CoreTypes.INT_STRING) {
            int level = buf.readUnsignedByte();
            System.out.println("   auto-click report: level " + level + ", module \"" + BufferUtil.readString(buf) + "\"");
            return true;
        }
        if (type == PacketType.CoreTypes.STRING_ARRAY) {
            int sdk = buf.readUnsignedByte();
            int count = buf.readUnsignedByte();
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < count; i++) {
                names.append(i == 0 ? "" : ", ").append(BufferUtil.readString(buf));
            }
            System.out.println("   auto-clickers installed (sdk " + sdk + "): [" + names + "]");
            return true;
        }
        return false;
    }

    @Override
    boolean command(String name, String[] args) {
        if (name.equals("music") && args.length == 1) {
            music(Integer.parseInt(args[0]), true, "command");
            return true;
        }
        if (name.equals("sound") && args.length == 1) {
            Packet packet = new Packet(PacketType.ChatTypes.b, 5);
            packet.getBuffer().writeShort(Integer.parseInt(args[0])).writeByte(255).writeByte(128).writeByte(128);
            send(packet, "sound " + args[0]);
            return true;
        }
        return false;
    }

    /** SoundEffectMessage: track -1 stops the music; immediate fades the current track out first. */
    private void music(int track, boolean immediate, String note) {
        Packet packet = new Packet(PacketType.ChatTypes.a, 3);
        packet.getBuffer().writeShort(track).writeBoolean(immediate);
        send(packet, "music " + track + " (" + note + ")");
    }
}
