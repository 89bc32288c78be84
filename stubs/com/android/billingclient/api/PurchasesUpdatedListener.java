// Stand-in for Play Billing's com.android.billingclient.api.PurchasesUpdatedListener (not served by any registry here).
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    /**
     * The list is null when the flow did not end in a purchase.
     */
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
