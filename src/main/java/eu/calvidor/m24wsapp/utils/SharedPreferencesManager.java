/*
 * Wraps the application's default SharedPreferences behind one shared instance. Each method takes
 * the caller's context, opens the default preferences for it, and reads a value or writes one
 * change with its own apply call. apply updates memory at once and writes to disk later, so a
 * saved value can be read back straight away in the same process.
 */
package eu.calvidor.m24wsapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the application's default shared preferences.
 */
public final class SharedPreferencesManager {

    private static final SharedPreferencesManager INSTANCE = new SharedPreferencesManager();

    private SharedPreferencesManager() {
    }

    public static SharedPreferencesManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns defaultValue when the key is absent, including after removePreferences; a key stored
     * with another type makes the platform throw ClassCastException.
     */
    public String getString(final Context context, final String key, final String defaultValue) {
        return getPreferences(context).getString(key, defaultValue);
    }

    public void saveString(final Context context, final String key, final String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public void saveBoolean(final Context context, final String key, final boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public int getInteger(final Context context, final String key, final int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    public void saveInteger(final Context context, final String key, final int value) {
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public void removePreferences(final Context context, final String key) {
        getPreferences(context).edit().remove(key).apply();
    }

    private SharedPreferences getPreferences(final Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
