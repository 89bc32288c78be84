package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.scripting.ScriptVars;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

/**
 * <p>
 * Receives an ordered list of integer arguments and passes them to the script store for the script identifier read
 * first.
 * </p>
 *
 */
public class ScriptTriggerMessage implements NetMessage {

    /**
     * The script identifier.
     */
    private int scriptId;

    /**
     * The list of arguments.
     */
    private int[] arguments;

    /**
     * Creates a new message instance.
     *
     * @return The message instance.
     */
    @Override
    public NetMessage copy() {
        return new ScriptTriggerMessage();
    }

    /**
     * Reads the script identifier and a list of integers.
     *
     * @param data The data source.
     */
    @Override
    public void read(ByteBuf data) {
        // The script id is an unsigned short, and the argument count is another unsigned short.
        scriptId = data.readUnsignedShort();
        // There are at most 65535 arguments, 4 bytes each. A count of 0 gives an empty array.
        int count = data.readUnsignedShort();
        arguments = new int[count];
        for (int a = 0; a < count; a++) {
            arguments[a] = data.readInt();
        }
    }

    /**
     * Passes the arguments to the script store of the script identifier.
     */
    @Override
    public void run() {
        // The array itself is passed to the script store, not a copy.
        ScriptVars.getIntStore(scriptId, true).replace(arguments);
    }
}
