/*
 * Holds the social provider a share went to as dps.share.provider.
 */
package br.com.normerio.revplacarnoandroid3.analytics.metrics;

public class ShareMetrics extends BaseMetrics {
    public ShareMetrics() {
        super("share");
    }

    public void setMetrics(String socialProvider) {
        setData("provider", socialProvider);
    }
}
