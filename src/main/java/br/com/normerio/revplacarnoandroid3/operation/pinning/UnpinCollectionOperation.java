/*
 * One-step operation that hands the collection to the injected purge manager to release its
 * blockers. The collection id is kept for the log and the thread description.
 */
package br.com.normerio.revplacarnoandroid3.operation.pinning;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.purge.PurgeManager;

import javax.inject.Inject;

/**
 * Releases the purge blockers this collection registered while it was pinned, so its content may
 * be purged again.
 */
public class UnpinCollectionOperation extends Operation<OperationProgress> {

    @Inject
    PurgeManager _purgeManager;

    private final FilteredCollection _collection;

    /**
     * Captured at construction, so both uses give the same id.
     */
    private final String _collectionId;

    public UnpinCollectionOperation(FilteredCollection collection) {
        super(true);

        _collection = collection;
        _collectionId = collection.getId();
    }

    @Override
    protected void doWork() throws Throwable {
        DpsLog.v(DpsLogCategory.PINNING, "Releasing purge blockers of Collection %s", _collectionId);
        // In UnpinCollectionOperationList this step runs before the pin flags are cleared.
        _purgeManager.releasePurgeBlockers(_collection);
    }

    @Override
    public String getThreadDescription() {
        return _collectionId;
    }
}
