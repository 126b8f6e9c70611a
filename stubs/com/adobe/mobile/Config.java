/*
 * Stand-in for the outside analytics library's Config class (the real library cannot be had).
 * It keeps the privacy status, context, push identifier and lifecycle activity it is given so tests
 * can read them, and logs them.
 */
package com.adobe.mobile;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class Config {
    private static Boolean _optedIn;
    private static Context _context;
    private static String _pushIdentifier;
    private static Activity _lifecycleActivity;

    private Config() {}

    public static synchronized void setPrivacyStatus(boolean optedIn) {
        _optedIn = optedIn;
        Log.d(Analytics.TAG, "setPrivacyStatus: " + optedIn);
    }

    /**
     * Null while no status was ever set.
     */
    public static synchronized Boolean getPrivacyStatus() {
        return _optedIn;
    }

    /**
     * The first context given also makes Visitor assign its marketing cloud identifier.
     */
    public static synchronized void setContext(Context context) {
        _context = context;
        Visitor.assignId();
        Log.d(Analytics.TAG, "setContext: " + context);
    }

    public static synchronized Context getContext() {
        return _context;
    }

    public static synchronized void setPushIdentifier(String pushIdentifier) {
        _pushIdentifier = pushIdentifier;
        Log.d(Analytics.TAG, "setPushIdentifier: " + pushIdentifier);
    }

    public static synchronized String getPushIdentifier() {
        return _pushIdentifier;
    }

    public static synchronized void collectLifecycleData(Activity activity) {
        _lifecycleActivity = activity;
        Log.d(Analytics.TAG, "collectLifecycleData: " + activity);
    }

    public static synchronized void pauseCollectingLifecycleData() {
        _lifecycleActivity = null;
        Log.d(Analytics.TAG, "pauseCollectingLifecycleData");
    }

    /**
     * The activity lifecycle data is collected for, or null while paused.
     */
    public static synchronized Activity getLifecycleActivity() {
        return _lifecycleActivity;
    }

    static synchronized void reset() {
        _optedIn = null;
        _context = null;
        _pushIdentifier = null;
        _lifecycleActivity = null;
    }
}
