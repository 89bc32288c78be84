/*
 * Decodes a named event with typed key/value data and on run forwards both to
 * GameApp.errorReporter.trackEvent.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.NetMessage;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;
import java.util.Map;

public class EventMessage implements NetMessage {

    private String eventName;
    private Map<String, Object> eventData;

    @Override
    public EventMessage copy() {
        return new EventMessage();
    }

    @Override
    public void read(ByteBuf in) {
        eventName = BufferUtil.readString(in);
        // The entry count is an unsigned byte, so there are 0 to 255 entries, and the map is sized
        // by that count.
        short count = in.readUnsignedByte();
        eventData = new HashMap<>(count);
        for(int i = 0; i < count; i++) {
            String key = BufferUtil.readString(in);
            // Each value carries a tag: 1 int, 2 long, 3 string, 4 float, 5 double, 6 boolean, and
            // is stored boxed. For example, key "x" with tag 1 reads four bytes and stores an
            // Integer.
            short type = in.readUnsignedByte();
            if(type == 1) {
                eventData.put(key, in.readInt());
            } else if(type == 2) {
                eventData.put(key, in.readLong());
            } else if(type == 3) {
                eventData.put(key, BufferUtil.readString(in));
            } else if(type == 4) {
                eventData.put(key, in.readFloat());
            } else if(type == 5) {
                eventData.put(key, in.readDouble());
            } else if(type == 6) {
                eventData.put(key, in.readBoolean());
            } else {
                System.err.println("unknown event type " + type);
            }
        }
    }

    @Override
    public void run() {
        GameApp.errorReporter.trackEvent(eventName, eventData);
    }
}
