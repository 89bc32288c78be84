/*
 * Decodes a script id and a list of item slots in a compact encoding chosen by a flag byte, then
 * stores the list under that id in ScriptArrays.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.scripting.ScriptArrays;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

import items.ItemSlot;

public class ScriptInvokeMessage implements NetMessage {
    private static final int FLAG_WIDE_COUNT = 1;
    private static final int FLAG_UNIT_VALUES = 2;
    private static final int FLAG_BYTE_VALUES = 4;
    private int scriptId;
    private ItemSlot[] scriptArgs;

    @Override
    public NetMessage copy() {
        return new ScriptInvokeMessage();
    }

    @Override
    public void read(ByteBuf buf) {
        this.scriptId = buf.readUnsignedShort();
        int flags = buf.readUnsignedByte();
        int count;

        // Bit 1 picks a 16-bit count (up to 65535) over an 8-bit one (up to 255).
        if ((flags & FLAG_WIDE_COUNT) != 0) {
            count = buf.readUnsignedShort();
        } else {
            count = buf.readUnsignedByte();
        }

        this.scriptArgs = new ItemSlot[count];

        for (int i = 0; i < count; ++i) {
            short itemId = buf.readShort();

            // Ids below 1 read no amount and leave a null slot. When bits 2 and 4 are both set,
            // bit 2 wins and every amount is 1 with no bytes read. For example, flags 4, count 2
            // and entries 5,3 then 0 give [slot(5, 3), null].
            if (itemId >= 1) {
                long amount;

                if ((flags & FLAG_UNIT_VALUES) != 0) {
                    amount = 1L;
                } else if ((flags & FLAG_BYTE_VALUES) != 0) {
                    amount = buf.readUnsignedByte();
                } else {
                    amount = buf.readLong();
                }

                this.scriptArgs[i] = new ItemSlot(itemId, amount);
            }
        }
    }

    @Override
    public void run() {
        ScriptArrays.setScriptArray(this.scriptId, this.scriptArgs);
    }
}
