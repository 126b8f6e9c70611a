/*
 * Holds an ad's id and name under dps.ad. keys for analytics events.
 */
package br.com.normerio.revplacarnoandroid3.analytics.metrics;

import br.com.normerio.revplacarnoandroid3.model.ContentElement;

public class AdMetrics extends BaseMetrics {
    public AdMetrics() {
        super("ad");
    }

    public void setMetrics(ContentElement<?> element) {
        setContent(element);
    }
}
