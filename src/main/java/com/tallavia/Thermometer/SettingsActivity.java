/*
 * Runs the settings screen. onCreate inflates the layout, gives each row a click listener that
 * holds this activity, and hides the rows of sibling apps whose launch intent already resolves. It
 * also sizes and loads a native ad for users who have not purchased, and passes the session and
 * crash counts to ReviewManager. onResume recomputes the FeatureGate flags for the premium item
 * and for each sibling app, then shows or hides each New label and refreshes the premium switch
 * and the saved-location text. openAppPage and shareApp are public helpers keyed by package name,
 * and onDestroy releases the native ad held by AdManager.
 */
package com.tallavia.Thermometer;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.nativead.NativeAd;

import java.util.Locale;

/**
 * 設定画面のアクティビティ。
 */
@SuppressWarnings("ConstantConditions")
public class SettingsActivity extends AppCompatActivity {

    /** 機種リスト。 */
    public static final String[] arSupportedDevices = new String[]{"scarlet_cheets",
            "ASUS_I01WD", "ASUS_A002", "ASUS_Z01QD_1", "ASUS_A002_2",
            "ASUS_A002_1", "ASUS_I001_1", "bullhead", "blueline",
            "sailfish", "crosshatch", "sargo", "bonito", "walleye",
            "marlin", "generic_x86", "generic_x86_64", "taimen",
            "HWEML", "HWCLT", "HW-01K", "HWCOL", "HWEVR", "HWELE",
            "HWJKM-H", "HWVOG", "HW-02L", "HWHMA", "HWINE", "HWANE",
            "angler", "HWVCE", "HWJSN-H", "HWLYA", "HWPAR", "HWPCT",
            "HWNEO", "HWTNY", "HWSNE", "Infinix-X610", "cv7an", "anna",
            "L-02K", "alphalm", "alphaplus", "mhn", "mh", "bullhead",
            "falcon", "lucye", "cv7as", "L-01L", "judyln", "L-01K",
            "judyp", "phoenix_sprout", "betalm", "judypn", "tf10",
            "flashlm", "flashlmdd", "joan", "ocean", "ocean_n",
            "kane_sprout", "lake_n", "troika_sprout", "foles",
            "river", "river_n", "sanders_n", "sanders",
            "sanders_nt", "beckham", "payton", "payton_sprout",
            "deen_sprout", "channel", "nash", "messi", "parker",
            "ali_n", "ali", "chef_sprout", "evert_n", "evert_nt",
            "evert", "PL2_sprout", "A1N_sprout", "A1N", "CTL_sprout",
            "B2N_sprout", "B2N", "NB1", "DRG_sprout", "PNX_sprout",
            "PNXN", "OnePlus7ProNR", "OnePlus7Pro", "OP7ProNRSpr",
            "OnePlus7ProTMO", "OnePlus5T", "OnePlus7", "OnePlus3T",
            "OnePlus5", "OnePlus6T", "OnePlus6TSingle", "OnePlus6",
            "3658MB", "OP4847", "OP4847L1", "RMX1853", "RMX1851",
            "OP4845", "OP4845L1", "RMX1901CN", "OP48A1", "OP48A1L1",
            "OP47CFL1", "5624MB", "5535MB", "CPH1877", "PBDM00",
            "PBDT00", "raphael", "lavender", "davinci",
            "davinciin", "dreamlteks", "dreamqltecmcc", "dreamqltechn",
            "SC-02J", "dreamqltecan", "dreamqltesq", "dreamqlteue", "dreamlte",
            "SCV36", "gts3llte", "gts3lltekx", "gts3lltevzw", "gts3lltechn",
            "gts3lwifi", "gts3lwifichn", "gts3llteusc", "SCV37", "greatqlteue",
            "greatqlte", "greatlteks", "greatqltecs", "greatqltechn",
            "greatlte", "SC-01K", "greatqltecmcc", "d1x",
            "jackpotltecan", "jackpotlteks", "jackpotlte", "a5y17lte", "a5y17ltecan",
            "a5y17ltelgt", "a5y17ltektt", "a5y17lteskt", "beyond1q",
            "SCV41", "beyond1", "SC-03L", "beyond0q", "beyond0",
            "d2q", "d2s", "jackpot2lte", "j7poplteusc", "j7popelteue",
            "j75ltektt", "j7toplteue", "j7y17lte", "j7ltechn", "j7elte",
            "j7toplteatt", "j7e3g", "j7y17ltektt", "d1", "d1q",
            "a60q", "hero2qltecctvzw", "hero2lte", "hero2lteskt", "SCV33", "hero2qlteatt",
            "hero2qlteue", "hero2ltelgt", "hero2qltevzw", "hero2ltektt",
            "hero2qltetmo", "hero2ltebmc", "SC-02H", "hero2qltechn", "hero2qltespr",
            "hero2qlteusc", "j5y17lte", "j5y17ltextc", "j5y17ltedx", "SCV43-j",
            "a30", "SCV43-u", "SCV43", "a3y17lte", "d2x",
            "d2xq", "a6elteatt", "a6eltemtr", "a6elteaio", "a6lte", "a6eltetmo",
            "a6elteue", "a6eltespr", "a6lteks", "a7y17lteskt", "a7y17lte",
            "star2lte", "star2qltecs", "star2qltesq", "SCV39", "star2lteks",
            "star2qltechn", "SC-03K", "star2qlteue", "SC-01L", "crownqltechn",
            "crownlteks", "crownqltecs", "crownlte", "crownqltesq", "crownqlteue",
            "SCV40", "gts4lltespr", "gts4llteatt", "gts4lwifi", "gts4llte",
            "gts4lltechn", "gts4llteusc", "gts4lltetmo", "gts4lltekx", "gts4lltevzw",
            "gts4lwifichn", "SC-02K", "starqltechn", "starqltecs", "SCV38",
            "starqltecmcc", "starlte", "starqlteue", "starqltesq", "starlteks",
            "heroqltemtr", "heroltebmc", "heroltelgt", "heroqltespr", "heroqltechn",
            "heroqltevzw", "heroqlteue", "heroqlteaio", "heroltektt", "heroqlteatt",
            "heroqltelra", "herolteskt", "heroqlteusc", "heroqlteacg", "heroqltetfnvzw",
            "heroqltetmo", "heroqltecctvzw", "herolte", "r3q", "beyondx",
            "beyondxq", "r1q", "gts6l", "gts6lwifi", "SC-05L",
            "beyond2q", "beyond2", "SC-04L", "SCV42", "winner",
            "a40", "a7y18lte", "a7y18lteks", "SCV35", "dream2lteks",
            "dream2lte", "dream2qltecan", "dream2qlteue", "dream2qltechn", "dream2qltesq",
            "SC-03J", "a50s", "a50", "a70q", "gts4lv",
            "gts4lvwifi", "gts4lvwifichn", "NAX", "SH-04L", "SG808SH",
            "SH-R10", "H8216", "H8266", "H8276", "H8296",
            "SO-03K", "SOV37", "702SO", "SO-04J", "G8142",
            "G8141", "G8188", "701SO", "G8342", "G8343",
            "SOV36", "G8341", "SO-01K", "SO-04K", "H8166",
            "H8116", "SOV38", "801SO", "H9493", "H9436",
            "SOV39", "SO-01L", "H8416", "H8314", "H8324",
            "SO-05K", "SO-03L", "J8110", "J9110", "J8170",
            "802SO", "SOV40", "G8441", "SO-02K", "channel",
            "lake_n", "TECNO-CC9", "TECNO-AB7", "PD1824", "PD1805",
            "1805", "1813", "polaris", "sirius", "perseus",
            "dipper", "raphael", "grus", "beryllium", "violet",
            "cepheus", "laurel_sprout", "TC72", "TC77", "TC52",
            "TC57"};

