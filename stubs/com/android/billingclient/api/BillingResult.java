// Stand-in for Play Billing's com.android.billingclient.api.BillingResult (not served by any registry here).
package com.android.billingclient.api;

public class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    /**
     * Unlike the library, there is no public newBuilder(), so nothing outside this package can
     * make one.
     */
    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /**
     * One of BillingClient.BillingResponseCode.
     */
    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
