package br.com.normerio.revplacarnoandroid3.operation.pinning;

import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationList;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.download.DownloadStep;

import javax.inject.Inject;

/**
 * Unpins a collection: releases the purge blockers its pinning registered, then clears its pin
 * state. The content stays until it is purged.
 */
public class UnpinCollectionOperationList extends OperationList {

    @Inject
    OperationFactory _operationFactory;

    private final FilteredCollection _collection;

    /**
     * Whether the user asked for the unpin. Nothing here depends on it yet.
     */
    public UnpinCollectionOperationList(FilteredCollection collection, boolean isUserInitiated) {
        _collection = collection;
    }

    @Override
    protected OperationListItem[] getItems() {
        return new OperationListItem[] {
                new DownloadStep() {
                    @Override
                    protected Operation<OperationProgress> create() {
                        return _operationFactory.createUnpinCollectionOperation(_collection);
                    }
                },
                new DownloadStep() {
                    @Override
                    protected Operation<OperationProgress> create() {
                        return _operationFactory.createClearPinFlagsOperation(_collection);
                    }
                }
        };
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
