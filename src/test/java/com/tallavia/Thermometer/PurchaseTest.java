/*
 * Robolectric tests of PurchaseActivity and of the premium state, using a BillingClient whose
 * static ownedPurchases list and purchaseForTest field decide what a purchase flow returns and
 * what the user owns. setUp empties both so that no purchase carries over between tests. buy opens
 * the purchase screen, lets the billing connection settle, taps the purchase button and settles
 * again. The tests then check App.isPurchased, whether the purchase was acknowledged, and the ads
 * that MainActivity leaves out for premium users.
 */
package com.tallavia.Thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.RadioButton;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Before
    public void setUp() throws Exception {
        BillingClient.ownedPurchases.clear();
        BillingClient.purchaseForTest = null;
        MainWeatherTest.saveLocation("Tokyo");
    }

    /**
     * The purchase is built from its JSON with an empty signature; tests pass 0 for a completed
     * purchase and 4 for a pending one.
     */
    static Purchase purchase(int rawState) throws Exception {
        return new Purchase("{\"productId\":\"premium_edition\",\"purchaseToken\":\"token-1\",\"purchaseState\":"
                + rawState + ",\"acknowledged\":false}", "");
    }

    static PurchaseActivity buy() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        // The looper runs once so the connection and product query finish before the button is
        // tapped.
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.buttonPurchase).performClick();
        // The looper runs again so the purchase result reaches the activity before the caller
        // asserts.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void screenShowsTitleAndPriceAndLeavingEndsTheConnection() {
        ActivityController<PurchaseActivity> controller = Robolectric.buildActivity(PurchaseActivity.class).setup();
        PurchaseActivity activity = controller.get();
        ShadowLooper.idleMainLooper();
        // The radio button's text puts the product title and the price on two lines, each with
        // leading spaces.
        assertEquals("  Premium edition \n  $2.99", ((RadioButton) activity.findViewById(R.id.radioButtonPremiumEdition)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.textViewSale).getVisibility());

        activity.findViewById(R.id.imageButtonReturn).performClick();
        assertTrue(activity.isFinishing());
        // The client is kept here because destroying the activity clears
        // billingManager.billingClient.
        BillingClient client = activity.billingManager.billingClient;
        // Ending the lifecycle is what ends the connection: afterwards the kept client is not
        // ready and the field is null.
        controller.pause().stop().destroy();
        assertFalse(client.isReady());
        assertNull(activity.billingManager.billingClient);
    }

    @Test
    public void buyingWithTheStandInUnpaidLeavesTheUserUnpaid() {
        // With purchaseForTest left null, the flow returns no purchase, so nothing is owned and
        // premium stays off.
        buy();
        assertFalse(App.isPurchased());
        assertTrue(BillingClient.ownedPurchases.isEmpty());
    }

    @Test
    public void completedPurchaseIsAcknowledgedAndTurnsPremiumOn() throws Exception {
        BillingClient.purchaseForTest = purchase(0);
        buy();
        assertTrue(App.isPurchased());
        // The completed purchase ends up in ownedPurchases and is acknowledged there.
        assertTrue(BillingClient.ownedPurchases.get(0).isAcknowledged());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Premium hides the native ad frame and leaves interstitialAdManager unset.
        assertEquals(View.GONE, main.findViewById(R.id.frameLayoutNativeAd).getVisibility());
        assertNull(main.interstitialAdManager);
    }

    @Test
    public void pendingPurchaseIsNeitherAcknowledgedNorSaved() throws Exception {
        BillingClient.purchaseForTest = purchase(4);
        buy();
        assertFalse(App.isPurchased());
        // A pending purchase is still recorded as owned, but it is not acknowledged and premium
        // stays off.
        assertFalse(BillingClient.ownedPurchases.get(0).isAcknowledged());
    }

    @Test
    public void mainScreenRestoresAnOwnedPurchase() throws Exception {
        // The purchase is owned before MainActivity starts, so the activity's own query has to
        // find it, turn premium on and acknowledge it.
        BillingClient.ownedPurchases.add(purchase(0));
        Robolectric.buildActivity(MainActivity.class).setup();
        ShadowLooper.idleMainLooper();
        assertTrue(App.isPurchased());
        assertTrue(BillingClient.ownedPurchases.get(0).isAcknowledged());
    }
}
