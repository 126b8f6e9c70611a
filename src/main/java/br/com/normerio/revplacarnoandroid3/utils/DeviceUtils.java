package br.com.normerio.revplacarnoandroid3.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;

import javax.inject.Inject;

public class DeviceUtils {

    // Screens at least this many dp wide on their shortest side are tablets.
    private static final int TABLET_MIN_WIDTH_DP = 600;

    private final Context _context;

    @Inject
    public DeviceUtils(Context context) {
        _context = context;
    }

    /**
     * Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE.
     */
    public int getCurrentOrientation() {
        return _context.getResources().getConfiguration().orientation;
    }

    /**
     * Phones are held in portrait; tablets follow the sensor.
     */
    public void setOrientation(Activity activity) {
        Configuration configuration = activity.getResources().getConfiguration();
        if (configuration.smallestScreenWidthDp >= TABLET_MIN_WIDTH_DP) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * The memory the system grants this application, in megabytes.
     */
    public int getMaxMemory() {
        return ((ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
    }

    /**
     * The heap this process uses now, in bytes.
     */
    public int getCurrentMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        return (int) (runtime.totalMemory() - runtime.freeMemory());
    }

    public AccessibilityManager getAccessibilityManager() {
        return (AccessibilityManager) _context.getSystemService(Context.ACCESSIBILITY_SERVICE);
    }

    /**
     * The display size in pixels without the system bars.
     */
    public Point getUsableScreenDimensions() {
        Point size = new Point();
        ((WindowManager) _context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * Images are asked for at the screen density, in percent of their size in dp: 200 on a
     * 2x screen.
     */
    public int getImageSizePercent() {
        return Math.round(_context.getResources().getDisplayMetrics().density * 100);
    }
}
