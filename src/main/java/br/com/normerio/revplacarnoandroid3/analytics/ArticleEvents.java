/*
 * Turns reader actions on articles (scroll, click, view, impression, preview and social share)
 * into calls on AnalyticsTracker. Each public method gathers metric maps from small metric objects
 * plus shared state read from ReferralMetrics, CollectionEvents and SearchEvents. It then hands
 * them to trackAction, or to trackState for views, which merge them into one map. Scroll and click
 * first record the gesture in ReferralMetrics, and the tracking call that follows reads that
 * recorded state back. Only elements whose content is an Article are tracked; anything else is
 * logged or ignored.
 */
package br.com.normerio.revplacarnoandroid3.analytics;

import br.com.normerio.revplacarnoandroid3.analytics.metrics.AdMetrics;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.AppMetrics;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.ArticleMetrics;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.ContentMetrics;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.MeteredMetrics;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.SearchMetrics;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.ShareMetrics;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * One shared instance, matching the singleton flag passed by its adapter.
 */
@Singleton
public class ArticleEvents {
    /**
     * Package-private so its adapter can assign them in injectMembers; all are null until
     * injection has run.
     */
    @Inject AnalyticsTracker _tracker;
    @Inject ReferralMetrics _referralMetrics;
    @Inject CollectionEvents _collectionEvents;
    @Inject SearchEvents _searchEvents;
    @Inject SettingsService _settingsService;

    @Inject
    public ArticleEvents() {

    }

    public void trackScroll(CollectionElement element) {
        // The referral is recorded before trackArticleEvent reads _referralMetrics back, so this
        // gesture is part of the event it sends.
        _referralMetrics.setMetrics(element, ReferralMetrics.GestureType.SCROLL);
        trackArticleEvent("ArticleScroll", element, false);
    }

    public void trackClick(CollectionElement element, CollectionElement parentElement) {
        // The referral comes from the parent element, while the tracked article is the child
        // element.
        _referralMetrics.setMetrics(parentElement, ReferralMetrics.GestureType.CLICK);
        trackArticleEvent("ArticleClick", element, false);
    }

    public void trackView(CollectionElement element) {
        // The only article event sent as a state: true routes it to trackState, which adds the
        // event name as dps.state and dps.event and passes the article's page name.
        trackArticleEvent("ArticleView", element, true);
    }

    public void trackPreview(ContentElement element, double dwellTime) {
        // instanceof is false for null, so a null element falls through to the log line below.
        if (element instanceof Article) {
            ContentMetrics contentMetrics = new ContentMetrics();
            contentMetrics.setMetrics(element);

            MeteredMetrics meteredMetrics = new MeteredMetrics();
            meteredMetrics.setDwellTime(dwellTime);

            if (element.isAd()) {
                AdMetrics adMetrics = new AdMetrics();
                adMetrics.setMetrics(element);

                // combineMetrics merges these five maps with putAll in argument order, so on a
                // duplicate key a later map, such as the metered map, overrides an earlier one.
                _tracker.trackAction("ArticlePreview",
                        adMetrics.getMapForObject(),
                        contentMetrics.getMapForObject(),
                        _collectionEvents.getStateData(),
                        _referralMetrics.getMapForObject(),
                        meteredMetrics.getMapForObject());
            } else {
                ArticleMetrics articleMetrics = new ArticleMetrics();
                articleMetrics.setMetrics(element);

                _tracker.trackAction("ArticlePreview",
                        articleMetrics.getMapForObject(),
                        contentMetrics.getMapForObject(),
                        _collectionEvents.getStateData(),
                        _referralMetrics.getMapForObject(),
                        meteredMetrics.getMapForObject());
            }
        } else {
            DpsLog.d(DpsLogCategory.ANALYTICS, "Null or wrong content element for tracking article events");
        }
    }

