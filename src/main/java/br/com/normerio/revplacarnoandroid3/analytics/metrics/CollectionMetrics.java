package br.com.normerio.revplacarnoandroid3.analytics.metrics;

import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;

public class CollectionMetrics extends BaseMetrics {
    public enum CollectionType {
        HOME,
        STATIC
    }

    public CollectionMetrics() {
        super("collection");
    }

    public CollectionMetrics(CollectionElement element) {
        this();
        setMetrics(element);
    }

    /**
     * Replaces everything held with the element's collection; a null element leaves nothing.
     */
    public void setMetrics(CollectionElement element) {
        clearMetrics();
        setContent(element == null ? null : element.getContentElement());
    }

    public void setMetrics(Collection collection, CollectionType type) {
        clearMetrics();
        setContent(collection);
        setData("type", type);
    }

    public String getCollectionName() {
        return getPageName();
    }

    public void setCollectionOpenCount(int openCount) {
        setData("openCount", openCount);
    }

    public void setSearchCollectionMetrics(String searchTerm) {
        setData("searchTerm", searchTerm);
    }
}
