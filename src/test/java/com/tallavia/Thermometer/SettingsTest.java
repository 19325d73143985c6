/*
 * Robolectric tests of SettingsActivity's rows: the share and link rows, the rows for other apps,
 * the "new" labels and the premium row. install registers a launcher activity for a package with
 * the shadow package manager so the app treats that package as installed. tap clicks a view and
 * returns the activity it started, or null when nothing was started. Preferences written on one
 * visit, such as opened or refused apps and premium, are read back on the next open.
 */
package com.tallavia.Thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The ten "new" labels that visibleLabels counts; at most three may show at once.
     */
    static final int[] APP_LABELS = {R.id.textViewNewLabelSilentCamera, R.id.textViewNewLabelTextScanner,
            R.id.textViewNewLabelQrCodeReader, R.id.textViewNewLabelFlashlight, R.id.textViewNewLabelCompass,
            R.id.textViewNewLabelMagnifier, R.id.textViewNewLabelIdPhoto, R.id.textViewNewLabelTimer,
            R.id.textViewNewLabelWeather, R.id.textViewNewLabelFitness};

    @Before
    public void saveTokyo() throws Exception {
        MainWeatherTest.saveLocation("Tokyo");
    }

    /**
     * A ResolveInfo registered for the launcher intent of a package is what makes that package
     * look installed to the app.
     */
    static void install(String packageName) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(launcher, info);
    }

    static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity returns null when the click started nothing, and the tests rely on
     * that.
     */
    static Intent tap(SettingsActivity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void shareAndLinkRowsStartTheirIntents() {
        install("com.twitter.android");
        SettingsActivity activity = open();
        // Twitter is installed, so the share goes to its package with the store link as text; the
        // hl=en part follows the default English locale.
        Intent twitter = tap(activity, R.id.imageButtonTwitter);
        assertEquals("com.twitter.android", twitter.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.tallavia.Thermometer&hl=en",
                twitter.getStringExtra(Intent.EXTRA_TEXT));
        // Facebook is not installed, so its button starts nothing.
        assertNull(tap(activity, R.id.imageButtonFacebook));

        Intent share = tap(activity, R.id.linearLayoutShare);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share row wraps an ACTION_SEND intent in a chooser.
        assertEquals(Intent.ACTION_SEND, share.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
        assertEquals("https://example.com/privacy-policy", tap(activity, R.id.linearLayoutPrivacyPolicy).getDataString());
        MainDialogsTest.assertStorePage(tap(activity, R.id.linearLayoutRate));
        assertEquals(Intent.ACTION_SENDTO, tap(activity, R.id.linearLayoutReport).getAction());
        assertEquals(LocationSettingActivity.class.getName(), tap(activity, R.id.linearLayoutLocation).getComponent().getClassName());
        // In the default locale the location reads "Shinjuku, Tokyo"; under ko-rKR the last test
        // expects "Tokyo Shinjuku".
        assertEquals("Shinjuku, Tokyo", ((TextView) activity.findViewById(R.id.textViewLocation)).getText().toString());
    }

    @Test
    public void installedAppRowIsHiddenAndOtherRowsOpenTheStorePage() {
        install("com.tallavia.Compass");
        SettingsActivity activity = open();
        // Compass is installed, so its row is hidden. The Weather row is hidden too, though it was
        // never installed.
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutCompass).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.linearLayoutWeather).getVisibility());
        Intent store = tap(activity, R.id.linearLayoutTimer);
        assertEquals("https://play.google.com/store/apps/details?id=com.tallavia.Timer", store.getDataString());
        // The store link is pinned to the com.android.vending package.
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void newLabelsShowAtMostThreeAppsAndNeverARefusedOrOpenedOne() {
        SettingsActivity first = open();
        // The first visit shows exactly three of the ten labels, along with the premium label.
        assertEquals(3, visibleLabels(first));
        assertEquals(View.VISIBLE, first.premiumLabel.getVisibility());
        assertEquals(View.VISIBLE, first.silentCameraLabel.getVisibility());
        // Opening Silent Camera counts as opening it, so its label must not come back.
        tap(first, R.id.linearLayoutSilentCamera);

        // SilentCamera was opened, the apps refused on the first visit stay refused.
        SettingsActivity second = open();
        // The other labels shown on the first visit and not opened count as refused, so Text
        // Scanner stays hidden and only two labels show.
        assertEquals(View.GONE, second.silentCameraLabel.getVisibility());
        assertEquals(View.GONE, second.textScannerLabel.getVisibility());
        assertEquals(2, visibleLabels(second));

        // Premium is turned on through preferences and refreshPurchaseState, in the same way as in
        // NotificationTileTest.
        App.preferences.editor.putBoolean("premium_edition", true).apply();
        ((App) RuntimeEnvironment.getApplication()).refreshPurchaseState();
        SettingsActivity premium = open();
        assertEquals(View.GONE, premium.premiumLabel.getVisibility());
        assertEquals(true, ((Switch) premium.findViewById(R.id.switchPremiumEdition)).isChecked());
        assertEquals(View.GONE, premium.findViewById(R.id.frameLayoutNativeAd).getVisibility());
        // Once premium is on, the premium row starts nothing.
        assertNull(tap(premium, R.id.linearLayoutPremiumEdition));
    }

    /**
     * Only VISIBLE counts, so GONE and INVISIBLE labels are both treated as hidden.
     */
    static int visibleLabels(SettingsActivity activity) {
        int visible = 0;
        for (int id : APP_LABELS) {
            visible += activity.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return visible;
    }

    @Test
    @Config(qualifiers = "ko-rKR")
    public void purchaseActionAndPremiumRowOpenThePurchaseScreen() {
        // Started with the "PurchaseActivity" action, SettingsActivity opens PurchaseActivity by
        // itself during setup, before anything is tapped.
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).setAction("PurchaseActivity")).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(PurchaseActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertEquals(PurchaseActivity.class.getName(), tap(activity, R.id.linearLayoutPremiumEdition).getComponent().getClassName());
        // The ko-rKR locale puts the city before the district, with a space between.
        assertEquals("Tokyo Shinjuku", ((TextView) activity.findViewById(R.id.textViewLocation)).getText().toString());
    }
}