    /** 既定のロケール。 */
    public final Locale locale = Locale.getDefault();

    /** Newラベルの表示状態を管理する。 */
    public FeatureGate productAvailability;

    /** 無音カメラアプリのNewラベル。 */
    public TextView silentCameraLabel;

    /** テキストスキャナーアプリのNewラベル。 */
    public TextView textScannerLabel;

    /** QRコードリーダーアプリのNewラベル。 */
    public TextView qrCodeReaderLabel;

    /** 証明写真アプリのNewラベル。 */
    public TextView idPhotoLabel;

    /** タイマーアプリのNewラベル。 */
    public TextView timerLabel;

    /** 天気アプリのNewラベル。 */
    public TextView weatherLabel;

    /** フィットネスアプリのNewラベル。 */
    public TextView fitnessLabel;

    /** マグニファイアアプリのNewラベル。 */
    public TextView magnifierLabel;

    /** 懐中電灯アプリのNewラベル。 */
    public TextView flashlightLabel;

    /** コンパスアプリのNewラベル。 */
    public TextView compassLabel;

    /** プレミアムエディションのNewラベル。 */
    public TextView premiumLabel;

    /** ロケーション。 */
    public TextView locationView;

    /** プレミアムがアクティブかどうか。 */
    public Switch premiumSwitch;

