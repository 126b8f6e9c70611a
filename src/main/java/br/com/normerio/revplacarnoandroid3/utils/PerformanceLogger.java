package br.com.normerio.revplacarnoandroid3.utils;

import android.os.SystemClock;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Times pairs of start and end calls: a start and an end with the same category and label form
 * one pair, whose elapsed time is logged when the end arrives.
 */
public class PerformanceLogger {

    /** Separates the entity id inside a label. */
    public static final String ENTITY_ID = " EntityId: ";

    private static final Map<String, Long> _startTimes = new ConcurrentHashMap<>();

    public static void startTimeStamp(String category, String label) {
        _startTimes.put(category + "/" + label, SystemClock.elapsedRealtime());
    }

    /**
     * An end without a matching start is logged as such and times nothing.
     */
    public static void endTimeStamp(String category, String label) {
        Long start = _startTimes.remove(category + "/" + label);
        if (start == null) {
            DpsLog.w(DpsLogCategory.PERFORMANCE, "%s %s: end without start", category, label);
        } else {
            DpsLog.i(DpsLogCategory.PERFORMANCE, "%s %s: %d ms", category, label, SystemClock.elapsedRealtime() - start);
        }
    }
}
