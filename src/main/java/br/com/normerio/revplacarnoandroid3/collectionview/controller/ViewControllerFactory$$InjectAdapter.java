/*
 * Dagger 1 binding adapter that builds ViewControllerFactory and fills in its injected fields. The
 * linker first calls attach, which looks up one binding per dependency by the dependency's fully
 * qualified class name. getDependencies then reports all twenty of those bindings as
 * members-injection dependencies. Finally, get or injectMembers takes an instance from each
 * binding and assigns it to the matching field. Because the bindings live in fields that start as
 * null, attach has to run before get or injectMembers, both of which dereference them.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.analytics.ArticleEvents;
import br.com.normerio.revplacarnoandroid3.analytics.BannerEvents;
import br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents;
import br.com.normerio.revplacarnoandroid3.analytics.SearchEvents;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics;
import br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel;
import br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization;
import br.com.normerio.revplacarnoandroid3.collectionview.pinning.PinManager;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService;
import br.com.normerio.revplacarnoandroid3.operation.purge.PurgeManager;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.FontUtils;
import br.com.normerio.revplacarnoandroid3.utils.NetworkUtils;
import br.com.normerio.revplacarnoandroid3.utils.PreferencesService;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.ViewFactory;

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@code ViewControllerFactory}.
 */
