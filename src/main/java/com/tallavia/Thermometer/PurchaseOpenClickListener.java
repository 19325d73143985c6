/*
 * Opens PurchaseActivity from settings, but only when App.isPurchased() is false.
 */
package com.tallavia.Thermometer;

import android.content.Context;
import android.content.Intent;
import android.view.View;

public final class PurchaseOpenClickListener implements View.OnClickListener {

    public final SettingsActivity activity;

    public PurchaseOpenClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!App.isPurchased()) {
            // Writes 4 for the purchase key before launching, so FeatureGate.shouldShowOpenPrompt
            // stops offering "PurchaseActivity" once the user has opened it here.
            App.preferences.putInt(4, "versionCodeOpen_PurchaseActivity");
            Context context = activity;
            context.startActivity(new Intent(context, PurchaseActivity.class));
        }
    }
}
