/*
 * Calls the uncaught-exception handler that App installs and checks its effects. The crash counter
 * goes to 1, and a RestartActivity intent carrying this process id is started. Creating
 * RestartActivity from that intent then starts MainActivity and finishes itself.
 */
package com.tallavia.Thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void uncaughtExceptionIsCountedAndRestartsTheApp() {
        // Called directly instead of thrown, so the test thread keeps running to make the
        // assertions.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("crash"));
        assertEquals(1, App.preferences.getInt("uncaughtException"));
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RestartActivity.class.getName(), restart.getComponent().getClassName());
        // The -1 default makes a missing extra fail the comparison.
        assertEquals(Process.myPid(), restart.getIntExtra("mainPid", -1));

        RestartActivity activity = Robolectric.buildActivity(RestartActivity.class, restart).create().get();
        Intent main = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
