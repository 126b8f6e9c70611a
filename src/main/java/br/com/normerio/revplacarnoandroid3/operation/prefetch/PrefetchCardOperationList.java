/*
 * For a card showing dynamic content, chains three prebuilt operation lists, each wrapped in a
 * step that returns it: download and parse, manifest update, and the shared resources download
 * flagged as a prefetch. The collection and element arguments are passed as null throughout.
 */
package br.com.normerio.revplacarnoandroid3.operation.prefetch;

import br.com.normerio.revplacarnoandroid3.model.Card;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationList;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.download.DownloadStep;

/**
 * Prefetches the dynamic content a card shows: the content installed, its manifest brought up to
 * date, then its shared resources, downloaded as a prefetch. A card showing anything else has
 * nothing to prefetch.
 */
public class PrefetchCardOperationList extends OperationList {

    /**
     * Read from the card once, at construction; a later change on the card is not seen.
     */
    private final ContentElement<?> _contentElement;
    private final OperationFactory _operationFactory;

    public PrefetchCardOperationList(Card card, OperationFactory factory) {
        _contentElement = card.getContentElement();
        _operationFactory = factory;
    }

    @Override
    protected OperationListItem[] getItems() {
        // For any other content, or for null, the list has no steps.
        if (!(_contentElement instanceof DynamicContent)) {
            return new OperationListItem[0];
        }
        final DynamicContent dynamicContent = (DynamicContent) _contentElement;
        // All three lists are built here when getItems runs, not when their steps are reached.
        OperationList[] lists = new OperationList[] {
            _operationFactory.createDynamicContentDownloadAndParseOperationList(dynamicContent, null, null, false),
            _operationFactory.createDynamicContentUpdateOperationList(dynamicContent, null),
            _operationFactory.createDynamicContentSharedResourcesDownloadOperationList(dynamicContent, null, null, true)
        };
        OperationListItem[] items = new OperationListItem[lists.length];
        for (int i = 0; i < lists.length; i++) {
            // Copied to a final local because the anonymous step cannot capture the changing loop
            // index.
            final OperationList list = lists[i];
            items[i] = new DownloadStep() {
                @Override
                protected Operation<OperationProgress> create() {
                    return list;
                }
            };
        }
        return items;
    }

    @Override
    public String getThreadDescription() {
        return _contentElement.getId();
    }
}
