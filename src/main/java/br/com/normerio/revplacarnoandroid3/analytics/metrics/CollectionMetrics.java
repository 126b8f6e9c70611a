/*
 * Holds the current collection's id, name, type, open count and search term under dps.collection.
 * keys. Both setMetrics overloads clear every entry first, so a count or term from an earlier
 * collection never carries over. The collection name doubles as the page name.
 */
package br.com.normerio.revplacarnoandroid3.analytics.metrics;

import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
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
     * Replaces everything held with the collection the element shows (its content, when that is a
     * collection) or else the collection holding it. A null element leaves nothing.
     */
    public void setMetrics(CollectionElement element) {
        clearMetrics();
        if (element != null) {
            ContentElement<?> content = element.getContentElement();
            setContent(content instanceof Collection ? content : element.getCollection());
        }
    }

    public void setMetrics(Collection collection, CollectionType type) {
        // Clearing first also drops openCount and searchTerm, so these must be set again after
        // this call.
        clearMetrics();
        setContent(collection);
        // Stored as the enum value itself, not as its name string.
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
