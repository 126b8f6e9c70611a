package br.com.normerio.revplacarnoandroid3.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Message;
import android.provider.Settings;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.R;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.OverlayType;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeAlertDialog;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.utils.AlertUtils;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.NetworkUtils;
import br.com.normerio.revplacarnoandroid3.utils.PreferencesService;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Visitor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared instance holds the opt-in status, the cached prompt and the single handler that every
 * event goes through.
 */
@Singleton
public class AnalyticsTracker {
    @Inject SettingsService _settingsService;
    @Inject PreferencesService _preferencesService;
    @Inject AlertUtils _alertUtils;
    @Inject NetworkUtils _networkUtils;
    @Inject DeviceUtils _deviceUtils;

    private AnalyticsEventHandler _analyticsHandler;
    private Activity _cachedActivity = null;
    private AlertDialog _alertDialog;
    /**
     * Stays false until setPrivacyStatus runs, so isOptedIn reports false before then.
     */
    private boolean _optInStatus = false;
    private boolean _isHandlerInitialized = false;

    private final Object _handlerLock = new Object();

    @Inject
    public AnalyticsTracker() {}

    /**
     * Simple check to see if the alertDialog box for showing the optin status should be shown.
     */
    public boolean isOptInDialogRequired()
    {
        // A missing setting (null) counts as "do not ask", and preview builds never ask.
        Boolean confStatus = _settingsService.getBoolean("Analytics/ShowOptInDialog");
        if ( confStatus != null && confStatus && !_settingsService.isPreview() )
        {
            // Ask only while no answer has ever been stored; a stored true or false both suppress
            // the prompt.
            return _preferencesService.getBoolean(PreferencesService.ANALYTICS_USAGE_TRACKING_STATUS) == null;
        }
        else
        {
            return false;
        }
    }

