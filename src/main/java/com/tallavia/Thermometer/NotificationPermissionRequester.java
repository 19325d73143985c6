/*
 * Wraps ActivityCompat.requestPermissions for a single permission and counts the requests issued.
 * The first call asks outright. Later calls ask only when the filter keeps the permission, and
 * issued requests stop after 8. The context passed in must be an Activity, or the constructor's
 * cast throws.
 */
package com.tallavia.Thermometer;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public final class NotificationPermissionRequester {

    public final Activity activity;
    /**
     * Counts requests actually issued. It is incremented only when requestPermissions is called.
     */
    public int requestCount = 0;

    public NotificationPermissionRequester(Context context) {
        activity = (Activity) context;
    }

    /**
     * Returns true only if a request was sent. Example: a second call where the rationale check
     * returns false leaves an empty array, so the result is false and requestCount stays 1.
     */
    public final boolean requestPermission(String permission) {
        String[] permissions = new String[]{permission};

        if (requestCount != 0) {
            // after the first request, ask again only where a rationale should be shown
            ArrayList<String> permissionArray = new ArrayList<>();
            for (String p : permissions) {
                // This parses as ((!isAtLeastT && isNotification) || SDK < 23) ? false : rationale(p).
                // That condition always excludes p; otherwise the rationale decides.
                if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) && TextUtils.equals("android.permission.POST_NOTIFICATIONS", p)
                        || Build.VERSION.SDK_INT < 23 ? false : activity.shouldShowRequestPermissionRationale(p)) {
                    permissionArray.add(p);
                }
            }
            permissions = permissionArray.toArray(new String[0]);
        }

        if (Build.VERSION.SDK_INT >= 23 && permissions.length > 0 && requestCount < 8) {
            requestCount++;
            // Always uses request code 0, so the activity's result callback cannot tell these
            // requests apart by code.
            ActivityCompat.requestPermissions(activity, permissions, 0);
            return true;
        } else {
            return false;
        }
    }
}
