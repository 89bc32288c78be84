/*
 * Carries a widget id, a script function name and typed Lua arguments, and on run invokes that
 * named function from the widget's DynamicInterface definition. read decodes each argument as a
 * type byte followed by its payload. run returns quietly if either the interface lookup or the
 * function lookup yields null.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.DynamicInterface;

import io.netty.buffer.ByteBuf;

import org.luaj.vm2.LuaValue;

public class InterfaceScriptCall implements NetMessage {

    private int widgetId;
    private String scriptName;
    private LuaValue[] scriptArgs;

    @Override
    public NetMessage copy() {
        return new InterfaceScriptCall();
    }

    @Override
    public void read(ByteBuf buf) {
        widgetId = buf.readUnsignedShort();
        scriptName = BufferUtil.readString(buf);

        /*
         * Read the LuaJ args; unknown types are passed as NONE.
         */

        scriptArgs = new LuaValue[buf.readUnsignedByte()];

        for (int idx = 0; idx < scriptArgs.length; idx++) {

            short argumentType = buf.readUnsignedByte();

            // Type codes other than 0 to 7 read no payload bytes and leave NONE in the slot.
            LuaValue value = LuaValue.NONE;

            // Codes map as 0 byte, 1 short, 2 int, 3 boolean, 4 float, 5 double, 6 long, 7 string;
            // for example, type 2 reads four bytes into a Lua integer.
            if (argumentType == 0)
                value = LuaValue.valueOf(buf.readByte());
            else if (argumentType == 1)
                value = LuaValue.valueOf(buf.readShort());
            else if (argumentType == 2)
                value = LuaValue.valueOf(buf.readInt());
            else if (argumentType == 3)
                value = LuaValue.valueOf(buf.readBoolean());
            else if (argumentType == 4)
                value = LuaValue.valueOf(buf.readFloat());
            else if (argumentType == 5)
                value = LuaValue.valueOf(buf.readDouble());
            else if (argumentType == 6)
                value = LuaValue.valueOf(buf.readLong());
            else if (argumentType == 7)
                value = LuaValue.valueOf(BufferUtil.readString(buf));

            scriptArgs[idx] = value;

        }

    }

    @Override
    public void run() {

        // The cast assumes the widget is a DynamicInterface; a non-null widget of any other type
        // throws ClassCastException.
        DynamicInterface dint = (DynamicInterface) GameInterface.get(widgetId);

        if (dint == null)
            return;

        LuaValue scriptFn = dint.getDefinition().getScriptFn(scriptName);

        if (scriptFn == null)
            return;

        scriptFn.invoke(scriptArgs);

    }

}
