/*
 * Replaces the current review dialog with a feedback dialog built from dialog_review. The feedback
 * dialog shows the feedback message and wires its buttons to FeedbackPositiveClickListener and
 * FeedbackNegativeClickListener. It then sets the "isRate" preference. ReviewManager's context is
 * cast to Activity, so it must be one.
 */
package com.tallavia.Thermometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

public final class ReviewFeedbackClickListener implements View.OnClickListener {

    public final ReviewManager reviewPrompter;
    public final AlertDialog dialog;

    public ReviewFeedbackClickListener(ReviewManager reviewPrompter, AlertDialog dialog) {
        this.reviewPrompter = reviewPrompter;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The first dialog is dismissed before the new one is built, so the two are never shown
        // together.
        dialog.dismiss();
        ReviewManager rp = reviewPrompter;
        Context context = rp.context;
        View dialogView = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dialog_review, ((Activity) context).findViewById(R.id.linearLayoutRateDialog));
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        // Not cancelable, so the back key and outside taps do not close it.
        builder.setCancelable(false);
        // This local shadows the field. The new dialog is the one handed to both button listeners.
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) dialogView.findViewById(R.id.message)).setText(R.string.review_feedback_message);
        ((Button) dialogView.findViewById(R.id.PositiveButton)).setOnClickListener(
                new FeedbackPositiveClickListener(rp, dialog));
        ((Button) dialogView.findViewById(R.id.NegativeButton)).setOnClickListener(
                new FeedbackNegativeClickListener(dialog));
        Activity hostActivity = (Activity) context;
        // Showing a dialog on a finishing activity can fail, so show is skipped then.
        if (!hostActivity.isFinishing()) {
            dialog.show();
        }
        // Runs whether or not the dialog was shown. apply writes the preference asynchronously.
        App.preferences.editor.putBoolean("isRate", true).apply();
    }
}
