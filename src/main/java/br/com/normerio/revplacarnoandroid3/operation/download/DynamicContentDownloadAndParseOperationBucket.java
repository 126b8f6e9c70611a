/*
 * Pairs two download steps for one dynamic content. The first creates the download-and-parse
 * operation list while the content is not installed. With querySharedResources, a second creates
 * the content's update operation list when SharedResourceUtils says its manifest JSON should be
 * updated. The collection element is optional; without it the update list is given no collection.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationBucket;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationList.OperationListItem;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.utils.SharedResourceUtils;

import javax.inject.Inject;

/**
 * Side by side: the install of a dynamic content and, with querySharedResources, the update of its
 * manifest (the shared resources it lists).
 */
public class DynamicContentDownloadAndParseOperationBucket extends OperationBucket {

    @Inject OperationFactory _operationFactory;
    @Inject SharedResourceUtils _sharedResourceUtils;

    private final CollectionElement _collectionElement;
    private final DynamicContent _dynamicContent;
    private final boolean _querySharedResources;

    public DynamicContentDownloadAndParseOperationBucket(CollectionElement collectionElement, DynamicContent dynamicContent, boolean querySharedResources) {
        _collectionElement = collectionElement;
        _dynamicContent = dynamicContent;
        _querySharedResources = querySharedResources;
    }

    @Override
    protected OperationListItem[] getItems() {
        OperationListItem content = new DownloadStep() {
            @Override
            public boolean needsToPerformOperation() {
                return !_dynamicContent.isInstalled();
            }

            @Override
            protected Operation<OperationProgress> create() {
                // Passes false for querySharedResources so the list adds no update or
                // shared-resource steps of its own; the second item here covers the update.
                return _operationFactory.createDynamicContentDownloadAndParseOperationList(_dynamicContent, _collectionElement, null, false);
            }
        };
        // Without querySharedResources the bucket holds only the content step.
        if (!_querySharedResources) {
            return new OperationListItem[] { content };
        }
        return new OperationListItem[] { content, new DownloadStep() {
            @Override
            public boolean needsToPerformOperation() {
                // Judged apart from the content step, so content that is already installed can
                // still get its manifest updated.
                return _sharedResourceUtils.shouldUpdateManifestJson(_dynamicContent);
            }

            @Override
            protected Operation<OperationProgress> create() {
                return _operationFactory.createDynamicContentUpdateOperationList(_dynamicContent,
                        _collectionElement != null ? _collectionElement.getCollection() : null);
            }
        } };
    }

    @Override
    public String getThreadDescription() {
        return _dynamicContent.getId();
    }
}
