// Stand-in for Play Billing, whose Play Store side can't be had here. It answers unpaid: the
// purchase flow ends as cancelled and no purchase is owned, unless a test's own call set
// purchaseForTest; each purchase flow's answer is written to the log. Product details come from
// the JSON file that the system property "billing.products" names. Every answer arrives on the
// main thread, as the real client's do.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** Set only by a test's own call: the purchase that the next purchase flow completes with. */
    public static Purchase purchaseForTest;
    /** What the user owns: only a purchase that a test set ever lands here. */
    public static final List<Purchase> ownedPurchases = Collections.synchronizedList(new ArrayList<>());

    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Setup always succeeds once posted, and onBillingServiceDisconnected is never called, unlike
     * Play Billing, which reports a lost service connection to this listener.
     */
    public void startConnection(BillingClientStateListener stateListener) {
        post(() -> {
            ready = true;
            stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK));
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        post(() -> {
            if (!ready) {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED), null);
                return;
            }
            List<SkuDetails> details = new ArrayList<>();
            try {
                // Without the property, billing-products.json in the working directory is read; a
                // missing file or bad JSON answers ERROR with a null list.
                String file = System.getProperty("billing.products", "billing-products.json");
                JSONArray products = new JSONArray(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
                for (int i = 0; i < products.length(); i++) {
                    JSONObject product = products.getJSONObject(i);
                    if (params.getSkusList().contains(product.optString("productId"))
                            && product.optString("type").equals(params.getSkuType())) {
                        details.add(new SkuDetails(product.toString()));
                    }
                }
            } catch (IOException | JSONException e) {
                responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.ERROR), null);
                return;
            }
            responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK), details);
        });
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        Purchase purchase = purchaseForTest;
        purchaseForTest = null;
        post(() -> {
            String sku = params.getSkuDetails().getSku();
            boolean bought = purchase != null && purchase.getSkus().contains(sku);
            Log.i("Billing", "purchase flow for " + sku + " answered " + (bought ? "OK" : "USER_CANCELED"));
            if (bought) {
                ownedPurchases.add(purchase);
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
            } else {
                listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
            }
        });
        return new BillingResult(BillingResponseCode.OK);
    }

    /**
     * No ready check is made here, so a client after endConnection still acknowledges, unlike Play
     * Billing, which answers SERVICE_DISCONNECTED.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        post(() -> {
            int code = BillingResponseCode.ITEM_NOT_OWNED;
            synchronized (ownedPurchases) {
                for (int i = 0; i < ownedPurchases.size(); i++) {
                    Purchase owned = ownedPurchases.get(i);
                    if (owned.getPurchaseToken().equals(params.getPurchaseToken())) {
                        try {
                            String json = new JSONObject(owned.getOriginalJson()).put("acknowledged", true).toString();
                            ownedPurchases.set(i, new Purchase(json, ""));
                            code = BillingResponseCode.OK;
                        } catch (JSONException e) {
                            code = BillingResponseCode.ERROR;
                        }
                    }
                }
            }
            responseListener.onAcknowledgePurchaseResponse(new BillingResult(code));
        });
    }

    /**
     * The type is ignored, so every owned purchase comes back, where Play Billing returns only
     * purchases of the asked type.
     */
    public void queryPurchasesAsync(String skuType, PurchasesResponseListener responseListener) {
        post(() -> responseListener.onQueryPurchasesResponse(
                new BillingResult(ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED),
                new ArrayList<>(ownedPurchases)));
    }

    private static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Neither a listener nor an enablePendingPurchases call is checked, though Play Billing's
         * build requires both.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
