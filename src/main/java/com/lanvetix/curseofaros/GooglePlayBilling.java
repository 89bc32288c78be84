/*
 * Bridges the game's store abstraction to Google Play Billing. install stores the listener and
 * catalog and starts a connection. A successful setup queries product details for every catalog
 * offer, fills detailsById and productsById, and then reports installation. Failed setups and
 * disconnects retry on a background thread with growing delays. purchase launches the Play
 * purchase sheet from cached details, and results from onPurchasesUpdated or queryPurchases go
 * through handlePurchase, which reports each purchase to the game server and then consumes or
 * acknowledges it before notifying the listener.
 */
package com.lanvetix.curseofaros;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.lanvetix.curseofaros.bitpay.PurchaseRecord;
import com.lanvetix.curseofaros.bitpay.ObfuscatedId;
import com.lanvetix.curseofaros.data.GameUpdater;
import com.lanvetix.curseofaros.data.assets.EngineConfig;
import com.lanvetix.curseofaros.net.ServerConnection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registered in the constructor as the client's purchase-update listener, so results of
 * launchBillingFlow arrive in onPurchasesUpdated. install must run before any other call, because
 * observer and offerCatalog stay null until then.
 */
public class GooglePlayBilling implements com.lanvetix.curseofaros.bitpay.BillingManager, PurchasesUpdatedListener {

    /**
     * Maps catalog offer types to Play product type strings; entitlements and consumables are both
     * one-time products and differ only in how handlePurchase finishes them.
     */
    private String toBillingType(com.lanvetix.curseofaros.bitpay.OfferType offerType) {
        switch (offerType) {
            case ENTITLEMENT:
            case CONSUMABLE: return "inapp";
            case SUBSCRIPTION: return "subs";
            default: throw new IllegalStateException("Unsupported OfferType: " + offerType);
        }
    }

    /**
     * Converts Play details into the game's Product. Prices arrive in micros, so a priceMicros of
     * 1990000 becomes an amount of 1.99. Subscriptions take the first pricing phase of their first
     * offer, and any other product type yields null.
     */
    private com.lanvetix.curseofaros.bitpay.Product toProduct(ProductDetails details) {
        String formattedPrice;
        double amount;
        String currencyCode;

        if (details.getProductType().equals("inapp")) {
            ProductDetails.OneTimePurchaseOfferDetails oneTimeOffer = details.getOneTimePurchaseOfferDetails();
            formattedPrice = oneTimeOffer.getFormattedPrice();
            long priceMicros = oneTimeOffer.getPriceAmountMicros();
            currencyCode = oneTimeOffer.getPriceCurrencyCode();
            amount = priceMicros / 1e6;
        } else if (details.getProductType().equals("subs")) {
            ProductDetails.PricingPhase subscriptionOffer = details.getSubscriptionOfferDetails()
                .get(0).getPricingPhases().getPricingPhaseList().get(0);
            formattedPrice = subscriptionOffer.getFormattedPrice();
            long priceMicros = subscriptionOffer.getPriceAmountMicros();
            currencyCode = subscriptionOffer.getPriceCurrencyCode();
            amount = priceMicros / 1e6;
        } else {
            System.err.println("Google fucked us");
            return null;
        }

        return com.lanvetix.curseofaros.bitpay.Product.builder().name(details.getTitle()).description(details.getDescription())
            .formattedPrice(formattedPrice).currencyCode(currencyCode).price(amount).build();
    }

    /**
     * Static and not reset by this class, so each scheduled reconnect doubles the wait for the
     * next one: 500, 1000, 2000 and so on, up to 30000 ms.
     */
    private static int retryDelayMs = 500;

    // exponential backoff, capped at 30 seconds
    private void scheduleReconnect() {
        int retryDelay = retryDelayMs;
        // Truncates to whole seconds, so the first 500 ms delay sleeps 0 seconds and reconnects at
        // once, 1000 gives 1 s, and the cap of 30000 gives 30 s.
        long sleepSeconds = (long)(retryDelay / 1000.f);
        retryDelayMs = Math.min(30000, retryDelay * 2);
        // The sleep runs on a new thread so the billing callback that scheduled it returns
        // immediately.
        new Thread(() -> reconnectAfterDelay(sleepSeconds)).start();
    }

