/*
 * Robolectric tests of the dialogs and prompts that MainActivity shows: the review request with
 * its star and mail follow-ups on back, the finish dialog with its ad reload, the forced-update
 * dialog, the notification permission prompt and the interstitial interval. Each test builds
 * MainActivity through mainWithReviewRulesMet, which first writes the session count and the last
 * review-dialog time into App.preferences, so the dialog that back shows is fixed. setUp saves a
 * location, clears the forced-update code and grants the notification permission, so no prompt
 * appears unless a test denies it.
 */
package com.tallavia.Thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.text.format.DateUtils;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainDialogsTest {

    /**
     * The permission name is kept as a plain string; NotificationTileTest grants the same constant
     * in its own setUp.
     */
    static final String NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";

    @Before
    public void setUp() throws Exception {
        MainWeatherTest.saveLocation("Tokyo");
        // The field is static and forcedUpdateDialogCannotBeCancelledAndOpensTheStore sets it to
        // 5, so it is zeroed here and only that test expects the forced-update dialog.
        MainActivity.forceUpdateVersionCode = 0;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(NOTIFICATIONS);
    }

    static MainActivity mainWithReviewRulesMet(boolean met) {
        // putInt and putLong take the value first and the key second; met gives 10 sessions, unmet
        // gives 1.
        App.preferences.putInt(met ? 10 : 1, "sessionNum");
        // With met the last review dialog lies 10 days back (10 × DateUtils.DAY_IN_MILLIS =
        // 864,000,000 ms); unmet puts it 1 day back.
        App.preferences.putLong(System.currentTimeMillis() - (met ? 10 : 1) * DateUtils.DAY_IN_MILLIS, "lastTime_ReviewDialog");
        // setup() runs create, start and resume, so anything the activity shows on start is
        // already there when this returns.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The review dialogs use buttons from their own layout, so they are found by id in the
     * dialog's view tree rather than through AlertDialog.getButton.
     */
    static void click(AlertDialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /**
     * Shared with NotificationTileTest and SettingsTest, which expect the same store page for this
     * package.
     */
    static void assertStorePage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.tallavia.Thermometer", intent.getDataString());
    }

    @Test
    public void backWithRulesMetAsksForAReviewWhosePositivePathOpensTheStore() {
        MainActivity activity = mainWithReviewRulesMet(true);
        // With the rules met, the first back press opens the review dialog instead of closing the
        // screen.
        activity.onBackPressed();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(first.isShowing());
        assertFalse(activity.isFinishing());

        // A positive answer replaces the first dialog with a second one, which is checked to be a
        // different dialog object.
        click(first, R.id.PositiveButton);
        AlertDialog stars = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(first, stars);
        click(stars, R.id.PositiveButton);
        assertStorePage(shadowOf(activity).getNextStartedActivity());

        // Once the review has been answered, the same back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reviewNegativePathRecordsIsRateAndOffersTheMail() {
        MainActivity activity = mainWithReviewRulesMet(true);
        activity.onBackPressed();
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.NegativeButton);
        // The negative answer is what writes isRate, the flag that later stops requestReview(10,
        // 0) from returning true.
        assertTrue(App.preferences.sharedPreferences.getBoolean("isRate", false));
        // After the negative answer, the latest dialog is the mail offer, and its positive button
        // starts a SENDTO intent.
        click(ShadowAlertDialog.getLatestAlertDialog(), R.id.PositiveButton);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:feedback@example.com", mail.getDataString());
        // Once answered, the rules no longer allow a review request.
        assertFalse(activity.reviewManager.requestReview(10, 0));
    }

    @Test
    public void backWithRulesUnmetShowsTheFinishDialogWhoseButtonsReloadTheAdOrExit() {
        MainActivity activity = mainWithReviewRulesMet(false);
        // The rest of the test assumes the finish-dialog path, so the static switch is checked
        // before back is pressed.
        assertTrue(MainActivity.finishDialogEnabled);
        activity.onBackPressed();
        assertTrue(activity.finishDialog.isShowing());
        FrameLayout frame = activity.finishDialog.findViewById(R.id.frameLayout);
        // The current ad view is kept so the test can check after the reload that it has been
        // replaced.
        Object shownAd = frame.getChildAt(0);

        // The neutral button closes the dialog and puts a new ad into the frame, so the old child
        // is gone and exactly one child remains.
        click(activity.finishDialog, R.id.buttonNeutral);
        assertFalse(activity.finishDialog.isShowing());
        assertNotSame(shownAd, frame.getChildAt(0));
        assertEquals(1, frame.getChildCount());

        // Back reopens the same finishDialog object, and its positive button ends the activity.
        activity.onBackPressed();
        click(activity.finishDialog, R.id.buttonPositive);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forcedUpdateDialogCannotBeCancelledAndOpensTheStore() {
        // This is set before the activity is built because the dialog must already be showing
        // right after setup.
        MainActivity.forceUpdateVersionCode = 5;
        MainActivity activity = mainWithReviewRulesMet(false);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // A non-cancelable dialog cannot be dismissed by back or by touching outside it.
        assertFalse(shadowOf(dialog).isCancelable());
        // This dialog uses the standard AlertDialog button, and the store intent is only recorded
        // after the main looper runs the posted click work.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertStorePage(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void notificationPermissionIsAskedOnceInsideTheIntervalAndTheAnswerLogged() {
        // Denying the permission first makes the app find it missing and ask for it during setup.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(NOTIFICATIONS);
        MainActivity first = mainWithReviewRulesMet(false);
        assertEquals(NOTIFICATIONS, shadowOf(first).getLastRequestedPermission().requestedPermissions[0]);
        // A result of -1 is PackageManager.PERMISSION_DENIED, and the app has to log that answer
        // under the FirebaseAnalytics tag.
        first.onRequestPermissionsResult(0, new String[]{NOTIFICATIONS}, new int[]{-1});
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("request_notification_permission result=denied")));

        // A second start right after the first must not ask again, because the answer was given
        // inside the interval.
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(second).getLastRequestedPermission());
    }

    @Test
    public void headerTapInsideTheIntervalShowsNoSecondInterstitial() {
        MainActivity activity = mainWithReviewRulesMet(false);
        // Two header taps in a row may produce only one interstitial log line under the Ads tag.
        activity.findViewById(R.id.linearLayoutHeaderHumidity).performClick();
        activity.findViewById(R.id.linearLayoutHeaderTemperature).performClick();
        assertEquals(1, ShadowLog.getLogsForTag("Ads").stream()
                .filter(log -> log.msg.startsWith("interstitial")).count());
    }
}
