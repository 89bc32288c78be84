/*
 * Opens the cosmetic shop on a chosen tab by opening interface 1019 on the main layer, and tracks
 * a view_cosmetics event that carries the tab.
 */
package com.lanvetix.curseofaros.net.messages;

import com.lanvetix.curseofaros.GameApp;
import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.net.NetMessage;
import com.lanvetix.curseofaros.ui.CosmeticShopWindow;

import io.netty.buffer.ByteBuf;

import java.util.HashMap;

public class ViewCosmeticsMessage implements NetMessage {

    /**
     * Defaults to tab 0, which stays when the body is empty. copy gives each message a fresh
     * instance with this default.
     */
    private int tab = 0;

    @Override
    public NetMessage copy() {
        return new ViewCosmeticsMessage();
    }

    @Override
    public void read(ByteBuf in) {
        if(in.readableBytes() > 0) {
            tab = in.readUnsignedByte();
        }
    }

    @Override
    public void run() {
        CosmeticShopWindow.openTab(tab);
        GameInterface.open(1019, UiLayer.MAIN);

        HashMap<String, Object> data = new HashMap<>();
        data.put("tab", tab);
        GameApp.errorReporter.trackEvent("view_cosmetics", data);
    }
}
