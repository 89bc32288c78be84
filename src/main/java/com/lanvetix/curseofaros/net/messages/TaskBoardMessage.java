/*
 * Decodes the task board into TaskWindow entries. On run it installs them, opens the task window
 * if it is hidden, records the tutorial flag and tracks an open_taskboard event.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.CombatStyle;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.engine.GameSettings;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.TaskWindow;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;

public class TaskBoardMessage implements NetMessage {

    private TaskWindow.TaskEntry[] tasks;

    @Override
    public NetMessage copy() {
        return new TaskBoardMessage();
    }

    @Override
    public void read(ByteBuf in) {
        // Up to 255 tasks, each a name string, a signed status byte and a style byte.
        short len = in.readUnsignedByte();
        TaskWindow.TaskEntry[] tasks = new TaskWindow.TaskEntry[len];
        for(int i = 0; i < len; i++) {
            String name = BufferUtil.readString(in);
            byte status = in.readByte();
            byte style = in.readByte();
            // A negative style byte means no combat style. A non-negative one indexes
            // CombatStyle.VALUES and has to be in range.
            tasks[i] = new TaskWindow.TaskEntry(name, status, style >= 0 ? CombatStyle.VALUES[style] : null);
        }
        // The entries are built in a local array and assigned to the field only after all of them
        // are read.
        this.tasks = tasks;
    }

    @Override
    public void run() {
        TaskWindow.getInstance().setTasks(tasks);
        // Interface 1001 opens only when TaskWindow reports it is not shown, so a repeated message
        // just refreshes the list.
        if(!TaskWindow.isShown()) {
            GameInterface.open(1001, UiLayer.MAIN);
        }

        if(!GameSettings.CachedOptions.TutorialState.tasksOpened) {
            GameSettings.put("tut.tasks.opened", Boolean.TRUE);
        }

        HashMap<String, Object> data = new HashMap<>();
        GameApp.errorReporter.trackEvent("open_taskboard", data);
    }
}
