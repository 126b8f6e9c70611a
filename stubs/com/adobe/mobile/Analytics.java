/*
 * Stand-in for the outside analytics library's Analytics class (the real library cannot be had).
 * It sends nothing: it keeps every hit and referrer it is given so tests can read them, and logs them.
 */
package com.adobe.mobile;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Analytics {
    static final String TAG = "AnalyticsStandIn";

    public enum HitType { ACTION, STATE, MEDIA }

    public static final class Hit {
        public final HitType type;
        public final String name;
        public final Map<String, Object> data;

        Hit(HitType type, String name, Map<String, Object> data) {
            this.type = type;
            this.name = name;
            this.data = data == null ? null : Collections.unmodifiableMap(new HashMap<>(data));
        }
    }

    private static final List<Hit> _hits = new ArrayList<>();
    private static String _trackingIdentifier;
    private static String _referrer;

    private Analytics() {}

    public static void trackAction(String action, Map<String, Object> contextData) {
        keep(HitType.ACTION, action, contextData);
    }

    public static void trackState(String state, Map<String, Object> contextData) {
        keep(HitType.STATE, state, contextData);
    }

    public static void trackMedia(String name, Map<String, Object> contextData) {
        keep(HitType.MEDIA, name, contextData);
    }

    /**
     * Null until the first hit is kept; that hit assigns the identifier.
     */
    public static synchronized String getTrackingIdentifier() {
        return _trackingIdentifier;
    }

    public static void processReferrer(Context context, Intent intent) {
        String referrer = intent == null ? null : intent.getStringExtra("referrer");
        synchronized (Analytics.class) {
            _referrer = referrer;
        }
        Log.d(TAG, "processReferrer: " + referrer);
    }

    public static synchronized String getReferrer() {
        return _referrer;
    }

    public static synchronized List<Hit> getHits() {
        return new ArrayList<>(_hits);
    }

    /**
     * Forgets everything this stand-in and its Config and Visitor kept.
     */
    public static synchronized void reset() {
        _hits.clear();
        _trackingIdentifier = null;
        _referrer = null;
        Config.reset();
        Visitor.reset();
    }

    private static synchronized void keep(HitType type, String name, Map<String, Object> data) {
        if (_trackingIdentifier == null) {
            _trackingIdentifier = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        }
        _hits.add(new Hit(type, name, data));
        Log.d(TAG, type + " " + name + " " + data);
    }
}
