package br.com.normerio.revplacarnoandroid3.operation.pinning;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;

/**
 * Sets this collection's pin state to IN_PROGRESS and persists it. A silent pin leaves the state
 * the user sees as it is until pinning ends.
 */
public class SetPinInProgressOperation extends SetPinnedOperation {

    private final boolean _silently;

    public SetPinInProgressOperation(FilteredCollection collection, boolean silently) {
        super(collection, FilteredCollection.PinState.IN_PROGRESS);

        _silently = silently;
    }

    @Override
    protected void doWork() throws Throwable {
        if (_silently) {
            DpsLog.v(DpsLogCategory.PINNING, "Pinning Collection %s silently", _collection.getId());
            return;
        }
        super.doWork();
    }
}
