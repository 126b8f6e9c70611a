/*
 * Writes one fixed pin state onto the collection and persists it. The public constructor uses
 * PINNED. The package-private one lets subclasses here pick IN_PROGRESS or PINNED_WITH_ERROR.
 */
package br.com.normerio.revplacarnoandroid3.operation.pinning;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection.PinState;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;

/**
 * Marks this collection pinned and persists it. Subclasses set another pin state the same way.
 */
public class SetPinnedOperation extends Operation<OperationProgress> {

    /**
     * Package-visible so subclasses can read it; SetPinInProgressOperation logs its id.
     */
    final FilteredCollection _collection;

    private final PinState _pinState;

    public SetPinnedOperation(FilteredCollection collection) {
        this(collection, PinState.PINNED);
    }

    SetPinnedOperation(FilteredCollection collection, PinState pinState) {
        super(true);

        _collection = collection;
        _pinState = pinState;
    }

    @Override
    protected void doWork() throws Throwable {
        DpsLog.v(DpsLogCategory.PINNING, "Setting pin state %s on Collection %s", _pinState, _collection.getId());
        // Passes the inherited _key and this operation along with the state.
        _collection.setPinState(_key, this, _pinState);
        // Persisted right after the change, so the stored state matches the one just set.
        _collection.persist();
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
