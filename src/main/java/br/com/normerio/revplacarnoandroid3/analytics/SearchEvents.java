/*
 * Tracks search executions and result views through the injected AnalyticsTracker. It keeps one
 * SearchMetrics instance for the current term, plus a cached previous term and the last reported
 * results element. The cached term drives the refining value: when a search follows an earlier
 * one, the earlier term is sent as the one being refined. For a new term to be sent, setSearchTerm
 * must run before trackSearchExecution. CollectionEvents calls clearSearchMetrics and
 * getSearchTerm when collections open.
 */
package br.com.normerio.revplacarnoandroid3.analytics;

import br.com.normerio.revplacarnoandroid3.analytics.metrics.CollectionMetrics;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.SearchMetrics;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;

import com.google.common.base.Strings;

import java.util.Objects;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SearchEvents
{
    @Inject AnalyticsTracker _tracker;
    
    @Inject ReferralMetrics _referralMetrics;

    /**
     * Term of the previous search; clearSearchMetrics sets it to null, so the next execution
     * reports no refinement.
     */
    private String _cachedSearchTerm = null;
    /**
     * Last element whose results were reported. It is compared by reference, so the same element
     * is reported only once until resetCachedContentElement runs.
     */
    private CollectionElement _cachedContentElement = null;
    private SearchMetrics _searchMetrics = new SearchMetrics();

    @Inject
    public SearchEvents()
    {
        //  Just here for Dagger
    }

    public void trackSearchExecution(CollectionElement collectionElement) {
        _searchMetrics.resetSearchPosition();
        _searchMetrics.resetSearchResultCount();
        CollectionMetrics collectionMetrics = new CollectionMetrics(collectionElement);

        // Example: the user searched cats, then dogs is set and executed. The cached term is still
        // cats, so refining=cats is sent, and the cache then becomes dogs.
        if (!Strings.isNullOrEmpty( _cachedSearchTerm )) {
            collectionMetrics.setSearchCollectionMetrics(_cachedSearchTerm);
            _searchMetrics.setData("refining", _cachedSearchTerm);
        }

        _cachedSearchTerm = _searchMetrics.getSearchTerm();

        _referralMetrics.setSearchTerm(_searchMetrics.getSearchTerm());
        _tracker.trackAction("SearchExecution", _searchMetrics.getMapForObject(), collectionMetrics.getMapForObject());
    }
    
    public void trackSearchViewResults(CollectionElement collectionElement, int searchResultCount) {
        // Only search collections not yet reported pass. If the term has changed since the last
        // execution, the old term is sent as refining and the cache catches up.
        if (collectionElement.getCollection().isSearch() && _cachedContentElement != collectionElement) {

            if (!Objects.equals(_cachedSearchTerm, _searchMetrics.getSearchTerm())) {
                _searchMetrics.setData("refining", _cachedSearchTerm);
                _cachedSearchTerm = _searchMetrics.getSearchTerm();
            }
            _cachedContentElement = collectionElement;
            _searchMetrics.setSearchResultCount(searchResultCount);
            _searchMetrics.resetSearchPosition();
            _tracker.trackState("SearchResultsView", _searchMetrics.getPageName(), _searchMetrics.getMapForObject());
        }
    }

    /**
     * Sends a zero-count results view and skips the search-collection and duplicate checks.
     */
    public void trackEmptySearchViewResults() {
        _searchMetrics.resetSearchPosition();
        _searchMetrics.setSearchResultCount(0);
        _tracker.trackState("SearchResultsView", _searchMetrics.getPageName(), _searchMetrics.getMapForObject());
    }

    /**
     * Null or empty queries are ignored, so the previous term stays in place.
     */
    public void setSearchTerm(String queryText) {
        if (!Strings.isNullOrEmpty(queryText)) {
            _searchMetrics.setSearchTerm(queryText);
        }
    }

    public String getSearchTerm() {
        return _searchMetrics.getSearchTerm();
    }

    public void resetCachedContentElement(){
        _cachedContentElement = null;
    }

    public void clearSearchMetrics() {
        _searchMetrics.clearMetrics();
        _cachedSearchTerm = null;
    }

}
