/*
 * Sequences three operations for one shared resource, built through OperationFactory only when
 * reached: the factory's manifest download, then its manifest parse, then the file download. All
 * three share the Step check on the resource's installed state. As a result, a list whose resource
 * becomes installed, by its own last step or by another list, skips the steps still ahead.
 * SharedResourcesDownloadOperationBucket looks these lists up by resource in the OperationManager,
 * so a running one can be shared.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation.DownloadTaskProgressListener;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationList;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;

import javax.inject.Inject;

/**
 * Installs one shared resource: its manifest.json is downloaded and read, then its files are
 * downloaded. Each step is skipped once the resource is installed.
 */
public class SharedResourceDownloadOperationList extends OperationList {

    /**
     * Field-injected, so it is only read from the steps' create methods.
     */
    @Inject OperationFactory _operationFactory;

    private final Collection _collection;
    private final DynamicContent _dynamicContent;
    private final SharedResource _sharedResource;
    private final DownloadTaskProgressListener _downloadTaskProgressListener;

    public SharedResourceDownloadOperationList(Collection collection, DynamicContent dynamicContent, SharedResource sharedResource,
            DownloadTaskProgressListener downloadTaskProgressListener) {
        _collection = collection;
        _dynamicContent = dynamicContent;
        _sharedResource = sharedResource;
        _downloadTaskProgressListener = downloadTaskProgressListener;
    }

    @Override
    protected OperationListItem[] getItems() {
        return new OperationListItem[] {
            new Step() {
                @Override
                protected Operation<OperationProgress> create() throws Exception {
                    // Declared to throw because building a download operation may fail.
                    return _operationFactory.createSharedResourceJsonDownloadOperation(_collection, _dynamicContent, _sharedResource);
                }
            },
            new Step() {
                @Override
                protected Operation<OperationProgress> create() {
                    // Takes only the resource; the collection and content go to the download
                    // steps.
                    return _operationFactory.createSharedResourceJsonParseOperation(_sharedResource);
                }
            },
            new Step() {
                @Override
                protected Operation<OperationProgress> create() throws Exception {
                    // Only this step receives the progress listener.
                    return _operationFactory.createSharedResourceDownloadOperation(_sharedResource, _downloadTaskProgressListener);
                }
            }
        };
    }

    /**
     * Evaluated per step rather than once, so a resource installed midway skips every later step.
     */
    private abstract class Step extends DownloadStep {
        @Override
        public boolean needsToPerformOperation() {
            return !_sharedResource.isInstalled();
        }
    }

    @Override
    public String getThreadDescription() {
        // Resource id, not the content id, since one list may serve several contents.
        return _sharedResource.getId();
    }
}
