// Stand-in for Firebase Remote Config, which is not served: its values come from the properties
// file that the system property "remoteconfig.file" names; a missing key reads 0, false or "".
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;
    private final Properties values = new Properties();

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    /** Reads the file anew and completes with true, or fails when it can't be read. */
    public Task<Boolean> fetchAndActivate() {
        try (InputStream in = new FileInputStream(System.getProperty("remoteconfig.file", "remote-config.properties"))) {
            Properties fetched = new Properties();
            fetched.load(in);
            synchronized (values) {
                values.clear();
                values.putAll(fetched);
            }
            // Always true, even if nothing changed; Firebase gives false when fetched values were
            // already active.
            return Tasks.forResult(true);
        } catch (IOException e) {
            return Tasks.forException(e);
        }
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public boolean getBoolean(String key) {
        // Only "true", in any case, reads true; Firebase also takes 1, t, yes, y and on.
        return Boolean.parseBoolean(getString(key).trim());
    }

    public String getString(String key) {
        synchronized (values) {
            return values.getProperty(key, "");
        }
    }
}
