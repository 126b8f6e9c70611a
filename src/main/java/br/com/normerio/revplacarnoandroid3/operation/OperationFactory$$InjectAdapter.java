/*
 * Supplies OperationFactory instances to a Dagger 1 object graph. attach looks up one binding per
 * injected field of the factory, getDependencies reports those bindings to the graph, get builds a
 * factory through its no-argument constructor, and injectMembers copies each binding's value into
 * the matching field. attach must run before get or injectMembers, because every binding field
 * stays null until the linker has filled it.
 */
package br.com.normerio.revplacarnoandroid3.operation;

import br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents;
import br.com.normerio.revplacarnoandroid3.analytics.SearchEvents;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.ArticleXmlReader;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.DynamicContentManifestXmlReader;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.FolioXmlReader;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.ManifestJsonReader;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.ArticleViewUtils;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;
import br.com.normerio.revplacarnoandroid3.utils.DatabaseUtils;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;
import br.com.normerio.revplacarnoandroid3.utils.SharedResourceUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.StreamFactory;

import dagger.MembersInjector;
import dagger.ObjectGraph;
import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

import javax.inject.Provider;

/**
 * A binding for {@link OperationFactory OperationFactory}.
 *
 * Creates the factory through its constructor and injects its
 * {@code @Inject} annotated members.
 */
public final class OperationFactory$$InjectAdapter extends Binding<OperationFactory> implements Provider<OperationFactory>, MembersInjector<OperationFactory> {
	private Binding<ObjectGraph> _applicationGraph;
	private Binding<DpsDownloadManager> _downloadManager;
	private Binding<ThreadUtils> _threadUtils;
	private Binding<FileUtils> _fileUtils;
	private Binding<DeviceUtils> _deviceUtils;
	private Binding<StreamFactory> _streamFactory;
	private Binding<ArticleXmlReader> _articleXmlReader;
	private Binding<FolioXmlReader> _folioXmlReader;
	private Binding<DynamicContentManifestXmlReader> _manifestXmlReader;
	private Binding<ManifestJsonReader> _manifestJsonReader;
	private Binding<BackgroundExecutor> _executor;
	private Binding<SettingsService> _settingsService;
	private Binding<DatabaseUtils> _databaseUtils;
	private Binding<ArticleViewUtils> _articleViewUtils;
	private Binding<SignalFactory> _signalFactory;
	private Binding<SearchEvents> _searchEvents;
	private Binding<CollectionEvents> _collectionEvents;
	private Binding<SharedResourceUtils> _sharedResourceUtils;

	public OperationFactory$$InjectAdapter() {
		super("br.com.normerio.revplacarnoandroid3.operation.OperationFactory", "members/br.com.normerio.revplacarnoandroid3.operation.OperationFactory", true, OperationFactory.class);
	}

