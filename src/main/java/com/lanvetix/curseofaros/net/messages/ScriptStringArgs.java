/*
 * Reads a script id and a list of strings, then on run replaces the contents of that id's string
 * store with the decoded array.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.scripting.ScriptVars;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ScriptStringArgs implements NetMessage {

    private int scriptId;
    private String[] stringArgs;

    @Override
    public NetMessage copy() {
        return new ScriptStringArgs();
    }

    @Override
    public void read(ByteBuf buf) {
        scriptId = buf.readUnsignedShort();
        // The count is an unsigned short, so up to 65535 strings; a count of zero replaces the
        // store with an empty array.
        int stringArgCount = buf.readUnsignedShort();

        stringArgs = new String[stringArgCount];

        for (int idx = 0; idx < stringArgCount; idx++) {
            stringArgs[idx] = BufferUtil.readString(buf);
        }

    }

    @Override
    public void run() {
        ScriptVars.getStringStore(scriptId, true).replace(stringArgs);
    }

}
