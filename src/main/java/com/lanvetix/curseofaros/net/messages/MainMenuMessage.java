/*
 * Reads a text and an optional result. When the result names a server that can be found by id, run
 * connects to that server; otherwise it shows the text as the main menu error.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.engine.screens.mainmenu.MainMenuScreen;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.utils.ServerPinger;

import io.netty.buffer.ByteBuf;

public class MainMenuMessage implements NetMessage {
    public static final int TYPE_ITEM = 1;
    private String message;
    private int resultType;
    private int itemId;

    @Override
    public MainMenuMessage copy() {
        return new MainMenuMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        this.message = BufferUtil.readString(buf);

        // Without trailing bytes, resultType stays 0 on a fresh instance, so run shows the
        // message. The item id is a signed short, ranging from -32768 to 32767.
        if (buf.readableBytes() > 0) {
            this.resultType = buf.readUnsignedByte();

            if (this.resultType == TYPE_ITEM) {
                this.itemId = buf.readShort();
            }
        }
    }

    @Override
    public void run() {
        EngineConfig.ServerInfo server;

        // A TYPE_ITEM result whose id matches no known server also falls back to showing the
        // message.
        if (this.resultType == TYPE_ITEM && (server = ServerPinger.findServerById(this.itemId)) != null) {
            ServerConnection.connect(server.host, server.port, this.itemId);
        } else {
            MainMenuScreen.errorMessage = this.message;
            MainMenuScreen.errorLabel.setText(MainMenuScreen.errorMessage);
        }
    }
}
