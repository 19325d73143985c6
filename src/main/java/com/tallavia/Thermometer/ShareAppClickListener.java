/*
 * Builds a plain-text recommendation with the app's store link and hands it to the system chooser,
 * so any sharing app can send it.
 */
package com.tallavia.Thermometer;

import android.content.Intent;
import android.view.View;

import java.util.Locale;

public final class ShareAppClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public ShareAppClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Shares the store link through any app the user picks.
        String link = "https://play.google.com/store/apps/details?id="
                + activity.getPackageName() + "&hl=" + Locale.getDefault().getLanguage();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // The text is recommend_text, a space, then the link, whose hl parameter is the device
        // language code, for example en.
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.recommend_text) + " " + link);
        // A null title leaves the chooser with the system's default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
