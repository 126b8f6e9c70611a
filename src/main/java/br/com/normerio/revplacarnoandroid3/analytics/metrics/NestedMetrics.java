package br.com.normerio.revplacarnoandroid3.analytics.metrics;

import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;

/**
 * The clicked or seen element nested inside the current collection.
 */
public class NestedMetrics extends BaseMetrics {
    public NestedMetrics() {
        super("nested");
    }

    public void setMetrics(CollectionElement element) {
        setContent(element == null ? null : element.getContentElement());
    }
}
