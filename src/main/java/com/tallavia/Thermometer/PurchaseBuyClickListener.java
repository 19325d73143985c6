/*
 * Starts the premium purchase when clicked. Nothing happens if App.isPurchased() is already true,
 * or if PurchaseActivity has no premiumDetails yet. Otherwise a PurchaseFlowRunnable is built from
 * the activity's BillingManager and those details.
 */
package com.tallavia.Thermometer;

import android.view.View;

import com.android.billingclient.api.SkuDetails;

public final class PurchaseBuyClickListener implements View.OnClickListener {

    public final PurchaseActivity activity;

    public PurchaseBuyClickListener(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PurchaseActivity purchaseActivity = activity;
        if (!App.isPurchased()) {
            // premiumDetails is null until the activity has loaded it, and a click in that window
            // does nothing.
            SkuDetails skuDetails = purchaseActivity.premiumDetails;
            if (skuDetails != null) {
                BillingManager billingManager = purchaseActivity.billingManager;
                PurchaseFlowRunnable purchaseFlow = new PurchaseFlowRunnable(billingManager, skuDetails);
                // Runs the purchase flow now if billing is ready; otherwise it is queued until
                // the service connects.
                if (billingManager.isServiceConnected) {
                    purchaseFlow.run();
                } else {
                    billingManager.startServiceConnection(purchaseFlow);
                }
            }
        }
    }
}
