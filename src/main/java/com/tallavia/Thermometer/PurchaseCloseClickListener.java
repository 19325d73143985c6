/*
 * Closes PurchaseActivity when clicked.
 */
package com.tallavia.Thermometer;

import android.view.View;

public final class PurchaseCloseClickListener implements View.OnClickListener {

    public final PurchaseActivity activity;

    public PurchaseCloseClickListener(PurchaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
