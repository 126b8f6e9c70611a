/*
 * Each instance serves one overlay. The constructor builds metrics for the overlay, its article
 * and the containing collection element, then reuses them for start, stop and URL-click events,
 * all sent through an AnalyticsTracker that the constructor injects from the application graph.
 */
package br.com.normerio.revplacarnoandroid3.analytics;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.ArticleMetrics;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.CollectionMetrics;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.OverlayMetrics;
import br.com.normerio.revplacarnoandroid3.articlemodel.Overlay;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;

import javax.inject.Inject;

// Tracks events of an overlay, combining the overlay's metrics with those of its parent article and
// containing collection.
public class OverlayTracker
{
    protected Overlay _overlay;
    protected Article _article;
    protected OverlayMetrics _overlayMetrics;
    protected ArticleMetrics _articleMetrics;
    protected CollectionMetrics _collectionMetrics;
    
    @Inject AnalyticsTracker _tracker;

    public OverlayTracker(Overlay overlay, Article article, CollectionElement containingCEForArticle)
    {
        // Instances are made by plain construction rather than by Dagger, so the constructor fills
        // its own @Inject field first; without this, _tracker would be null in every track call.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        _overlay = overlay;
        _article = article;

        // These three metrics objects are kept for the tracker's lifetime and reused by every
        // event it sends.
        _overlayMetrics = new OverlayMetrics(_overlay);
        _articleMetrics = new ArticleMetrics(_article);
        _collectionMetrics = new CollectionMetrics(containingCEForArticle);
    }

    public void trackView()
    {
    }

    public void trackStart(boolean autoPlay)
    {
        // The branches differ only in the engagement map, auto-play or user-initiated, which is
        // placed third among the four maps.
        if(autoPlay) {
            _tracker.trackAction("OverlayStart", _overlayMetrics.getMapForObject(),
                        _articleMetrics.getMapForObject(),
                        OverlayMetrics.ENGAGEMENT_AUTO_PLAY.getMapForObject(),
                        _collectionMetrics.getMapForObject());
        }else{
            _tracker.trackAction("OverlayStart", _overlayMetrics.getMapForObject(), _articleMetrics.getMapForObject(),
                        OverlayMetrics.ENGAGEMENT_USER_INITIATED.getMapForObject(),
                        _collectionMetrics.getMapForObject());
        }
    }

    public void trackStop()
    {
        _tracker.trackAction("OverlayStop", _overlayMetrics.getMapForObject(), _articleMetrics.getMapForObject(),
                    _collectionMetrics.getMapForObject());
    }

    /**
     * Sent through trackURLClick rather than trackAction, with the URL and its destination ahead
     * of the three metric maps.
     */
    public void trackUrlClick(String url, AnalyticsTracker.UrlDestination urlDestination)
    {
        _tracker.trackURLClick(url, urlDestination, _overlayMetrics.getMapForObject(), _articleMetrics.getMapForObject(),
                _collectionMetrics.getMapForObject());
    }
}
