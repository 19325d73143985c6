/*
 * Drives activities through Robolectric lifecycles and counts the log lines tagged Ads that start
 * with app-open ad, to see when AppOpenManager shows an ad. The one test runs four cases in order:
 * the first launch, a plain return from the background, a return through a notification tap, and a
 * return after premium is switched on. The count may rise only on the plain return.
 */
package com.tallavia.Thermometer;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppOpenManagerTest {

    static long appOpenAds() {
        return ShadowLog.getLogsForTag("Ads").stream().filter(log -> log.msg.startsWith("app-open ad")).count();
    }

    @Test
    public void adShowsOnAReturnFromTheBackgroundOnly() throws Exception {
        MainWeatherTest.saveLocation("Tokyo");
        // The launch screen runs and stops first, with a saved location so it has no setup step
        // pending.
        Robolectric.buildActivity(LaunchActivity.class).setup().pause().stop();
        // The first start of the main screen asks for the notification permission.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, appOpenAds());

        // A full stop and restart takes the started count from 0 to 1 with enabled set, so exactly
        // one ad loads.
        main.pause().stop().restart().resume();
        assertEquals(1, appOpenAds());

        main.pause().stop();
        // This intent carries from=notification; the assertion below expects the count unchanged
        // on this return.
        Intent tap = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("from", "notification");
        ActivityController<MainActivity> opened = Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals(1, appOpenAds());

        opened.pause().stop();
        // isPurchased reads App's static field, so the saved flag only counts after
        // refreshPurchaseState copies it in.
        App.preferences.editor.putBoolean("premium_edition", true).apply();
        ((App) RuntimeEnvironment.getApplication()).refreshPurchaseState();
        opened.restart().resume();
        assertEquals(1, appOpenAds());
    }
}
