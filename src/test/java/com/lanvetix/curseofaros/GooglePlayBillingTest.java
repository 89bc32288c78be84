package com.lanvetix.curseofaros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.lanvetix.curseofaros.bitpay.OfferType;
import com.lanvetix.curseofaros.bitpay.Product;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.net.BufferUtil;
import com.lanvetix.curseofaros.net.ConnectionHandler;
import com.lanvetix.curseofaros.net.Packet;
import com.lanvetix.curseofaros.ui.GameHud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import drawable.BorderDrawable;
import io.netty.channel.embedded.EmbeddedChannel;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * The store layer as the phone start wires it: AndroidLauncher builds AndroidPlatform, which installs
 * GooglePlayBilling with its catalog over the Play Billing stand-in (arranged as AndroidLauncherTest
 * does). The stand-in answers every purchase as cancelled unless the test sets a paid one with
 * BillingClient.setTestPurchase. Packets to the game server land in an EmbeddedChannel, events on a
 * loopback HTTP server, banners in GameHud's warning label.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AndroidLauncherTest.ShadowGraphics.class, instrumentedPackages = "com.badlogic.gdx.backends.android")
public class GooglePlayBillingTest {


    /**
     * Set fresh for each test in startLauncher.
     */
    private AndroidPlatform platform;
    private GooglePlayBilling billing;
    private EmbeddedChannel channel;
    private Label banner;

    @BeforeClass
    public static void startServer() throws Exception {
        GdxNativesLoader.disableNativesLoading = true;
        LoopbackServer.start();
    }

    @AfterClass
    public static void stopServer() {
        LoopbackServer.stop();
    }

