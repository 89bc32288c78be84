/*
 * Sends a component bounds message (902) and reads the component back on the render thread to
 * check its size and its aligned position.
 */
package com.lanvetix.curseofaros.net.messages;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.lanvetix.curseofaros.GameInterface;

import org.junit.BeforeClass;
import org.junit.Test;

/** 902 sizes and places one component of an interface. */
public class WidgetBoundsTest {
    @BeforeClass
    public static void login() throws Exception {
        GameClient.login();
    }

    @Test
    public void componentGetsSizeAndPosition() throws Exception {
        // Interface 4, component 2, the alignment byte, then width 100, height 20, x 60 and y 35
        // as floats.
        GameClient.send(902, b -> b.writeShort(4).writeShort(2).writeByte(Align.center)
                .writeFloat(100).writeFloat(20).writeFloat(60).writeFloat(35));
        Actor label = GameClient.onRender(() -> GameInterface.get(4, 2));
        assertEquals(100, label.getWidth(), 0f);
        assertEquals(20, label.getHeight(), 0f);
        // The position is the point the alignment names: here the centre.
        assertEquals(60, label.getX(Align.center), 0f);
        assertEquals(35, label.getY(Align.center), 0f);
    }
}
