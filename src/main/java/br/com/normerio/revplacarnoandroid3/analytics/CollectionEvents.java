/*
 * Tracks collection scrolls, clicks, views, opens, impressions and download outcomes through the
 * injected AnalyticsTracker. One CollectionMetrics instance holds the current collection's state.
 * Scroll, view and open overwrite it, while clicks and BannerEvents (through getStateData) read
 * it, so the order of calls decides which collection an event reports. Opening a non-search
 * collection clears SearchEvents' metrics, and opening a search collection copies the search term
 * into the held metrics instead. A one-shot flag lets a caller suppress the next view event.
 */
package br.com.normerio.revplacarnoandroid3.analytics;

import br.com.normerio.revplacarnoandroid3.analytics.metrics.CollectionMetrics;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.NestedMetrics;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionContext;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CollectionEvents
{
    @Inject AnalyticsTracker _tracker;
    @Inject ReferralMetrics _referralMetrics;
    @Inject SearchEvents _searchEvents;

    /**
     * Set by ignoreNextView and cleared by the next trackView, or by a trackOpen that sends an
     * event; while it is set, trackView sends nothing.
     */
    private boolean _ignoreNextView = false;

    /**
     * State of the current collection, kept across calls and overwritten by scroll, view, open,
     * updateMetrics and updateSearchMetrics; clearCachedCollectionMetrics empties it.
     */
    private CollectionMetrics _collectionMetrics = new CollectionMetrics();

    @Inject
    public CollectionEvents()
    {
    }


    /**
     * Scrolling replaces the held metrics with the scrolled element, so later clicks and banner
     * events report it too, and records it as a scroll referral.
     */
    public void trackScroll(CollectionElement collectionElement)
    {
        _collectionMetrics.setMetrics(collectionElement);

        _referralMetrics.setMetrics(collectionElement, ReferralMetrics.GestureType.SCROLL);

        _tracker.trackAction("CollectionScroll", _collectionMetrics.getMapForObject());
    }

    /**
     * The clicked element goes into a throwaway NestedMetrics, while the held metrics, set by the
     * last scroll, view or open, describe the collection around it.
     */
    public void trackClick(CollectionElement collectionElement, CollectionElement parentCollectionElement)
    {
        NestedMetrics nestedMetrics = new NestedMetrics();
        nestedMetrics.setMetrics(collectionElement);
        
        _referralMetrics.setMetrics(parentCollectionElement, ReferralMetrics.GestureType.CLICK);

        _tracker.trackAction("CollectionClick", nestedMetrics.getMapForObject(),
                _collectionMetrics.getMapForObject(), _referralMetrics.getMapForObject());
    }

    public void ignoreNextView() {
        _ignoreNextView = true;
    }

    /**
     * Three cases, checked in order: a pending ignore flag swallows this one view and resets
     * itself; a search collection sends nothing; otherwise the held metrics are replaced by this
     * element and a CollectionView state is sent. A null element skips only the search check and
     * reaches setMetrics.
     */
    public void trackView(CollectionElement collectionElement, CollectionContext context) {
        if (_ignoreNextView) {
            _ignoreNextView = false;
        } else if (collectionElement != null && collectionElement.getCollection() != null
                && collectionElement.getCollection().isSearch()){
            // Search collections are not tracked as collection views
        } else {
            _collectionMetrics.setMetrics(collectionElement);

            // Runs after setMetrics so that the HOME type is added to the freshly filled metrics
            // rather than being overwritten by them.
            if (isCollectionHome(collectionElement, context)) {
                _collectionMetrics.setData("type", CollectionMetrics.CollectionType.HOME);
            }

            _tracker.trackState("CollectionView", _collectionMetrics.getPageName(),
                _collectionMetrics.getMapForObject(), _referralMetrics.getMapForObject());
        }
    }

    /**
     * A non-search element with content whose name differs from the held collection is sent as
     * CollectionOpen. A search collection only copies the current search term from SearchEvents
     * into the held metrics. A sent open also cancels a pending ignoreNextView, so the next
     * non-search view is tracked.
     */
    public void trackOpen(CollectionElement collectionElement, CollectionContext context)
    {
        if (collectionElement == null || collectionElement.getCollection() == null
                || !collectionElement.getCollection().isSearch()) {
            ContentElement<?> content = collectionElement == null ? null : collectionElement.getContentElement();
            // Opening no collection, or the one already held in the metrics, sends nothing and leaves
            // its view count unchanged.
            if (content != null && !content.getName().equals(_collectionMetrics.getCollectionName())) {
                if (_ignoreNextView) {
                    _ignoreNextView = false;
                }

                // Dropping SearchEvents' metrics and cached term means the next search execution
                // does not report an old term as being refined.
                _searchEvents.clearSearchMetrics();

                _collectionMetrics.setMetrics(collectionElement);

                // The value returned by incrementViewCount is reported as the open count. The
                // increment happens only when an event is sent, because repeated opens of the same
                // name never reach here.
                Collection c = (Collection)content;
                _collectionMetrics.setCollectionOpenCount(c.incrementViewCount());

                if (isCollectionHome(collectionElement, context)) {
                    _collectionMetrics.setData("type", CollectionMetrics.CollectionType.HOME);
                }

                _tracker.trackState("CollectionOpen", _collectionMetrics.getPageName(),
                        _collectionMetrics.getMapForObject(), _referralMetrics.getMapForObject());
            }
        } else {
            _collectionMetrics.setSearchCollectionMetrics(_searchEvents.getSearchTerm());
            //no need to track collection open, if this is a search collection
        }
    }

    /**
     * An element counts as HOME when it equals the first viewable element of the drawer
     * collection's leading chunk. When the drawer has no leading chunk, every element counts as
     * home; when the chunk is empty or its first element is null, none does.
     */
    private boolean isCollectionHome(CollectionElement collectionElement, CollectionContext context) {
        boolean isHome = false;
        Collection topLevelCollection = context.getDrawerCollection();

        if (topLevelCollection.getLeadingChunk() == null) {
            isHome = true;
        } else {
            ISignalingPagedChunk leadingPagedChunk = topLevelCollection.getLeadingChunk();
            if (leadingPagedChunk.currentViewableSize() > 0) {
                CollectionElement firstElementInTopLevelCollection = leadingPagedChunk.getViewableElement(0);
                if (firstElementInTopLevelCollection != null) {
                    isHome = firstElementInTopLevelCollection.equals(collectionElement);
                }
            }
        }

        return isHome;
    }

    /**
     * Builds fresh NestedMetrics and CollectionMetrics from the element, so an impression never
     * alters the held state that clicks and views report.
     */
    public void trackImpression(CollectionElement collectionElement)
    {
        NestedMetrics nestedMetrics = new NestedMetrics();
        nestedMetrics.setMetrics(collectionElement);

        CollectionMetrics colMetrics = new CollectionMetrics();
        colMetrics.setMetrics(collectionElement);

        _tracker.trackAction("CollectionImpression", nestedMetrics.getMapForObject(),
            colMetrics.getMapForObject(),
            _referralMetrics.getMapForObject());
    }

    /**
     * Download events build their own STATIC metrics from the collection, leave the held state
     * untouched, and tag each event with the Save Collection gesture.
     */
    public void trackDownloadStart(Collection collection){
        CollectionMetrics metrics = new CollectionMetrics();
        metrics.setMetrics(collection, CollectionMetrics.CollectionType.STATIC);
        metrics.setData("gesture", "Save Collection");
        _tracker.trackAction("CollectionDownloadStart", metrics.getMapForObject());
    }

    public void trackDownloadCompleteByPinning(Collection collection){
        CollectionMetrics metrics = new CollectionMetrics();
        metrics.setMetrics(collection, CollectionMetrics.CollectionType.STATIC);
        metrics.setData("gesture", "Save Collection");
        _tracker.trackAction("CollectionDownloadComplete", metrics.getMapForObject());
    }

    public void trackDownloadTerminatedByUserCancellation(Collection collection){
        trackDownloadTerminated(collection, "User Canceled");
    }

    public void trackDownloadTerminatedByError(Collection collection){
        trackDownloadTerminated(collection, "Download Error");
    }

    public void trackDownloadTerminatedByNoStorage(Collection collection){
        trackDownloadTerminated(collection, "No Storage Available");
    }

    /**
     * All three termination reasons share one event name and differ only in the error value: User
     * Canceled, Download Error or No Storage Available.
     */
    private void trackDownloadTerminated(Collection collection, String error){
        CollectionMetrics metrics = new CollectionMetrics();
        metrics.setMetrics(collection, CollectionMetrics.CollectionType.STATIC);
        metrics.setData("error", error);
        metrics.setData("gesture", "Save Collection");
        _tracker.trackAction("CollectionDownloadTerminated", metrics.getMapForObject());
    }

    /**
     * Returns the held metrics' map; BannerEvents attaches it to its banner actions.
     */
    public Map<String, Object> getStateData() {
        return _collectionMetrics.getMapForObject();
    }

    /**
     * Sets the held state directly as a STATIC collection without sending an event.
     */
    public void updateMetrics(Collection collection){
        _collectionMetrics.setMetrics(collection, CollectionMetrics.CollectionType.STATIC);
    }

    public void updateSearchMetrics(String searchTerm) { _collectionMetrics.setSearchCollectionMetrics(searchTerm); }

    public void clearCachedCollectionMetrics(){
        _collectionMetrics.clearMetrics();
    }

}
