/*
 * Controls the collection view shown by CollectionFragment. The fragment builds it in onCreateView
 * through the controller factory, passing the activity, the activity's HUD controller, itself, the
 * inflated view and an optional LoadAt. The constructor first fills the injected collaborators
 * from the application graph, then stores its five arguments as final fields. As a result, an
 * instance has both its injected services and its screen objects once construction ends.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionActivity;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionFragment;
import br.com.normerio.revplacarnoandroid3.collectionview.pinning.PinManager;
import br.com.normerio.revplacarnoandroid3.collectionview.view.CollectionView;
import br.com.normerio.revplacarnoandroid3.content.MediaPlaybackManager;
import br.com.normerio.revplacarnoandroid3.content.MemoryManager;
import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationManager;
import br.com.normerio.revplacarnoandroid3.operation.download.ApplicationDownloadManager;
import br.com.normerio.revplacarnoandroid3.placeholder.peekaboo.PeekabooManager;
import br.com.normerio.revplacarnoandroid3.utils.NetworkUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.ViewFactory;
import br.com.normerio.revplacarnoandroid3.webview.DpsCordovaWebViewFactory;

import javax.inject.Inject;

/**
 * Controls the collection view of the collection fragment. Built with new, so it injects itself
 * (its adapter only injects members); the fields are set before the constructor returns.
 */
public class CollectionViewController {

    /**
     * Field injection cannot write final fields, so these are plain fields. They are set by the
     * inject call in the constructor, not by the arguments.
     */
    @Inject BackgroundExecutor _executor;
    @Inject EntityFactory _entityFactory;
    @Inject ViewFactory _viewFactory;
    @Inject ViewControllerFactory _controllerFactory;
    @Inject MemoryManager _memoryManager;
    @Inject ThreadUtils _threadUtils;
    @Inject MediaPlaybackManager _mediaManager;
    @Inject PeekabooManager _peekabooManager;
    @Inject NetworkUtils _networkUtils;
    @Inject EntitlementService _entitlementService;
    @Inject CollectionViewUtils _collectionViewUtils;
    @Inject ApplicationDownloadManager _applicationDownloadManager;
    @Inject AuthenticationModel _authenticationModel;
    @Inject DpsCordovaWebViewFactory _webViewFactory;
    @Inject PinManager _pinManager;
    @Inject OperationManager _operationManager;
    @Inject OperationFactory _operationFactory;

    private final CollectionActivity _activity;
    /**
     * The activity's own HUD controller, which onCreate creates before the fragment view exists,
     * so it is already set when the fragment builds this controller.
     */
    private final HudViewController _hudViewController;
    private final CollectionFragment _fragment;
    private final CollectionView _collectionView;
    /**
     * May be null; CollectionFragment passes null when nothing asks to open at a particular place.
     */
    private final LoadAt _loadAt;

    public CollectionViewController(CollectionActivity activity, HudViewController hudViewController,
                                    CollectionFragment fragment, CollectionView collectionView, LoadAt loadAt) {
        // Runs before the argument fields are assigned and does not depend on them. It does
        // require the application and its graph to exist already.
        MainApplication.getApplication().getApplicationGraph().inject(this);

        _activity = activity;
        _hudViewController = hudViewController;
        _fragment = fragment;
        _collectionView = collectionView;
        _loadAt = loadAt;
    }
}
