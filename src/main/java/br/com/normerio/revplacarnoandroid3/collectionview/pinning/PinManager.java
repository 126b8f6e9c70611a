package br.com.normerio.revplacarnoandroid3.collectionview.pinning;

import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.OperationException;
import br.com.normerio.revplacarnoandroid3.operation.pinning.PinCollectionOperationList;
import br.com.normerio.revplacarnoandroid3.operation.pinning.UnpinCollectionOperationList;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Pins a collection for offline reading and unpins it, through the operations the factory builds.
 */
@Singleton
public class PinManager {

    private final OperationFactory _operationFactory;

    @Inject
    public PinManager(OperationFactory operationFactory) {
        _operationFactory = operationFactory;
    }

    /**
     * Starts pinning the collection and returns the running operation. The element, when given,
     * lets article downloads follow its scroll position.
     */
    public PinCollectionOperationList pin(CollectionElement collectionElement, FilteredCollection collection,
            boolean silently) throws OperationException {
        PinCollectionOperationList operation = _operationFactory.createPinCollectionOperationList(collectionElement,
                collection, silently);
        operation.start();
        return operation;
    }

    /**
     * Starts unpinning the collection and returns the running operation.
     */
    public UnpinCollectionOperationList unpin(FilteredCollection collection, boolean isUserInitiated) throws OperationException {
        UnpinCollectionOperationList operation = _operationFactory.createUnpinCollectionOperationList(collection,
                isUserInitiated);
        operation.start();
        return operation;
    }
}
