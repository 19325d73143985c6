// Stand-in for Play Billing, whose Play Store side can't be had here.
package com.android.billingclient.api;

public final class BillingResult {

    private final int responseCode;

    /**
     * Holds no debug message, unlike Play Billing's result, which also offers getDebugMessage.
     */
    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
