/*
 * Carries one event from its sender to AnalyticsEventHandler, which reads a different field for
 * each type. The constructors fix the name, data and page. The public mutable fields are filled in
 * by the sender afterwards.
 */
package br.com.normerio.revplacarnoandroid3.analytics;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

/**
 * One event on its way to the analytics library. Only the fields of its type are set.
 */
public class AnalyticsEvent {
    public enum EventType {
        SET_PRIVACY,
        SET_PUSH_IDENTIFIER,
        ACTION,
        STATE,
        MEDIA,
        APP_LAUNCH,
        APP_RESUME,
        APP_PAUSE
    }

    public final EventType type;
    public final String eventName;
    public final Map<String, Object> eventData;
    public final String pageName;

    /**
     * configValue serves SET_PRIVACY, pushIdentifier serves SET_PUSH_IDENTIFIER, context serves
     * APP_LAUNCH and activity serves APP_RESUME.
     */
    public boolean configValue;
    public String pushIdentifier;
    public Context context;
    public Activity activity;

    public AnalyticsEvent(EventType type) {
        this(type, null, null, null);
    }

    public AnalyticsEvent(EventType type, String eventName, Map<String, Object> data) {
        this(type, eventName, data, null);
    }

    public AnalyticsEvent(EventType type, String eventName, Map<String, Object> data, String pageName) {
        this.type = type;
        this.eventName = eventName;
        this.eventData = data;
        this.pageName = pageName;
    }

    /**
     * Events without data (privacy, push identifier, lifecycle) carry no network state.
     */
    public void addNetwork(boolean online) {
        // eventData is the caller's own map, not a copy, so put changes that map and it must be
        // mutable.
        if (eventData != null) {
            eventData.put("dps.device.online", online);
        }
    }

    public void addOrientation(Object orientation) {
        // Skipping a null orientation keeps null values out of the map.
        if (eventData != null && orientation != null) {
            eventData.put("dps.device.orientation", orientation);
        }
    }
}
