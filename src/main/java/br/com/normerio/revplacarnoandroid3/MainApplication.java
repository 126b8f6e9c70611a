package br.com.normerio.revplacarnoandroid3;

import android.app.Application;
import android.content.Context;

import br.com.normerio.revplacarnoandroid3.analytics.AnalyticsTracker;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;

import dagger.ObjectGraph;

/**
 * Keeps the one instance and builds the application graph in onCreate, before the framework
 * creates any activity.
 */
public class MainApplication extends Application {

    private static MainApplication _application;

    private ObjectGraph _applicationGraph;
    private SettingsService _settingsService;

    @Override
    public void onCreate() {
        super.onCreate();
        _application = this;

        _applicationGraph = ObjectGraph.create(new ApplicationModule(this));
        _applicationGraph.injectStatics();
        _settingsService = _applicationGraph.get(SettingsService.class);

        // The stored opt-in answer (or the build's default) reaches the analytics library before
        // the launch event.
        AnalyticsTracker tracker = _applicationGraph.get(AnalyticsTracker.class);
        tracker.setPrivacyStatus(null);
        tracker.trackApplicationLaunched(this);
    }

    public static MainApplication getApplication() {
        return _application;
    }

    public ObjectGraph getApplicationGraph() {
        return _applicationGraph;
    }

    public static boolean isPreflight() {
        return Boolean.TRUE.equals(_application._settingsService.getBoolean("Application/Preflight"));
    }

    public static boolean isPerformance() {
        return Boolean.TRUE.equals(_application._settingsService.getBoolean("Application/Performance"));
    }

    public static Context getAppContext() {
        return _application.getApplicationContext();
    }
}
