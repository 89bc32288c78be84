/*
 * Decodes an area's coordinates, a duration and option bits, and on run adds them as a timer to
 * the timer HUD.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.TimerHud;

import io.netty.buffer.ByteBuf;

public class AreaStatusMessage implements NetMessage {

    private int areaX;
    private int areaY;
    private int duration;
    private int options;

    @Override
    public NetMessage copy() {
        return new AreaStatusMessage();
    }

    @Override
    public void read(ByteBuf in) {
        areaX = in.readUnsignedByte();
        areaY = in.readUnsignedByte();
        duration = in.readInt();
        options = in.readUnsignedShort();
        // The high 16 option bits are optional. They are shifted up and OR'd in only when two more
        // bytes remain, so a low value of 0x0003 with a trailing 0x0001 gives 0x00010003. A
        // shorter body leaves the high bits zero.
        if(in.readableBytes() >= 2) {
            options |= (in.readUnsignedShort() << 16);
        }
    }

    @Override
    public void run() {
        TimerHud.addTimer(areaX, areaY, duration, options);
    }
}
