/*
 * Configures the single Dagger 1 module from which MainApplication.onCreate builds the
 * application's ObjectGraph. The injects list names each class that may be handed to
 * ObjectGraph.inject or asked for with get; Dagger 1 accepts only registered entry points, so a
 * new screen, operation or self-injecting model class that is missing here fails at run time with
 * an IllegalArgumentException once it is injected. staticInjections names the classes whose static
 * fields are filled when MainApplication calls injectStatics, right after it creates the graph.
 * The module binds only two types itself: Context, answered with the application, and ObjectGraph,
 * answered with the graph the application holds.
 */
package br.com.normerio.revplacarnoandroid3;

import android.content.Context;

import br.com.normerio.revplacarnoandroid3.analytics.AnalyticsTracker;
import br.com.normerio.revplacarnoandroid3.analytics.OverlayTracker;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionActivity;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionFragment;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.CollectionViewController;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.ViewControllerFactory;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.content.MemoryManager;
import br.com.normerio.revplacarnoandroid3.library.settings.AcknowledgementActivity;
import br.com.normerio.revplacarnoandroid3.library.settings.SettingsActivity;
import br.com.normerio.revplacarnoandroid3.library.settings.SettingsFragment;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.Banner;
import br.com.normerio.revplacarnoandroid3.model.CardTemplate;
import br.com.normerio.revplacarnoandroid3.model.DynamicBanner;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.Layout;
import br.com.normerio.revplacarnoandroid3.model.Publication;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.preflight.MasterAccount;
import br.com.normerio.revplacarnoandroid3.model.preflight.PreflightPublication;
import br.com.normerio.revplacarnoandroid3.operation.OperationFactory;
import br.com.normerio.revplacarnoandroid3.operation.OperationManager;
import br.com.normerio.revplacarnoandroid3.operation.PurchaseOperation;
import br.com.normerio.revplacarnoandroid3.operation.RefreshEntitlementsOperation;
import br.com.normerio.revplacarnoandroid3.operation.RefreshOffersOperation;
import br.com.normerio.revplacarnoandroid3.operation.SignInOperation;
import br.com.normerio.revplacarnoandroid3.operation.SignOutOperation;
import br.com.normerio.revplacarnoandroid3.operation.collection.CollectionElementsDownloadOperationBucket;
import br.com.normerio.revplacarnoandroid3.operation.collection.CollectionLoadElementsOperation;
import br.com.normerio.revplacarnoandroid3.operation.collection.CollectionLoadMoreElementsOperation;
import br.com.normerio.revplacarnoandroid3.operation.collection.CollectionShellInPlaceUpdateOperation;
import br.com.normerio.revplacarnoandroid3.operation.download.DynamicContentDownloadAndParseOperation;
import br.com.normerio.revplacarnoandroid3.operation.download.DynamicContentDownloadAndParseOperationBucket;
import br.com.normerio.revplacarnoandroid3.operation.download.DynamicContentDownloadAndParseOperationList;
import br.com.normerio.revplacarnoandroid3.operation.download.DynamicContentUpdateAndDownloadOperationList;
import br.com.normerio.revplacarnoandroid3.operation.download.DynamicContentUpdateOperationList;
import br.com.normerio.revplacarnoandroid3.operation.download.ManifestJsonDownloadOperation;
import br.com.normerio.revplacarnoandroid3.operation.download.ManifestJsonParseOperation;
import br.com.normerio.revplacarnoandroid3.operation.download.ManifestXmlDownloadOperation;
import br.com.normerio.revplacarnoandroid3.operation.download.ManifestXmlParseOperation;
import br.com.normerio.revplacarnoandroid3.operation.download.RefreshProductIdsOperation;
import br.com.normerio.revplacarnoandroid3.operation.download.SetSharedResourcesOperation;
import br.com.normerio.revplacarnoandroid3.operation.download.SharedResourceDownloadOperation;
import br.com.normerio.revplacarnoandroid3.operation.download.SharedResourceDownloadOperationList;
import br.com.normerio.revplacarnoandroid3.operation.download.SharedResourceJsonDownloadOperation;
import br.com.normerio.revplacarnoandroid3.operation.download.SharedResourceJsonParseOperation;
import br.com.normerio.revplacarnoandroid3.operation.download.SharedResourcesDownloadOperationBucket;
import br.com.normerio.revplacarnoandroid3.operation.download.SharedResourcesDownloadOperationList;
import br.com.normerio.revplacarnoandroid3.operation.pinning.ClearPinFlagsOperation;
import br.com.normerio.revplacarnoandroid3.operation.pinning.PinCollectionArticlesOperation;
import br.com.normerio.revplacarnoandroid3.operation.pinning.PinCollectionBrowsePageOperation;
import br.com.normerio.revplacarnoandroid3.operation.pinning.PinCollectionDynamicBannersOperationList;
import br.com.normerio.revplacarnoandroid3.operation.pinning.PinCollectionOperationList;
import br.com.normerio.revplacarnoandroid3.operation.pinning.PinCollectionPagedChunksOperation;
import br.com.normerio.revplacarnoandroid3.operation.pinning.SetPinInProgressOperation;
import br.com.normerio.revplacarnoandroid3.operation.pinning.SetPinnedOperation;
import br.com.normerio.revplacarnoandroid3.operation.pinning.SetPinnedWithErrorOperation;
import br.com.normerio.revplacarnoandroid3.operation.pinning.UnpinCollectionOperation;
import br.com.normerio.revplacarnoandroid3.operation.pinning.UnpinCollectionOperationList;
import br.com.normerio.revplacarnoandroid3.operation.prefetch.PrefetchCardOperationList;
import br.com.normerio.revplacarnoandroid3.operation.purge.CollectionPurgeOperation;
import br.com.normerio.revplacarnoandroid3.operation.purge.DynamicContentPurgeOperation;
import br.com.normerio.revplacarnoandroid3.operation.purge.SharedResourcePurgeOperation;
import br.com.normerio.revplacarnoandroid3.operation.purge.UpdateAccessedTimeOperation;
import br.com.normerio.revplacarnoandroid3.operation.refresh.CollectionRefreshOperation;
import br.com.normerio.revplacarnoandroid3.operation.refresh.EntityRefreshOperation;
import br.com.normerio.revplacarnoandroid3.operation.refresh.LayoutRefreshOperation;
import br.com.normerio.revplacarnoandroid3.operation.refresh.SearchRefreshOperation;
import br.com.normerio.revplacarnoandroid3.operation.update.CollectionSharedResourceUpdateCheckOperation;
import br.com.normerio.revplacarnoandroid3.operation.update.CollectionSharedResourceUpdateCheckOperationBucket;
import br.com.normerio.revplacarnoandroid3.operation.update.CollectionUpdateCheckOperation;
import br.com.normerio.revplacarnoandroid3.operation.update.CollectionVisibilityCheckOperation;
import br.com.normerio.revplacarnoandroid3.operation.update.EntityUpdateCheckOperation;
import br.com.normerio.revplacarnoandroid3.operation.update.PublicationUpdateCheckOperation;
import br.com.normerio.revplacarnoandroid3.operation.update.SharedResourceUpdateCheckOperation;
import br.com.normerio.revplacarnoandroid3.persistence.PersistenceManager;
import br.com.normerio.revplacarnoandroid3.utils.DownloadAndParseArticlesJsonOperation;
import br.com.normerio.revplacarnoandroid3.utils.factories.ViewFactory;

