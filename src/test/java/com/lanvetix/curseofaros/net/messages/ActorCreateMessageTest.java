/*
 * Logs in once through GameClient, then sends a ground-item frame (401) and a removal frame (421)
 * for the same instance id. After each one it checks the ItemDrop actors under the game screen's
 * entity layer. ground() searches on the render thread, after every message sent so far has run
 * there.
 */
package com.lanvetix.curseofaros.net.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.actors.ItemDrop;
import com.lanvetix.curseofaros.engine.ScreenManager;

import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

/** 401 puts an item on the ground, 421 takes it away. */
public class ActorCreateMessageTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    private static List<ItemDrop> ground() throws Exception {
        return GameClient.onRender(() -> GameClient.find(ScreenManager.gameScreen.getEntityLayer(), ItemDrop.class));
    }

    @Test
    public void groundItemDroppedAndPickedUp() throws Exception {
        // Instance 77, item 1, at 660, 400; the fields after the coordinates are not checked here.
        GameClient.send(401, b -> b.writeLong(77L).writeShort(1).writeLong(0L).writeInt(660).writeInt(400)
                .writeFloat(0f).writeBoolean(true).writeBoolean(false));
        List<ItemDrop> drops = ground();
        assertEquals(1, drops.size());
        ItemDrop drop = drops.get(0);
        assertEquals(77L, drop.instanceId);
        assertEquals(1, drop.itemId);
        assertEquals(660, drop.getX(), 0f);
        assertEquals(400, drop.getY(), 0f);
        // The removal frame needs only the instance id.
        GameClient.send(421, b -> b.writeLong(77L));
        assertTrue(ground().isEmpty());
    }
}
