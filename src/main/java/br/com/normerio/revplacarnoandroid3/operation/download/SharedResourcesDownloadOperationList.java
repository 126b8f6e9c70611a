/*
 * Builds a two-step list for one dynamic content. The first step fetches the latest version of
 * each shared resource that the manifest maps and that is not installed yet, as one bucket
 * operation. The second step hands the content to a set-shared-resources operation. The missing
 * set is worked out again from the manifest each time it is asked for, so the skip check and the
 * bucket creation each read the install state of that moment.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.joins.DynamicContentSharedResource;
import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation.DownloadTaskProgressListener;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationList;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Installs the shared resources that a dynamic content's read manifest lists and are not installed
 * yet, side by side, then records them with the content (SetSharedResourcesOperation).
 */
public class SharedResourcesDownloadOperationList extends OperationList {

    /**
     * Injected after construction, so it stays null until injection runs; only the steps' create
     * methods read it.
     */
    @Inject OperationFactory _operationFactory;

    private final DynamicContent _dynamicContent;
    private final CollectionElement _collectionElement;
    /**
     * Only passed through to the download bucket, which reports file progress to it.
     */
    private final DownloadTaskProgressListener _downloadTaskProgressListener;
    /**
     * In this list it only changes the log line, adding " (prefetch)".
     */
    private final boolean _isPrefetch;

    public SharedResourcesDownloadOperationList(DynamicContent dynamicContent, CollectionElement collectionElement,
            DownloadTaskProgressListener downloadTaskProgressListener, boolean isPrefetch) {
        _dynamicContent = dynamicContent;
        _collectionElement = collectionElement;
        _downloadTaskProgressListener = downloadTaskProgressListener;
        _isPrefetch = isPrefetch;
    }

    /**
     * A null manifest gives an empty list, so the download step is skipped. Each map value adds
     * the latest version of its resource when that version is not installed: for three values with
     * one not installed, the list has one entry.
     */
    private List<SharedResource> getMissingSharedResources() {
        List<SharedResource> missing = new ArrayList<>();
        DynamicContent.ManifestJson manifestJson = _dynamicContent.getManifestJson();
        if (manifestJson != null) {
            for (DynamicContentSharedResource dcsr : manifestJson.sharedResourcesMap.values()) {
                SharedResource sharedResource = dcsr.getSharedResource().getLatest();
                if (!sharedResource.isInstalled()) {
                    missing.add(sharedResource);
                }
            }
        }
        return missing;
    }

    @Override
    protected OperationListItem[] getItems() {
        return new OperationListItem[] {
            new DownloadStep() {
                @Override
                public boolean needsToPerformOperation() {
                    // With nothing missing, no bucket is created and the list moves straight to
                    // the second step.
                    return !getMissingSharedResources().isEmpty();
                }

                @Override
                protected Operation<OperationProgress> create() {
                    // Computed again rather than kept from needsToPerformOperation, since installs
                    // may have finished in between.
                    List<SharedResource> missing = getMissingSharedResources();
                    DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "Downloading %d shared resources of %s%s", missing.size(), _dynamicContent.getId(),
                            _isPrefetch ? " (prefetch)" : "");
                    // Without a collection element the bucket gets a null collection.
                    return _operationFactory.createSharedResourcesDownloadOperationBucket(
                            _collectionElement != null ? _collectionElement.getCollection() : null, _dynamicContent, missing,
                            _downloadTaskProgressListener);
                }
            },
            new DownloadStep() {
                @Override
                protected Operation<OperationProgress> create() {
                    return _operationFactory.createSetSharedResourcesOperation(_dynamicContent);
                }
            }
        };
    }

    @Override
    public String getThreadDescription() {
        return _dynamicContent.getId();
    }
}
