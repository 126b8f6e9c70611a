/*
 * Registers itself with the application at construction and tracks one activity reference under
 * its own lock. createAlertBuilder reads that reference to build each ChromeAlertDialog.
 */
package br.com.normerio.revplacarnoandroid3.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import br.com.normerio.revplacarnoandroid3.chrome.ChromeAlertDialog;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Follows the activity lifecycle so dialogs are built on the activity in front (the last one
 * created or resumed and not yet destroyed), which a dialog needs to show.
 */
@Singleton
public class AlertUtils implements Application.ActivityLifecycleCallbacks {

    private Activity _currentActivity;

    @Inject
    public AlertUtils(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public synchronized ChromeAlertDialog createAlertBuilder() {
        return new ChromeAlertDialog(_currentActivity);
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        _currentActivity = activity;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // Resuming makes an earlier activity current again after another one on top of it goes
        // away.
        _currentActivity = activity;
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed activity is the current one; until another activity is
        // created or resumed, the builder then receives null.
        if (_currentActivity == activity) {
            _currentActivity = null;
        }
    }

    /**
     * Pause, start, stop and state saving leave the current activity unchanged.
     */
    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
