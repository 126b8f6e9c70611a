package br.com.normerio.revplacarnoandroid3.operation.pinning;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;

import javax.inject.Inject;

/**
 * Loads every remaining page of each of the collection's chunks, refreshes the elements known only
 * by their href, and persists the collection, so the later pin steps, which walk the chunks, see
 * all of its elements with their metadata.
 */
public class PinCollectionPagedChunksOperation extends Operation<OperationProgress> {

    @Inject
    OperationFactory _operationFactory;

    private final FilteredCollection _collection;

    private final String _collectionId;

    public PinCollectionPagedChunksOperation(FilteredCollection collection) {
        super(true);

        _collection = collection;
        _collectionId = collection.getId();
    }

    @Override
    protected void doWork() throws Throwable {
        for (ISignalingPagedChunk chunk : _collection.getChunks().getChunks()) {
            checkForInterruption();
            if (!runAndWait(_operationFactory.createCollectionLoadMoreElementsOperation(chunk,
                    ISignalingPagedChunk.LoadMoreOption.ALL_PAGES))) {
                return;
            }

            // A page lists its elements by href only. Their own metadata (thumbnails, content)
            // is what the later pin steps need.
            for (CollectionElement element : chunk.getElementsClone()) {
                checkForInterruption();
                ContentElement content = element.getContentElement();
                if (content.isShell() && !runAndWait(_operationFactory.createEntityRefreshOperation(content))) {
                    return;
                }
            }
        }
        DpsLog.v(DpsLogCategory.PINNING, "Every page of Collection %s is loaded", _collectionId);
        _collection.persist();
    }

    /**
     * False when the operation failed or was cancelled; this operation then ends the same way.
     */
    private boolean runAndWait(Operation operation) throws Exception {
        operation.start();
        operation.waitForCompletion();
        if (operation.getState() != OperationState.COMPLETED) {
            setState(operation.getState(), operation.getThrowable());
            return false;
        }
        return true;
    }

    @Override
    public String getThreadDescription() {
        return _collectionId;
    }
}
