/*
 * Decodes a function name and a list of typed arguments, and on run passes them to the call method
 * of the HUD stage's wasmHost.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.engine.ScreenManager;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

public class ScriptCallWithArgs implements NetMessage {

    private String functionName;
    private Object[] args;

    @Override
    public NetMessage copy() {
        return new ScriptCallWithArgs();
    }

    @Override
    public void read(ByteBuf buf) {
        functionName = BufferUtil.readString(buf);

        // The count is one unsigned byte, so there are at most 255 arguments.
        args = new Object[buf.readUnsignedByte()];
        for (int idx = 0; idx < args.length; idx++) {
            // Type codes are 0 int, 1 long, 2 float, 3 double and 4 string, and each value is
            // boxed into the Object array.
            short type = buf.readUnsignedByte();

            Object result;
            if (type == 0) {
                result = buf.readInt();
            } else if (type == 1) {
                result = buf.readLong();
            } else if (type == 2) {
                result = buf.readFloat();
            } else if (type == 3) {
                result = buf.readDouble();
            } else if (type == 4) {
                result = BufferUtil.readString(buf);
            } else {
                // An unknown code throws rather than guessing a payload size, so the remaining
                // arguments are never read.
                throw new RuntimeException("invalid vm arg type: " + type);
            }

            args[idx] = result;
        }

    }

    @Override
    public void run() {
        ScreenManager.gameScreen.getHudStage().wasmHost.call(functionName, args);
    }

}
