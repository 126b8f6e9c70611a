/*
 * Builds one item per shared resource in the given list. Each item creates a
 * SharedResourceDownloadOperationList through the factory and is skipped if its resource is
 * installed. On submit, an item first asks the OperationManager for a running list for the same
 * resource and returns it instead of starting another. Lookup and submit share a lock on the
 * manager, so two buckets of this class cannot both miss the lookup and start the same resource
 * twice.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation.DownloadTaskProgressListener;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationBucket;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationManager;
import br.com.normerio.revplacarnoandroid3.operation.OperationList.OperationListItem;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;

import java.util.List;

import javax.inject.Inject;

/**
 * Installs the given shared resources side by side, one SharedResourceDownloadOperationList each
 * for those not installed yet. A resource that another content is downloading already is waited
 * for, not downloaded twice.
 */
public class SharedResourcesDownloadOperationBucket extends OperationBucket {

    /**
     * Field-injected; the manager is also the lock object shared by every bucket of this class.
     */
    @Inject OperationFactory _operationFactory;
    @Inject OperationManager _operationManager;

    private final Collection _collection;
    private final DynamicContent _dynamicContent;
    /**
     * Read when getItems runs, not when the bucket is built.
     */
    private final List<SharedResource> _sharedResources;
    private final DownloadTaskProgressListener _downloadTaskProgressListener;

    public SharedResourcesDownloadOperationBucket(Collection collection, DynamicContent dynamicContent, List<SharedResource> sharedResources,
            DownloadTaskProgressListener downloadTaskProgressListener) {
        _collection = collection;
        _dynamicContent = dynamicContent;
        _sharedResources = sharedResources;
        _downloadTaskProgressListener = downloadTaskProgressListener;
    }

    @Override
    protected OperationListItem[] getItems() {
        // Sized to the list, so an empty list gives an empty bucket.
        OperationListItem[] items = new OperationListItem[_sharedResources.size()];
        for (int i = 0; i < items.length; i++) {
            // Final local, so each anonymous item keeps its own resource rather than whatever the
            // loop holds later.
            final SharedResource sharedResource = _sharedResources.get(i);
            items[i] = new DownloadStep() {
                @Override
                public boolean needsToPerformOperation() {
                    // Checked per item, so installed resources in the list start nothing.
                    return !sharedResource.isInstalled();
                }

                @Override
                public Operation<OperationProgress> submitOperation() throws Exception {
                    // Held from the lookup until the new download is started and so known to the manager.
                    synchronized (_operationManager) {
                        // Keyed by resource and list class, so only a
                        // SharedResourceDownloadOperationList for this same resource matches.
                        Operation<OperationProgress> running = _operationManager.getOperation(sharedResource,
                                SharedResourceDownloadOperationList.class);
                        // Returning the running list lets this item follow a download another
                        // content started; when none is found, super builds one through create
                        // below.
                        return running != null ? running : super.submitOperation();
                    }
                }

                @Override
                protected Operation<OperationProgress> create() {
                    // Uses this bucket's collection, content and listener; a reused running list
                    // keeps those of whoever started it.
                    return _operationFactory.createSharedResourceDownloadOperationList(_collection, _dynamicContent, sharedResource,
                            _downloadTaskProgressListener);
                }
            };
        }
        return items;
    }

    @Override
    public String getThreadDescription() {
        // Content id, since the bucket serves one content's resources.
        return _dynamicContent.getId();
    }
}
