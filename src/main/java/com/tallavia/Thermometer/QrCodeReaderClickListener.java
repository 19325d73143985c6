/*
 * Settings row that opens the QRcodeReader package's store page and stores 4 under that package's
 * versionCodeOpen_ key.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class QrCodeReaderClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public QrCodeReaderClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openAppPage("com.tallavia.QRcodeReader");
        App.preferences.putInt(4, "versionCodeOpen_com.tallavia.QRcodeReader");
    }
}