    @Before
    public void startLauncher() {
        // Only create() runs; idling the main looper lets the work it posted finish before the
        // platform is read.
        Robolectric.buildActivity(AndroidLauncher.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        platform = (AndroidPlatform) GameApp.errorReporter;
        billing = (GooglePlayBilling) platform.getPayments();
        // Outbound packets queue up in the embedded channel, where sent() reads them one at a
        // time.
        channel = new EmbeddedChannel();
        ConnectionHandler.channel = channel;
        BitmapFont.BitmapFontData data = new BitmapFont.BitmapFontData();
        data.imagePaths = new String[0];
        Label.LabelStyle style = new Label.LabelStyle(new BitmapFont(data, Array.with(new TextureRegion()), false), Color.WHITE);
        style.background = new BorderDrawable(new Color());
        banner = new Label("", style);
        // The private static warningLabel is swapped by reflection, so the banners land in a label
        // the test can read.
        ReflectionHelpers.setStaticField(GameHud.class, "warningLabel", banner);
        // Cleared so each await matches only this test's events.
        LoopbackServer.requests.clear();
    }

    @After
    public void clearStore() {
        BillingClient.setTestPurchase(null);
        EngineConfig.current.disableAndroidConsume = false;
        ConnectionHandler.channel = null;
    }

    private static Purchase purchase(String product, String token, boolean acknowledged) throws Exception {
        // Only product, token and acknowledged vary; e.g. purchase("lamps_5", "tok-5", true) gives
        // an already acknowledged lamps_5 with token tok-5.
        return new Purchase("{\"productId\":\"" + product + "\",\"purchaseToken\":\"" + token
                + "\",\"orderId\":\"GPA.7\",\"purchaseTime\":1700000000000,\"acknowledged\":" + acknowledged + "}", "sig");
    }

    /** The next packet to the game server: type id and its two strings. */
    private String sent() {
        // readOutbound gives null when nothing is queued, so null here means no packet was sent.
        Packet packet = channel.readOutbound();
        if (packet == null) return null;
        // Reads both strings in order, so a call takes exactly one packet; e.g. id 6, shards_500
        // and tok-500 give "6 shards_500 tok-500".
        return packet.getId() + " " + BufferUtil.readString(packet.getBuffer()) + " " + BufferUtil.readString(packet.getBuffer());
    }

    @Test
    public void catalogIsLoadedAndWithoutPaymentAPurchaseIsCanceledOrFails() throws Exception {
        Product shards = billing.getProduct("shards_100");
        assertEquals("shards_100", shards.getName());
        assertNotNull("the subscription is loaded too", billing.getProduct("game_membership"));
        // shards_7 is not in the catalog, so no product is found.
        assertNull(billing.getProduct("shards_7"));

        billing.purchase("shards_100");
        assertEquals("Purchase canceled.", banner.getText().toString());
        assertTrue(banner.isVisible());
        assertNull("nothing may be credited", sent());

        // Cleared so the next text shows a new message rather than the old one.
        banner.setText("");
        billing.launchPurchase("shards_7", false);
        assertEquals("Purchase failed.", banner.getText().toString());
        String failure = LoopbackServer.await("POST /t/purchase_failed_android");
        assertNotNull(failure);
        assertTrue(failure, failure.contains("null product\\u003dshards_7"));
        assertNull(sent());
    }

    @Test
    public void paidConsumableIsReportedConsumedAndCreditedOnce() throws Exception {
        // A paid consumable that the store has not yet acknowledged.
        BillingClient.setTestPurchase(purchase("shards_500", "tok-500", false));

        billing.purchase("shards_500");
        // Exactly one packet, id 6 with product and token, comes before the purchase event is
        // checked.
        assertEquals("6 shards_500 tok-500", sent());
        String event = LoopbackServer.await("POST /t/purchases");
        assertNotNull(event);
        assertTrue(event, event.contains("\"token\":\"tok-500\"") && event.contains("\"type\":\"CONSUMABLE\""));

        // Consumed: the store no longer holds it, so buying again is not paid.
        billing.purchase("shards_500");
        assertEquals("Purchase canceled.", banner.getText().toString());
        assertNull(sent());
    }

    @Test
    public void withConsumeDisabledAnUnacknowledgedTokenGoesToTheGameServerUnconsumed() throws Exception {
        EngineConfig.current.disableAndroidConsume = true;
        BillingClient.setTestPurchase(purchase("lamps_5", "tok-5", false));
        List<String> credited = new ArrayList<>();

        billing.purchase("lamps_5");
        // With consuming disabled the unacknowledged token goes out as id 15, exactly once.
        assertEquals("15 lamps_5 tok-5", sent());
        assertNull(sent());
        // Still owned: a restore finds it again and hands the token over again.
        platform.fetchPurchases(credited::add);
        // Restoring sends the same id 15 packet again but calls the credit callback for nothing.
        assertEquals("15 lamps_5 tok-5", sent());
        assertTrue(credited.isEmpty());

        // Once acknowledged it is consumed and credited even with consuming disabled.
        BillingClient.setTestPurchase(purchase("lamps_5", "tok-5", true));
        // The same token, now marked acknowledged, switches the path to id 6 and a credit.
        platform.fetchPurchases(credited::add);
        assertEquals("6 lamps_5 tok-5", sent());
        assertEquals(List.of("lamps_5"), credited);
        platform.fetchPurchases(credited::add);
        // After being consumed it is gone from the store, so a third restore sends nothing.
        assertNull("consumed purchases are not credited again", sent());
    }

    @Test
    public void restoredSubscriptionIsAcknowledgedAndCredited() throws Exception {
        BillingClient.setTestPurchase(purchase("game_membership", "tok-m", false));
        List<String> credited = new ArrayList<>();

        // The subscription reaches the bridge only through a restore here, not a purchase.
        platform.fetchPurchases(credited::add);
        assertEquals("6 game_membership tok-m", sent());
        assertNull("listed once, as a subscription", sent());
        assertEquals(List.of("game_membership"), credited);
        String event = LoopbackServer.await("POST /t/purchases");
        assertNotNull(event);
        assertTrue(event, event.contains("\"type\":\"SUBSCRIPTION\"") && event.contains("\"token\":\"tok-m\""));

        // Acknowledged now: a later restore credits it directly.
        platform.fetchPurchases(credited::add);
        assertEquals("6 game_membership tok-m", sent());
        // A subscription is kept rather than consumed, so every restore sends id 6 and credits it
        // again; the list grows to two.
        assertEquals(List.of("game_membership", "game_membership"), credited);
    }

    @Test
    public void entitlementFromThePriceTableIsAcknowledgedNotConsumed() throws Exception {
        // The server's price table (PriceTableMessage) replaces the catalog and installs the store again.
        platform.setProducts(Map.of("cape_pass", OfferType.ENTITLEMENT));
        // Idling the main looper lets the store set-up started by setProducts finish before
        // buying.
        shadowOf(Looper.getMainLooper()).idle();
        BillingClient.setTestPurchase(purchase("cape_pass", "tok-c", false));
        List<String> credited = new ArrayList<>();

        billing.purchase("cape_pass");
        assertEquals("6 cape_pass tok-c", sent());
        String event = LoopbackServer.await("POST /t/purchases");
        assertNotNull(event);
        assertTrue(event, event.contains("\"type\":\"ENTITLEMENT\"") && event.contains("\"token\":\"tok-c\""));

        // Kept, not consumed: a restore finds it, acknowledged, and credits it without reporting it again.
        platform.fetchPurchases(credited::add);
        // One packet on restore, and the credit list holds cape_pass once.
        assertEquals("6 cape_pass tok-c", sent());
        assertNull(sent());
        assertEquals(List.of("cape_pass"), credited);
    }
}
