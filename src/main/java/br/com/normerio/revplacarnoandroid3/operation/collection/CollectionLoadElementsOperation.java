/*
 * Brings in a collection's elements until a target is loaded. A shell collection is first
 * refreshed through the search or collection refresh operation, and that refresh is waited for.
 * Then load-more operations for the next page are run and waited for one at a time against the
 * leading chunk. The loop stops when the target reports it is loaded in the chunk or the chunk has
 * no next page href.
 */
package br.com.normerio.revplacarnoandroid3.operation.collection;

import br.com.normerio.revplacarnoandroid3.collectionview.controller.LoadAtTarget;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.helpers.CollectionDependencyHelper;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;
import br.com.normerio.revplacarnoandroid3.signal.collection.SignalingPagedChunk;

import javax.inject.Inject;

/**
 * Loads a collection's elements page by page into its leading chunk until the target element is
 * among them or the last page is in. A collection known only as a shell is refreshed first, which
 * brings its first page.
 */
public class CollectionLoadElementsOperation extends Operation<OperationProgress> {

	@Inject OperationFactory _operationFactory;

	private final Collection _collection;
	private final LoadAtTarget _loadAtTarget;

	public CollectionLoadElementsOperation(Collection collection, LoadAtTarget loadAtTarget) {
		// Exclusive: OperationManager refuses to add a second live operation of this class for the
		// same owner.
		super(true);
		_collection = collection;
		_loadAtTarget = loadAtTarget;
	}

	@Override
	protected void doWork() throws Throwable {
		DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "Loading %s up to %s", _collection, _loadAtTarget);
		if (_collection.isShell()) {
			CollectionDependencyHelper.runAndWait(_collection.isSearch() ? _operationFactory.createSearchRefreshOperation(_collection)
					: _operationFactory.createCollectionRefreshOperation(_collection));
		}

		// Fetched once; each load-more operation is given this chunk, and the loop conditions are
		// checked against it.
		ISignalingPagedChunk chunk = _collection.getLeadingChunk();
		while (!_loadAtTarget.isLoadedIn(chunk) && ((SignalingPagedChunk) chunk).getNextHref() != null) {
			// Checked before each page, so an interruption stops the loop between pages.
			checkForInterruption();
			CollectionDependencyHelper.runAndWait(_operationFactory.createCollectionLoadMoreElementsOperation(chunk, ISignalingPagedChunk.LoadMoreOption.NEXT_PAGE));
		}
	}

	@Override
	public String getThreadDescription() {
		return _collection.toString();
	}
}
