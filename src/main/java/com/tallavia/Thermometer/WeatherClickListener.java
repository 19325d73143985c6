/*
 * Settings row that opens the Weather package's store page and stores 4 under the matching
 * versionCodeOpen_ key.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class WeatherClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public WeatherClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.openAppPage("com.tallavia.Weather");
        App.preferences.putInt(4, "versionCodeOpen_com.tallavia.Weather");
    }
}
