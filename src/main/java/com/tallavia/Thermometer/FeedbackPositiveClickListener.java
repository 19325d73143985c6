/*
 * Positive button of the review flow's feedback dialog: logs the choice, closes the dialog, then
 * hands off to ReviewManager for the feedback mail.
 */
package com.tallavia.Thermometer;

import android.app.AlertDialog;
import android.view.View;

public final class FeedbackPositiveClickListener implements View.OnClickListener {

    public final ReviewManager reviewManager;
    public final AlertDialog dialog;

    public FeedbackPositiveClickListener(ReviewManager reviewManager, AlertDialog dialog) {
        this.reviewManager = reviewManager;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The same feedback mail as the settings screen's "report" row.
        App.logEvent("review_dialog", "action", "feedback_positive");
        // Dismissed before the mail app opens, so the dialog is not still showing when the user
        // comes back.
        dialog.dismiss();
        reviewManager.onSettingsToggleClick();
    }
}