	/**
	 * The casts are unchecked because requestBinding returns an untyped Binding. Each key is the
	 * fully qualified name of the field's type, and OperationFactory is passed as the class
	 * requiring it.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void attach(Linker linker) {
		// The key "dagger.ObjectGraph" asks for the graph itself. The factory later uses it to
		// inject each operation it builds.
		_applicationGraph = (Binding<ObjectGraph>)linker.requestBinding("dagger.ObjectGraph", OperationFactory.class, getClass().getClassLoader());
		_downloadManager = (Binding<DpsDownloadManager>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager", OperationFactory.class, getClass().getClassLoader());
		_threadUtils = (Binding<ThreadUtils>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils", OperationFactory.class, getClass().getClassLoader());
		_fileUtils = (Binding<FileUtils>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.FileUtils", OperationFactory.class, getClass().getClassLoader());
		_deviceUtils = (Binding<DeviceUtils>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.DeviceUtils", OperationFactory.class, getClass().getClassLoader());
		_streamFactory = (Binding<StreamFactory>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.factories.StreamFactory", OperationFactory.class, getClass().getClassLoader());
		_articleXmlReader = (Binding<ArticleXmlReader>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.articlemodel.parser.ArticleXmlReader", OperationFactory.class, getClass().getClassLoader());
		_folioXmlReader = (Binding<FolioXmlReader>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.articlemodel.parser.FolioXmlReader", OperationFactory.class, getClass().getClassLoader());
		_manifestXmlReader = (Binding<DynamicContentManifestXmlReader>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.articlemodel.parser.DynamicContentManifestXmlReader", OperationFactory.class, getClass().getClassLoader());
		_manifestJsonReader = (Binding<ManifestJsonReader>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.articlemodel.parser.ManifestJsonReader", OperationFactory.class, getClass().getClassLoader());
		_executor = (Binding<BackgroundExecutor>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor", OperationFactory.class, getClass().getClassLoader());
		_settingsService = (Binding<SettingsService>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.configuration.SettingsService", OperationFactory.class, getClass().getClassLoader());
		_databaseUtils = (Binding<DatabaseUtils>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.DatabaseUtils", OperationFactory.class, getClass().getClassLoader());
		_articleViewUtils = (Binding<ArticleViewUtils>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.collectionview.controller.ArticleViewUtils", OperationFactory.class, getClass().getClassLoader());
		_signalFactory = (Binding<SignalFactory>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.signal.SignalFactory", OperationFactory.class, getClass().getClassLoader());
		_searchEvents = (Binding<SearchEvents>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.SearchEvents", OperationFactory.class, getClass().getClassLoader());
		_collectionEvents = (Binding<CollectionEvents>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents", OperationFactory.class, getClass().getClassLoader());
		_sharedResourceUtils = (Binding<SharedResourceUtils>)linker.requestBinding("br.com.normerio.revplacarnoandroid3.utils.SharedResourceUtils", OperationFactory.class, getClass().getClassLoader());
	}

	/**
	 * Every dependency goes into injectMembersBindings and none into getBindings, because the
	 * factory's constructor takes no arguments and all of its dependencies arrive as fields.
	 */
	@Override
	public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(_applicationGraph);
		injectMembersBindings.add(_downloadManager);
		injectMembersBindings.add(_threadUtils);
		injectMembersBindings.add(_fileUtils);
		injectMembersBindings.add(_deviceUtils);
		injectMembersBindings.add(_streamFactory);
		injectMembersBindings.add(_articleXmlReader);
		injectMembersBindings.add(_folioXmlReader);
		injectMembersBindings.add(_manifestXmlReader);
		injectMembersBindings.add(_manifestJsonReader);
		injectMembersBindings.add(_executor);
		injectMembersBindings.add(_settingsService);
		injectMembersBindings.add(_databaseUtils);
		injectMembersBindings.add(_articleViewUtils);
		injectMembersBindings.add(_signalFactory);
		injectMembersBindings.add(_searchEvents);
		injectMembersBindings.add(_collectionEvents);
		injectMembersBindings.add(_sharedResourceUtils);
	}

	/**
	 * Construction and injection are split so that a factory created elsewhere can be filled
	 * through injectMembers alone. Before injectMembers returns, the new instance has all fields
	 * null.
	 */
	@Override
	public OperationFactory get() {
		OperationFactory result = new OperationFactory();
		injectMembers(result);
		return result;
	}

	/**
	 * Writes straight to OperationFactory's package-private fields, which only works because this
	 * adapter is in the same package. The assignments follow the field order of the class, and
	 * each value is whatever the binding's get returns at that moment.
	 */
	@Override
	public void injectMembers(OperationFactory object) {
		object._applicationGraph = _applicationGraph.get();
		object._downloadManager = _downloadManager.get();
		object._threadUtils = _threadUtils.get();
		object._fileUtils = _fileUtils.get();
		object._deviceUtils = _deviceUtils.get();
		object._streamFactory = _streamFactory.get();
		object._articleXmlReader = _articleXmlReader.get();
		object._folioXmlReader = _folioXmlReader.get();
		object._manifestXmlReader = _manifestXmlReader.get();
		object._manifestJsonReader = _manifestJsonReader.get();
		object._executor = _executor.get();
		object._settingsService = _settingsService.get();
		object._databaseUtils = _databaseUtils.get();
		object._articleViewUtils = _articleViewUtils.get();
		object._signalFactory = _signalFactory.get();
		object._searchEvents = _searchEvents.get();
		object._collectionEvents = _collectionEvents.get();
		object._sharedResourceUtils = _sharedResourceUtils.get();
	}

}
