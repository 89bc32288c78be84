/*
 * Reads an unsigned 16-bit script id and a signed 32-bit value, and on run stores the value under
 * that id through ScriptVars.setInt.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.scripting.ScriptVars;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ScriptVarSet implements NetMessage {

    private int scriptId;
    private int value;

    @Override
    public NetMessage copy() {
        return new ScriptVarSet();
    }

    @Override
    public void read(ByteBuf buf) {
        scriptId = buf.readUnsignedShort();
        value = buf.readInt();
    }

    @Override
    public void run() {
        ScriptVars.setInt(scriptId, value);
    }

}
