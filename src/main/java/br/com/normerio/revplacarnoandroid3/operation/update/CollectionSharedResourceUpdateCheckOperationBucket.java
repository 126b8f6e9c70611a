/*
 * Builds one list item for the collection and one for each non-shell collection found directly in
 * its chunks, taking a snapshot of each chunk's elements when getItems is called. Each item always
 * reports work to do. When submitted, an item creates that collection's shared resource check
 * through the factory and starts it.
 */
package br.com.normerio.revplacarnoandroid3.operation.update;

import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationBucket;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationList.OperationListItem;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;
import br.com.normerio.revplacarnoandroid3.utils.SharedResourceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The shared resource checks of a collection and of each nested collection it has loaded, run side
 * by side. A nested collection still known only as a shell has no content installed to check.
 */
public class CollectionSharedResourceUpdateCheckOperationBucket extends OperationBucket {

	private final Collection _collection;
	private final OperationFactory _operationFactory;

	public CollectionSharedResourceUpdateCheckOperationBucket(Collection collection, OperationFactory factory, SharedResourceUtils sharedResourceUtils) {
		_collection = collection;
		_operationFactory = factory;
	}

	@Override
	protected OperationListItem[] getItems() {
		List<OperationListItem> items = new ArrayList<OperationListItem>();
		// The given collection comes first, whether it is a shell or not; only its direct elements
		// are scanned, so a collection nested two levels down gets no item here.
		items.add(createItem(_collection));
		for (ISignalingPagedChunk chunk : _collection.getChunks().getChunks()) {
			for (CollectionElement element : chunk.getElementsClone()) {
				ContentElement<?> content = element.getContentElement();
				if (content instanceof Collection && !content.isShell()) {
					items.add(createItem((Collection) content));
				}
			}
		}
		return items.toArray(new OperationListItem[items.size()]);
	}

	private OperationListItem createItem(final Collection collection) {
		return new OperationListItem() {
			@Override
			public boolean needsToPerformOperation() {
				// There is no per-collection test, so every item is always submitted.
				return true;
			}

			@Override
			public Operation<OperationProgress> submitOperation() throws Exception {
				Operation<OperationProgress> operation = _operationFactory.createCollectionSharedResourceUpdateCheckOperation(collection);
				// The operation is started here and handed back already running.
				operation.start();
				return operation;
			}
		};
	}

	@Override
	public String getThreadDescription() {
		return _collection.toString();
	}
}
