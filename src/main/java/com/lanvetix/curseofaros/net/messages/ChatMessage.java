package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.ChatLogWindow;
import com.lanvetix.curseofaros.ui.ChatTab;
import com.lanvetix.curseofaros.ui.ChatWindow;

import io.netty.buffer.ByteBuf;

/**
 * A line a player said in public chat: it shows as a speech bubble over the player and goes into
 * the chat log (unless the world flag is set) and the world tab, where clicking it targets the
 * speaker.
 */
public class ChatMessage implements NetMessage {
    /**
     * How long the speech bubble stays up; PlayerActor counts it down while drawing.
     */
    private static final float SPEECH_SECONDS = 5f;

    private int playerId;
    private String playerName;
    private int icon;
    private String text;

    @Override
    public NetMessage copy() {
        return new ChatMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        // Wire order: int id, string name, one unsigned byte icon (0 to 255), string text.
        this.playerId = buf.readInt();
        this.playerName = BufferUtil.readString(buf);
        this.icon = buf.readUnsignedByte();
        this.text = BufferUtil.readString(buf);
    }

    @Override
    public void run() {
        // A speaker out of sight still gets the chat line, only no bubble.
        PlayerActor speaker = ScreenManager.gameScreen.getEntityRegistry().getPlayer(this.playerId, true);
        if (speaker != null) {
            // Text and timer are set together, so a new line replaces a bubble still showing and
            // restarts its full time.
            speaker.speechText = this.text;
            speaker.speechTimer = SPEECH_SECONDS;
        }

        // For example, a name and the text hi give "name: hi".
        String line = this.playerName + ": " + this.text;
        if (!ChatWindow.getHasWorldFlag()) {
            ChatLogWindow.instance.addMessageWithAction(line, false, this.playerId, this.playerName, this.icon);
        }
        // The world tab gets the line whatever the flag. The id, name and icon let a click there
        // target the speaker.
        ChatWindow.instance.addMessage(line, false, false, this.playerId, this.playerName, this.icon, ChatTab.WORLD);
    }
}
