/*
 * Reads and writes booleans in a private preferences file named by a constant, returning a
 * three-state answer so callers can tell an unset key from a stored false.
 */
package br.com.normerio.revplacarnoandroid3.utils;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

/**
 * The user's stored answers, kept in the app's SharedPreferences.
 */
public class PreferencesService {

    public static final String ANALYTICS_USAGE_TRACKING_STATUS = "AnalyticsUsageTrackingStatus";

    private static final String PREFERENCES_NAME = "preferences";

    private final SharedPreferences _preferences;

    @Inject
    public PreferencesService(Context context) {
        _preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Null when nothing was ever stored under the key.
     */
    public Boolean getBoolean(String key) {
        // getBoolean alone cannot tell a stored false from a missing key, so presence is checked
        // first.
        if (!_preferences.contains(key)) {
            return null;
        }
        return _preferences.getBoolean(key, false);
    }

    public void setBoolean(String key, boolean value) {
        // apply updates the in-memory values at once and writes to disk in the background.
        _preferences.edit().putBoolean(key, value).apply();
    }
}
