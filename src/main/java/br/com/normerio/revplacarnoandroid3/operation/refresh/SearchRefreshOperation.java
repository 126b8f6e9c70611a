/*
 * Refreshes a search-result collection, and treats a result with no items as a failure instead of
 * an update.
 */
package br.com.normerio.revplacarnoandroid3.operation.refresh;

import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;
import br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents;
import br.com.normerio.revplacarnoandroid3.analytics.SearchEvents;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.ModelObjectException;

public class SearchRefreshOperation extends CollectionRefreshOperation {

    private final Collection _collection;

    private SearchEvents _searchEvents;
    private CollectionEvents _collectionEvents;

    public SearchRefreshOperation(Collection collection, SearchEvents searchEvents, CollectionEvents collectionEvents) {
        super(collection);
        _collection = collection;
        _searchEvents = searchEvents;
        _collectionEvents = collectionEvents;
    }

    @Override
    protected void processDependencies(EntityDescriptor newDesc) throws Throwable {
        // The collection dependency update runs before the item count is checked, so it happens
        // even when the result is empty.
        super.processDependencies(newDesc);

        CollectionDescriptor cd = (CollectionDescriptor) newDesc;

        int numberOfElements = cd.elements.totalNumberOfItems.intValue();

        // A positive count marks the descriptor as a search and copies the keyword and self href
        // from the current collection, so the descriptor carries those values rather than the
        // server's.
        if (numberOfElements > 0) {
            cd.isSearch = true;
            cd.searchKeyword = _collection.getSearchKeyword();
            cd.selfHref = _collection.getSelfHref();
        } else {
            _searchEvents.trackEmptySearchViewResults();
            _collectionEvents.clearCachedCollectionMetrics();
            // A count of zero or below records an empty-search event, clears cached collection
            // metrics and throws, which stops doWork before the collection is updated or
            // persisted.
            throw new ModelObjectException(ViewerExceptionCode.SEARCH_COLLECTION_NO_RESULTS, "Elements list contain zero results", null);
        }
    }
}
