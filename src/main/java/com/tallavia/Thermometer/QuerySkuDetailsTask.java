/*
 * Packs an in-app product details query into a Runnable, so it can go to
 * BillingManager.startServiceConnection and run only after the connection is up. The product ids
 * and the response listener are fixed at construction. The listener gets the result through the
 * billing library's callback.
 */
package com.tallavia.Thermometer;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

/** Asks the billing service for the details of the given in-app products. */
public final class QuerySkuDetailsTask implements Runnable {

    public final BillingManager billingManager;
    public final List<String> skuList;
    public final SkuDetailsResponseListener listener;

    public QuerySkuDetailsTask(BillingManager billingManager, List<String> skuList, SkuDetailsResponseListener listener) {
        this.billingManager = billingManager;
        this.skuList = skuList;
        this.listener = listener;
    }

    @Override
    public final void run() {
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(skuList).setType(BillingClient.SkuType.INAPP).build();
        billingManager.billingClient.querySkuDetailsAsync(params, listener);
    }
}