    /**
     * Sets the optInStatus of the Analytics library. This can be set using the input param if
     * the user entry is available at that point, or by using the value stored in the
     * preferences, or by the preview setting if nothing is stored.
     *
     * @param userHasOptedIn is maintained as a Boolean class because null value has to be
     *                       considered. If a null value is passed, the stored preference is
     *                       used, or opted in unless this is a preview.
     */
    public void setPrivacyStatus(Boolean userHasOptedIn)
    {
        // Null means no fresh answer. The stored answer wins; with none stored, preview builds
        // default to opted out and all others to opted in.
        if (userHasOptedIn == null)
        {
            Boolean savedOptInStatus = _preferencesService.getBoolean(PreferencesService.ANALYTICS_USAGE_TRACKING_STATUS);
            if (savedOptInStatus == null)
            {
                if (_settingsService.isPreview())
                {
                    _optInStatus = false;
                }
                else
                {
                    _optInStatus = true;
                }
            }
            else
            {
                _optInStatus = savedOptInStatus;
            }
        }
        else{
            if (userHasOptedIn == true) {
                _optInStatus = true;
            }
            else {
                _optInStatus = false;
            }
        }

        // The resolved status is sent to the library on every call, even when it has not changed.
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEvent.EventType.SET_PRIVACY);
        event.configValue = _optInStatus;
        sendMessageToLibrary(event);
    }

    public boolean isOptedIn()
    {
        return _optInStatus;
    }

    /**
     * The dialog is reused only for the same activity. For any other activity the old dialog is
     * dismissed and a new one is built.
     */
    public void showEnableUsageTrackerPrompt(Activity activity){

        // Check if the current dialog has been shown
        if (_alertDialog != null && activity == _cachedActivity) {
          // If the dialog is not showing show it
            if (!_alertDialog.isShowing()) {
                _alertDialog.show();
            }
        } else {
            // Dismiss the current dialog, if any.
            dismissEnableUsageTrackerPrompt();

            // Create a new dialog.
            ChromeAlertDialog builder = _alertUtils.createAlertBuilder();
            builder.setTitle(activity.getResources().getString(R.string.alert_enable_tracking_title));
            builder.setMessage(activity.getResources().getString(R.string.alert_enable_tracking));
            builder.setPositiveButton(R.string.alert_allow, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Storing the answer keeps isOptInDialogRequired false from now on, and later
                    // setPrivacyStatus(null) calls pick up this answer.
                    _preferencesService.setBoolean(PreferencesService.ANALYTICS_USAGE_TRACKING_STATUS, true);
                    setPrivacyStatus(true);

                }});
            builder.setNegativeButton(R.string.alert_do_not_allow, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    _preferencesService.setBoolean(PreferencesService.ANALYTICS_USAGE_TRACKING_STATUS, false);
                    setPrivacyStatus(false);
                }});
            // Not cancelable, so the prompt can only close through one of the two buttons, each of
            // which stores an answer.
            builder.setCancelable(false);
            // The shown dialog is cached together with its activity so a repeat call can re-show
            // it instead of rebuilding it.
            _alertDialog = builder.show();

            // Record the dialog
            _cachedActivity = activity;
        }
    }

    /**
     * Clearing the reference forces the next prompt to be rebuilt; _cachedActivity is left as it
     * was.
     */
    public void dismissEnableUsageTrackerPrompt(){
        if (_alertDialog != null) {
            _alertDialog.dismiss();
            _alertDialog = null;
        }
    }

    // Returns the analytics tracking identifier, or the marketing cloud identifier if there is none
    public static String getTrackingIdentifier()
    {
        // Get the analytics tracking identifier
        String identifier = Analytics.getTrackingIdentifier();
        if (identifier == null)
        {
            // No identifier found so get the marketing cloud identifier
            identifier = Visitor.getMarketingCloudId();
        }

        // Return whatever was found (or not found)
        return identifier;

    }

    // Returns the Android ID on preflight, otherwise the tracking identifier with the Android ID as fallback
    public String getDeviceId()
    {
        String deviceId;

        // Preflight builds always report ANDROID_ID and never ask the analytics library.
        if (MainApplication.isPreflight()) {
            deviceId = Settings.Secure.getString(MainApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
        	deviceId = getTrackingIdentifier();
        	if (deviceId == null)
        	{
        		deviceId = Settings.Secure.getString(MainApplication.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        	}
        }

        return deviceId;
    }

    public void setPushIdentifier(String deviceToken){
        AnalyticsEvent eventData = new AnalyticsEvent(AnalyticsEvent.EventType.SET_PUSH_IDENTIFIER);
        eventData.pushIdentifier = deviceToken;
        sendMessageToLibrary(eventData);
    }

    /**
     * Tracks an action entry
     */
    public void trackAction(String actionName, Map<String, Object>... metrics) {
        // Calling with no maps gives an empty map. Only a null array gives null.
        Map <String, Object> combinedMetrics = combineMetrics(metrics);
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEvent.EventType.ACTION, actionName, combinedMetrics);
        sendMessageToLibrary(event);
    }

    /**
     * Tracks a state entry
     *
     * @param stateName The state name, also sent as the event name
     * @param pageName The page name passed along with the state
     * @param metrics Dictionary with the metrics to be tracked
     */
    public void trackState(String stateName, String pageName, Map<String, Object>... metrics) {
        Map<String, Object> dataToSend = combineMetrics(metrics);
        // The state name is written under both keys and overwrites any same keys coming from
        // metrics.
        dataToSend.put("dps.state", stateName);
        dataToSend.put("dps.event", stateName);
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEvent.EventType.STATE ,stateName, dataToSend, pageName);
        sendMessageToLibrary(event);
    }

    public void trackMedia(String eventName, Map<String, Object>... metrics) {
        Map <String, Object> combinedMetrics = combineMetrics(metrics);
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEvent.EventType.MEDIA, eventName, combinedMetrics);
        sendMessageToLibrary(event);
    }

    public void trackApplicationLaunched(Context context) {
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEvent.EventType.APP_LAUNCH);
        event.context = context;
        sendMessageToLibrary(event);
    }

    // call this from activity lifecycle method
    public void onActivityResume(Activity activity) {
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEvent.EventType.APP_RESUME);
        event.activity = activity;
        sendMessageToLibrary(event);
    }

    public void onActivityPause() {
        AnalyticsEvent event = new AnalyticsEvent(AnalyticsEvent.EventType.APP_PAUSE);
        sendMessageToLibrary(event);
    }

    /**
     * toString returns the label, so the label is what appears wherever a destination is printed.
     */
    public enum UrlDestination {
        IN_APP_VIEWER       ("InAppViewer"),
        IN_DEVICE_BROWSER   ("InDeviceBrowser"),
        IN_WEB_VIEWER       ("InWebViewer");

        private String _destination;
        private UrlDestination(String destination) {_destination = destination;}

        @Override
        public String toString() {
            return _destination;
        }
    }

    public void trackURLClick(
            String url,
            UrlDestination destination,
            Map<String,Object>... metrics) {
        Map<String,Object> dataToSend = combineMetrics(metrics);
        // The application rich type is added only when the metrics array itself is null. Callers
        // passing maps must supply their own type.
        if (dataToSend == null)
        {
            dataToSend = new ConcurrentHashMap<>();
            dataToSend.put("dps.rich.type", OverlayType.APPLICATION);
        }
        // url and destination must be non-null, because ConcurrentHashMap rejects null values with
        // a NullPointerException.
        dataToSend.put("dps.rich.url", url);
        dataToSend.put("dps.rich.destination", destination);
        trackAction("URLClick", dataToSend);
    }


    private void sendMessageToLibrary(AnalyticsEvent event) {
        // The lock makes sure the handler is created exactly once, even when the first events
        // arrive from several threads at once.
        synchronized (_handlerLock){
            if (!_isHandlerInitialized) {
                _analyticsHandler = new AnalyticsEventHandler(this);
                _isHandlerInitialized = true;
            }
        }

        // Network state and orientation are read when the event is sent, not when the handler
        // processes it.
        event.addNetwork(_networkUtils.isOnline());
        event.addOrientation(_deviceUtils.getCurrentOrientation());

        if (event.eventData != null)
            DpsLog.d(DpsLogCategory.ANALYTICS, "Sending event to the library: eventType:%s, eventName:%s, data:%s", event.type, event.eventName, event.eventData.toString());
        else
            DpsLog.d(DpsLogCategory.ANALYTICS, "Sending event to the library: eventType:%s, eventName:%s with No Data", event.type, event.eventName);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = event;
        _analyticsHandler.sendMessage(msg);
    }

	/**
	 * Maps are merged in argument order, so later maps overwrite earlier ones on duplicate keys.
	 * Example: ({a:1},{a:2}) gives {a:2}. No maps gives an empty map, a null array gives null, and
	 * a null map, key or value throws NullPointerException.
	 */
	public static Map<String,Object> combineMetrics(Map<String,Object>... metrics) {
        Map<String,Object> combinedMetrics = null;
        if (metrics != null) {
            combinedMetrics = new ConcurrentHashMap<>();
            for (Map<String,Object> m : metrics){
                combinedMetrics.putAll(m);
            }
        }
        return combinedMetrics;
    }
}
