/*
 * Dagger members-injection binding for CollectionViewController: it resolves seventeen dependency
 * bindings by type key and assigns each one to the matching controller field. The linker must call
 * attach first, because getDependencies and injectMembers both read the binding fields that attach
 * fills. getDependencies reports every binding as a members-injection dependency so the graph can
 * check them, and injectMembers copies each binding's current instance into the controller. The
 * controller's fields are assigned directly, so they must stay visible to this same-package class.
 * Adding a dependency means touching the field list, attach, getDependencies and injectMembers
 * together.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel;
import br.com.normerio.revplacarnoandroid3.collectionview.pinning.PinManager;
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

import dagger.MembersInjector;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A class defining the {@link javax.inject.Inject} fields for {@link CollectionViewController}
 * for the Dagger Dependency Framework
 */
public final class CollectionViewController$$InjectAdapter extends Binding<CollectionViewController> implements MembersInjector<CollectionViewController>
{
	/**
	 * One binding per injected controller field, all null until attach runs.
	 */
	private Binding<ApplicationDownloadManager> _applicationDownloadManager;
	private Binding<AuthenticationModel> _authenticationModel;
	private Binding<CollectionViewUtils> _collectionViewUtils;
	private Binding<ViewControllerFactory> _controllerFactory;
	private Binding<EntitlementService> _entitlementService;
	private Binding<EntityFactory> _entityFactory;
	private Binding<BackgroundExecutor> _executor;
	private Binding<MediaPlaybackManager> _mediaManager;
	private Binding<MemoryManager> _memoryManager;
	private Binding<NetworkUtils> _networkUtils;
	private Binding<OperationFactory> _operationFactory;
	private Binding<OperationManager> _operationManager;
	private Binding<PeekabooManager> _peekabooManager;
	private Binding<PinManager> _pinManager;
	private Binding<ThreadUtils> _threadUtils;
	private Binding<ViewFactory> _viewFactory;
	private Binding<DpsCordovaWebViewFactory> _webViewFactory;

	public CollectionViewController$$InjectAdapter()
	{
		// A null provide key means this binding cannot construct controllers and only injects
		// fields into an existing one. The members key is "members/" followed by the fully
		// qualified class name, false marks it as not a singleton, and the class is recorded as
		// the requiring type.
		super(null, "members/br.com.normerio.revplacarnoandroid3.collectionview.controller.CollectionViewController", false, CollectionViewController.class);
	}

	/**
	 * requestBinding returns a wildcard-typed binding, so each assignment needs an unchecked cast
	 * to the field's generic type.
	 */
	@SuppressWarnings("unchecked")
	// unchecked cast
	@Override
	public void attach(Linker linker)
	{
		// Each key is the bare fully qualified type name with no qualifier, so each request
		// resolves to the unqualified binding for that type; the controller class is passed as the
		// requester.
		_executor = (Binding<BackgroundExecutor>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor", CollectionViewController.class, getClass().getClassLoader());
		_entityFactory = (Binding<EntityFactory>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory", CollectionViewController.class, getClass().getClassLoader());
		_viewFactory = (Binding<ViewFactory>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.factories.ViewFactory", CollectionViewController.class, getClass().getClassLoader());
		_controllerFactory = (Binding<ViewControllerFactory>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.collectionview.controller.ViewControllerFactory", CollectionViewController.class, getClass().getClassLoader());
		_memoryManager = (Binding<MemoryManager>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.content.MemoryManager", CollectionViewController.class, getClass().getClassLoader());
		_threadUtils = (Binding<ThreadUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils", CollectionViewController.class, getClass().getClassLoader());
		_mediaManager = (Binding<MediaPlaybackManager>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.content.MediaPlaybackManager", CollectionViewController.class, getClass().getClassLoader());
		_peekabooManager = (Binding<PeekabooManager>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.placeholder.peekaboo.PeekabooManager", CollectionViewController.class, getClass().getClassLoader());
		_networkUtils = (Binding<NetworkUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.NetworkUtils", CollectionViewController.class, getClass().getClassLoader());
		_entitlementService = (Binding<EntitlementService>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.entitlement.EntitlementService", CollectionViewController.class, getClass().getClassLoader());
		_collectionViewUtils = (Binding<CollectionViewUtils>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.collectionview.controller.CollectionViewUtils", CollectionViewController.class, getClass().getClassLoader());
		_applicationDownloadManager = (Binding<ApplicationDownloadManager>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.operation.download.ApplicationDownloadManager", CollectionViewController.class, getClass().getClassLoader());
		_authenticationModel = (Binding<AuthenticationModel>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel", CollectionViewController.class, getClass().getClassLoader());
		_webViewFactory = (Binding<DpsCordovaWebViewFactory>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.webview.DpsCordovaWebViewFactory", CollectionViewController.class, getClass().getClassLoader());
		_pinManager = (Binding<PinManager>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.collectionview.pinning.PinManager", CollectionViewController.class, getClass().getClassLoader());
		_operationManager = (Binding<OperationManager>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.operation.OperationManager", CollectionViewController.class, getClass().getClassLoader());
		_operationFactory = (Binding<OperationFactory>) linker.requestBinding("br.com.normerio.revplacarnoandroid3.operation.OperationFactory", CollectionViewController.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings)
	{
		// All dependencies go into the members-injection set; the first set, meant for constructor
		// dependencies, is left untouched because the adapter has none.
		injectMembersBindings.add(_executor);
		injectMembersBindings.add(_entityFactory);
		injectMembersBindings.add(_viewFactory);
		injectMembersBindings.add(_controllerFactory);
		injectMembersBindings.add(_memoryManager);
		injectMembersBindings.add(_threadUtils);
		injectMembersBindings.add(_mediaManager);
		injectMembersBindings.add(_peekabooManager);
		injectMembersBindings.add(_networkUtils);
		injectMembersBindings.add(_entitlementService);
		injectMembersBindings.add(_collectionViewUtils);
		injectMembersBindings.add(_applicationDownloadManager);
		injectMembersBindings.add(_authenticationModel);
		injectMembersBindings.add(_webViewFactory);
		injectMembersBindings.add(_pinManager);
		injectMembersBindings.add(_operationManager);
		injectMembersBindings.add(_operationFactory);
	}

	@Override
	public void injectMembers(CollectionViewController object)
	{
		// Each get() returns an instance according to that binding's own scope; the assignments do
		// not depend on each other, so their order does not matter.
		object._executor = _executor.get();
		object._entityFactory = _entityFactory.get();
		object._viewFactory = _viewFactory.get();
		object._controllerFactory = _controllerFactory.get();
		object._memoryManager = _memoryManager.get();
		object._threadUtils = _threadUtils.get();
		object._mediaManager = _mediaManager.get();
		object._peekabooManager = _peekabooManager.get();
		object._networkUtils = _networkUtils.get();
		object._entitlementService = _entitlementService.get();
		object._collectionViewUtils = _collectionViewUtils.get();
		object._applicationDownloadManager = _applicationDownloadManager.get();
		object._authenticationModel = _authenticationModel.get();
		object._webViewFactory = _webViewFactory.get();
		object._pinManager = _pinManager.get();
		object._operationManager = _operationManager.get();
		object._operationFactory = _operationFactory.get();
	}
}
