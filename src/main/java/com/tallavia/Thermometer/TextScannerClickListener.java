/*
 * Settings row for the TextScanner package: it opens the store page and saves 4 under the matching
 * versionCodeOpen_ key.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class TextScannerClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public TextScannerClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openAppPage("com.tallavia.TextScanner");
        App.preferences.putInt(4, "versionCodeOpen_com.tallavia.TextScanner");
    }
}