    /** 広告マネージャ。 */
    public AdManager adManager;

    /* レビュー管理オブジェクト。 */
    public ReviewManager reviewManager;

    /**
     * The listeners below are built only after the layout is set, because each one is attached to
     * a view found in it. At the end, an intent whose action is exactly "PurchaseActivity"
     * forwards straight to the purchase screen.
     */
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_settings);
        /* Newラベルの表示状態を管理するオブジェクト。 */
        productAvailability = new FeatureGate(this);
        setContentView(R.layout.activity_settings);
        /* 戻るボタン。 */
        ImageButton imageButtonReturn = findViewById(R.id.imageButtonReturn);
        imageButtonReturn.setOnClickListener(new ReturnClickListener(this));
        /* LINEボタンのリンク。 */
        ImageButton imageButtonLine = findViewById(R.id.imageButtonLine);
        imageButtonLine.setOnClickListener(new LineAppClickListener(this));
        /* Facebookボタンのリンク。 */
        ImageButton imageButtonFacebook = findViewById(R.id.imageButtonFacebook);
        imageButtonFacebook.setOnClickListener(new FacebookAppClickListener(this));
        /* Twitterボタンのリンク。 */
        ImageButton imageButtonTwitter = findViewById(R.id.imageButtonTwitter);
        imageButtonTwitter.setOnClickListener(new TwitterAppClickListener(this));
        /* Gmailボタンのリンク。 */
        ImageButton imageButtonGmail = findViewById(R.id.imageButtonGmail);
        imageButtonGmail.setOnClickListener(new GmailAppClickListener(this));
        /* プレミアムエディションのNewラベル。 */
        premiumLabel = findViewById(R.id.textViewNewLabelPremiumEdition);
        /* プレミアムスイッチ。 */
        premiumSwitch = findViewById(R.id.switchPremiumEdition);
        // The switch only mirrors App.isPurchased(), set in onResume, so taps go to the
        // surrounding layout, which opens the purchase screen instead.
        premiumSwitch.setClickable(false);
        /* プレミアムリンクを表示させるための領域。 */
        LinearLayout layout = findViewById(R.id.linearLayoutPremiumEdition);
        layout.setOnClickListener(new PurchaseOpenClickListener(this));
        /* ロケーション。 */
        locationView = findViewById(R.id.textViewLocation);
        View view = findViewById(R.id.linearLayoutLocation);
        view.setOnClickListener(new LocationSettingClickListener(this));
        // The rate, report and share rows each get a listener holding this activity, like the rows
        // above.
        LinearLayout layout2 = findViewById(R.id.linearLayoutRate);
        layout2.setOnClickListener(new SettingsItemClickListener(this));
        LinearLayout layout3 = findViewById(R.id.linearLayoutReport);
        layout3.setOnClickListener(new SettingsToggleClickListener(this));
        LinearLayout layout4 = findViewById(R.id.linearLayoutShare);
        layout4.setOnClickListener(new ShareAppClickListener(this));
        /* プライバシーポリシー。 */
        LinearLayout layout5 = findViewById(R.id.linearLayoutPrivacyPolicy);
        layout5.setOnClickListener(new PrivacyPolicyClickListener(this));
        /* 無音カメラアプリ。 */
        silentCameraLabel = findViewById(R.id.textViewNewLabelSilentCamera);
        // Pattern repeated for each sibling app: if a launch intent exists for its package, the
        // row is removed with GONE. Otherwise the row gets a listener. An installed package with
        // no launcher activity therefore still counts as not installed. The New label is looked up
        // either way, because onResume sets its visibility unconditionally.
        if (isAppInstalled("com.tallavia.SilentCamera")) {
            findViewById(R.id.linearLayoutSilentCamera).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linearLayoutSilentCamera).setOnClickListener(
                    new SilentCameraClickListener(this));
        }
        /* テキストスキャナーアプリ。 */
        textScannerLabel = findViewById(R.id.textViewNewLabelTextScanner);
        if (isAppInstalled("com.tallavia.TextScanner")) {
            findViewById(R.id.linearLayoutTextScanner).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linearLayoutTextScanner).setOnClickListener(
                    new TextScannerClickListener(this));
        }
        /* QRコードリーダーアプリ。 */
        qrCodeReaderLabel = findViewById(R.id.textViewNewLabelQrCodeReader);
        if (isAppInstalled("com.tallavia.QRcodeReader")) {
            findViewById(R.id.linearLayoutQrCodeReader).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linearLayoutQrCodeReader).setOnClickListener(
                    new QrCodeReaderClickListener(this));
        }
        /* 懐中電灯アプリ。 */
        flashlightLabel = findViewById(R.id.textViewNewLabelFlashlight);
        if (isAppInstalled("com.tallavia.Flashlight")) {
            findViewById(R.id.linearLayoutFlashlight).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linearLayoutFlashlight).setOnClickListener(
                    new FlashlightClickListener(this));
        }
        /* コンパスアプリ。 */
        compassLabel = findViewById(R.id.textViewNewLabelCompass);
        if (isAppInstalled("com.tallavia.Compass")) {
            findViewById(R.id.linearLayoutCompass).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linearLayoutCompass).setOnClickListener(
                    new CompassClickListener(this));
        }
        /* マグニファイアアプリ。 */
        magnifierLabel = findViewById(R.id.textViewNewLabelMagnifier);
        if (isAppInstalled("com.tallavia.Magnifier")) {
            findViewById(R.id.linearLayoutMagnifier).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linearLayoutMagnifier).setOnClickListener(
                    new MagnifierClickListener(this));
        }
        /* 証明写真アプリ。 */
        idPhotoLabel = findViewById(R.id.textViewNewLabelIdPhoto);
        if (isAppInstalled("com.tallavia.IdPhoto")) {
            findViewById(R.id.linearLayoutIdPhoto).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linearLayoutIdPhoto).setOnClickListener(
                    new IdPhotoClickListener(this));
        }
        /* タイマーアプリ。 */
        timerLabel = findViewById(R.id.textViewNewLabelTimer);
        if (isAppInstalled("com.tallavia.Timer")) {
            findViewById(R.id.linearLayoutTimer).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linearLayoutTimer).setOnClickListener(
                    new TimerClickListener(this));
        }
        /* 天気アプリ。 */
        weatherLabel = findViewById(R.id.textViewNewLabelWeather);
        // Only the language is compared, so ja with any country counts as Japanese. The weather
        // row is inverted compared with the others: it is shown only for Japanese users who lack
        // the app. Example: en-US always hides it, whatever is installed.
        boolean isJapanese =
                Locale.getDefault().getLanguage()
                .equals(Locale.JAPAN.getLanguage());
        if (isJapanese && !isAppInstalled("com.tallavia.Weather")) {
            findViewById(R.id.linearLayoutWeather).setOnClickListener(
                    new WeatherClickListener(this));
        } else {
            findViewById(R.id.linearLayoutWeather).setVisibility(View.GONE);
        }
        /* フィットネスアプリ。 */
        fitnessLabel = findViewById(R.id.textViewNewLabelFitness);
        if (isAppInstalled("com.tallavia.Fitness")) {
            findViewById(R.id.linearLayoutFitness).setVisibility(View.GONE);
        } else {
            findViewById(R.id.linearLayoutFitness).setOnClickListener(
                    new FitnessAppClickListener(this));
        }
        /* 広告の処理。 */
        if (App.isPurchased()) {
            // Purchasers lose the ad frame entirely, and adManager stays null, which onDestroy
            // checks before touching the ad.
            FrameLayout frameLayout = findViewById(R.id.frameLayoutNativeAd);
            frameLayout.setVisibility(View.GONE);
        } else {
            /* 広告領域の高さ。 */
            Point point = new Point();
            WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getSize(point);
            // The ad height is the smaller of the space left under the fixed content and 80% of
            // the width. Example: a 1080×2280 display with content_height 1500 gives 2280−1500 =
            // 780 and (int)(1080×0.8) = 864, so the height is 780.
            int displayHeight = point.y;
            int contentHeight = getResources().getDimensionPixelSize(R.dimen.content_height);
            int heightLimit1 = displayHeight - contentHeight;
            int widthLimit = point.x;
            float ratio = 0.8F;
            int strictLimit = (int)(widthLimit * ratio);
            int heightLimit = Math.min(heightLimit1, strictLimit);
            /* ネイティブ広告の領域。 */
            FrameLayout frameLayout = findViewById(R.id.frameLayoutNativeAd);
            ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
            // The LayoutParams object is changed in place during onCreate, before the first layout
            // pass, so the new height is picked up when the view is first laid out.
            layoutParams.height = heightLimit;
            // The background colour is set before loadNativeAd so it is already in place when the
            // ad request starts.
            adManager = new AdManager(this);
            adManager.setBackgroundColor(getResources().getColor(R.color.background));
            adManager.loadNativeAd();
        }
        /* レビュー管理オブジェクト。 */
        reviewManager = new ReviewManager(this);
        // Both counts come from preferences, and whether a review prompt appears is decided inside
        // ReviewManager.requestReview.
        int sessionNum = App.preferences.getInt("sessionNum");
        int uncaughtCount = App.preferences.getInt("uncaughtException");
        reviewManager.requestReview(sessionNum, uncaughtCount);
        /* 決済画面を開く。 */
        final String action = "PurchaseActivity";
        Intent intent = getIntent();
        String intentAction = intent.getAction();
        // A normal launch often has a null action, which is checked before equals so nothing is
        // forwarded. Only the exact string "PurchaseActivity" opens the purchase screen.
        if (intentAction != null) {
            if (intentAction.equals(action)) {
                startActivity(new Intent(this, PurchaseActivity.class));
            }
        }
    }

    /** 画面を終了した時の処理。 */
    @Override
    public final void onDestroy() {
        // adManager is null for purchasers, and nativeAd is null until an ad has loaded, so both
        // checks are needed before destroy().
        super.onDestroy();
        if (adManager != null) {
            NativeAd nativeAd = adManager.nativeAd;
            if (nativeAd != null) {
                nativeAd.destroy();
            }
        }
    }

    /** アプリケーションを再開した時の処理。 */
    @Override
    public final void onResume() {
        // This runs on every return to the screen, so labels, the switch and the location reflect
        // changes made elsewhere. promptCount is zeroed first, so each resume starts its count
        // from zero instead of adding to the last one. The premium key is evaluated before the
        // sibling packages.
        super.onResume();
        /* Newラベルの状態を読み込む。 */
        productAvailability.promptCount = 0;
        productAvailability.purchased =
                productAvailability.shouldShowOpenPrompt("PurchaseActivity");
        productAvailability.silentCameraEnabled =
                productAvailability.shouldShowOpenPrompt("com.tallavia.SilentCamera");
        productAvailability.fitnessEnabled =
                productAvailability.shouldShowOpenPrompt("com.tallavia.Fitness");
        productAvailability.weatherEnabled =
                productAvailability.shouldShowOpenPrompt("com.tallavia.Weather");
        productAvailability.idPhotoEnabled =
                productAvailability.shouldShowOpenPrompt("com.tallavia.IdPhoto");
        productAvailability.textScannerEnabled =
                productAvailability.shouldShowOpenPrompt("com.tallavia.TextScanner");
        productAvailability.qrCodeReaderEnabled =
                productAvailability.shouldShowOpenPrompt("com.tallavia.QRcodeReader");
        productAvailability.compassEnabled =
                productAvailability.shouldShowOpenPrompt("com.tallavia.Compass");
        productAvailability.flashlightEnabled =
                productAvailability.shouldShowOpenPrompt("com.tallavia.Flashlight");
        productAvailability.timerEnabled =
                productAvailability.shouldShowOpenPrompt("com.tallavia.Timer");
        productAvailability.magnifierEnabled =
                productAvailability.shouldShowOpenPrompt("com.tallavia.Magnifier");
        /* プレミアムエディションのNewラベル。 */
        if (productAvailability.isFeatureEnabled("PurchaseActivity")) {
            // Label visibility comes from isFeatureEnabled for the same key passed to
            // shouldShowOpenPrompt above, so the flags must be computed before this check.
            premiumLabel.setVisibility(View.VISIBLE);
        } else {
            premiumLabel.setVisibility(View.GONE);
        }
        /* プレミアムスイッチ。 */
        boolean isPurchased = App.isPurchased();
        // Re-read on every resume, so after returning from the purchase screen the switch shows
        // the current purchase state.
        premiumSwitch.setChecked(isPurchased);
        /* ロケーション。 */
        LocationData data = LocationSettingActivity.loadSavedLocation();
        TextView textViewLocation = locationView;
        // A missing admin area or locality becomes an empty string, so the text never contains
        // "null".
        String adminArea = data.adminArea;
        if (adminArea == null) {
            adminArea = "";
        }
        String locality = data.locality;
        if (locality == null) {
            locality = "";
        }
        // locale is captured once when the activity is built and is compared with full equality,
        // so a bare "ja" locale without a country is not JAPAN and gets the comma form. Example
        // with admin area "Tokyo" and locality "Shibuya": JAPAN gives "TokyoShibuya", KOREA gives
        // "Tokyo Shibuya", and others give "Shibuya, Tokyo". An empty locality in the last form
        // leaves ", Tokyo".
        textViewLocation.setText(locale.equals(Locale.JAPAN) || locale.equals(Locale.TAIWAN)
                        || locale.equals(Locale.CHINA)
                        ? adminArea + locality
                        : locale.equals(Locale.KOREA)
                        ? adminArea + " " + locality
                        : locality + ", " + adminArea);
        /* 無音カメラアプリのNewラベル。 */
        if (productAvailability.isFeatureEnabled("com.tallavia.SilentCamera")) {
            // Each label below follows the same pattern, keyed by the package name used in the
            // flag series above.
            silentCameraLabel.setVisibility(View.VISIBLE);
        } else {
            silentCameraLabel.setVisibility(View.GONE);
        }
        /* テキストスキャナーアプリのNewラベル。 */
        if (productAvailability.isFeatureEnabled("com.tallavia.TextScanner")) {
            textScannerLabel.setVisibility(View.VISIBLE);
        } else {
            textScannerLabel.setVisibility(View.GONE);
        }
        /* QRコードリーダーアプリのNewラベル。 */
        if (productAvailability.isFeatureEnabled("com.tallavia.QRcodeReader")) {
            qrCodeReaderLabel.setVisibility(View.VISIBLE);
        } else {
            qrCodeReaderLabel.setVisibility(View.GONE);
        }
        /* 証明写真アプリのNewラベル。 */
        if (productAvailability.isFeatureEnabled("com.tallavia.IdPhoto")) {
            idPhotoLabel.setVisibility(View.VISIBLE);
        } else {
            idPhotoLabel.setVisibility(View.GONE);
        }
        /* 懐中電灯アプリのNewラベル。 */
        if (productAvailability.isFeatureEnabled("com.tallavia.Flashlight")) {
            flashlightLabel.setVisibility(View.VISIBLE);
        } else {
            flashlightLabel.setVisibility(View.GONE);
        }
        /* コンパスアプリのNewラベル。 */
        if (productAvailability.isFeatureEnabled("com.tallavia.Compass")) {
            compassLabel.setVisibility(View.VISIBLE);
        } else {
            compassLabel.setVisibility(View.GONE);
        }
        /* マグニファイアアプリのNewラベル。 */
        if (productAvailability.isFeatureEnabled("com.tallavia.Magnifier")) {
            magnifierLabel.setVisibility(View.VISIBLE);
        } else {
            magnifierLabel.setVisibility(View.GONE);
        }
        /* タイマーアプリのNewラベル。 */
        if (productAvailability.isFeatureEnabled("com.tallavia.Timer")) {
            timerLabel.setVisibility(View.VISIBLE);
        } else {
            timerLabel.setVisibility(View.GONE);
        }
        /* 天気アプリのNewラベル。 */
        if (productAvailability.isFeatureEnabled("com.tallavia.Weather")) {
            // The weather label is still toggled when onCreate has hidden its row, and in that
            // case it has no visible effect.
            weatherLabel.setVisibility(View.VISIBLE);
        } else {
            weatherLabel.setVisibility(View.GONE);
        }
        /* フィットネスアプリのNewラベル。 */
        if (productAvailability.isFeatureEnabled("com.tallavia.Fitness")) {
            fitnessLabel.setVisibility(View.VISIBLE);
        } else {
            fitnessLabel.setVisibility(View.GONE);
        }
    }

    /** アプリがインストール済みかどうかを判定する。 */
    public final boolean isAppInstalled(String name) {
        // A null launch intent means the package is missing or has no launcher entry, and both
        // cases return false.
        PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage(name);
        return intent != null;
    }

    /** アプリを起動する。未インストールならストアのページを開く。 */
    public final void openAppPage(final String packageName) {
        // An installed package is launched directly. Otherwise a "link_app" event is logged with
        // the package name, and the store's details page for that package is opened, restricted to
        // the store app. Any failure, such as the store app being absent, is swallowed, so the tap
        // does nothing.
        try {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage(packageName);
            if (intent == null) {
                App.logEvent("link_app", "app", packageName);
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id="
                                .concat(packageName)));
                intent.setPackage("com.android.vending");
            }
            startActivity(intent);
        } catch (Throwable th) {
            /* 開けない場合は何もしない。 */
        }
    }

    /** アプリケーションを共有する。 */
    public final void shareApp(final String packageName) {
        // packageName is the target app to share through, not this app. Nothing happens if that
        // target is not installed. The shared link is this app's own store details address, with
        // hl set to the default language, for example hl=ja.
        try {
            /* アプリを取得。 */
            PackageManager packageManager = getPackageManager();
            Intent launchIntent = packageManager.getLaunchIntentForPackage(packageName);
            String link = "https://play.google.com/store/apps/details?id="
                    + getPackageName() + "&hl="
                    + Locale.getDefault().getLanguage();
            if (launchIntent != null) {
                Intent intent = new Intent();
                // One messaging package gets a VIEW intent whose URI carries the recommendation
                // text, five spaces and the link. Every other target gets a plain-text SEND
                // limited to that package, carrying only the link.
                if (packageName.equals("jp.naver.line.android")) {
                    intent.setAction(Intent.ACTION_VIEW);
                    int recommendText = R.string.recommend_text;
                    String text = getString(recommendText) + "     " + link;
                    intent.setData(Uri.parse("line://msg/text/" + text));
                } else {
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setPackage(packageName);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, link);
                }
                // Any failure from startActivity or URI parsing lands in the catch below, so the
                // share simply does not happen.
                startActivity(intent);
            }
        } catch (Throwable th) {
            /* 共有できない場合は何もしない。 */
        }
    }
}
