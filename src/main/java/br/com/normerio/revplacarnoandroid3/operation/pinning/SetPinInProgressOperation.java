package br.com.normerio.revplacarnoandroid3.operation.pinning;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;

/**
 * Sets this collection's pin state to IN_PROGRESS and persists it. A silent pin leaves the state
 * the user sees as it is until pinning ends.
 */
public class SetPinInProgressOperation extends Operation<OperationProgress> {

    private final FilteredCollection _collection;

    private final String _collectionId;

    private final boolean _silently;

    public SetPinInProgressOperation(FilteredCollection collection, boolean silently) {
        super(true);

        _collection = collection;
        _collectionId = collection.getId();
        _silently = silently;
    }

    @Override
    protected void doWork() throws Throwable {
        if (_silently) {
            DpsLog.v(DpsLogCategory.PINNING, "Pinning Collection %s silently", _collectionId);
            return;
        }
        DpsLog.v(DpsLogCategory.PINNING, "Setting pin in progress on Collection %s", _collectionId);
        _collection.setPinState(_key, this, FilteredCollection.PinState.IN_PROGRESS);
        _collection.persist();
    }

    @Override
    public String getThreadDescription() {
        return _collectionId;
    }
}
