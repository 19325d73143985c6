/*
 * Settings row for the IdPhoto package: it opens the store page and saves 4 under the matching
 * versionCodeOpen_ key.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class IdPhotoClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public IdPhotoClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openAppPage("com.tallavia.IdPhoto");
        App.preferences.putInt(4, "versionCodeOpen_com.tallavia.IdPhoto");
    }
}
