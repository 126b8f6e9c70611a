/*
 * Builds the collection view's controllers, contexts and managers, handing each one the subset of
 * injected services it needs so that callers only supply the per-view arguments. Two methods pick
 * a concrete class at run time: entity controllers are chosen by the element's content type, and
 * article content controllers by an HTML check and then the fit-to-screen flag. Every other method
 * builds one fixed type, and createCollectionContext passes the factory itself into the new
 * context. All services arrive by field injection after construction, so these methods rely on the
 * instance having been injected first.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.analytics.ArticleEvents;
import br.com.normerio.revplacarnoandroid3.analytics.BannerEvents;
import br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents;
import br.com.normerio.revplacarnoandroid3.analytics.SearchEvents;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics;
import br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionActivity;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionContext;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionFragment;
import br.com.normerio.revplacarnoandroid3.collectionview.DynamicContentContext;
import br.com.normerio.revplacarnoandroid3.collectionview.paywall.MeteringDwellManager;
import br.com.normerio.revplacarnoandroid3.collectionview.pinning.PinManager;
import br.com.normerio.revplacarnoandroid3.collectionview.view.CollectionView;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.content.overlays.binding.OverlayBindingActionService;
import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.Publication;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.operation.download.ApplicationDownloadManager;
import br.com.normerio.revplacarnoandroid3.operation.download.CollectionDownloadManager;
import br.com.normerio.revplacarnoandroid3.operation.purge.PurgeManager;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.FontUtils;
import br.com.normerio.revplacarnoandroid3.utils.NetworkUtils;
import br.com.normerio.revplacarnoandroid3.utils.PreferencesService;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.ViewFactory;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class ViewControllerFactory {

    /**
     * The fields are package-private rather than private so that the binding adapter in this
     * package can assign them directly; each is null until injection finishes.
     */
    @Inject ArticleViewUtils _articleViewUtils;
    @Inject SettingsService _settingsService;
    @Inject ThreadUtils _threadUtils;
    @Inject BackgroundExecutor _executor;
    @Inject ViewFactory _viewFactory;
    @Inject DeviceUtils _deviceUtils;
    @Inject NetworkUtils _networkUtils;

    @Inject SignalFactory _signalFactory;

    @Inject CollectionEvents _collectionEvents;
    @Inject ArticleEvents _articleEvents;
    @Inject BannerEvents _bannerEvents;
    @Inject ReferralMetrics _referralMetrics;
    @Inject EntitlementService _entitlementService;
    @Inject AuthenticationModel _authenticationModel;
    @Inject PreferencesService _preferencesService;
    @Inject PurgeManager _purgeManager;
    @Inject SearchEvents _searchEvents;
    @Inject PinManager _pinManager;

    @Inject FontUtils _fontUtils;
    @Inject ChromeCustomization _chromeCustomization;

    /**
     * The constructor exists so that Dagger can create the object; none of the injected fields is
     * set yet when it runs.
     */
    @Inject
    public ViewControllerFactory() {
    }

    /**
     * Chooses the entity controller from the runtime type of the element's content. For example,
     * an element holding an Article yields an ArticleViewController, while one holding a
     * Collection yields a BrowseViewController. isCurrent is forwarded only in the Article case.
     */
    public AbstractEntityViewController createEntityViewController(CollectionContext collectionContext, CollectionElement collectionElement, int stackPriority, int entityViewSequenceNumber, boolean isCurrent, boolean pauseDownloads) {
        final AbstractEntityViewController baseController;

        final ContentElement<?> contentElement = collectionElement.getContentElement();

        if (contentElement instanceof Article) {
            baseController = new ArticleViewController(collectionContext, collectionElement, (Article) contentElement, stackPriority, entityViewSequenceNumber, isCurrent, pauseDownloads, _viewFactory, _executor, _threadUtils, _deviceUtils, _signalFactory, _articleViewUtils);
        } else if (contentElement instanceof Collection) {
            baseController = new BrowseViewController(collectionContext, collectionElement, stackPriority, entityViewSequenceNumber, pauseDownloads, _threadUtils, _executor, _settingsService, _deviceUtils, _viewFactory, _networkUtils, _collectionEvents, _articleEvents, _bannerEvents, _signalFactory, _purgeManager, _authenticationModel, _searchEvents, _pinManager, _chromeCustomization);
        } else {
            // Any other content type is rejected here. A null content element also fails both
            // instanceof tests and reaches this line, where calling getClass on it throws
            // NullPointerException.
            throw new IllegalArgumentException("Unhandled collection element type: " + contentElement.getClass().getSimpleName());
        }

        return baseController;
    }

    /**
     * Checks the entity's dynamic content in a fixed order, and the HTML check comes first. As a
     * result, content that isHtmlArticle accepts always gets HtmlArticleContentViewController,
     * even if it is also an Article flagged fit-to-screen.
     */
    public AbstractArticleContentViewController createArticleContentViewController(CollectionContext collectionContext, DynamicContentContext entityContext, int stackPriority, boolean isCurrent) {
        final AbstractArticleContentViewController articleContentViewController;
        final DynamicContent dynamicContent = entityContext.getDynamicContent();

        if (_articleViewUtils.isHtmlArticle(dynamicContent)) {
            articleContentViewController = new HtmlArticleContentViewController(collectionContext, entityContext, stackPriority, _signalFactory, _collectionEvents, _articleEvents);
        } else if (dynamicContent instanceof Article && ((Article) dynamicContent).isFitToScreen()) {
            // Reached only for content that is not HTML, is an Article, and has isFitToScreen
            // true; this is the only branch that receives isCurrent.
            articleContentViewController = new FixedLayoutArticleContentViewController(collectionContext, entityContext, stackPriority, isCurrent, _signalFactory, _collectionEvents, _articleEvents);
        } else {
            // Fallback for everything else, including dynamic content that is not an Article and
            // Articles not flagged fit-to-screen.
            articleContentViewController = new PdfFitWidthArticleContentViewController(collectionContext, entityContext, stackPriority, _signalFactory, _collectionEvents, _articleEvents);
        }

        return articleContentViewController;
    }

    /**
     * Unlike most of the other create methods, no injected service is passed here; the controller
     * receives only the caller's arguments.
     */
    public CollectionViewController createCollectionViewController(CollectionActivity activity, HudViewController hudViewController, CollectionFragment fragment, CollectionView collectionView, LoadAt loadAt) {
        return new CollectionViewController(activity, hudViewController, fragment, collectionView, loadAt);
    }

    public HudViewController createHudViewController(CollectionActivity collectionActivity) {
        return new HudViewController(collectionActivity, _threadUtils, _referralMetrics, _executor, _networkUtils, _entitlementService, _authenticationModel, _viewFactory, _preferencesService, _deviceUtils, _searchEvents, _fontUtils, _chromeCustomization);
    }

    public CollectionContext createCollectionContext(CollectionActivity activity, HudViewController hudViewController, CollectionElement collectionElement, UnversionedReference<Publication> publicationRef, CollectionElement contextCollectionElement, CollectionFragment fragment, ApplicationDownloadManager applicationDownloadManager, boolean directOpenTo) {
        // The context receives this factory instance itself, so it holds a reference to the same
        // singleton that created it.
        return new CollectionContext(activity, hudViewController, collectionElement, publicationRef, contextCollectionElement, fragment, applicationDownloadManager, this, directOpenTo);
    }

    public OverlayBindingActionService createOverlayBindingActionService(CollectionFragment fragment) {
        return new OverlayBindingActionService(_executor, fragment);
    }

    public CollectionDownloadManager createCollectionDownloadManager(Collection collection, CollectionScrollPositionManager collectionPositionManager) {
        // The second constructor argument is always true on this path; callers of this method
        // cannot change it.
        return new CollectionDownloadManager(collection, true, collectionPositionManager, _signalFactory);
    }

    public MeteringDwellManager createMeteringDwellManager(CollectionContext collectionContext, CollectionScrollPositionManager positionManager) {
        return new MeteringDwellManager(collectionContext, positionManager);
    }

    public CollectionScrollPositionManager createCollectionScrollPositionManager(CollectionElement contextCollectionElement, Collection collection, CollectionScrollPositionManager.ScrollPositionManagerMode mode, boolean directOpenTo) {
        return new CollectionScrollPositionManager(contextCollectionElement, collection, mode, _signalFactory, directOpenTo);
    }
}
