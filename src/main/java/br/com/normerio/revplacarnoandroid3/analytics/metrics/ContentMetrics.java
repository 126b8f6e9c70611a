/*
 * Holds a content element's id, name and type under dps.content. keys. When given a collection
 * element, it takes the content out of it.
 */
package br.com.normerio.revplacarnoandroid3.analytics.metrics;

import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;

public class ContentMetrics extends BaseMetrics {
    public ContentMetrics() {
        super("content");
    }

    public void setMetrics(ContentElement<?> element) {
        setContent(element);
        // The type is the runtime class's simple name, for example "Article" for an Article
        // object; null clears it.
        setData("type", element == null ? null : element.getClass().getSimpleName());
    }

    public void setMetrics(CollectionElement element) {
        setMetrics(element == null ? null : element.getContentElement());
    }
}
