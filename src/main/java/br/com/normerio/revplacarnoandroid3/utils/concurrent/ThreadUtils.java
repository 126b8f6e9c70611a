package br.com.normerio.revplacarnoandroid3.utils.concurrent;

import android.os.Handler;
import android.os.Looper;

import javax.inject.Inject;

public class ThreadUtils {

    private final Handler _uiHandler = new Handler(Looper.getMainLooper());

    @Inject
    public ThreadUtils() {
    }

    /**
     * Runs the runnable on the UI thread after delayMillis. With alwaysPost false, a call made on
     * the UI thread with no delay runs it at once; with true it is always queued, so it never runs
     * inside the caller.
     */
    public void postOnUiThread(Runnable runnable, long delayMillis, boolean alwaysPost) {
        if (!alwaysPost && delayMillis <= 0 && Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            _uiHandler.postDelayed(runnable, delayMillis);
        }
    }
}
