package com.lanvetix.curseofaros.ui;

import static com.lanvetix.curseofaros.ui.HeadlessClient.label;
import static com.lanvetix.curseofaros.ui.TradeWindowTest.receive;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The welcome dialog shown by the server's TimerMessage (10) over the overlay it left behind. */
public class WelcomeDialogTest {
    @Test
    public void reopensOverItsOwnOverlayAndShowsTheCountdown() throws Exception {
        HeadlessClient.openGame();
        HeadlessClient.connectChannel();
        // Sent twice, so the second open happens while the first is still showing.
        receive(10, b -> b.writeInt(-1));                // the gift is ready: the dialog opens
        receive(10, b -> b.writeInt(-1));                // opened again over itself
        assertTrue(WelcomeDialog.isShowing());
        WelcomeDialog dialog = WelcomeDialog.instance;
        dialog.act(0);                                   // the claim button, no countdown

        GameHud.setOverlayVisible(true);                 // what the bonus click runs: the dialog goes, the overlay stays
        // 3000 s is 50 minutes: 3000 / 60.
        receive(10, b -> b.writeInt(3000));              // the next welcome: 50 minutes to the next gift
        // The overlay left visible must not stop the dialog from showing again.
        assertTrue(WelcomeDialog.isShowing());
        dialog.act(0);
        // 50 minutes is under an hour, so the countdown begins "00:".
        assertTrue(label(dialog, "00:").isVisible());
    }
}
