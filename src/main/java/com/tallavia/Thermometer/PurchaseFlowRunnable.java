/*
 * Builds billing-flow params from one SkuDetails and launches the purchase screen over the
 * manager's activity. The outcome returns through BillingManager.onPurchasesUpdated. Being a
 * Runnable, it can be passed to startServiceConnection to run once connected.
 */
package com.tallavia.Thermometer;

import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;

/** Starts the billing service's purchase flow for one product. */
public final class PurchaseFlowRunnable implements Runnable {

    public final BillingManager billingManager;
    public final SkuDetails skuDetails;

    public PurchaseFlowRunnable(BillingManager billingManager, SkuDetails skuDetails) {
        this.billingManager = billingManager;
        this.skuDetails = skuDetails;
    }

    @Override
    public final void run() {
        BillingFlowParams params = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
        billingManager.billingClient.launchBillingFlow(billingManager.activity, params);
    }
}
