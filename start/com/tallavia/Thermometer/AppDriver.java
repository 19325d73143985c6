/*
 * Drives the whole app from typed commands inside one Robolectric test method that asserts
 * nothing. run starts the weather server and LaunchActivity, then reads commands, hands each to
 * execute, and calls settle and print after every one. The screens list is the back stack: follow
 * pushes a screen for each in-package intent and finish pops a screen that is finishing, both in
 * Android's pause/start/stop order, and requestCodes decides whether a result goes to the screen
 * below. away marks that an outside app took the front, which keeps the top screen stopped and
 * blocks find until "back". printedLogs remembers how far the shared log has been printed.
 */
package com.tallavia.Thermometer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.WeatherApiServer;

/**
 * The host's part, under Robolectric: starts the weather API stand-in and LaunchActivity, follows
 * every activity the app starts or finishes, and reads one command a line from standard input
 * (see README.md). After each command it prints the app's and the stand-ins' new log lines and the
 * top screen. It is not a test: it does what Android and the user would do, and nothing more; no
 * command makes a purchase go through.
 */
@RunWith(RobolectricTestRunner.class)
public class AppDriver {

    private final Application app = RuntimeEnvironment.getApplication();
    /** The task's activities, bottom first, and the request code each was started for (-1: none). */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Keyed by activity instance; -1 means the screen was not started for a result, and finish
     * delivers a result only for codes of 0 or more.
     */
    private final Map<Activity, Integer> requestCodes = new HashMap<>();
    /**
     * The shadow keeps returning the last permission request even after it has been answered, so
     * answered requests are remembered here to stop allow or deny from answering the same request
     * twice.
     */
    private final List<Object> answeredRequests = new ArrayList<>();
    /** The tags that the app and the stand-ins write their log lines under. */
    private static final List<String> LOG_TAGS = List.of("FirebaseAnalytics", "FirebaseCrashlytics", "Ads", "Billing", "BillingManager");
    /**
     * Index into ShadowLog.getLogs() that counts every item, including those under tags that are
     * not printed, so each print shows only lines added since the last one.
     */
    private int printedLogs;
    /** Another app is in front: the app's top screen is stopped until "back". */
    private boolean away;

