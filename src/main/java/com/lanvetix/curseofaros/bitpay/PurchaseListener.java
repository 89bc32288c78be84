package com.lanvetix.curseofaros.bitpay;

/**
 * Hears what a billing manager does: installation, purchases (new or found again by a re-query)
 * and their failures.
 */
public interface PurchaseListener {

    /**
     * May run inside install itself, as the desktop store does, so it must not rely on install
     * having returned.
     */
    void onInstalled();

    void onInstallError(Throwable error);

    /**
     * A purchase the store reports as paid.
     */
    void onPurchase(PurchaseRecord purchase);

    void onPurchaseError(Throwable error);

    void onPurchaseCanceled();

    /**
     * A re-query of earlier purchases failed.
     */
    void onRestoreError(Throwable error);
}
