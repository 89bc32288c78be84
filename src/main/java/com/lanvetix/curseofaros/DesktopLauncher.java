/*
 * Starts the game on the desktop: main opens a 1280 by 720 libGDX LWJGL3 window running GameApp,
 * with DesktopPlatform as both the platform and its billing manager. DesktopPlatform answers
 * platform queries from the JVM's system properties, the default locale and AWT, prints analytics
 * calls to standard output, and signs in through FirebaseAuth. Its store is installed by
 * setProducts, which builds an OfferCatalog from the server's products and calls install. install
 * keeps the listener and reports success at once, and every later purchase goes to that listener's
 * onPurchaseCanceled, so setProducts must run before purchase.
 */
package com.lanvetix.curseofaros;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;
import com.lanvetix.curseofaros.bitpay.BillingManager;
import com.lanvetix.curseofaros.bitpay.Offer;
import com.lanvetix.curseofaros.bitpay.OfferCatalog;
import com.lanvetix.curseofaros.bitpay.OfferType;
import com.lanvetix.curseofaros.bitpay.Product;
import com.lanvetix.curseofaros.bitpay.PurchaseListener;
import com.lanvetix.curseofaros.bitpay.PurchaseRecord;
import com.lanvetix.curseofaros.net.ServerConnection;
import com.lanvetix.curseofaros.ui.GameHud;
import com.lanvetix.curseofaros.ui.ShardShopWindow;
import com.lanvetix.curseofaros.util.Callback;
import com.lanvetix.curseofaros.util.Platform;

import java.awt.Desktop;
import java.awt.Toolkit;
import java.net.InetAddress;
import java.net.URI;
import java.util.Locale;
import java.util.Map;

/**
 * The desktop start: opens the game's window with libGDX's LWJGL3 backend and this machine as the platform.
 */