    @Test
    public void run() throws Exception {
        // The server is stopped in finally, so it also ends when reading input throws.
        Process server = WeatherApiServer.launch();
        try {
            // The first screen is started as a launcher would start it, with no request code.
            follow(new Intent(app, LaunchActivity.class).setAction(Intent.ACTION_MAIN), -1);
            settle();
            print();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            // Input ends at end of stream or at a line "quit"; blank lines are skipped without
            // running settle or print.
            for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
                if (line.trim().isEmpty()) {
                    continue;
                }
                System.out.println("> " + line.trim());
                try {
                    // The line is split in two at the first whitespace: "type editTextSearch New
                    // York" becomes "type" and "editTextSearch New York", and type splits that
                    // again into the id and "New York".
                    execute(line.trim().split("\\s+", 2));
                } catch (Exception e) {
                    // A failing command prints its message, and the loop still settles and prints
                    // the screen.
                    System.out.println("! " + e.getMessage());
                }
                settle();
                print();
            }
        } finally {
            WeatherApiServer.stop(server);
        }
    }

    private void execute(String[] command) throws Exception {
        // A command given without an argument gets "", so find("") fails with "no visible view".
        String argument = command.length > 1 ? command[1] : "";
        switch (command[0]) {
            case "tap":
                find(argument).performClick();
                break;
            case "type": {
                String[] parts = argument.split("\\s+", 2);
                ((EditText) find(parts[0])).setText(parts.length > 1 ? parts[1] : "");
                break;
            }
            case "back":
                // The latest dialog is read before the branch because only the second case uses
                // it.
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Coming back from another app restarts and resumes the top screen, which follow
                // stopped when the app went away.
                if (away) {
                    away = false;
                    screens.get(screens.size() - 1).restart().resume();
                } else if (dialog != null && dialog.isShowing()) {
                    dialog.onBackPressed();
                } else {
                    top().onBackPressed();
                }
                break;
            case "allow":
            case "deny":
                answerPermission(command[0].equals("allow"));
                break;
            case "location": {
                // Expects a latitude and a longitude in that order; a missing or malformed number
                // throws, and run prints the error.
                String[] parts = argument.split("\\s+");
                Location location = new Location(LocationManager.GPS_PROVIDER);
                location.setLatitude(Double.parseDouble(parts[0]));
                location.setLongitude(Double.parseDouble(parts[1]));
                location.setTime(System.currentTimeMillis());
                // The shadow LocationManager passes the location to the listeners the app has
                // registered.
                shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(location);
                break;
            }
            case "push":
                // Each push goes to a newly created service instance, like a fresh delivery.
                Robolectric.buildService(CustomFirebaseMessagingService.class).create().get()
                        .onMessageReceived(new RemoteMessage.Builder("app").setData(pairs(argument)).build());
                // This prints every notification posted so far, including those from earlier
                // pushes.
                List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
                for (Notification n : posted) {
                    System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
                }
                break;
            case "open-notification":
                List<Notification> notifications = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
                if (notifications.isEmpty()) {
                    throw new IllegalStateException("no notification is posted");
                }
                // Every notification is cancelled but only the first one is opened, so opening
                // another requires a new push.
                app.getSystemService(NotificationManager.class).cancelAll();
                follow(shadowOf(notifications.get(0).contentIntent).getSavedIntent(), -1);
                break;
            case "tile":
                // The activity the tile starts is picked up by settle, not here.
                Robolectric.buildService(MainTileService.class).create().get().onClick();
                break;
            // Does the same as SettingsTest.install: a launcher ResolveInfo makes the package look
            // installed.
            case "install": {
                ResolveInfo info = new ResolveInfo();
                info.activityInfo = new ActivityInfo();
                info.activityInfo.packageName = argument;
                info.activityInfo.name = argument + ".Main";
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(argument);
                shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, info);
                break;
            }
            default:
                throw new IllegalArgumentException("unknown command: " + command[0]
                        + " (tap ID, type ID TEXT, back, allow, deny, location LAT LON, push KEY=VALUE..., open-notification, tile, install PACKAGE, quit)");
        }
    }

    /** key=value pairs; a word without "=" belongs to the value before it. */
    private static Map<String, String> pairs(String text) {
        // A LinkedHashMap keeps the keys in the order they were typed.
        Map<String, String> data = new LinkedHashMap<>();
        String key = null;
        // "title=Hot day message=Stay cool" gives {title: "Hot day", message: "Stay cool"}. Words
        // before the first key are dropped, and empty text gives an empty map.
        for (String word : text.split("\\s+")) {
            int eq = word.indexOf('=');
            // eq > 0 means a word starting with "=" has no key and is treated as part of the
            // previous value. A repeated key replaces the earlier value.
            if (eq > 0) {
                key = word.substring(0, eq);
                data.put(key, word.substring(eq + 1));
            } else if (key != null) {
                data.put(key, data.get(key) + " " + word);
            }
        }
        return data;
    }

    private void answerPermission(boolean allow) {
        // Searches from the top screen down and answers only the first request that has not been
        // answered yet, one request per command.
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i).get();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request != null && !answeredRequests.contains(request)) {
                answeredRequests.add(request);
                String[] permissions = request.requestedPermissions;
                int[] results = new int[permissions.length];
                for (int p = 0; p < permissions.length; p++) {
                    // 0 and -1 are PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED.
                    results[p] = allow ? 0 : -1;
                    if (allow) {
                        // The grant is made before onRequestPermissionsResult, so a permission
                        // check inside the callback already sees it.
                        shadowOf(app).grantPermissions(permissions[p]);
                        // Android grants the coarse location with the fine one.
                        if (permissions[p].equals("android.permission.ACCESS_FINE_LOCATION")) {
                            shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
                        }
                    }
                }
                // The activity receives the request's own code and names, with one result for each
                // name.
                activity.onRequestPermissionsResult(request.requestCode, permissions, results);
                return;
            }
        }
        throw new IllegalStateException("no permission request is pending");
    }

    private View find(String idName) {
        // While another app is in front, the app's views cannot be reached, so every tap and type
        // fails until "back".
        if (away) {
            throw new IllegalStateException("another app is in front: back returns to the app");
        }
        Resources resources = app.getResources();
        // The id is looked up in the app's package first, then among the platform's ids; 0 means
        // no resource of either kind has that name.
        int id = resources.getIdentifier(idName, "id", app.getPackageName());
        if (id == 0) {
            id = resources.getIdentifier(idName, "id", "android");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A showing dialog is searched before the top screen, because it covers the screen.
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        if (view == null) {
            view = top().findViewById(id);
        }
        // isShown also requires every ancestor to be visible, so a view inside a hidden panel is
        // rejected.
        if (view == null || !view.isShown()) {
            throw new IllegalArgumentException("no visible view " + idName);
        }
        return view;
    }

    private Activity top() {
        if (screens.isEmpty()) {
            throw new IllegalStateException("the app has closed");
        }
        return screens.get(screens.size() - 1).get();
    }

    /** Runs the main thread and the app's background work, following what the app starts and finishes. */
    private void settle() throws InterruptedException {
        // Thirty rounds with a 50 ms sleep take at least 1.5 s per command, which gives the app's
        // background threads time to answer before the screen is printed.
        for (int round = 0; round < 30; round++) {
            ShadowLooper.idleMainLooper();
            // Every start recorded since the last round is followed, together with the request
            // code it was made with.
            for (ShadowActivity.IntentForResult started; (started = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
                follow(started.intent, started.requestCode);
            }
            // The loop walks from the top down because finish removes index i, which leaves the
            // lower indices unchanged.
            for (int i = screens.size() - 1; i >= 0; i--) {
                Activity activity = screens.get(i).get();
                if (activity.isFinishing()) {
                    finish(i);
                }
            }
            Thread.sleep(50);
        }
    }

    private void follow(Intent intent, int requestCode) {
        // An intent with no component has no target and is treated as going to another app.
        String target = intent.getComponent() == null ? null : intent.getComponent().getClassName();
        // The permission dialog is only announced; it stays pending until an "allow" or "deny"
        // command answers it.
        if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
            System.out.println("-> permission request (allow or deny): "
                    + String.join(", ", intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
            return;
        }
        // The "." after the package name keeps a class in a package that merely starts with the
        // same name from counting as the app's own.
        if (target == null || !target.startsWith(app.getPackageName() + ".")) {
            // For a chooser, the wrapped intent is printed, since that is the share the user would
            // see.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            Intent shown = inner != null ? inner : intent;
            System.out.println("-> another app: " + shown.getAction()
                    + (shown.getDataString() != null ? " " + shown.getDataString() : "")
                    + (shown.getPackage() != null ? " package " + shown.getPackage() : "")
                    + (shown.getStringExtra(Intent.EXTRA_TEXT) != null ? " text \"" + shown.getStringExtra(Intent.EXTRA_TEXT) + "\"" : "")
                    + (shown.getStringExtra(Intent.EXTRA_SUBJECT) != null ? " subject \"" + shown.getStringExtra(Intent.EXTRA_SUBJECT) + "\"" : ""));
            // Only the first outside start stops the top screen; a second one while away changes
            // nothing.
            if (!screens.isEmpty() && !away) {
                away = true;
                screens.get(screens.size() - 1).pause().stop();
            }
            return;
        }
        // As Android does: the shown screen pauses, the new one comes up, then the old one stops.
        ActivityController<? extends Activity> previous = screens.isEmpty() || away ? null : screens.get(screens.size() - 1);
        List<ActivityController<? extends Activity>> cleared = new ArrayList<>();
        // CLEAR_TASK takes the old screens off the stack before the new one is added, and they are
        // destroyed only once the new one is up.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            cleared.addAll(screens);
            screens.clear();
        }
        try {
            Class<? extends Activity> type = Class.forName(target).asSubclass(Activity.class);
            if (previous != null) {
                previous.pause();
            }
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            screens.add(controller);
            // The request code is recorded before setup so that it exists for this screen even if
            // setup starts or finishes something.
            requestCodes.put(controller.get(), requestCode);
            controller.setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        // A screen of the app is in front again, even if another app was in front before.
        away = false;
        if (previous != null) {
            previous.stop();
        }
        for (ActivityController<? extends Activity> old : cleared) {
            old.get().finish();
            // Cleared screens lose their request codes, so no result is delivered from them.
            requestCodes.remove(old.get());
            old.destroy();
        }
    }

    /** As Android does: the finished screen pauses, the one below comes back, then the finished one stops. */
    private void finish(int index) {
        ActivityController<? extends Activity> controller = screens.remove(index);
        Activity activity = controller.get();
        // The index is compared after the removal: with three screens, finish(2) leaves a size of
        // 2, so the finished screen was the top.
        boolean wasTop = index == screens.size();
        // A screen that was not on top, or that sat under another app, was already stopped and is
        // not paused or stopped again.
        boolean shown = wasTop && !away;
        if (shown) {
            controller.pause();
        }
        Integer requestCode = requestCodes.remove(activity);
        if (wasTop && !screens.isEmpty()) {
            ActivityController<? extends Activity> below = screens.get(screens.size() - 1);
            if (requestCode != null && requestCode >= 0) {
                // receiveResult hands the finished screen's result code and data to the screen
                // below, as its onActivityResult.
                shadowOf(below.get()).receiveResult(activity.getIntent(), shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            if (shown) {
                // The screen below comes back only while the app is in front; otherwise it stays
                // stopped until "back".
                below.restart().resume();
            }
        }
        if (shown) {
            controller.stop();
        }
        // Every finished screen is destroyed, whether or not it was shown.
        controller.destroy();
    }

    private void print() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        // printedLogs moves past every item, printed or not.
        for (; printedLogs < logs.size(); printedLogs++) {
            ShadowLog.LogItem log = logs.get(printedLogs);
            if (LOG_TAGS.contains(log.tag)) {
                System.out.println("log " + log.tag + ": " + log.msg + (log.throwable != null ? " " + log.throwable : ""));
            }
        }
        if (screens.isEmpty()) {
            System.out.println("== (no screen: the app has closed)");
            return;
        }
        if (away) {
            System.out.println("== (another app is in front; back returns to the app)");
            return;
        }
        Activity activity = top();
        System.out.println("== " + activity.getClass().getSimpleName());
        printViews(activity.getWindow().getDecorView(), activity.getResources());
        // The dialog is printed after the screen because it lies above it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printViews(dialog.getWindow().getDecorView(), activity.getResources());
        }
        System.out.flush();
    }

    private void printViews(View view, Resources resources) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = null;
        if (view.getId() != View.NO_ID) {
            try {
                name = resources.getResourceEntryName(view.getId());
            } catch (Resources.NotFoundException ignored) {
                // an id that no resource names
            }
        }
        // Views that are not TextViews show their content description instead.
        CharSequence text = view instanceof TextView ? ((TextView) view).getText() : view.getContentDescription();
        boolean hasText = text != null && text.length() > 0;
        // A view is printed if it has text, or if it has a named id and is a TextView, a Checkable
        // or clickable. A checked switch named switchPremiumEdition with no text prints as
        // `switchPremiumEdition [x]`.
        if (hasText || (name != null && (view instanceof TextView || view instanceof Checkable || view.isClickable()))) {
            // Newlines are escaped so each view stays on one output line.
            System.out.println("  " + (name != null ? name : "-") + (hasText ? ": \"" + text.toString().replace("\n", "\\n") + "\"" : "")
                    + (view instanceof Checkable ? (((Checkable) view).isChecked() ? " [x]" : " [ ]") : ""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), resources);
            }
        }
    }
}
