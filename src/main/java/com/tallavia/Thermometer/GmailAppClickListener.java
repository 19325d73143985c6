/*
 * Settings row that shares the app through the package named in onClick, via the activity's
 * shareApp.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class GmailAppClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public GmailAppClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.shareApp("com.google.android.gm");
    }
}
