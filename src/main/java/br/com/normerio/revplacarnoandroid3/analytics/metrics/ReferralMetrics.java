package br.com.normerio.revplacarnoandroid3.analytics.metrics;

import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The element the user came from and how. Shared, so the last gesture stays for later events.
 */
@Singleton
public class ReferralMetrics extends BaseMetrics {
    public enum GestureType {
        SCROLL,
        CLICK
    }

    @Inject
    public ReferralMetrics() {
        super("referral");
    }

    /**
     * The search term is kept, so a click on a search result still names the search.
     */
    public void setMetrics(CollectionElement element, GestureType gesture) {
        setContent(element == null ? null : element.getContentElement());
        setData("gesture", gesture);
    }

    public void setSearchTerm(String searchTerm) {
        setData("searchTerm", searchTerm);
    }
}
