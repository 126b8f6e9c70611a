package br.com.normerio.revplacarnoandroid3.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.OverlayType;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionActivity;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.utils.PreferencesService;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private MainApplication _app;
    private AnalyticsTracker _tracker;
    private PreferencesService _prefs;

    @Before
    public void setUp() {
        _app = MainApplication.getApplication();
        _tracker = _app.getApplicationGraph().get(AnalyticsTracker.class);
        _prefs = _tracker._preferencesService;
    }

    static Analytics.Hit lastHit() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Analytics.Hit> hits = Analytics.getHits();
        return hits.isEmpty() ? null : hits.get(hits.size() - 1);
    }

    private void settings(final Boolean showOptIn, final boolean preview) {
        _tracker._settingsService = new SettingsService(_app) {
            @Override public Boolean getBoolean(String key) {
                return key.equals("Analytics/ShowOptInDialog") ? showOptIn : super.getBoolean(key);
            }
            @Override public boolean isPreview() {
                return preview;
            }
        };
    }

    @Test
    public void appStartSendsPrivacyAndLaunchToTheLibrary() {
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(_app, Config.getContext());
        assertEquals(Boolean.TRUE, Config.getPrivacyStatus());
    }

    @Test
    public void optInDialogIsRequiredOnlyWhenSetNotPreviewAndUnanswered() {
        assertTrue(_tracker.isOptInDialogRequired());
        settings(null, false);
        assertFalse(_tracker.isOptInDialogRequired());
        settings(true, true);
        assertFalse(_tracker.isOptInDialogRequired());
        settings(true, false);
        _prefs.setBoolean(PreferencesService.ANALYTICS_USAGE_TRACKING_STATUS, false);
        assertFalse(_tracker.isOptInDialogRequired());
    }

    @Test
    public void promptButtonsStoreTheAnswerAndPromptIsReusedOnlyForItsActivity() {
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        lastHit();
        assertEquals(Boolean.FALSE, _prefs.getBoolean(PreferencesService.ANALYTICS_USAGE_TRACKING_STATUS));
        assertEquals(Boolean.FALSE, Config.getPrivacyStatus());
        assertFalse(_tracker.isOptInDialogRequired());

        _tracker.showEnableUsageTrackerPrompt(activity);
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(prompt.isShowing());

        CollectionActivity other = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        _tracker.showEnableUsageTrackerPrompt(other);
        AlertDialog otherPrompt = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(prompt, otherPrompt);
        assertFalse(prompt.isShowing());
        otherPrompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        lastHit();
        assertEquals(Boolean.TRUE, _prefs.getBoolean(PreferencesService.ANALYTICS_USAGE_TRACKING_STATUS));
        assertEquals(Boolean.TRUE, Config.getPrivacyStatus());
    }

    @Test
    public void privacyStatusIsTheFreshAnswerElseTheStoredOneElseTheBuildDefault() {
        settings(true, true);
        _tracker.setPrivacyStatus(null);
        lastHit();
        assertEquals(Boolean.FALSE, Config.getPrivacyStatus());
        _prefs.setBoolean(PreferencesService.ANALYTICS_USAGE_TRACKING_STATUS, true);
        _tracker.setPrivacyStatus(null);
        lastHit();
        assertEquals(Boolean.TRUE, Config.getPrivacyStatus());
        _tracker.setPrivacyStatus(false);
        lastHit();
        assertEquals(Boolean.FALSE, Config.getPrivacyStatus());
        assertFalse(_tracker.isOptedIn());
    }

    @Test
    public void eachEventTypeReachesTheLibraryFromAnyThread() throws Exception {
        Analytics.reset();
        Thread background = new Thread() {
            @Override public void run() {
                _tracker.trackAction("Act", Collections.<String, Object>singletonMap("a", 1));
            }
        };
        background.start();
        background.join();
        Analytics.Hit hit = lastHit();
        assertEquals(Analytics.HitType.ACTION, hit.type);
        assertEquals(1, hit.data.get("a"));
        assertTrue(hit.data.containsKey("dps.device.online"));

        _tracker.trackState("Shown", "Page", new HashMap<String, Object>());
        hit = lastHit();
        assertEquals("Page", hit.name);
        assertEquals("Shown", hit.data.get("dps.state"));
        assertEquals("Shown", hit.data.get("dps.event"));
        _tracker.trackMedia("Play");
        assertEquals(Analytics.HitType.MEDIA, lastHit().type);
        _tracker.trackURLClick("http://localhost/x", AnalyticsTracker.UrlDestination.IN_APP_VIEWER, (Map<String, Object>[]) null);
        hit = lastHit();
        assertEquals("URLClick", hit.name);
        assertEquals(OverlayType.APPLICATION, hit.data.get("dps.rich.type"));
        assertEquals(AnalyticsTracker.UrlDestination.IN_APP_VIEWER, hit.data.get("dps.rich.destination"));

        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        lastHit();
        assertSame(activity, Config.getLifecycleActivity());
        _tracker.onActivityPause();
        _tracker.setPushIdentifier("token-1");
        lastHit();
        assertNull(Config.getLifecycleActivity());
        assertEquals("token-1", Config.getPushIdentifier());
    }

    @Test
    public void deviceIdFallsBackFromTrackingIdToMarketingCloudIdToAndroidId() {
        Analytics.reset();
        Settings.Secure.putString(_app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        assertEquals("android-1", _tracker.getDeviceId());
        _tracker.trackApplicationLaunched(_app);
        lastHit();
        assertEquals(Visitor.getMarketingCloudId(), _tracker.getDeviceId());
        _tracker.trackAction("Act");
        lastHit();
        assertNotEquals(Visitor.getMarketingCloudId(), Analytics.getTrackingIdentifier());
        assertEquals(Analytics.getTrackingIdentifier(), _tracker.getDeviceId());
    }

    @Test
    public void metricsMergeInArgumentOrder() {
        Map<String, Object> merged = AnalyticsTracker.combineMetrics(Collections.<String, Object>singletonMap("a", 1),
                Collections.<String, Object>singletonMap("a", 2));
        assertEquals(Collections.singletonMap("a", 2), merged);
        assertTrue(AnalyticsTracker.combineMetrics().isEmpty());
        assertNull(AnalyticsTracker.combineMetrics((Map<String, Object>[]) null));
        try {
            AnalyticsTracker.combineMetrics(Collections.<String, Object>singletonMap("a", null));
            fail();
        } catch (NullPointerException expected) {
        }
    }

    @Test
    public void installReferrerBroadcastReachesTheLibrary() {
        _app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(_app.getPackageName())
                .putExtra("referrer", "utm_source=test"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("utm_source=test", Analytics.getReferrer());
    }
}