public class DesktopLauncher {

    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Game");
        config.setWindowedMode(1280, 720);
        new Lwjgl3Application(new GameApp(new DesktopPlatform()), config);
    }

    /**
     * This machine's values; sign-in through the sign-in stand-in; a store where nothing is ever paid (every
     * purchase is cancelled); events to the log, as the Android analytics stand-in writes them.
     */
    static class DesktopPlatform implements Platform, BillingManager {
        /**
         * Set by install and read by purchase; null until install has run.
         */
        private PurchaseListener listener;

        public String getVersion() { return BuildConfig.VERSION_NAME; }
        public int getBuildNumber() { return BuildConfig.VERSION_CODE; }
        public void trackEvent(String e, Map<String, Object> data) { System.out.println("Analytics event: " + e + " " + data); }
        public Map<String, Object> getExtras() { return null; }
        public String getStoreName() { return null; }
        public int getPlatformCode() { return 0; }
        public boolean isSupported() { return false; }
        /**
         * A country that is not two letters long, such as the empty country of a language-only
         * locale, falls back to "US".
         */
        public String getCountryCode() { return Locale.getDefault().getCountry().length() == 2 ? Locale.getDefault().getCountry() : "US"; }
        public void startSession() { }
        public void restart() { }
        public void setUserProperty(String key, String value) { System.out.println("Analytics user property: " + key + " = " + value); }
        public void logError(Throwable t) { }
        /**
         * The server's price table (PriceTableMessage): the products become this store's catalog, and the
         * store is installed with a listener that tells the player the outcome, as AndroidPlatform's does.
         */
        public void setProducts(Map<String, OfferType> products) {
            // Each map entry becomes one offer, with the key as product id and the value as its
            // type; the map's iteration order sets the catalog order.
            OfferCatalog catalog = new OfferCatalog();
            for (Map.Entry<String, OfferType> entry : products.entrySet()) {
                catalog.addOffer(new Offer().setType(entry.getValue()).setIdentifier(entry.getKey()));
            }
            // install calls onInstalled before it returns, so the shop refresh is posted with
            // postRunnable to run on the render thread rather than inside this call.
            install(new PurchaseListener() {
                public void onInstalled() { Gdx.app.postRunnable(ShardShopWindow::refreshShop); }
                public void onInstallError(Throwable error) { GameApp.reportError(error); }
                public void onPurchase(PurchaseRecord purchase) { ServerConnection.sendPurchaseReceipt(purchase.getIdentifier(), purchase.getReceipt()); }
                public void onPurchaseError(Throwable error) {
                    GameApp.reportError(error);
                    GameHud.showWarningBanner("Purchase failed.", 0xFFFF0000, Integer.MIN_VALUE, 2000);
                }
                public void onPurchaseCanceled() {
                    GameHud.showWarningBanner("Purchase canceled.", 0xFFFFFF00, Integer.MIN_VALUE, 2000);
                    System.out.println("Purchase canceled");
                }
                public void onRestoreError(Throwable error) { GameApp.reportError(error); }
            }, catalog, true);
        }
        /**
         * Both fetches return without calling the callback.
         */
        public void fetchProducts(Callback<String> callback) { }
        public void fetchPurchases(Callback<String> callback) { }
        public BillingManager getPayments() { return this; }
        public void cleanup() { }
        public void flush() { }
        /**
         * The OS name and version from the JVM's system properties, joined by a space.
         */
        public String getModel() { return System.getProperty("os.name") + " " + System.getProperty("os.version"); }
        public String getLocale() {
            try {
                return InetAddress.getLocalHost().getHostName();
            } catch (Exception e) {
                return "<unknown>";
            }
        }
        /**
         * Any os.arch value without "aarch64" in it, including 32-bit x86, is reported as X86_64.
         */
        public Arch getArch() { return System.getProperty("os.arch").contains("aarch64") ? Arch.ARM64 : Arch.X86_64; }
        /**
         * The Java feature release, e.g. 17 on a Java 17 runtime, is returned as the SDK level.
         */
        public int getSdkLevel() { return Runtime.version().feature(); }
        public boolean isInstalled(String module) { return false; }
        public String getDeviceId() { return getLocale(); }
        /**
         * Tries the AWT desktop browser first; any exception or error there, as on a headless or
         * unsupported desktop, falls back to libGDX's Gdx.net.openURI.
         */
        public void openUrl(String url) {
            try {
                Desktop.getDesktop().browse(new URI(url));
            } catch (Exception | Error e) {
                Gdx.net.openURI(url);
            }
        }
        /**
         * Signs in, then asks the signed-in user for an id token, with true forcing a fresh one,
         * and hands the callback the token's g() value; a sign-in failure goes to
         * GameApp.reportError and the callback is not called.
         */
        public void signIn(Callback<String> callback) {
            FirebaseAuth.getInstance().signInWithCredential(new AuthCredential("google.com"))
                    .addOnSuccessListener(result -> result.getUser().getIdToken(true)
                            .addOnSuccessListener(token -> callback.accept(token.g())))
                    .addOnFailureListener(GameApp::reportError);
        }
        public void setFailureListener(Callback<String> callback) { }
        public String getPackageName() { return BuildConfig.APPLICATION_ID; }
        public String getLanguage() { return Locale.getDefault().getLanguage(); }
        /**
         * AWT's screen resolution in dots per inch, or 96 when the toolkit cannot be reached, as
         * in a headless JVM.
         */
        public int getScreenDpi() {
            try {
                return Toolkit.getDefaultToolkit().getScreenResolution();
            } catch (Exception | Error e) {
                return 96;
            }
        }
        public String getInstallSource() { return null; }
        public boolean isTablet() { return false; }
        public void report(String message) { System.out.println("Server report: " + message); }

        /**
         * No store is contacted: the listener is kept for purchase and hears onInstalled before
         * this method returns.
         */
        public void install(PurchaseListener listener, OfferCatalog catalog, boolean autoFetch) {
            this.listener = listener;
            listener.onInstalled();
        }
        /**
         * No product details are ever loaded here, so every caller gets null.
         */
        public Product getProduct(String productId) { return null; }
        /**
         * Every purchase ends as cancelled, reported through the listener that install stored.
         */
        public void purchase(String productId) { listener.onPurchaseCanceled(); }
        public String getName() { return "desktop"; }
        public void queryPurchases() { }
    }
}
