/*
 * Each lifecycle call fetches the tracker from the application's graph rather than keeping a
 * reference, and calls it only after the framework's own step has run.
 */
package br.com.normerio.revplacarnoandroid3.utils;

import android.support.v7.app.AppCompatActivity;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.analytics.AnalyticsTracker;

/**
 * Base of the app's activities: reports each resume and pause to analytics.
 */
public class DpsActivity extends AppCompatActivity {

    @Override
    protected void onResume() {
        super.onResume();
        // Resume hands the tracker the activity itself; pause passes nothing.
        getAnalyticsTracker().onActivityResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getAnalyticsTracker().onActivityPause();
    }

    private AnalyticsTracker getAnalyticsTracker() {
        return MainApplication.getApplication().getApplicationGraph().get(AnalyticsTracker.class);
    }
}
