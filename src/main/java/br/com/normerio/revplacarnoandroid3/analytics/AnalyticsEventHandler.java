package br.com.normerio.revplacarnoandroid3.analytics;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;

/**
 * Passes each event to the analytics library, one at a time, on the main looper. Bound to the main
 * looper because the first event may come from a background operation thread.
 */
public class AnalyticsEventHandler extends Handler {

    /**
     * Each event carries all it needs, so the tracker is not kept.
     */
    public AnalyticsEventHandler(AnalyticsTracker tracker) {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what != 1) {
            return;
        }
        AnalyticsEvent event = (AnalyticsEvent) msg.obj;
        switch (event.type) {
            case SET_PRIVACY:
                Config.setPrivacyStatus(event.configValue);
                break;
            case SET_PUSH_IDENTIFIER:
                Config.setPushIdentifier(event.pushIdentifier);
                break;
            case ACTION:
                Analytics.trackAction(event.eventName, event.eventData);
                break;
            case STATE:
                // The state name already travels as dps.state, so the library's state is the page.
                Analytics.trackState(event.pageName, event.eventData);
                break;
            case MEDIA:
                Analytics.trackMedia(event.eventName, event.eventData);
                break;
            case APP_LAUNCH:
                Config.setContext(event.context);
                break;
            case APP_RESUME:
                Config.collectLifecycleData(event.activity);
                break;
            case APP_PAUSE:
                Config.pauseCollectingLifecycleData();
                break;
        }
    }
}
