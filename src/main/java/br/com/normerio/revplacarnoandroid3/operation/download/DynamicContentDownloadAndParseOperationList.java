/*
 * Builds the ordered items for installing one dynamic content: download manifest.xml, parse it,
 * then download and parse the content's files. The three content steps share ContentStep, which
 * reports no work once the content is installed. With querySharedResources, two more steps follow:
 * the content's update list and the download of its shared resources. Both keep the DownloadStep
 * default and report work even for installed content. The collection is taken from the element and
 * is null when there is no element.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation.DownloadTaskProgressListener;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationList;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * Installs a dynamic content: manifest.xml downloaded and read, then its files downloaded and
 * parsed, each step only while the content is not installed. With querySharedResources the list
 * then brings the content's manifest up to date and installs the shared resources it lists.
 */
public class DynamicContentDownloadAndParseOperationList extends OperationList {

    private final DynamicContent _dynamicContent;
    private final CollectionElement _collectionElement;
    private final Collection _collection;
    private final DownloadTaskProgressListener _downloadTaskProgressListener;
    private final boolean _querySharedResources;
    private final OperationFactory _operationFactory;

    public DynamicContentDownloadAndParseOperationList(DynamicContent dynamicContent, CollectionElement collectionElement,
            DownloadTaskProgressListener downloadTaskProgressListener, boolean querySharedResources, OperationFactory factory) {
        _dynamicContent = dynamicContent;
        _collectionElement = collectionElement;
        _collection = collectionElement != null ? collectionElement.getCollection() : null;
        _downloadTaskProgressListener = downloadTaskProgressListener;
        _querySharedResources = querySharedResources;
        _operationFactory = factory;
    }

    @Override
    protected OperationListItem[] getItems() {
        List<OperationListItem> items = new ArrayList<>();
        // Comes first because the file download reads manifest.xml from the content's temp root.
        items.add(new ContentStep() {
            @Override
            protected Operation<OperationProgress> create() throws Exception {
                return _operationFactory.createManifestXmlDownload(_dynamicContent, _collection);
            }
        });
        items.add(new ContentStep() {
            @Override
            protected Operation<OperationProgress> create() {
                return _operationFactory.createManifestXmlParse(_dynamicContent);
            }
        });
        items.add(new ContentStep() {
            @Override
            protected Operation<OperationProgress> create() throws Exception {
                // The progress listener may be null, as the bucket and CollectionDownloadManager
                // both pass null.
                return _operationFactory.createDynamicContentDownloadAndParse(_dynamicContent, _collection, _downloadTaskProgressListener);
            }
        });
        if (_querySharedResources) {
            // Unlike the content steps, these always report work, so they are not skipped for
            // installed content.
            items.add(new DownloadStep() {
                @Override
                protected Operation<OperationProgress> create() {
                    return _operationFactory.createDynamicContentUpdateOperationList(_dynamicContent, _collection);
                }
            });
            items.add(new DownloadStep() {
                @Override
                protected Operation<OperationProgress> create() {
                    // The element itself, not just its collection, is handed on here, along with
                    // the same progress listener.
                    return _operationFactory.createDynamicContentSharedResourcesDownloadOperationList(_dynamicContent, _collectionElement,
                            _downloadTaskProgressListener, false);
                }
            });
        }
        // Holds three items without querySharedResources and five with it.
        return items.toArray(new OperationListItem[items.size()]);
    }

    /**
     * Ties the first three steps to the install state: after an install, or for content already
     * installed, they report no work.
     */
    private abstract class ContentStep extends DownloadStep {
        @Override
        public boolean needsToPerformOperation() {
            return !_dynamicContent.isInstalled();
        }
    }

    @Override
    public String getThreadDescription() {
        return _dynamicContent.getId();
    }
}
