/*
 * Builds, each time its items are asked for, one download step per dynamic content found across
 * the loaded chunks of the filtered collection. Each step creates and starts a
 * DynamicContentDownloadAndParseOperationBucket with shared resources queried. Elements whose
 * content is not a DynamicContent get no step, so a collection without any yields an empty item
 * array.
 */
package br.com.normerio.revplacarnoandroid3.operation.collection;

import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationBucket;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationList.OperationListItem;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.download.DownloadStep;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Installs, side by side, every dynamic content in the collection's chunks that is not installed,
 * with the shared resources its manifest lists queried.
 */
public class CollectionElementsDownloadOperationBucket extends OperationBucket {

    @Inject OperationFactory _operationFactory;

    private final FilteredCollection _collection;

    /**
     * The collection element only places the collection; the elements downloaded are those in its
     * chunks.
     */
    public CollectionElementsDownloadOperationBucket(CollectionElement collectionElement, FilteredCollection collection) {
        _collection = collection;
    }

    @Override
    protected OperationListItem[] getItems() {
        List<OperationListItem> items = new ArrayList<>();
        // Walks only the chunks loaded when getItems runs; pages loaded afterwards are not
        // included.
        for (ISignalingPagedChunk chunk : _collection.getChunks().getChunks()) {
            for (final CollectionElement element : chunk.getElementsClone()) {
                ContentElement<?> content = element.getContentElement();
                if (content instanceof DynamicContent) {
                    final DynamicContent dynamicContent = (DynamicContent) content;
                    // The step reports no work once the content is installed, judged by
                    // isInstalled at the moment it is asked.
                    items.add(new DownloadStep() {
                        @Override
                        public boolean needsToPerformOperation() {
                            return !dynamicContent.isInstalled();
                        }

                        @Override
                        protected Operation<OperationProgress> create() {
                            // Passes true so the bucket also queries the manifest's shared
                            // resources; the element goes along so the content's collection is
                            // known.
                            return _operationFactory.createDynamicContentDownloadAndParseOperationBucket(dynamicContent, element, true);
                        }
                    });
                }
            }
        }
        // Example: two chunks holding 3 and 2 elements, of which 4 are dynamic content, give an
        // array of 4 steps.
        return items.toArray(new OperationListItem[items.size()]);
    }

    @Override
    public String getThreadDescription() {
        return _collection.getId();
    }
}
