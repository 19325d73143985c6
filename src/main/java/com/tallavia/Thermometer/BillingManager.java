/*
 * Builds a billing client whose purchase updates come back to this class, and connects it at
 * construction. Once connected, it asks the listener to query product details and then fetches the
 * in-app purchases the user already owns. Owned purchases and the results of a new purchase flow
 * both reach the listener as a copied ArrayList, and only on an OK response. isServiceConnected
 * follows the connection state. The Runnable tasks QuerySkuDetailsTask and PurchaseFlowRunnable
 * fit the parameter of startServiceConnection.
 */
package com.tallavia.Thermometer;

import android.app.Activity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Connects to the billing service, hands the owned and the newly bought purchases to its listener,
 * and runs billing work once connected.
 */
public final class BillingManager implements PurchasesUpdatedListener {

    public interface BillingListener {
        /**
         * The raw list holds the billing library's Purchase objects, copied from the result.
         */
        void onPurchasesUpdated(ArrayList purchases);

        /** Called once the billing service is connected. */
        void queryPremiumDetails();
    }

    public final Activity activity;
    public final BillingListener listener;
    public BillingClient billingClient;
    public boolean isServiceConnected;

    public BillingManager(Activity activity, BillingListener listener) {
        this.activity = activity;
        this.listener = listener;
        // setListener(this) is what routes purchase-flow results to onPurchasesUpdated below.
        billingClient = BillingClient.newBuilder(activity).setListener(this).enablePendingPurchases().build();
        startServiceConnection(() -> {
            // Product details are requested before owned purchases, both on the connected client.
            listener.queryPremiumDetails();
            queryPurchases();
        });
    }

    /** Runs the task once the service is connected. */
    public final void startServiceConnection(Runnable task) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // With any other response code the task is not run and isServiceConnected stays as
                // it was.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    isServiceConnected = true;
                    task.run();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // Only the flag changes here; no reconnect is started.
                isServiceConnected = false;
            }
        });
    }

    /** Hands the purchases the user already owns to the listener. */
    public final void queryPurchases() {
        billingClient.queryPurchasesAsync(BillingClient.SkuType.INAPP, (billingResult, purchases) -> {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                // Copied into a new ArrayList so the listener receives its own list.
                listener.onPurchasesUpdated(new ArrayList<>(purchases));
            }
        });
    }

    /** Purchases reach the listener only while connected, so this runs at once. */
    public final void acknowledgePurchase(AcknowledgePurchaseParams params) {
        // The acknowledgement result is not inspected.
        billingClient.acknowledgePurchase(params, billingResult -> {
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // A cancelled or failed flow, or a null list, reaches no listener.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            listener.onPurchasesUpdated(new ArrayList<>(purchases));
        }
    }
}
