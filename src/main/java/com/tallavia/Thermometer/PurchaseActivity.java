package com.tallavia.Thermometer;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;

import com.android.billingclient.api.BillingClientImpl;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * プロダクトの購入画面。
 */
public class PurchaseActivity extends BaseActivity {

    /** 購入結果をコールバックするリスナ。 */
    public final class PurchaseListener
            implements BillingManager.BillingListener {

        @Override
        public void onPurchasesUpdated(ArrayList purchases) {
            PurchaseActivity outer = PurchaseActivity.this;
            /* 購入を実行した場合。 */
            if (purchases.size() > 0) {
                for (Purchase purchase : (ArrayList<Purchase>) purchases) {
                    /* 保留中 (4) 以外は購入済みとして扱う。 */
                    boolean isPurchased = purchase.c.optInt("purchaseState", 1)
                            != 4;
                    /* 購入を承認。 */
                    if (isPurchased) {
                        JSONObject object = purchase.c;
                        boolean are = object.optBoolean(
                                "acknowledged", true);
                        if (!are) {
                            new p2.a_2.a_3();
                            String token = object.optString("token",
                                    object.optString("purchaseToken"));
                            if (token == null) {
                                throw new IllegalArgumentException(
                                        "Purchase token must be set");
                            }
                            p2.a_2 acknowledgePurchaseParams = new p2.a_2();
                            acknowledgePurchaseParams.a = token;
                            BillingManager billingManager =
                                    outer.billingManager;
                            billingManager.acknowledgePurchase(
                                    acknowledgePurchaseParams);
                        }
                    }
                    /* プリファレンスに書き込み。 */
                    if (isPurchased) {
                        ArrayList<String> skuList = purchase.a();
                        for (String sku : skuList) {
                            App.preferences.editor.putBoolean(sku, true).apply();
                        }
                    }
                    /* アプリケーションにも保持。 */
                    App app = outer.app;
                    app.updatePremiumState();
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
            p2.f_2 callback = new p2.f_2() {
                @Override
                public final void a(p2.d_2 billingResult,
                                    ArrayList skuDetailsList) {
                    PurchaseActivity outer = PurchaseActivity.this;
                    try {
                        Iterator iterator = skuDetailsList.iterator();
                        while (iterator.hasNext()) {
                            SkuDetails skuDetails = (SkuDetails) iterator.next();
                            RadioButton buttonPurchase = outer.findViewById(
                                    R.id.radioButtonPremiumEdition);
                            outer.premiumDetails = skuDetails;
                            JSONObject object = skuDetails.b;
                            String title = object.optString("title");
                            try {
                                title = title.substring(0,
                                        title.indexOf("("));
                            } catch (Throwable th) {
                                /* 括弧がない場合はタイトルをそのまま使う。 */
                            }
                            String price =
                                    object.optString("price");
                            String sale = "  " + title
                                    + "\n  " + price;
                            outer.handler.post(new SaleTextRunnable(
                                    this, buttonPurchase, sale));
                        }
                    } catch (Throwable th) {
                        /* 表示できない場合は何もしない。 */
                    }
                }
            };
            QuerySkuDetailsTask task = new QuerySkuDetailsTask(billingManager, list, callback);
            boolean ready = billingManager.isServiceConnected;
            if (ready) {
                task.run();
            } else {
                billingManager.startServiceConnection(task);
            }
        }
    }

    public static final int STATE_IDLE = 0;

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
        BillingManager billingManager = this.billingManager;
        if (billingManager != null) {
            Log.d("BillingManager", "Destroying the manager.");
            BillingClientImpl billingClient = billingManager.billingClient;
            if (billingClient != null && billingClient.isReady()) {
                /* 課金サービスとの接続を終了する。 */
                BillingClientImpl billingClient_ = billingManager.billingClient;
                try {
                    billingClient_.d.f();
                    if (billingClient_.g != null) {
                        p2.j_2 connection = billingClient_.g;
                        synchronized (connection.a) {
                            connection.c = null;
                            connection.b = true;
                        }
                    }
                    if (billingClient_.g != null
                            && billingClient_.f != null) {
                        z4.i_2.e("BillingClient", "Unbinding from service.");
                        billingClient_.e.unbindService(billingClient_.g);
                        billingClient_.g = null;
                    }
                    billingClient_.f = null;
                    ExecutorService executor = billingClient_.s;
                    if (executor != null) {
                        executor.shutdownNow();
                        billingClient_.s = null;
                    }
                } catch (Exception e) {
                    z4.i_2.g("BillingClient",
                            "There was an exception while ending connection!", e);
                } finally {
                    billingClient_.a = 3;
                }
                billingManager.billingClient = null;
            }
        }
        super.onDestroy();
    }

    @Override
    public final void onCreate(Bundle bundle) {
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
