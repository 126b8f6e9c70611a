/*
 * Builds three steps for one dynamic content, each created only when reached through the injected
 * OperationFactory: a manifest update against the parent collection, a download-and-parse under
 * the parent element, and a separate shared-resource download. The querySharedResources flag is
 * handed to the second step and also decides whether the third runs. With the flag true, the third
 * step is skipped; with it false, the third step runs. The content id labels the thread.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationList;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;

import javax.inject.Inject;

/**
 * Updates a dynamic content's manifest, then installs the content, then (unless the download list
 * already queried them) the shared resources the manifest lists.
 */
public class DynamicContentUpdateAndDownloadOperationList extends OperationList {

    /**
     * Field-injected, so it is only used from the steps' create methods, which run after the
     * constructor has finished.
     */
    @Inject OperationFactory _operationFactory;

    private final Collection _parentCollection;
    private final CollectionElement _parentElement;
    private final DynamicContent _dynamicContent;
    /**
     * True when the download-and-parse step is told to query shared resources; the third step is
     * then skipped.
     */
    private final boolean _querySharedResources;

    public DynamicContentUpdateAndDownloadOperationList(Collection parentCollection, CollectionElement parentElement, DynamicContent dynamicContent,
            boolean querySharedResources) {
        _parentCollection = parentCollection;
        _parentElement = parentElement;
        _dynamicContent = dynamicContent;
        _querySharedResources = querySharedResources;
    }

    @Override
    protected OperationListItem[] getItems() {
        return new OperationListItem[] {
            new DownloadStep() {
                @Override
                protected Operation<OperationProgress> create() {
                    return _operationFactory.createDynamicContentUpdateOperationList(_dynamicContent, _parentCollection);
                }
            },
            new DownloadStep() {
                @Override
                protected Operation<OperationProgress> create() {
                    // Gets the parent element rather than the collection, with null as its third
                    // argument, and the flag forwarded unchanged.
                    return _operationFactory.createDynamicContentDownloadAndParseOperationList(_dynamicContent, _parentElement, null,
                            _querySharedResources);
                }
            },
            new DownloadStep() {
                @Override
                public boolean needsToPerformOperation() {
                    // Inverse of the flag. For example, with querySharedResources false this
                    // returns true, and the separate shared-resource download runs.
                    return !_querySharedResources;
                }

                @Override
                protected Operation<OperationProgress> create() {
                    // Built with false as its flag, which matches the only case in which this step
                    // runs.
                    return _operationFactory.createDynamicContentSharedResourcesDownloadOperationList(_dynamicContent, _parentElement, null, false);
                }
            }
        };
    }

    @Override
    public String getThreadDescription() {
        // The same label DynamicContentUpdateOperationList uses for the same content.
        return _dynamicContent.getId();
    }
}
