/*
 * Decides whether to show a custom review prompt and carries out what its buttons lead to.
 * requestReview compares the last-shown time, the isRate flag, and the caller's session and crash
 * counts with the static thresholds. When all checks pass, it records the time, inflates
 * dialog_review on a transparent window, and wires both buttons to listeners that receive this
 * manager. openStorePage and onSettingsToggleClick fire intents through the stored context. If no
 * app handles the intent, the exception goes to Crashlytics instead of crashing.
 */
package com.tallavia.Thermometer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Asks for a review when the user has used the app often and long enough, has seen few crashes
 * and has not answered before; opens the store page and the feedback mail.
 */
public final class ReviewManager {

    /**
     * Static and mutable, so a change applies to every ReviewManager at once.
     */
    public static int playNumThreshold = 5;
    public static int dayThreshold = 3;
    public static int exceptionThreshold = 0;

    public final Context context;

    public ReviewManager(Context context) {
        this.context = context;
    }

    /** Shows the first review dialog when the rules allow, and returns whether it did. */
    public final boolean requestReview(int sessionNum, int uncaughtException) {
        long lastTime = App.preferences.getLong("lastTime_ReviewDialog");
        // A missing key reads as 0, so on first use days covers the whole time since the epoch and
        // passes. Integer division truncates: a dialog shown 2.5 days ago gives 2, which is under
        // dayThreshold 3, so no dialog appears.
        long days = (System.currentTimeMillis() - lastTime) / DateUtils.DAY_IN_MILLIS;
        boolean isRate = App.preferences.sharedPreferences.getBoolean("isRate", false);
        // The context must be an Activity; any other context fails this cast.
        Activity activity = (Activity) context;
        // With exceptionThreshold 0, a single recorded crash blocks the prompt. For example,
        // sessionNum 5 with uncaughtException 1 returns false.
        if (isRate || sessionNum < playNumThreshold || days < dayThreshold
                || uncaughtException > exceptionThreshold || activity.isFinishing()) {
            return false;
        }
        // Saved before the dialog shows, so the three-day wait restarts even if the user closes it
        // without answering.
        App.preferences.putLong(System.currentTimeMillis(), "lastTime_ReviewDialog");
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_review, null);
        AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView).create();
        // A transparent window lets the layout's own background shape show instead of the default
        // dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogView.findViewById(R.id.PositiveButton).setOnClickListener(new ReviewRequestClickListener(this, dialog));
        dialogView.findViewById(R.id.NegativeButton).setOnClickListener(new ReviewFeedbackClickListener(this, dialog));
        dialog.show();
        App.logEvent("review_dialog", "action", "show");
        return true;
    }

    public final void openStorePage() {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        // Limited to the Play Store package; if that app is absent, startActivity throws and the
        // catch only records it.
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            App.recordException(e);
        }
    }

    /** The settings screen's "rate" row. */
    public final void onSettingsItemClick() {
        openStorePage();
    }

    /** The settings screen's "report" row: a feedback mail. */
    public final void onSettingsToggleClick() {
        // ACTION_SENDTO with a mailto address narrows the handlers to mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_mail)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            App.recordException(e);
        }
    }
}
