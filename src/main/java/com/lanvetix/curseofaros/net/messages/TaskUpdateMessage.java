/*
 * Reads one task's name, description and numbers, and on run passes them in read order to
 * TaskWindow.getInstance().setTask.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.TaskWindow;

import io.netty.buffer.ByteBuf;

public class TaskUpdateMessage implements NetMessage {

    private String taskName;
    private String taskDesc;
    private int progress;
    private int goal;
    private int xpReward;
    private int timeLeft;
    private int gold;

    @Override
    public NetMessage copy() {
        return new TaskUpdateMessage();
    }

    @Override
    public void read(ByteBuf in) {
        taskName = BufferUtil.readString(in);
        taskDesc = BufferUtil.readString(in);
        // progress is a signed short (-32768 to 32767) and goal an unsigned short (0 to 65535).
        // The three ints after them are full 32-bit values.
        progress = in.readShort();
        goal = in.readUnsignedShort();
        xpReward = in.readInt();
        timeLeft = in.readInt();
        gold = in.readInt();
    }

    @Override
    public void run() {
        TaskWindow.getInstance().setTask(taskName, taskDesc, progress, goal, xpReward, timeLeft, gold);
    }
}
