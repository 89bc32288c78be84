/*
 * Clears the drawable of an Image component, using the interface and component lookup inherited
 * from AbstractComponentMessage.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.DynamicInterface;

public class ClearAnchorMessage extends AbstractComponentMessage {

    @Override
    public NetMessage copy() {
        return new ClearAnchorMessage();
    }

    @Override
    public void run() {
        com.badlogic.gdx.scenes.scene2d.Actor component = getComponent();
        DynamicInterface di = (DynamicInterface) GameInterface.get(interfaceId);
        // Only Image components are cleared, and only when the interface lookup by interfaceId is
        // non-null. Any other component is left unchanged.
        if(component instanceof com.badlogic.gdx.scenes.scene2d.ui.Image && di != null) {
            com.badlogic.gdx.scenes.scene2d.ui.Image group = (com.badlogic.gdx.scenes.scene2d.ui.Image) component;
            group.setDrawable(null);
        }
    }
}
