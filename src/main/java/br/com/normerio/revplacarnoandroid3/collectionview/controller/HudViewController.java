/*
 * Holds the collaborators used by the heads-up display of a collection activity. These are the
 * activity itself, threading and background execution, network state, entitlement and sign-in
 * state, view creation, preferences, device traits, search analytics, fonts and chrome
 * customization. The constructor stores each one as given in a final field, so the set stays fixed
 * for the controller's lifetime.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.analytics.SearchEvents;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics;
import br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionActivity;
import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.FontUtils;
import br.com.normerio.revplacarnoandroid3.utils.NetworkUtils;
import br.com.normerio.revplacarnoandroid3.utils.PreferencesService;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.ViewFactory;

/**
 * Controls the heads-up display (bars and buttons over the content) of the collection activity.
 */
public class HudViewController {

    /**
     * The activity whose heads-up display this is. It is held strongly for as long as the
     * controller is reachable.
     */
    private final CollectionActivity _activity;
    private final ThreadUtils _threadUtils;
    private final ReferralMetrics _referralMetrics;
    private final BackgroundExecutor _executor;
    private final NetworkUtils _networkUtils;
    private final EntitlementService _entitlementService;
    private final AuthenticationModel _authenticationModel;
    private final ViewFactory _viewFactory;
    private final PreferencesService _preferencesService;
    private final DeviceUtils _deviceUtils;
    private final SearchEvents _searchEvents;
    private final FontUtils _fontUtils;
    private final ChromeCustomization _chromeCustomization;

    /**
     * Takes thirteen collaborators by position, in the same order as the fields. Several
     * neighbouring parameters differ in type, so a swapped argument fails at compile time. No
     * argument is checked for null here, so a null is stored as it is.
     */
    public HudViewController(CollectionActivity activity, ThreadUtils threadUtils, ReferralMetrics referralMetrics,
                             BackgroundExecutor executor, NetworkUtils networkUtils, EntitlementService entitlementService,
                             AuthenticationModel authenticationModel, ViewFactory viewFactory,
                             PreferencesService preferencesService, DeviceUtils deviceUtils, SearchEvents searchEvents,
                             FontUtils fontUtils, ChromeCustomization chromeCustomization) {
        _activity = activity;
        _threadUtils = threadUtils;
        _referralMetrics = referralMetrics;
        _executor = executor;
        _networkUtils = networkUtils;
        _entitlementService = entitlementService;
        _authenticationModel = authenticationModel;
        _viewFactory = viewFactory;
        _preferencesService = preferencesService;
        _deviceUtils = deviceUtils;
        _searchEvents = searchEvents;
        _fontUtils = fontUtils;
        _chromeCustomization = chromeCustomization;
    }
}