    /**
     * Tells the listener that product details are ready; it also runs when the catalog has nothing
     * to fetch, so startup still completes.
     */
    private void notifyInstalled() {
        if (observer != null) observer.onInstalled();
        else GameApp.reportError(new Exception("observer was null in setInstalledAndNotifyObserver"));
    }

    private void startConnection() {
        // Connect to billing services
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NotNull BillingResult billingResult) {
                // Setup results are dropped, with no retry, if the listener is null.
                if (observer == null) {
                    GameApp.reportError(new IllegalStateException("observer is null in onBillingSetupFinished"));
                    return;
                }

                int responseCode = billingResult.getResponseCode();
                System.out.println("Setup finished. Response code: " + responseCode +
                    ", connected: " + billingClient.isReady());

                // Any non-OK setup code counts as a failure and goes through the backoff; only a
                // successful setup triggers the product query.
                if (responseCode != BillingResponseCode.OK) {
                    GameApp.reportError(new RuntimeException("Failed to connect to Google Play Billing: code=" + responseCode
                        + ", msg=" + billingResult.getDebugMessage()));

                    scheduleReconnect();
                } else {
                    queryProductDetails();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                System.err.println("Disconnected from Google Play Billing.");
                // A disconnect after a good setup reconnects through the same backoff, continuing
                // from the delay already reached.
                scheduleReconnect();
            }
        });
    }

    private void queryProductDetails() {
        System.out.println("Fetching offer details...");

        // Offers are split into subscriptions and one-time products, each sent in its own query;
        // both lists are sized for the whole catalog because either may hold every offer.
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>(offerCatalog.getOfferCount());
        List<QueryProductDetailsParams.Product> subscriptionList = new ArrayList<>(offerCatalog.getOfferCount());
        for (int i = 0; i < offerCatalog.getOfferCount(); ++i) {
            com.lanvetix.curseofaros.bitpay.Offer offer = offerCatalog.getOffer(i);
            var list = offer.getType() == com.lanvetix.curseofaros.bitpay.OfferType.SUBSCRIPTION ? subscriptionList : productList;
            // The store product id is looked up under this store's name, so the catalog needs a
            // GooglePlay id for each offer.
            list.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(offer.getStoreProductId(getName()))
                .setProductType(toBillingType(offer.getType()))
                .build()
            );
        }
        // An empty catalog is reported but still counts as installed, so the game is not left
        // waiting for details.
        if (productList.isEmpty() && subscriptionList.isEmpty()) {
            GameApp.reportError(new IllegalStateException("No products to fetch"));
            notifyInstalled();
            return;
        }


        // One listener serves both queries. On success it runs once per query, merging that batch
        // into the caches and calling notifyInstalled each time. A failed batch reports an install
        // error while the other batch can still succeed.
        ProductDetailsResponseListener listener = new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, @NotNull List<ProductDetails> productDetailsList) {
                System.out.println("product details response.");
                int responseCode = billingResult.getResponseCode();
                if (responseCode != BillingResponseCode.OK) {
                    var ex = new RuntimeException("Failed to fetch item: code=" + responseCode
                        + ", msg=" + billingResult.getDebugMessage());
                    GameApp.reportError(ex);
                    if (observer != null) observer.onInstallError(ex);
                } else {
                    // Each batch is built in its own maps and then merged, so entries from the
                    // other query are kept and a repeated query overwrites entries with the same
                    // product id.
                    var newProductsById = new ConcurrentHashMap<String, com.lanvetix.curseofaros.bitpay.Product>();
                    var newDetailsById = new ConcurrentHashMap<String, ProductDetails>();
                    for (var details : productDetailsList) {
                        newProductsById.put(details.getProductId(), toProduct(details));
                        newDetailsById.put(details.getProductId(), details);
                    }
                    productsById.putAll(newProductsById);
                    detailsById.putAll(newDetailsById);

                    notifyInstalled();
                }
            }
        };

        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(productList).build(), listener);
        billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(subscriptionList).build(), listener);
    }

    /**
     * Handles one product of one purchase. The record is built first so the consume and
     * acknowledge callbacks can capture it. Known offers are sent to the server as a purchases
     * event and then finished with Play. When disableAndroidConsume turns that step off, control
     * breaks out of the switch and the token is sent to the server instead. Unknown product ids
     * are only reported.
     */
    private void handlePurchase(String productId, String orderId, String token,
        long purchaseTime, boolean isAcknowledged, String originalJson, String signature, String payload) {
        com.lanvetix.curseofaros.bitpay.PurchaseRecord record = new com.lanvetix.curseofaros.bitpay.PurchaseRecord();
        record.setProductId(productId);
        record.setOrderId(orderId);
        record.setToken(token);
        record.setStoreType("GooglePlay");
        record.setDescription("Purchased: " + productId);
        record.setUserId(null);
        record.setSecret(null);
        record.setOriginalJson(originalJson);
        record.setSignature(signature);

        var offer = offerCatalog.findOffer(productId);
        if (offer != null) {
            switch (offer.getType()) {
                // Consumables are reported on every call. They are then consumed if consuming is
                // enabled or the purchase is already acknowledged, and the listener hears of them
                // only after Play confirms the consume.
                case CONSUMABLE: {
                    Map<String, Object> params = new HashMap<>();
                    params.put("type",  "CONSUMABLE");
                    params.put("token",  token);
                    params.put("character_id",  ServerConnection.getCharacterIdValue());
                    params.put("character_name",  ServerConnection.getCharacterName());
                    params.put("product_id",  productId);
                    params.put("order_id", orderId);
                    params.put("purchase_time", purchaseTime);
                    params.put("is_acked", isAcknowledged);
                    params.put("signature", signature);
                    params.put("payload", payload);
                    GameUpdater.sendEvent("purchases", params);
                    if (!EngineConfig.current.disableAndroidConsume || isAcknowledged) {
                        billingClient.consumeAsync(
                            ConsumeParams.newBuilder().setPurchaseToken(token).build(),
                            new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(@NotNull BillingResult billingResult, @NotNull String outToken) {
                                    if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                        observer.onPurchase(record);
                                    } else {
                                        System.err.println("Failed to consume purchase: " + billingResult.getDebugMessage());
                                        GameApp.reportError(new RuntimeException("Failed to consume purchase: " + billingResult.getDebugMessage()));
                                    }
                                }
                            }
                        );
                        // Returning here skips the token send below, which is only for purchases
                        // left unconsumed.
                        return;
                    }
                    break;
                }
                case SUBSCRIPTION:
                case ENTITLEMENT:
                    // Subscriptions and entitlements need acknowledging once. One that is already
                    // acknowledged skips both the event and the acknowledgement and goes straight
                    // to the listener.
                    if (!isAcknowledged) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("type",  offer.getType() == com.lanvetix.curseofaros.bitpay.OfferType.SUBSCRIPTION ? "SUBSCRIPTION" : "ENTITLEMENT");
                        params.put("token",  token);
                        params.put("character_id",  ServerConnection.getCharacterIdValue());
                        params.put("character_name",  ServerConnection.getCharacterName());
                        params.put("product_id",  productId);
                        params.put("order_id", orderId);
                        params.put("purchase_time", purchaseTime);
                        params.put("is_acked", isAcknowledged);
                        params.put("signature", signature);
                        params.put("payload", payload);
                        GameUpdater.sendEvent("purchases", params);
                        if (!EngineConfig.current.disableAndroidConsume) {
                            billingClient.acknowledgePurchase(
                                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build(),
                                new AcknowledgePurchaseResponseListener() {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(@NotNull BillingResult billingResult) {
                                        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                                            // As with consumables, the listener is told only after
                                            // Play confirms; a failed acknowledgement is reported
                                            // and the listener hears nothing.
                                            observer.onPurchase(record);
                                        } else {
                                            System.err.println("Failed to acknowledge subscription purchase: " + billingResult.getDebugMessage());
                                            GameApp.reportError(new RuntimeException("Failed to acknowledge subscription purchase: " + billingResult.getDebugMessage()));
                                        }
                                    }
                                }
                            );
                            return;
                        }
                    } else {
                        observer.onPurchase(record);
                        return;
                    }
                    break;
                // Any other offer type is ignored, and no token is sent.
                default:
                    return;
            }
            // consuming/acknowledging is disabled: the token goes to the server instead
            ServerConnection.sendPurchaseToken(record.getProductId(), token);
        } else {
            Exception e = new RuntimeException("Unknown product purchased: " + productId);
            System.err.println(e.getMessage());
            GameApp.reportError(e);
        }
    }

    /**
     * Only purchases in the PURCHASED state are handled, so pending ones are skipped. A purchase
     * covering several products calls handlePurchase once per product, each time with the same
     * token.
     */
    private void handlePurchases(List<com.android.billingclient.api.Purchase> purchases) {
        for (com.android.billingclient.api.Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                for (String productId : purchase.getProducts()) {
                    handlePurchase(productId, purchase.getOrderId(), purchase.getPurchaseToken(), purchase.getPurchaseTime(),
                        purchase.isAcknowledged(), purchase.getOriginalJson(), purchase.getSignature(), purchase.getDeveloperPayload());
                }
            }
        }
    }

    /**
     * History records carry no order id or acknowledgement state, so they are passed with an empty
     * order id and marked acknowledged. Consumables are then sent as an event and consumed, while
     * subscriptions and entitlements go straight to the listener without a server event.
     */
    private void handlePurchaseHistory(List<PurchaseHistoryRecord> purchases) {
        for (PurchaseHistoryRecord purchase : purchases) {
            for (String productId : purchase.getProducts()) {
                handlePurchase(productId, "", purchase.getPurchaseToken(), purchase.getPurchaseTime(),
                    true, purchase.getOriginalJson(), purchase.getSignature(), purchase.getDeveloperPayload());
            }
        }
    }

    /**
     * Relaunches with retry off, so a missing product is retried at most once, five seconds after
     * the failure. By then the details re-query started in launchPurchase may have filled the
     * cache. Any error, including an interrupt, is swallowed.
     */
    private void retryLaunchAfterDelay(String productId) {
        try {
            Thread.sleep(5_000);
            launchPurchase(productId, false);
        } catch (Throwable err) {
        }
    }

    /**
     * Runs on the thread created by scheduleReconnect; an interrupt or a failure in
     * startConnection ends this attempt silently.
     */
    private void reconnectAfterDelay(long sleepSeconds) {
        try {
            Thread.sleep(sleepSeconds * 1000);
            startConnection();
        } catch (Throwable err) {
        }
    }

    /**
     * Launches the Play purchase sheet from cached details. If the product has not been fetched
     * yet, the listener gets an error at once and the details are queried again; with retry set,
     * one more launch follows after a delay.
     */
    public void launchPurchase(String productId, boolean retry) {
        var details = detailsById.get(productId);
        if (details == null) {
            observer.onPurchaseError(new NullPointerException("null product=" + productId));
            if (retry) new Thread(() -> retryLaunchAfterDelay(productId)).start();
            // get the damn item again
            queryProductDetails();
        } else {
            // A non-OK launch is reported here, while the outcome of a launched flow arrives later
            // in onPurchasesUpdated.
            BillingResult billingResult = billingClient.launchBillingFlow(launcher, buildFlowParams(details).build());
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                observer.onPurchaseError(new RuntimeException("Failed to launch billing flow: " + billingResult.getDebugMessage()));
            }
        }
    }

    // handle null (product not installed yet)
    @Override
    public com.lanvetix.curseofaros.bitpay.Product getProduct(String productId) {
        return productsById.get(productId);
    }

    @Override
    public void purchase(String productId) {
        // Purchases started by the game always allow the single delayed retry.
        launchPurchase(productId, true);
    }

    private final AndroidLauncher launcher;
    private BillingClient billingClient;
    /**
     * Play details per product id, needed to launch a flow. They are filled in the details
     * callbacks and read on the purchase path, so a concurrent map is used.
     */
    private Map<String, ProductDetails> detailsById = new ConcurrentHashMap<>();
    /**
     * The game-facing product for each id, filled alongside detailsById and returned by
     * getProduct.
     */
    private Map<String, com.lanvetix.curseofaros.bitpay.Product> productsById = new ConcurrentHashMap<>();
    /**
     * Set by install and told of every install, purchase and restore outcome.
     */
    private com.lanvetix.curseofaros.bitpay.PurchaseListener observer;
    private com.lanvetix.curseofaros.bitpay.OfferCatalog offerCatalog;

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, @Nullable List<Purchase> list) {
        int responseCode = billingResult.getResponseCode();
        if (observer == null) {
            GameApp.reportError(new IllegalStateException("observer is null in onPurchasesUpdated"));
            return;
        }

        // A successful update with purchases goes through the same handling as restored purchases.
        if (responseCode == BillingResponseCode.OK && list != null) {
            handlePurchases(list);
        } else if (responseCode == BillingResponseCode.USER_CANCELED) {
            observer.onPurchaseCanceled();
        } else if (responseCode == BillingResponseCode.ITEM_ALREADY_OWNED) {
            // Already-owned items are reported as an error, and any purchases in the list are
            // still handled. The list may be null here, so a failure is reported rather than
            // thrown.
            observer.onPurchaseError(new RuntimeException("item already owned: " + billingResult.getDebugMessage()));
            try { handlePurchases(list); } catch (Throwable err) { GameApp.reportError(err); }
        } else if (responseCode == BillingResponseCode.ITEM_UNAVAILABLE) {
            observer.onPurchaseError(new RuntimeException("item unavailable: " + billingResult.getDebugMessage()));
        } else {
            System.err.println("onPurchasesUpdated failed with responseCode " + responseCode);
            observer.onPurchaseError(new RuntimeException("purchase errorcode=" + responseCode + ": " + billingResult.getDebugMessage()));
        }
    }

    /**
     * Stores the listener and catalog before connecting, since the setup and details callbacks
     * read both.
     */
    @Override
    public void install(com.lanvetix.curseofaros.bitpay.PurchaseListener observer, com.lanvetix.curseofaros.bitpay.OfferCatalog catalog, boolean newInstall) {
        System.out.println("Installing Google Play Billing...");

        this.observer = observer;
        offerCatalog = catalog;

        startConnection();
    }

    @Override
    public String getName() { return "GooglePlay"; }

    /**
     * Restores purchases with four async queries: current subscriptions, current one-time
     * products, and the purchase history of each type. Every result goes through handlePurchase,
     * and a failed query reports a restore error to the listener.
     */
    @Override
    public void queryPurchases() {
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NotNull BillingResult billingResult, @NotNull List<Purchase> list) {
                int responseCode = billingResult.getResponseCode();
                System.out.println("onQueryPurchasesResponse: " + responseCode);
                if (responseCode == BillingResponseCode.OK) {
                    handlePurchases(list);
                } else {
                    observer.onRestoreError(new RuntimeException("queryPurchases failed with responseCode "
                        + responseCode + ": " + billingResult.getDebugMessage()));
                }
            }
        };

        PurchaseHistoryResponseListener historyListener = new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(@NotNull BillingResult billingResult, @Nullable List<PurchaseHistoryRecord> purchases) {
                int responseCode = billingResult.getResponseCode();
                System.out.println("onPurchaseHistoryResponse: " + responseCode);
                if (responseCode == BillingResponseCode.OK) {
                    if (purchases != null) handlePurchaseHistory(purchases);
                } else {
                    observer.onRestoreError(new RuntimeException("queryPurchases history failed with responseCode "
                        + responseCode + ": " + billingResult.getDebugMessage()));
                }
            }
        };

        // query subscriptions
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType("subs")
                .build(),
            purchasesResponseListener
        );
        // query entitlements & consumables
        billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder()
                .setProductType("inapp")
                .build(),
            purchasesResponseListener
        );

        // query the purchase history as well
        try {
            // The history queries sit inside a try, so a failure in starting them is reported and
            // the current-purchase queries already issued still run.
            billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder()
                    .setProductType("subs")
                    .build(),
                historyListener
            );
            billingClient.queryPurchaseHistoryAsync(
                QueryPurchaseHistoryParams.newBuilder()
                    .setProductType("inapp")
                    .build(),
                historyListener
            );
        } catch (Throwable err) {
            GameApp.reportError(err);
        }
    }

    protected BillingFlowParams.Builder buildFlowParams(ProductDetails productDetails) {
        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        BillingFlowParams.ProductDetailsParams.Builder offer = BillingFlowParams.ProductDetailsParams.newBuilder()
            .setProductDetails(productDetails);
        if (productDetails.getProductType().equals("subs")) {
            String offerToken = productDetails
                .getSubscriptionOfferDetails().get(0).getOfferToken();
            offer.setOfferToken(offerToken);
        }
        productDetailsParamsList.add(offer.build());

        String obfuscatedAccountId = new ObfuscatedId(ServerConnection.getCharacterIdValue()).toString();

        return BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .setObfuscatedAccountId(obfuscatedAccountId);
    }

    /**
     * The client sends purchase results to this object and allows pending purchases; no connection
     * is made until install.
     */
    public GooglePlayBilling(AndroidLauncher launcher) {
        this.launcher = launcher;
        billingClient = BillingClient.newBuilder(launcher)
            .setListener(this)
            .enablePendingPurchases()
            .build();
    }
}