    public void trackSocialShare(CollectionElement element, String socialProvider) {
        ContentElement contentElement = null;
        // A null element leaves contentElement null. Nothing is then tracked and, unlike in
        // trackPreview, nothing is logged.
        if (element!=null) {
            contentElement = element.getContentElement();
        }

        if (contentElement instanceof Article) {
            ShareMetrics shareMetrics = new ShareMetrics();
            shareMetrics.setMetrics(socialProvider);

            ArticleMetrics articleMetrics = new ArticleMetrics();
            articleMetrics.setMetrics(contentElement);

            // Social shares add app metrics built from the project id, but they carry no
            // collection state data.
            AppMetrics appMetrics = new AppMetrics(_settingsService.getProjectId());

            _tracker.trackAction("SocialShare",
                    shareMetrics.getMapForObject(),
                    articleMetrics.getMapForObject(),
                    _referralMetrics.getMapForObject(),
                    appMetrics.getMapForObject());
        }
    }

    public void trackImpression(CollectionElement element) {
        trackArticleEvent("ArticleImpression", element, false);
    }

    /**
     * Private methods
     */

    private void trackArticleEvent(String event, CollectionElement element, boolean isState) {
        // contentElement stays null for a null element, and ContentMetrics below still receives
        // that null element.
        ContentElement<?> contentElement = null;
        if (element!=null) {
            contentElement = element.getContentElement();
        }

        ContentMetrics contentMetrics = new ContentMetrics();
        // ContentMetrics is given the collection element itself, whereas the ad and article
        // metrics below are given its content element.
        contentMetrics.setMetrics(element);

        SearchMetrics searchMetrics = new SearchMetrics();
        // Search data is always collected here, but it is only sent when the element's collection
        // is a search.
        searchMetrics.setData("term", _searchEvents.getSearchTerm());
        if (element != null) {
            // Adds one to the index: an element at index 0 is reported at search position 1.
            searchMetrics.setSearchPosition(element.getIndex() + 1);
        }

        if (contentElement instanceof Article) {
            String pageName;
            Map<String,Object> metricsToTrack;

            if (contentElement.isAd()) {
                AdMetrics adMetrics = new AdMetrics();
                adMetrics.setMetrics(contentElement);

                // The page name is used only when isState is true.
                pageName = adMetrics.getPageName();

                // element cannot be null here, because a non-null content element could only have
                // come from it.
                if (element.getCollection().isSearch()) {
                    // Order matters here: the search metrics are updated before getStateData is
                    // called in the combine below, so the state data is read after the current
                    // term is applied.
                    _searchEvents.resetCachedContentElement();

                    // Update the collection search metrics with the current search term
                    _collectionEvents.updateSearchMetrics(searchMetrics.getSearchTerm());

                    metricsToTrack = AnalyticsTracker.combineMetrics(adMetrics.getMapForObject(),
                            contentMetrics.getMapForObject(),
                            _collectionEvents.getStateData(),
                            _referralMetrics.getMapForObject(),
                            searchMetrics.getMapForObject());
                } else {
                    metricsToTrack = AnalyticsTracker.combineMetrics(adMetrics.getMapForObject(),
                            contentMetrics.getMapForObject(),
                            _collectionEvents.getStateData(),
                            _referralMetrics.getMapForObject());
                }
            } else {
                ArticleMetrics articleMetrics = new ArticleMetrics();
                articleMetrics.setMetrics(contentElement);
                pageName = articleMetrics.getPageName();

                if (element.getCollection().isSearch()) {
                    _searchEvents.resetCachedContentElement();

                    // Update the collection search metrics with the current search term
                    _collectionEvents.updateSearchMetrics(searchMetrics.getSearchTerm());

                    metricsToTrack = AnalyticsTracker.combineMetrics(articleMetrics.getMapForObject(),
                            contentMetrics.getMapForObject(),
                            _collectionEvents.getStateData(),
                            _referralMetrics.getMapForObject(),
                            searchMetrics.getMapForObject());
                } else {
                    // Non-ad articles outside search send no search data.
                    metricsToTrack = AnalyticsTracker.combineMetrics(articleMetrics.getMapForObject(),
                            contentMetrics.getMapForObject(),
                            _collectionEvents.getStateData(),
                            _referralMetrics.getMapForObject());
                }
            }

            if (isState) {
                _tracker.trackState(event, pageName, metricsToTrack);
            } else {
                // Actions carry no page name, so pageName is worked out on every path but only the
                // state call uses it.
                _tracker.trackAction(event, metricsToTrack);
            }
        } else {
            // Reached for a null element or for content that is not an Article, and the event is
            // dropped.
            DpsLog.d(DpsLogCategory.ANALYTICS, "Null or wrong content element for tracking article events");
        }
    }
}
