/*
 * Handles the server's login acceptance in two stages. read does more than decode: before run, it
 * stores the sequence number, creates the incoming and outgoing Isaac ciphers, marks the handshake
 * done and registers the selected character with ServerConnection. run then moves to the game
 * screen and applies name, id, position and color to the local player. It also enables the bank,
 * saves a message longer than three characters and forwards error reporter extras to the server.
 */
package com.lanvetix.curseofaros.net.messages;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.actors.PlayerActor;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.engine.audio.AudioManager;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.ConnectionHandler;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.ui.BankWindow;
import com.lanvetix.curseofaros.util.SessionStore;

import app.hash.Isaac;

import io.netty.buffer.ByteBuf;

import java.util.Map;

public class LoginSuccessMessage implements NetMessage {
    private int playerId;
    private String playerName;
    private Vector2 position;
    private int color;
    private boolean isAdmin;
    private String motd;

    public LoginSuccessMessage() {
        // Allocated once here because readVectorInto writes into an existing vector instead of
        // returning one.
        this.position = new Vector2();
    }

    @Override
    public LoginSuccessMessage copy() {
        return new LoginSuccessMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        this.playerId = buf.readInt();
        this.playerName = BufferUtil.readString(buf);
        BufferUtil.readVectorInto(buf, this.position);
        this.color = buf.readInt();
        // The payload order is fixed: id, name, position, color, sequence, then four seed ints.
        // Reading any of these out of order shifts every field after it.
        ServerConnection.sequence = buf.readInt();

        int[] seedSent = new int[4];
        int[] seedReceived = new int[4];

        for(int i = 0; i < 4; ++i) {
            seedSent[i] = buf.readInt();
        }

        // The second cipher is seeded with fixed offsets from the first
        seedReceived[0] = seedSent[0] + 1559;
        seedReceived[1] = seedSent[1] + 3643;
        seedReceived[2] = seedSent[2] + 5821;
        seedReceived[3] = seedSent[3] + 7919;

        // cipherIn takes the received seed words unchanged and cipherOut takes the offset ones.
        // For example, a first seed word of 100 gives 1659 for cipherOut.
        ConnectionHandler.cipherIn = new Isaac(seedSent);
        ConnectionHandler.cipherOut = new Isaac(seedReceived);
        ConnectionHandler.handshakeDone = true;

        // The payload may end after the seeds. Each trailing field is read only when bytes remain,
        // leaving isAdmin false and motd null on a fresh instance.
        if (buf.readableBytes() > 0) {
            this.isAdmin = buf.readBoolean();
        }

        if (buf.readableBytes() > 0) {
            this.motd = BufferUtil.readString(buf).trim();
        }

        ServerConnection.onCharacterSelected(this.playerId, this.playerName, true);
    }

    @Override
    public void run() {
        ScreenManager.setScreen(ScreenManager.gameScreen);
        AudioManager.INSTANCE.stopMusic();

        PlayerActor player = PlayerActor.localPlayer;

        Color c = new Color(1.0F, 1.0F, 1.0F, 1.0F);
        // rgb888ToColor unpacks 0xRRGGBB into the red, green and blue channels; 0xFF8000 gives
        // 1.0, about 0.502 and 0. Alpha stays at 1 from the constructor.
        Color.rgb888ToColor(c, this.color);
        player.setColor(c);

        player.setPosition(this.position.x, this.position.y);
        player.setDisplayName(this.playerName);
        player.setPlayerId(this.playerId);

        BankWindow.enabled = true;

        // Because of the trim in read, a message of three characters or fewer is never saved.
        if (this.motd != null && this.motd.length() > 3) {
            SessionStore.addSession(this.motd);
        }

        Map<String, Object> errorData = GameApp.errorReporter.getExtras();
        if (errorData != null) {
            ServerConnection.storeData("anr_crash_info", errorData);
        }

        if (EngineConfig.current.restorePurchasesOnLogin) {
            GameApp.errorReporter.cleanup();
        }
    }
}
