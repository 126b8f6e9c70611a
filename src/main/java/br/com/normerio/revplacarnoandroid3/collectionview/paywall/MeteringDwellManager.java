package br.com.normerio.revplacarnoandroid3.collectionview.paywall;

import br.com.normerio.revplacarnoandroid3.collectionview.CollectionContext;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.CollectionScrollPositionManager;

/**
 * Follows how long the reader stays on metered content of one shown collection.
 */
public class MeteringDwellManager {

    private final CollectionContext _collectionContext;
    private final CollectionScrollPositionManager _positionManager;

    public MeteringDwellManager(CollectionContext collectionContext, CollectionScrollPositionManager positionManager) {
        _collectionContext = collectionContext;
        _positionManager = positionManager;
    }
}
