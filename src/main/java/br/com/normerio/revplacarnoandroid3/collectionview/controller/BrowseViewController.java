/*
 * Controller for the browse page of an element whose content is a collection, built on the entity
 * base. Its many collaborators arrive through the constructor rather than by field injection:
 * threading, settings, device and network utilities, the view factory, analytics event helpers,
 * the purge and pin managers, the authentication model and chrome customization. The base fields
 * are set first through super. The rest are final, and the constructor sets them only by
 * assignment.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.analytics.ArticleEvents;
import br.com.normerio.revplacarnoandroid3.analytics.BannerEvents;
import br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents;
import br.com.normerio.revplacarnoandroid3.analytics.SearchEvents;
import br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionContext;
import br.com.normerio.revplacarnoandroid3.collectionview.pinning.PinManager;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.operation.purge.PurgeManager;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.NetworkUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.ViewFactory;

/**
 * Controls the browse page of an element whose content is a collection.
 */
public class BrowseViewController extends AbstractEntityViewController {

    private final ThreadUtils _threadUtils;
    private final BackgroundExecutor _executor;
    private final SettingsService _settingsService;
    private final DeviceUtils _deviceUtils;
    private final ViewFactory _viewFactory;
    private final NetworkUtils _networkUtils;
    private final CollectionEvents _collectionEvents;
    private final ArticleEvents _articleEvents;
    private final BannerEvents _bannerEvents;
    private final SignalFactory _signalFactory;
    private final PurgeManager _purgeManager;
    /**
     * The model's getters are synchronized, so this controller can read sign-in state from any
     * thread. The state changes only through AuthenticationProvider, because the setters are
     * package-private to the auth package.
     */
    private final AuthenticationModel _authenticationModel;
    private final SearchEvents _searchEvents;
    private final PinManager _pinManager;
    /**
     * Reads the chrome settings on each call. When a type has no style, it returns null or leaves
     * the views alone, so callers must keep their defaults in that case.
     */
    private final ChromeCustomization _chromeCustomization;

    /**
     * All arguments are positional, and stackPriority and entityViewSequenceNumber are adjacent
     * ints, so swapping them at a call site compiles without error. A new collaborator has to be
     * added here and at every place that builds this controller.
     */
    public BrowseViewController(CollectionContext collectionContext, CollectionElement collectionElement, int stackPriority,
                                int entityViewSequenceNumber, boolean pauseDownloads, ThreadUtils threadUtils,
                                BackgroundExecutor executor, SettingsService settingsService, DeviceUtils deviceUtils,
                                ViewFactory viewFactory, NetworkUtils networkUtils, CollectionEvents collectionEvents,
                                ArticleEvents articleEvents, BannerEvents bannerEvents, SignalFactory signalFactory,
                                PurgeManager purgeManager, AuthenticationModel authenticationModel, SearchEvents searchEvents,
                                PinManager pinManager, ChromeCustomization chromeCustomization) {
        // Must run before the field assignments. The base keeps context, element, priority,
        // sequence number and pause flag exactly as passed.
        super(collectionContext, collectionElement, stackPriority, entityViewSequenceNumber, pauseDownloads);
        _threadUtils = threadUtils;
        _executor = executor;
        _settingsService = settingsService;
        _deviceUtils = deviceUtils;
        _viewFactory = viewFactory;
        _networkUtils = networkUtils;
        _collectionEvents = collectionEvents;
        _articleEvents = articleEvents;
        _bannerEvents = bannerEvents;
        _signalFactory = signalFactory;
        _purgeManager = purgeManager;
        _authenticationModel = authenticationModel;
        _searchEvents = searchEvents;
        _pinManager = pinManager;
        _chromeCustomization = chromeCustomization;
    }
}
