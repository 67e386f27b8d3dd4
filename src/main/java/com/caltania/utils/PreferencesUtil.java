package com.caltania.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences, the ones the settings screen writes.
 */
@SuppressWarnings("deprecation")
public class PreferencesUtil {

    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean getDefaultBooleanPreference(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    /** The signed-in user's name, null when nobody signed in. */
    public static String username(Context context) {
        return prefs(context).getString("username", null);
    }

    public static void storeUsername(Context context, String username) {
        prefs(context).edit().putString("username", username).apply();
    }

    /** Keeps the number and text of the ticket last sent. */
    public static void storeQuery(Context context, String number, String query) {
        prefs(context).edit().putString("ticket", number).putString("query", query).apply();
    }

    /** The text of the ticket last sent, null when none. */
    public static String storedText(Context context) {
        return prefs(context).getString("query", null);
    }
}
