package com.lanvetix.curseofaros.bitpay;

/**
 * A store's in-app purchase service: installed once with the offers to sell, then asked for
 * product details, purchases and a re-query of earlier purchases.
 */
public interface BillingManager {

    /**
     * Connects to the store and loads the details of every offer in the catalog; the listener
     * hears onInstalled or onInstallError when that is done.
     */
    void install(PurchaseListener listener, OfferCatalog catalog, boolean autoFetch);

    /**
     * Returns null while the product's details have not been loaded.
     */
    Product getProduct(String productId);

    /**
     * Starts buying the product; the outcome reaches the installed listener as onPurchase,
     * onPurchaseError or onPurchaseCanceled.
     */
    void purchase(String productId);

    /**
     * The store's name, used to pick an offer's store-specific product id.
     */
    String getName();

    /**
     * Re-queries the purchases the store knows of; each one reaches the listener's onPurchase.
     */
    void queryPurchases();
}