import dagger.Module;
import dagger.ObjectGraph;
import dagger.Provides;

/**
 * The one module of the application graph. Everything else is built from @Inject constructors.
 * injects lists every class passed to inject(...) and the entry points taken with get(...).
 */
@Module(
        injects = {
                // Screens
                CollectionActivity.class,
                CollectionFragment.class,
                SettingsActivity.class,
                SettingsFragment.class,
                AcknowledgementActivity.class,
                // Built with new, injecting themselves
                CollectionViewController.class,
                OverlayTracker.class,
                MemoryManager.class,
                PreflightPublication.class,
                // Persistent objects, injected when they enter the ModelObjectCache
                MasterAccount.class,
                Publication.class,
                FilteredCollection.class,
                Layout.class,
                CardTemplate.class,
                Article.class,
                Banner.class,
                DynamicBanner.class,
                SharedResource.class,
                CollectionElement.class,
                // Operations created by OperationFactory
                SignInOperation.class,
                SignOutOperation.class,
                RefreshEntitlementsOperation.class,
                RefreshOffersOperation.class,
                PurchaseOperation.class,
                CollectionElementsDownloadOperationBucket.class,
                CollectionLoadElementsOperation.class,
                CollectionLoadMoreElementsOperation.class,
                CollectionShellInPlaceUpdateOperation.class,
                DynamicContentDownloadAndParseOperation.class,
                DynamicContentDownloadAndParseOperationBucket.class,
                DynamicContentDownloadAndParseOperationList.class,
                DynamicContentUpdateAndDownloadOperationList.class,
                DynamicContentUpdateOperationList.class,
                ManifestJsonDownloadOperation.class,
                ManifestJsonParseOperation.class,
                ManifestXmlDownloadOperation.class,
                ManifestXmlParseOperation.class,
                RefreshProductIdsOperation.class,
                SetSharedResourcesOperation.class,
                SharedResourceDownloadOperation.class,
                SharedResourceDownloadOperationList.class,
                SharedResourceJsonDownloadOperation.class,
                SharedResourceJsonParseOperation.class,
                SharedResourcesDownloadOperationBucket.class,
                SharedResourcesDownloadOperationList.class,
                ClearPinFlagsOperation.class,
                PinCollectionArticlesOperation.class,
                PinCollectionBrowsePageOperation.class,
                PinCollectionDynamicBannersOperationList.class,
                PinCollectionOperationList.class,
                PinCollectionPagedChunksOperation.class,
                SetPinInProgressOperation.class,
                SetPinnedOperation.class,
                SetPinnedWithErrorOperation.class,
                UnpinCollectionOperation.class,
                UnpinCollectionOperationList.class,
                PrefetchCardOperationList.class,
                CollectionPurgeOperation.class,
                DynamicContentPurgeOperation.class,
                SharedResourcePurgeOperation.class,
                UpdateAccessedTimeOperation.class,
                CollectionRefreshOperation.class,
                EntityRefreshOperation.class,
                LayoutRefreshOperation.class,
                SearchRefreshOperation.class,
                CollectionSharedResourceUpdateCheckOperation.class,
                CollectionSharedResourceUpdateCheckOperationBucket.class,
                CollectionUpdateCheckOperation.class,
                CollectionVisibilityCheckOperation.class,
                EntityUpdateCheckOperation.class,
                PublicationUpdateCheckOperation.class,
                SharedResourceUpdateCheckOperation.class,
                DownloadAndParseArticlesJsonOperation.class,
                // Entry points taken from the graph with get(...)
                AnalyticsTracker.class,
                SettingsService.class,
                OperationFactory.class,
                OperationManager.class,
                PersistenceManager.class,
                EntityFactory.class,
                ViewFactory.class,
                ViewControllerFactory.class
        },
        staticInjections = {
                MasterAccount.class,
                PreflightPublication.class
        }
)
public class ApplicationModule {

