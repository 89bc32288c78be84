// Stand-in for Play Billing's com.android.billingclient.api.BillingClient (not served by any registry here).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connection to the store's billing service. The stand-in has no store: it connects at once,
 * lists every product asked for at one test price, and answers every purchase as not paid (the
 * user cancelled the flow, nothing is owned) unless a test has set a purchase with
 * {@link #setTestPurchase}. As in the library, the connection's result arrives later on the main
 * thread; every other listener runs on the calling thread before the call returns.
 */
public class BillingClient {

    /**
     * Only some of the library's codes are defined here; ERROR and BILLING_UNAVAILABLE, among
     * others, are missing.
     */
    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_UNAVAILABLE = 4;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    /** The one price every product is listed at. */
    static final String TEST_FORMATTED_PRICE = "$0.99";
    static final long TEST_PRICE_MICROS = 990_000L;
    static final String TEST_CURRENCY = "USD";

    private static volatile Purchase testPurchase;

    private final PurchasesUpdatedListener listener;
    /** Product type ("inapp" or "subs") of each product whose details were asked for. */
    private final Map<String, String> productTypes = new ConcurrentHashMap<>();
    private volatile boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here, unlike the library, whose client connects to the store through
     * it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * For tests only: the purchase the store holds as paid (null for none). A billing flow for one
     * of its products then succeeds with it, and purchase queries list it until it is consumed.
     */
    public static void setTestPurchase(Purchase purchase) {
        testPurchase = purchase;
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Never fails and never calls onBillingServiceDisconnected, which the library does when
        // the service drops.
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
        });
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!ready) {
            responseListener.onProductDetailsResponse(disconnected(), new ArrayList<>());
            return;
        }
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.getProductList()) {
            productTypes.put(product.getProductId(), product.getProductType());
            details.add(new ProductDetails(product.getProductId(), product.getProductType()));
        }
        responseListener.onProductDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), details);
    }

    /**
     * Starts the purchase flow; its outcome reaches the PurchasesUpdatedListener before this
     * returns: paid only with a test purchase of that product, otherwise cancelled by the user.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return disconnected();
        }
        String productId = params.getProductDetailsParamsList().get(0).getProductDetails().getProductId();
        Purchase purchase = testPurchase;
        if (purchase != null && purchase.getProducts().contains(productId)) {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK, ""),
                    new ArrayList<>(Collections.singletonList(purchase)));
        } else {
            listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled."), null);
        }
        return new BillingResult(BillingResponseCode.OK, "");
    }

    /**
     * Owned purchases of the asked type: the test purchase, if any and not consumed yet.
     */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!ready) {
            responseListener.onQueryPurchasesResponse(disconnected(), new ArrayList<>());
            return;
        }
        List<Purchase> owned = new ArrayList<>();
        Purchase purchase = testPurchase;
        if (purchase != null && params.getProductType().equals(typeOf(purchase))) {
            owned.add(purchase);
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(BillingResponseCode.OK, ""), owned);
    }

    /**
     * The stand-in keeps no history of earlier purchases.
     */
    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener responseListener) {
        if (!ready) {
            responseListener.onPurchaseHistoryResponse(disconnected(), null);
            return;
        }
        responseListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), new ArrayList<>());
    }

    /**
     * Consuming the test purchase removes it; any other token is not owned.
     */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        // Unlike the library, there is no connection check here: consuming works before
        // startConnection has finished.
        Purchase purchase = testPurchase;
        if (purchase != null && purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
            testPurchase = null;
            responseListener.onConsumeResponse(new BillingResult(BillingResponseCode.OK, ""), params.getPurchaseToken());
        } else {
            responseListener.onConsumeResponse(notOwned(), params.getPurchaseToken());
        }
    }

    /**
     * Acknowledging the test purchase marks it acknowledged; any other token is not owned.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = testPurchase;
        if (purchase != null && purchase.getPurchaseToken().equals(params.getPurchaseToken())) {
            testPurchase = purchase.acknowledged();
            responseListener.onAcknowledgePurchaseResponse(new BillingResult(BillingResponseCode.OK, ""));
        } else {
            responseListener.onAcknowledgePurchaseResponse(notOwned());
        }
    }

    /**
     * A product whose details were never queried counts as "inapp" in this stub.
     */
    private String typeOf(Purchase purchase) {
        for (String productId : purchase.getProducts()) {
            String type = productTypes.get(productId);
            if (type != null) return type;
        }
        return "inapp";
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected.");
    }

    private static BillingResult notOwned() {
        return new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
    }

    public static class Builder {

        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Pending purchases (paid later, e.g. in cash) need no extra handling here: the stand-in
         * never makes one.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new BillingClient(listener);
        }
    }
}
