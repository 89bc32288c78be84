package com.lanvetix.curseofaros.net.messages;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;

import org.junit.BeforeClass;
import org.junit.Test;

/** 809 opens an interface on a layer, 810 closes what is open on that layer. */
public class OpenWindowMessageTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    @Test
    public void serverOpensAndClosesAnInterface() throws Exception {
        GameClient.send(809, b -> b.writeShort(4).writeShort(UiLayer.MAIN.code));
        GameClient.onRender(() -> {
            assertTrue(GameInterface.isOpen(4, UiLayer.MAIN));
            assertTrue(GameInterface.get(4).isVisible());
            return null;
        });
        GameClient.send(810, b -> b.writeByte(UiLayer.MAIN.code));
        GameClient.onRender(() -> {
            assertFalse(GameInterface.isOpen(4, UiLayer.MAIN));
            assertFalse(GameInterface.get(4).isVisible());
            return null;
        });
    }
}
