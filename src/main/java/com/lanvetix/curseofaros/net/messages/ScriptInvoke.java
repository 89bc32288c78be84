/*
 * Reads an unsigned 16-bit script id and a string, and on run stores the string under that id
 * through ScriptVars.setString.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.scripting.ScriptVars;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ScriptInvoke implements NetMessage {

    private int scriptId;
    private String label;

    @Override
    public NetMessage copy() {
        return new ScriptInvoke();
    }

    @Override
    public void read(ByteBuf buf) {
        // Ids span 0 to 65535.
        scriptId = buf.readUnsignedShort();
        label = BufferUtil.readString(buf);
    }

    @Override
    public void run() {
        ScriptVars.setString(scriptId, label);
    }

}
