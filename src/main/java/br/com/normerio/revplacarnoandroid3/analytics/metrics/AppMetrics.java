/*
 * Holds the project id as dps.app.projectId for analytics events.
 */
package br.com.normerio.revplacarnoandroid3.analytics.metrics;

public class AppMetrics extends BaseMetrics {
    public AppMetrics(String projectId) {
        super("app");
        setData("projectId", projectId);
    }
}
