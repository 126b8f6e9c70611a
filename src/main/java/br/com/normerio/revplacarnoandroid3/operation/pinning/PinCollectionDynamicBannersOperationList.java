/*
 * Builds the work list for installing or updating a collection's dynamic banners. getItems scans
 * every element in every chunk and creates one OperationListItem for each DynamicBanner. Each item
 * decides lazily whether work is needed: the banner is not installed, its manifest needs an
 * update, or a shared resource in the manifest has a latest version that is not installed. When
 * work is needed, the item creates and starts an update-and-download operation from the factory.
 * The injected fields are used only inside the items, so injection must happen before they run.
 */
package br.com.normerio.revplacarnoandroid3.operation.pinning;

import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.DynamicBanner;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.joins.DynamicContentSharedResource;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationList;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;
import br.com.normerio.revplacarnoandroid3.utils.SharedResourceUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PinCollectionDynamicBannersOperationList extends OperationList {
    @Inject
    SharedResourceUtils _sharedResourceUtils;
    @Inject
    OperationFactory _operationFactory;

    private final Collection _collection;

    public PinCollectionDynamicBannersOperationList(Collection collection) {
        _collection = collection;
    }

    @Override
    protected OperationListItem[] getItems() {
        // Collects one item per banner in chunk and element order; elements that are not banners
        // add nothing.
        List<OperationListItem> orphans = new ArrayList<>();

        for (final ISignalingPagedChunk chunk : _collection.getChunks().getChunks()) {
            for (final CollectionElement collectionElement : chunk.getElementsClone()) {
                ContentElement element = collectionElement.getContentElement();
                if (element instanceof DynamicBanner) {
                    final DynamicBanner banner = (DynamicBanner)element;

                    // The anonymous item captures the banner and its CollectionElement, so the
                    // check and the submitted operation refer to the same element.
                    orphans.add(new OperationListItem() {
                        @Override
                        public boolean needsToPerformOperation() {
                            // if not installed, we need to download it!
                            if (!banner.isInstalled()) {
                                return true;
                            } else {
                                // An installed banner still needs work when its manifest JSON
                                // should be updated.
                                if (_sharedResourceUtils.shouldUpdateManifestJson(banner)) {
                                    return true;
                                }
                                // if installed, check if there's any shared resource needing to be pinned still
                                for (DynamicContentSharedResource dcsr : banner.getManifestJson().sharedResourcesMap.values()) {
                                    // Takes the latest version of each shared resource, so a newer
                                    // uninstalled version forces the operation even when an older
                                    // one is installed.
                                    UnversionedReference<SharedResource> sr = dcsr.getSharedResource();

                                    if (!sr.getLatest().isInstalled()) {
                                        return true;
                                    }
                                }
                            }

                            // Reached only when the banner is installed, its manifest is current,
                            // and every shared resource's latest version is installed.
                            return false;
                        }

                        @Override
                        public Operation<OperationProgress> submitOperation() throws Exception {
                            Operation operation = _operationFactory.createDynamicContentUpdateAndDownloadOperationList(_collection, collectionElement, banner, false);
                            // The operation is started before it is returned, so the caller
                            // receives an operation that is already running.
                            operation.start();
                            return operation;
                        }
                    });
                }
            }
        }

        // Copies the list into an array of the same order; with no banners the result is an empty
        // array, not null.
        OperationListItem[] operations = new OperationListItem[orphans.size()];
        for (int i=0; i < operations.length; ++i) {
            operations[i] = orphans.get(i);
        }
        return operations;
    }

    @Override
    public String getThreadDescription() {
        // The collection ID serves as the thread description.
        return _collection.getId();
    }
}
