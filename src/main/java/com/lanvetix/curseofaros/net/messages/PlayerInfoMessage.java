/*
 * Decodes details about a player and fills the offer dialog with them. A fixed block is read
 * first, then optional trailing fields. When the trailing fields are absent, online stays false
 * and the four offsets stay 0.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.OfferDialog;

import io.netty.buffer.ByteBuf;

public class PlayerInfoMessage implements NetMessage {
    private int secondOffsetX, secondOffsetY;
    private int worldId;
    private int combatLevel;
    private boolean flagged;
    private String username;
    private String clanName;
    private int experience;
    private int energy;
    private int statusId;
    private boolean online;
    private int headIcon;
    private int skullIcon;
    private int attackBonus;
    private int defenceBonus;
    private int offsetX;
    private int offsetY;


    @Override
    public NetMessage copy() {
        return new PlayerInfoMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        worldId = buf.readUnsignedShort();
        combatLevel = buf.readUnsignedByte();
        flagged = buf.readBoolean();
        username = BufferUtil.readString(buf);
        clanName = BufferUtil.readString(buf);
        experience = buf.readInt();
        energy = buf.readUnsignedByte();
        statusId = buf.readInt();
        // These four values are signed bytes, so each is in the range -128 to 127.
        headIcon = buf.readByte();
        skullIcon = buf.readByte();
        attackBonus = buf.readByte();
        defenceBonus = buf.readByte();
        // The short-circuit stops readBoolean from running on an exhausted buffer.
        this.online=buf.isReadable() && buf.readBoolean();
        // The four offsets are read together or not at all; with 1 to 3 bytes left, none are read.
        if(buf.readableBytes() >= 4){
            this.offsetX = buf.readByte();
            this.offsetY = buf.readByte();
            this.secondOffsetX = buf.readByte();
            this.secondOffsetY = buf.readByte();
        }
    }

    @Override
    public void run() {
        // The argument order differs from the read order: statusId and online go last.
        OfferDialog.instance.setOffer(worldId,combatLevel,flagged,username, clanName, experience, energy, headIcon, skullIcon, attackBonus, defenceBonus, offsetX, offsetY,secondOffsetX,secondOffsetY,statusId,online);
    }
}
