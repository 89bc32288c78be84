/*
 * Reads a list of unsigned-short ids and an optional second list, and on run hands both to
 * PetDexWindow.updatePets.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.PetDexWindow;

import io.netty.buffer.ByteBuf;

public class ListUpdateMessage implements NetMessage {

    private int[] ids;
    private int[] extraIds;

    @Override
    public NetMessage copy() {
        return new ListUpdateMessage();
    }

    @Override
    public void read(ByteBuf in) {
        int len = in.readUnsignedShort();
        ids = new int[len];
        for (int i = 0; i < len; i++) {
            int unlockId = in.readUnsignedShort();
            ids[i] = unlockId;
        }
        // The second list is present only if at least two bytes remain for its length. Otherwise
        // extraIds stays null, and updatePets receives null.
        if(in.readableBytes() >= 2) {
            len = in.readUnsignedShort();
            int[] extraIds = new int[len];
            for (int i = 0; i < len; i++) {
                int unlockId = in.readUnsignedShort();
                extraIds[i] = unlockId;
            }
            this.extraIds = extraIds;
        }
    }

    @Override
    public void run() {
        PetDexWindow.updatePets(ids, extraIds);
    }
}
