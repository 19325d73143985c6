/*
 * Negative button of the review flow's feedback dialog: logs a review_dialog event with action
 * feedback_negative, then closes the dialog.
 */
package com.tallavia.Thermometer;

import android.app.AlertDialog;
import android.view.View;

public final class FeedbackNegativeClickListener implements View.OnClickListener {

    public final AlertDialog dialog;

    public FeedbackNegativeClickListener(AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        App.logEvent("review_dialog", "action", "feedback_negative");
        dialog.dismiss();
    }
}
