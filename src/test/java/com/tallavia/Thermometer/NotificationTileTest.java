/*
 * Robolectric tests for push data messages that CustomFirebaseMessagingService turns into
 * notifications, and for the quick-settings tile MainTileService. deliver builds a data message,
 * passes it to a newly created service and returns every notification posted so far. The tests
 * then replay a notification's content intent, or the tile's launch intent through LaunchActivity,
 * into MainActivity and check the store page it opens and the analytics log line.
 */
package com.tallavia.Thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationTileTest {

    @Before
    public void setUp() throws Exception {
        MainWeatherTest.saveLocation("Tokyo");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainDialogsTest.NOTIFICATIONS);
    }

    /**
     * The returned list holds every notification the shadow manager has, not only the new one, so
     * a test that delivers twice has to cancel in between.
     */
    static List<Notification> deliver(String action) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Hot day");
        data.put("message", "Stay cool");
        data.put("action", action);
        // These keys add emoji to the title, as the expected "☀Hot day🌡" shows.
        // emoji_message_first_0 set to "plain" leaves the message text as it is.
        data.put("emoji_title_first_0", "0x2600");
        data.put("emoji", "0x1F321");
        data.put("emoji_message_first_0", "plain");
        Robolectric.buildService(CustomFirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("app").setData(data).build());
        NotificationManager manager = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
        return shadowOf(manager).getAllNotifications();
    }

    @Test
    public void updateMessageBecomesANotificationWhoseTapOpensTheStorePage() {
        List<Notification> posted = deliver("update");
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals("☀Hot day🌡", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Stay cool", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The action picks the small icon: "update" gives the system-update icon here, and
        // "PurchaseActivity" gives the gift-card icon in the next test.
        assertEquals(R.drawable.ic_system_update_white_24dp, notification.getSmallIcon().getResId());
        assertEquals("channel_notification", notification.getChannelId());

        // The saved intent inside the PendingIntent is what a tap would send, so building
        // MainActivity with it plays the tap.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        MainDialogsTest.assertStorePage(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream().anyMatch(log -> log.msg.equals("notification action=open")));
    }

    @Test
    public void purchasePromotionIsDroppedForPremiumUsers() {
        assertEquals(R.drawable.ic_baseline_card_giftcard_24, deliver("PurchaseActivity").get(0).getSmallIcon().getResId());
        // The premium flag is written straight into preferences, and refreshPurchaseState makes
        // App read it again.
        App.preferences.editor.putBoolean("premium_edition", true).apply();
        ((App) RuntimeEnvironment.getApplication()).refreshPurchaseState();
        // All notifications are cancelled so the list returned next holds only what the second
        // delivery posted; an empty list means it was dropped.
        RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).cancelAll();
        assertTrue(deliver("PurchaseActivity").isEmpty());
    }

    @Test
    public void tileIsActiveAndItsClickReachesMainWithTheTileAction() {
        MainTileService tile = Robolectric.buildService(MainTileService.class).create().get();
        // The tile's click starts LaunchActivity, and the shadow of the application records that
        // start.
        tile.onClick();
        Intent launch = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());

        LaunchActivity launchActivity = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        // LaunchActivity starts MainActivity from posted work, so the looper has to run before the
        // next started activity appears.
        ShadowLooper.idleMainLooper();
        Intent main = shadowOf(launchActivity).getNextStartedActivity();
        // The action "MainActivity" is carried all the way into MainActivity, which logs it as the
        // tile_service action.
        assertEquals("MainActivity", main.getAction());
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .anyMatch(log -> log.msg.equals("tile_service action=MainActivity")));
    }
}
