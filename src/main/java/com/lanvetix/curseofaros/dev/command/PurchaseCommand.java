/*
 * Console command "purchase" that ignores its arguments. It shows the HUD overlay and then opens
 * interface 1014 on the main UI layer.
 */
package com.lanvetix.curseofaros.dev.command;

import com.lanvetix.curseofaros.GameInterface;
import com.lanvetix.curseofaros.UiLayer;
import com.lanvetix.curseofaros.dev.ConsoleCommand;
import com.lanvetix.curseofaros.ui.GameHud;

public class PurchaseCommand extends ConsoleCommand {

    public PurchaseCommand() {
        super("purchase");
    }

    @Override
    public boolean execute(String[] args) {
        GameHud.setOverlayVisible(true);
        GameInterface.open(1014, UiLayer.MAIN);
        return true;
    }
}
