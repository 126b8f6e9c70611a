/*
 * Holds the dwell time as dps.metered.dwellTime, boxed as a Double.
 */
package br.com.normerio.revplacarnoandroid3.analytics.metrics;

public class MeteredMetrics extends BaseMetrics {
    public MeteredMetrics() {
        super("metered");
    }

    public void setDwellTime(double dwellTime) {
        setData("dwellTime", dwellTime);
    }
}
