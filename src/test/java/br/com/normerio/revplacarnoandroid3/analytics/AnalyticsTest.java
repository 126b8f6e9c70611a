package br.com.normerio.revplacarnoandroid3.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
}
