/*
 * Click handler on the settings screen that passes a fixed package name to
 * SettingsActivity.shareApp.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class FacebookAppClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public FacebookAppClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.shareApp("com.facebook.katana");
    }
}
