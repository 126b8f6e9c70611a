/*
 * Holds the id and name of a banner element's content under dps.banner. keys; a null element
 * clears them.
 */
package br.com.normerio.revplacarnoandroid3.analytics.metrics;

import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;

public class BannerMetrics extends BaseMetrics {
    public BannerMetrics() {
        super("banner");
    }

    public void setMetrics(CollectionElement element) {
        setContent(element == null ? null : element.getContentElement());
    }
}
