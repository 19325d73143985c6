/*
 * Decides which features and cross-promotion prompts are available for a given name.
 * isFeatureEnabled maps known names to public flags, which all start false and must be set
 * elsewhere. shouldShowOpenPrompt reads a per-name counter stored under "versionCodeOpen_" plus
 * the name, and checks it along with install state and this instance's promptCount. When it
 * declines, it writes the maximum back so later calls decline as well. The App instance comes from
 * the context's application context, so the application class must be App.
 */
package com.tallavia.Thermometer;

import android.content.Context;
import android.os.Build;

public final class FeatureGate {

    public final App app;

    public FeatureGate(Context context) {
        app = (App) context.getApplicationContext();
    }

    public boolean purchased = false;
    public boolean silentCameraEnabled = false;
    public boolean textScannerEnabled = false;
    public boolean qrCodeReaderEnabled = false;
    public boolean idPhotoEnabled = false;
    public boolean compassEnabled = false;
    public boolean flashlightEnabled = false;
    public boolean magnifierEnabled = false;
    public boolean timerEnabled = false;
    public boolean weatherEnabled = false;
    public boolean fitnessEnabled = false;

    /**
     * Uses exact string matching. A name not listed here, or any listed name mapped to a literal
     * false, always yields false whatever the flags hold.
     */
    public final boolean isFeatureEnabled(String appName) {
        if (appName.equals("PurchaseActivity"))               return purchased;
        if (appName.equals("com.tallavia.CameraMute"))           return false;
        if (appName.equals("com.tallavia.SilentCamera"))         return silentCameraEnabled;
        if (appName.equals("com.tallavia.TextScanner"))          return textScannerEnabled;
        if (appName.equals("com.tallavia.QRcodeReader"))         return qrCodeReaderEnabled;
        if (appName.equals("com.tallavia.LinkCamera"))           return false;
        if (appName.equals("com.tallavia.ArtFilter"))            return false;
        if (appName.equals("com.tallavia.ArMeasure"))            return false;
        if (appName.equals("com.tallavia.IdPhoto"))              return idPhotoEnabled;
        if (appName.equals("com.tallavia.Compass"))              return compassEnabled;
        if (appName.equals("com.tallavia.Flashlight"))           return flashlightEnabled;
        if (appName.equals("com.tallavia.Magnifier"))            return magnifierEnabled;
        if (appName.equals("com.tallavia.Timer"))                return timerEnabled;
        if (appName.equals("com.tallavia.Weather"))              return weatherEnabled;
        if (appName.equals("com.tallavia.Fitness"))              return fitnessEnabled;
        return false;
    }

    /**
     * Counts prompts shown by this instance; shouldShowOpenPrompt allows at most 3 for com.tallavia
     * apps.
     */
    public int promptCount = 0;

    /**
     * Example: for "com.tallavia.Timer" with a stored count of 0, the app not installed and
     * promptCount 0, the result is true and promptCount becomes 1. If the app were installed, the
     * result would be false and 4 would be stored for that key. The next call then fails openCount
     * < 4.
     */
    public final boolean shouldShowOpenPrompt(String appName) {
        boolean showPrompt = false;

        // Shared limit for both branches. It equals the value written at the end, so a declined
        // name stays declined.
        int maxOpenCount = 4;
        int openCount = App.preferences.getInt("versionCodeOpen_".concat(appName));

        // This is a substring test, not a prefix test, so any name containing "com.tallavia" takes
        // this branch.
        if (appName.contains("com.tallavia")) {
            // AR measure is only offered on devices in the supported list
            boolean supportedDevice = true;
            if (appName.equals("com.tallavia.ArMeasure")) {
                supportedDevice = false;
                // Build.DEVICE is compared against the first 365 entries of
                // SettingsActivity.arSupportedDevices. Any Throwable raised during the lookup is
                // swallowed, and supportedDevice stays false unless a match was found first.
                try {
                    String device = Build.DEVICE;
                    if (device != null) {
                        for (int i = 0; i < 365; i++) {
                            if (device.equals(SettingsActivity.arSupportedDevices[i])) {
                                supportedDevice = true;
                                break;
                            }
                        }
                    }
                } catch (Throwable ignored) {
                }
            }
            // getLaunchIntentForPackage returns null when the package is not installed or has no
            // launcher entry. A prompt therefore appears only for names that cannot already be
            // launched.
            if (supportedDevice && promptCount < 3 &&
                    app.getPackageManager().getLaunchIntentForPackage(appName) == null &&
                    openCount < maxOpenCount) {
                showPrompt = true;
                promptCount++;
            }

        } else if (appName.equals("PurchaseActivity")) {
            // The purchase prompt does not count toward promptCount. It is blocked only by the
            // stored counter and by App.isPurchased().
            if (openCount < maxOpenCount && !App.isPurchased()) {
                showPrompt = true;
            }
        }

        if (!showPrompt) {
            // Writes 4 (the maxOpenCount) for this name, so every later call fails openCount <
            // maxOpenCount for it.
            App.preferences.putInt(4, "versionCodeOpen_".concat(appName));
        }
        return showPrompt;
    }
}