    // The module's only state. Both providers read through it each time they run, so the module
    // never holds the graph itself; it sees whatever MainApplication has stored when a provider is
    // called.
    private final MainApplication _application;

    // Called once, in MainApplication.onCreate, with the application itself and before the graph
    // exists. The constructor only stores the reference, so creating the module has no side
    // effects; the graph becomes reachable through the stored application only after
    // ObjectGraph.create returns and MainApplication assigns its field.
    public ApplicationModule(MainApplication application) {
        _application = application;
    }

    // The method is unscoped, but each call returns the same Application object, so every injected
    // Context is the application context. It has no activity window or theme, so it suits
    // singletons and operations but not code that needs an activity, such as showing a dialog.
    @Provides
    Context provideContext() {
        // The Application is created once per process and outlives every activity, so a singleton
        // that holds this Context does not keep a destroyed activity alive. It is the same object
        // that MainApplication.getApplication returns.
        return _application;
    }

    /**
     * The graph itself, for code that builds objects with new and injects them.
     */
    @Provides
    ObjectGraph provideObjectGraph() {
        // Because the provider is unscoped, the graph is read from the application on every
        // request, not captured when the graph is built. MainApplication assigns its graph field
        // before calling injectStatics and before any get, so a static or injected ObjectGraph
        // field receives the built graph. Moving injectStatics or a get ahead of that assignment
        // would hand out null here. Objects built with new and then injected through this graph
        // must still appear in injects.
        return _application.getApplicationGraph();
    }
}
