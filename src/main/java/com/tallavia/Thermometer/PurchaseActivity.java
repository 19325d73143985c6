/*
 * Shows the premium-edition purchase screen and links it to BillingManager. onCreate creates a
 * UI-thread Handler and a BillingManager whose listener is the inner PurchaseListener, then wires
 * the return and buy buttons. queryPremiumDetails asks for details of the single "premium_edition"
 * SKU, keeps the result in premiumDetails and posts its title and price onto the premium radio
 * button through the handler. onPurchasesUpdated acknowledges completed purchases, sets each of
 * their SKUs to true in preferences and asks App to refresh its purchase state. onDestroy closes
 * the billing client connection if it is still ready.
 */
package com.tallavia.Thermometer;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * プロダクトの購入画面。
 */
public class PurchaseActivity extends AppCompatActivity {

    /** 購入結果をコールバックするリスナ。 */
    public final class PurchaseListener
            implements BillingManager.BillingListener {

        /**
         * An empty list does nothing. Any state other than PENDING counts as purchased, so pending
         * purchases get neither acknowledgement nor a preference flag. refreshPurchaseState still
         * runs once for every purchase in the list, pending or not.
         */
        @Override
        public void onPurchasesUpdated(ArrayList purchases) {
            PurchaseActivity outer = PurchaseActivity.this;
            /* 購入を実行した場合。 */
            if (purchases.size() > 0) {
                // The raw list is cast to Purchase elements, so an element of any other type fails
                // with ClassCastException inside this loop.
                for (Purchase purchase : (ArrayList<Purchase>) purchases) {
                    /* 保留中以外は購入済みとして扱う。 */
                    boolean isPurchased = purchase.getPurchaseState()
                            != Purchase.PurchaseState.PENDING;
                    /* 購入を承認。 */
                    if (isPurchased) {
                        // Purchases that are already acknowledged are skipped, so the same
                        // purchase is never acknowledged twice.
                        if (!purchase.isAcknowledged()) {
                            String token = purchase.getPurchaseToken();
                            AcknowledgePurchaseParams acknowledgePurchaseParams =
                                    AcknowledgePurchaseParams.newBuilder().setPurchaseToken(token).build();
                            BillingManager billingManager =
                                    outer.billingManager;
                            billingManager.acknowledgePurchase(
                                    acknowledgePurchaseParams);
                        }
                    }
                    /* プリファレンスに書き込み。 */
                    if (isPurchased) {
                        ArrayList<String> skuList = purchase.getSkus();
                        for (String sku : skuList) {
                            // The SKU string itself is the preference key, so a "premium_edition"
                            // purchase stores true under that name. This code only ever writes
                            // true, never false. apply() writes asynchronously.
                            App.preferences.editor.putBoolean(sku, true).apply();
                        }
                    }
                    /* アプリケーションにも保持。 */
                    App app = outer.app;
                    app.refreshPurchaseState();
                }
            }
        }

        /** プレミアムエディションの詳細を問い合わせる。 */
        @Override
        public void queryPremiumDetails() {
            /* プレミアムの詳細情報を問い合わせる。 */
            ArrayList<String> list = new ArrayList<>();
            list.add("premium_edition");
            BillingManager billingManager =
                    PurchaseActivity.this.billingManager;
            SkuDetailsResponseListener callback = new SkuDetailsResponseListener() {
                @Override
                public final void onSkuDetailsResponse(BillingResult billingResult,
                                    List<SkuDetails> skuDetailsList) {
                    // The outer try covers the whole callback. A null list or any other failure
                    // leaves the radio button as it was. Every entry overwrites premiumDetails, so
                    // if several came back the last one wins, although only one SKU is requested.
                    PurchaseActivity outer = PurchaseActivity.this;
                    try {
                        Iterator iterator = skuDetailsList.iterator();
                        while (iterator.hasNext()) {
                            SkuDetails skuDetails = (SkuDetails) iterator.next();
                            RadioButton buttonPurchase = outer.findViewById(
                                    R.id.radioButtonPremiumEdition);
                            outer.premiumDetails = skuDetails;
                            String title = skuDetails.getTitle();
                            try {
                                // When the title has no "(", indexOf returns -1 and substring(0,
                                // -1) throws, which is caught and leaves the full title. Example:
                                // "Premium (Extra)" becomes "Premium ", keeping the trailing
                                // space.
                                title = title.substring(0,
                                        title.indexOf("("));
                            } catch (Throwable th) {
                                /* 括弧がない場合はタイトルをそのまま使う。 */
                            }
                            String price =
                                    skuDetails.getPrice();
                            // Example: title "Premium " and price "$1.99" give "  Premium \n
                            // $1.99", which is two lines, each indented by two spaces.
                            String sale = "  " + title
                                    + "\n  " + price;
                            // The text change is posted through the handler so that it runs on the
                            // looper the handler was bound to in onCreate, and not on whichever
                            // thread delivers this callback.
                            outer.handler.post(new SaleTextRunnable(
                                    outer, buttonPurchase, sale));
                        }
                    } catch (Throwable th) {
                        /* 表示できない場合は何もしない。 */
                    }
                }
            };
            QuerySkuDetailsTask task = new QuerySkuDetailsTask(billingManager, list, callback);
            // If the service is already connected, the query runs at once. Otherwise the same task
            // is passed to startServiceConnection instead of running now.
            boolean ready = billingManager.isServiceConnected;
            if (ready) {
                task.run();
            } else {
                billingManager.startServiceConnection(task);
            }
        }
    }

    public static final int STATE_IDLE = 0;

    /** セール表示の値。 */
    public static int saleValue;

    /** アプリケーション。 */
    public App app;

    /** UIスレッドで処理を実行するハンドラ。 */
    public Handler handler;

    /** 課金管理オブジェクト。 */
    public BillingManager billingManager;

    /** プレミアムエディションの詳細情報。 */
    public SkuDetails premiumDetails;

    /** 課金管理オブジェクトを破棄して終了する。 */
    @Override
    public final void onDestroy() {
        // The client is only closed when it exists and isReady() is true. Afterwards the field is
        // set to null, so a later pass finds nothing to close. super.onDestroy() runs last.
        BillingManager billingManager = this.billingManager;
        if (billingManager != null) {
            Log.d("BillingManager", "Destroying the manager.");
            BillingClient billingClient = billingManager.billingClient;
            if (billingClient != null && billingClient.isReady()) {
                /* 課金サービスとの接続を終了する。 */
                billingClient.endConnection();
                billingManager.billingClient = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // The no-argument Handler binds to the calling thread's Looper, which is the main thread
        // here. The handler is assigned before the BillingManager is built, because the listener's
        // SKU callback posts through it.
        super.onCreate(bundle);
        /* アプリケーションを取得。 */
        app = (App) getApplication();
        /* ハンドラを生成。 */
        this.handler = new Handler();
        /* 画面を開いた際のデータを記録。 */
        App.logEvent("purchase_activity_open", null, null);
        /* 課金管理オブジェクトを生成。 */
        billingManager = new BillingManager(this, new PurchaseListener());
        /* レイアウトを生成。 */
        setContentView(R.layout.activity_purchase);
        ImageButton imageButtonReturn =
                findViewById(R.id.imageButtonReturn);
        imageButtonReturn.setOnClickListener(
                new PurchaseCloseClickListener(PurchaseActivity.this));
        Button buttonPurchase =
                findViewById(R.id.buttonPurchase);
        buttonPurchase.setOnClickListener(
                new PurchaseBuyClickListener(PurchaseActivity.this));
    }
}
