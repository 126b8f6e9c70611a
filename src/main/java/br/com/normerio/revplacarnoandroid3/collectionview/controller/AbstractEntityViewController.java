package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.collectionview.CollectionContext;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;

/**
 * Controls the view of one element of the shown collection. The stack priority orders the
 * controllers; the sequence number tells the entity views apart.
 */
public abstract class AbstractEntityViewController {

    protected final CollectionContext _collectionContext;
    protected final CollectionElement _collectionElement;
    protected final int _stackPriority;
    protected final int _entityViewSequenceNumber;
    protected final boolean _pauseDownloads;

    protected AbstractEntityViewController(CollectionContext collectionContext, CollectionElement collectionElement,
                                           int stackPriority, int entityViewSequenceNumber, boolean pauseDownloads) {
        _collectionContext = collectionContext;
        _collectionElement = collectionElement;
        _stackPriority = stackPriority;
        _entityViewSequenceNumber = entityViewSequenceNumber;
        _pauseDownloads = pauseDownloads;
    }
}
