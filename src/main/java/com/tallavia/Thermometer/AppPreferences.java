/*
 * Wraps the single private file named preferences. Getters return zero for missing keys, and
 * setters write in the background via apply. One editor is created up front and reused for every
 * write.
 */
package com.tallavia.Thermometer;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's one preferences file. Setters take the value first and the key second. */
public final class AppPreferences {

    public final SharedPreferences sharedPreferences;
    public final SharedPreferences.Editor editor;

    public AppPreferences(Context context) {
        sharedPreferences = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public final int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    public final long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    public final void putInt(int value, String key) {
        // apply returns at once and writes to disk later; reads through sharedPreferences see the
        // new value immediately.
        editor.putInt(key, value).apply();
    }

    public final void putLong(long value, String key) {
        editor.putLong(key, value).apply();
    }
}