public final class ViewControllerFactory$$InjectAdapter
		extends Binding<ViewControllerFactory> implements MembersInjector<ViewControllerFactory>, Provider<ViewControllerFactory>
{
	/**
	 * One binding per injected field of ViewControllerFactory, covering this and the following
	 * nineteen fields; each stays null until attach assigns it.
	 */
	private Binding<SignalFactory> _signalFactory;
	private Binding<ArticleViewUtils> _articleViewUtils;
	private Binding<SettingsService> _settingsService;
	private Binding<ThreadUtils> _threadUtils;
	private Binding<BackgroundExecutor> _executor;
	private Binding<DeviceUtils> _deviceUtils;
	private Binding<ViewFactory> _viewFactory;
	private Binding<NetworkUtils> _networkUtils;
	private Binding<CollectionEvents> _collectionEvents;
	private Binding<ArticleEvents> _articleEvents;
	private Binding<BannerEvents> _bannerEvents;
	private Binding<ReferralMetrics> _referralMetrics;
	private Binding<EntitlementService> _entitlementService;
	private Binding<AuthenticationModel> _authenticationModel;
	private Binding<PreferencesService> _preferencesService;
	private Binding<PurgeManager> _purgeManager;
	private Binding<SearchEvents> _searchEvents;
	private Binding<PinManager> _pinManager;
	private Binding<FontUtils> _fontUtils;
	private Binding<ChromeCustomization> _chromeCustomization;

	/**
	 * Dagger creates the adapter through this constructor; no dependency is resolved here, only
	 * the keys and flags are registered.
	 */
	public ViewControllerFactory$$InjectAdapter()
	{
		// Dagger's Binding takes the provide key, the members-injection key with its "members/"
		// prefix, a singleton flag and the requiring object. Passing true matches the @Singleton
		// on ViewControllerFactory, so the graph keeps one shared instance instead of calling get
		// for every request.
		super("br.com.normerio.revplacarnoandroid3.collectionview.controller.ViewControllerFactory", "members/br.com.normerio.revplacarnoandroid3.collectionview.controller.ViewControllerFactory", true, ViewControllerFactory.class);
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param linker
	 *            used to request required bindings
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker)
	{
		// Each key is the dependency's fully qualified class name and must match a binding that
		// the graph can supply. ViewControllerFactory.class is recorded as the requester of the
		// dependency, and this adapter's class loader is handed over for loading whatever the key
		// refers to.
		_signalFactory = (Binding<SignalFactory>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.signal.SignalFactory", ViewControllerFactory.class, getClass().getClassLoader());
		_articleViewUtils = (Binding<ArticleViewUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.collectionview.controller.ArticleViewUtils", ViewControllerFactory.class, getClass().getClassLoader());
		_settingsService = (Binding<SettingsService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.configuration.SettingsService", ViewControllerFactory.class, getClass().getClassLoader());
		_threadUtils = (Binding<ThreadUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils", ViewControllerFactory.class, getClass().getClassLoader());
		_executor = (Binding<BackgroundExecutor>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor", ViewControllerFactory.class, getClass().getClassLoader());
		_deviceUtils = (Binding<DeviceUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.DeviceUtils", ViewControllerFactory.class, getClass().getClassLoader());
		_viewFactory = (Binding<ViewFactory>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.factories.ViewFactory", ViewControllerFactory.class, getClass().getClassLoader());
		_networkUtils = (Binding<NetworkUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.NetworkUtils", ViewControllerFactory.class, getClass().getClassLoader());
		_collectionEvents = (Binding<CollectionEvents>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents", ViewControllerFactory.class, getClass().getClassLoader());
		_articleEvents = (Binding<ArticleEvents>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.ArticleEvents", ViewControllerFactory.class, getClass().getClassLoader());
		_bannerEvents = (Binding<BannerEvents>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.BannerEvents", ViewControllerFactory.class, getClass().getClassLoader());
		_referralMetrics = (Binding<ReferralMetrics>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics", ViewControllerFactory.class, getClass().getClassLoader());
		_entitlementService = (Binding<EntitlementService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService", ViewControllerFactory.class, getClass().getClassLoader());
		_authenticationModel = (Binding<AuthenticationModel>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel", ViewControllerFactory.class, getClass().getClassLoader());
		_preferencesService = (Binding<PreferencesService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.PreferencesService", ViewControllerFactory.class, getClass().getClassLoader());
		_purgeManager = (Binding<PurgeManager>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.operation.purge.PurgeManager", ViewControllerFactory.class, getClass().getClassLoader());
		_searchEvents = (Binding<SearchEvents>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.SearchEvents", ViewControllerFactory.class, getClass().getClassLoader());
		_pinManager = (Binding<PinManager>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.collectionview.pinning.PinManager", ViewControllerFactory.class, getClass().getClassLoader());
		_fontUtils = (Binding<FontUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.FontUtils", ViewControllerFactory.class, getClass().getClassLoader());
		_chromeCustomization = (Binding<ChromeCustomization>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.chrome.ChromeCustomization", ViewControllerFactory.class, getClass().getClassLoader());
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param getBindings
	 *            set to which any requested dependencies are added
	 * @param injectMembersBindings
	 *            set to which member injection dependencies are added
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// Every dependency goes into injectMembersBindings and none into getBindings, because
		// ViewControllerFactory's constructor takes no arguments and everything it needs arrives
		// through field injection; a new injected field would need a line here as well as in
		// attach and injectMembers.
		injectMembersBindings.add(_signalFactory);
		injectMembersBindings.add(_articleViewUtils);
		injectMembersBindings.add(_settingsService);
		injectMembersBindings.add(_threadUtils);
		injectMembersBindings.add(_executor);
		injectMembersBindings.add(_deviceUtils);
		injectMembersBindings.add(_viewFactory);
		injectMembersBindings.add(_networkUtils);
		injectMembersBindings.add(_collectionEvents);
		injectMembersBindings.add(_articleEvents);
		injectMembersBindings.add(_bannerEvents);
		injectMembersBindings.add(_referralMetrics);
		injectMembersBindings.add(_entitlementService);
		injectMembersBindings.add(_authenticationModel);
		injectMembersBindings.add(_preferencesService);
		injectMembersBindings.add(_purgeManager);
		injectMembersBindings.add(_searchEvents);
		injectMembersBindings.add(_pinManager);
		injectMembersBindings.add(_fontUtils);
		injectMembersBindings.add(_chromeCustomization);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ViewControllerFactory get()
	{
		// The no-argument constructor runs first, so every injected field is still null inside it;
		// the fields are set only by the injectMembers call that follows.
		ViewControllerFactory result = new ViewControllerFactory();
		injectMembers(result);
		// get itself always builds a new object; reuse of a single instance comes from the
		// singleton flag given to the superclass, not from this method.
		return result;
	}

	/**
	 * {@inheritDoc}
	 *
	 * @param object
	 *            an object to be injected
	 */
	@Override
	public void injectMembers(ViewControllerFactory object)
	{
		// These assignments write straight to package-private fields of ViewControllerFactory,
		// which works only because this adapter is in the same package; making one of those fields
		// private would break the matching line. Each Binding.get() supplies whatever instance
		// that binding provides, and the fields do not depend on one another, so their order has
		// no effect.
		object._signalFactory = _signalFactory.get();
		object._articleViewUtils = _articleViewUtils.get();
		object._settingsService = _settingsService.get();
		object._threadUtils = _threadUtils.get();
		object._executor = _executor.get();
		object._deviceUtils = _deviceUtils.get();
		object._viewFactory = _viewFactory.get();
		object._networkUtils = _networkUtils.get();
		object._collectionEvents = _collectionEvents.get();
		object._articleEvents = _articleEvents.get();
		object._bannerEvents = _bannerEvents.get();
		object._referralMetrics = _referralMetrics.get();
		object._entitlementService = _entitlementService.get();
		object._authenticationModel = _authenticationModel.get();
		object._preferencesService = _preferencesService.get();
		object._purgeManager = _purgeManager.get();
		object._searchEvents = _searchEvents.get();
		object._pinManager = _pinManager.get();
		object._fontUtils = _fontUtils.get();
		object._chromeCustomization = _chromeCustomization.get();
	}
}
