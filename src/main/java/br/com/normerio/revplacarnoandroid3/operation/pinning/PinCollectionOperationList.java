/*
 * Runs the pin steps in the order shown, each created lazily from the injected factory. doWork
 * wraps the base run so that a failure marks the collection pinned with error. That failure can
 * come as a throw or as a FAILED state after the run, and a cancel does not mark it.
 */
package br.com.normerio.revplacarnoandroid3.operation.pinning;

import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationList;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.download.DownloadStep;

import javax.inject.Inject;

/**
 * Pins a collection for offline reading: marks it in progress, loads every page of its elements,
 * pins the browse page, the dynamic banners and the articles, then marks it pinned. When a step
 * fails the collection is marked pinned with an error instead, and the failure stays this list's
 * result.
 */
public class PinCollectionOperationList extends OperationList {

    /**
     * Injected after construction, so it is null until then; the steps and setPinnedWithError read
     * it.
     */
    @Inject
    OperationFactory _operationFactory;

    private final CollectionElement _collectionElement;

    private final FilteredCollection _collection;

    /**
     * Read only by the first step. In SetPinInProgressOperation a silent pin returns before
     * setting any state.
     */
    private final boolean _silently;

    public PinCollectionOperationList(CollectionElement collectionElement, FilteredCollection collection,
            boolean silently) {
        _collectionElement = collectionElement;
        _collection = collection;
        _silently = silently;
    }

    @Override
    protected OperationListItem[] getItems() {
        return new OperationListItem[] {
                new DownloadStep() {
                    @Override
                    protected Operation<OperationProgress> create() {
                        return _operationFactory.createSetCollectionPinInProgressOperation(_collection, _silently);
                    }
                },
                new DownloadStep() {
                    @Override
                    protected Operation<OperationProgress> create() {
                        // Runs before the browse page, banner and article steps, which walk the
                        // chunks and need every element loaded.
                        return _operationFactory.createPinCollectionPagedChunksOperation(_collection);
                    }
                },
                new DownloadStep() {
                    @Override
                    protected Operation<OperationProgress> create() throws Exception {
                        return _operationFactory.createPinCollectionBrowsePageOperation(_collection, null);
                    }
                },
                new DownloadStep() {
                    @Override
                    protected Operation<OperationProgress> create() {
                        return _operationFactory.createPinCollectionDynamicBannersOperationList(_collection);
                    }
                },
                new DownloadStep() {
                    @Override
                    protected Operation<OperationProgress> create() {
                        return _operationFactory.createPinCollectionArticlesOperation(_collectionElement, _collection);
                    }
                },
                new DownloadStep() {
                    @Override
                    protected Operation<OperationProgress> create() {
                        // Last in the array, after the articles step.
                        return _operationFactory.createSetCollectionPinnedOperation(_collection);
                    }
                }
        };
    }

    @Override
    protected void doWork() throws Throwable {
        try {
            // The base run can end a failure in two ways: by throwing, or by leaving the state
            // FAILED. Both are handled below.
            super.doWork();
        } catch (Throwable t) {
            // A cancel ends the list by throwing too; only a failure marks the collection.
            if (getState() != OperationState.CANCELLED) {
                setPinnedWithError();
            }
            // Rethrown so the failure, or the cancel, stays this list's result.
            throw t;
        }
        // This covers a failure the base run recorded in the state without throwing.
        if (getState() == OperationState.FAILED) {
            setPinnedWithError();
        }
    }

    /**
     * The operation's own final state is not inspected. If start or waitForCompletion throws
     * inside the catch above, that exception leaves doWork in place of the caught one.
     */
    private void setPinnedWithError() throws Exception {
        Operation operation = _operationFactory.createSetCollectionPinnedWithErrorOperation(_collection);
        operation.start();
        operation.waitForCompletion();
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
