package br.com.normerio.revplacarnoandroid3.operation.pinning;

import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;

/**
 * Marks this collection pinned with error, as pinning ended with a failure, and persists it.
 */
public class SetPinnedWithErrorOperation extends SetPinnedOperation {

    public SetPinnedWithErrorOperation(FilteredCollection collection) {
        super(collection, FilteredCollection.PinState.PINNED_WITH_ERROR);
    }
}
