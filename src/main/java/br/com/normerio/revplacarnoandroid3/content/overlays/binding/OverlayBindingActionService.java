/*
 * Pairs a background executor with the collection fragment it serves. Both are fixed at
 * construction, and the service keeps the fragment reachable for its whole life.
 */
package br.com.normerio.revplacarnoandroid3.content.overlays.binding;

import br.com.normerio.revplacarnoandroid3.collectionview.CollectionFragment;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;

/**
 * One per collection fragment, built by ViewControllerFactory.
 */
public class OverlayBindingActionService {

    private final BackgroundExecutor _executor;
    private final CollectionFragment _fragment;

    public OverlayBindingActionService(BackgroundExecutor executor, CollectionFragment fragment) {
        _executor = executor;
        _fragment = fragment;
    }
}
