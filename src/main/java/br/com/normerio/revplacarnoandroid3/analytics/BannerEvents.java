/*
 * Reports banner clicks and impressions to the injected AnalyticsTracker. Each action merges a
 * fresh metrics map for the banner element with the collection state held by CollectionEvents and
 * with the referral map.
 */
package br.com.normerio.revplacarnoandroid3.analytics;

import br.com.normerio.revplacarnoandroid3.analytics.metrics.BannerMetrics;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class BannerEvents
{
    @Inject AnalyticsTracker _tracker;
    @Inject CollectionEvents _collectionEvents;
    @Inject ReferralMetrics _referralMetrics;
    private BannerMetrics _bannerMetrics = new BannerMetrics();

    @Inject
    public BannerEvents()
    {
    }

    /**
     * The parent element is recorded as a click referral before sending, so the referral map
     * passed with this action already reflects this click.
     */
    public void trackClick(CollectionElement collectionElement, CollectionElement parentCollectionElement)
    {
        BannerMetrics bannerMetrics = new BannerMetrics();
        bannerMetrics.setMetrics(collectionElement);

        _referralMetrics.setMetrics(parentCollectionElement, ReferralMetrics.GestureType.CLICK);
        
        _tracker.trackAction("BannerClick",
                bannerMetrics.getMapForObject(),
                _collectionEvents.getStateData(),
                _referralMetrics.getMapForObject());
    }

    /**
     * Unlike a click, an impression leaves the referral metrics unchanged and sends whatever they
     * last held.
     */
    public void trackImpression(CollectionElement collectionElement)
    {
        BannerMetrics bannerMetrics = new BannerMetrics();
        bannerMetrics.setMetrics(collectionElement);

        _tracker.trackAction("BannerImpression",
                bannerMetrics.getMapForObject(),
                _collectionEvents.getStateData(),
                _referralMetrics.getMapForObject());
    }
}
