/*
 * Builds the app's operations, operation lists and operation buckets for sign-in, manifest and
 * shared-resource download and parsing, refresh, update checks, pinning, purging, entitlements and
 * purchases. Nearly every create method follows one sequence: call the constructor, inject the new
 * object's fields through the application ObjectGraph, call postConstruct, then call setOwner with
 * the model object the operation belongs to. Some constructors also receive the factory's own
 * injected helpers directly, and a few lists and buckets receive the factory itself.
 * OperationFactory$$InjectAdapter sets the fields, so a factory made with new outside the graph
 * has every field null.
 */
package br.com.normerio.revplacarnoandroid3.operation;

import br.com.normerio.revplacarnoandroid3.analytics.CollectionEvents;
import br.com.normerio.revplacarnoandroid3.analytics.SearchEvents;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.ArticleXmlReader;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.DynamicContentManifestXmlReader;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.FolioXmlReader;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.ManifestJsonReader;
import br.com.normerio.revplacarnoandroid3.auth.AuthenticationModel;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.ArticleViewUtils;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.LoadAtTarget;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.Card;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.Layout;
import br.com.normerio.revplacarnoandroid3.model.Publication;
import br.com.normerio.revplacarnoandroid3.model.Purgeable;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation.DownloadTaskProgressListener;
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
import br.com.normerio.revplacarnoandroid3.operation.purge.AbstractPurgeOperation;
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
import br.com.normerio.revplacarnoandroid3.purchasing.PurchasingService;
import br.com.normerio.revplacarnoandroid3.signal.SignalFactory;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;
import br.com.normerio.revplacarnoandroid3.utils.DatabaseUtils;
import br.com.normerio.revplacarnoandroid3.utils.DeviceUtils;
import br.com.normerio.revplacarnoandroid3.utils.DownloadAndParseArticlesJsonOperation;
import br.com.normerio.revplacarnoandroid3.utils.DpsActivity;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;
import br.com.normerio.revplacarnoandroid3.utils.SharedResourceUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.StreamFactory;

import dagger.ObjectGraph;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Singleton scope gives one factory per object graph. The adapter passes true for the same reason.
 */
@Singleton
public class OperationFactory {
	/**
	 * Every field is package-private so the generated adapter can assign it. _applicationGraph
	 * injects the operations built here; the others are passed on to selected operation
	 * constructors.
	 */
	@Inject ObjectGraph _applicationGraph;
	@Inject DpsDownloadManager _downloadManager;
	@Inject ThreadUtils _threadUtils;
	@Inject FileUtils _fileUtils;
	@Inject DeviceUtils _deviceUtils;
	@Inject StreamFactory _streamFactory;
	@Inject ArticleXmlReader _articleXmlReader;
	@Inject FolioXmlReader _folioXmlReader;
	@Inject DynamicContentManifestXmlReader _manifestXmlReader;
	@Inject ManifestJsonReader _manifestJsonReader;
	@Inject BackgroundExecutor _executor;
	@Inject SettingsService _settingsService;
	@Inject DatabaseUtils _databaseUtils;
	@Inject ArticleViewUtils _articleViewUtils;
	@Inject SignalFactory _signalFactory;
	@Inject SearchEvents _searchEvents;
	@Inject CollectionEvents _collectionEvents;
	@Inject SharedResourceUtils _sharedResourceUtils;

	/**
	 * The constructor does no work. Every dependency arrives afterwards through field injection.
	 */
	@Inject
	public OperationFactory() { }

	/**
	 * The owner is the authentication model and is set with the one-argument setOwner, not the
	 * two-argument form most other methods use. The credentials go only to the constructor.
	 */
	public SignInOperation createSignIn(AuthenticationModel authenticationModel, String username, String password) {
		SignInOperation operation = new SignInOperation(username, password);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(authenticationModel);

		return operation;
	}

	/**
	 * Built like createSignIn but without credentials, and owned by the same authentication model.
	 */
	public SignOutOperation createSignOut(AuthenticationModel authenticationModel) {
		SignOutOperation operation = new SignOutOperation();

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(authenticationModel);

		return operation;
	}

	/**
	 * The parse operation receives file, database, stream and manifest-XML reader helpers through
	 * its constructor and is also field-injected. The dynamic content is both its input and its
	 * owner.
	 */
	public ManifestXmlParseOperation createManifestXmlParse(DynamicContent dynamicContent) {
		ManifestXmlParseOperation operation = new ManifestXmlParseOperation(dynamicContent, _fileUtils, _databaseUtils, _streamFactory, _manifestXmlReader);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(dynamicContent, true);

		return operation;
	}


	/**
	 * An IOException from the constructor reaches the caller before any injection, so no
	 * half-initialised operation is returned. The parent collection is used only as a constructor
	 * argument; the owner is the dynamic content.
	 */
	public ManifestXmlDownloadOperation createManifestXmlDownload(DynamicContent dynamicContent, Collection parentCollection) throws IOException {
		ManifestXmlDownloadOperation operation = new ManifestXmlDownloadOperation(dynamicContent, parentCollection, _downloadManager, _threadUtils, _settingsService);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(dynamicContent, true);

		return operation;
	}

	/**
	 * This creator passes more helpers to a constructor than any other here: download manager,
	 * threads, settings, files, streams, the article and folio XML readers, and article-view
	 * utilities. Its owner is the dynamic content, not the parent collection.
	 */
	public DynamicContentDownloadAndParseOperation createDynamicContentDownloadAndParse(DynamicContent dynamicContent, Collection parentCollection,
		DownloadTaskProgressListener downloadTaskProgressListener) throws IOException {
		DynamicContentDownloadAndParseOperation operation = new DynamicContentDownloadAndParseOperation(
			dynamicContent,
			parentCollection,
			downloadTaskProgressListener,
			_downloadManager,
			_threadUtils,
			_settingsService,
			_fileUtils,
			_streamFactory,
			_articleXmlReader,
			_folioXmlReader,
			_articleViewUtils);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(dynamicContent, true);

		return operation;
	}

	/**
	 * The owner is the entity itself, set with the true flag like most single operations here.
	 */
	public EntityRefreshOperation createEntityRefreshOperation(Entity<?> entity) {
		EntityRefreshOperation operation = new EntityRefreshOperation(entity);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(entity, true);

		return operation;
	}

	/**
	 * Same sequence as createEntityRefreshOperation, but for a collection, which is also the
	 * owner.
	 */
	public CollectionRefreshOperation createCollectionRefreshOperation(Collection collection) {
		CollectionRefreshOperation operation = new CollectionRefreshOperation(collection);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(collection, true);

		return operation;
	}

	/**
	 * Unlike the plain collection refresh, this one receives the search and collection analytics
	 * helpers through its constructor.
	 */
	public SearchRefreshOperation createSearchRefreshOperation(Collection collection) {
		SearchRefreshOperation operation = new SearchRefreshOperation(collection, _searchEvents, _collectionEvents);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(collection, true);

		return operation;
	}

	/**
	 * The layout is both the input and the owner.
	 */
	public LayoutRefreshOperation createLayoutRefreshOperation(Layout layout) {
		LayoutRefreshOperation operation = new LayoutRefreshOperation(layout);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(layout, true);

		return operation;
	}

	/**
	 * The annotation covers the generic reference being passed to setOwner. The owner is the
	 * unversioned reference, not a resolved entity.
	 */
	@SuppressWarnings("unchecked")
	public EntityUpdateCheckOperation createEntityUpdateCheckOperation(UnversionedReference<?> unversionedEntity) {
		EntityUpdateCheckOperation operation = new EntityUpdateCheckOperation(unversionedEntity);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(unversionedEntity, true);

		return operation;
	}

	/**
	 * The owner is the publication reference itself.
	 */
	public PublicationUpdateCheckOperation createPublicationUpdateCheckOperation(UnversionedReference<Publication> publicationRef) {
		PublicationUpdateCheckOperation operation = new PublicationUpdateCheckOperation(publicationRef);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(publicationRef, true);

		return operation;
	}

	/**
	 * Both flags go only to the constructor. The owner is the unversioned collection reference.
	 */
	public CollectionUpdateCheckOperation createCollectionUpdateCheckOperation(UnversionedReference<FilteredCollection> unversionedCollection, boolean isTopLevelCollection, boolean forceVisibilityCheck) {
		CollectionUpdateCheckOperation operation = new CollectionUpdateCheckOperation(unversionedCollection, isTopLevelCollection, forceVisibilityCheck);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(unversionedCollection, true);

		return operation;
	}

	/**
	 * Same owner as the update check, without its flags.
	 */
	public CollectionVisibilityCheckOperation createCollectionVisibilityCheckOperation(UnversionedReference<FilteredCollection> unversionedCollection) {
		CollectionVisibilityCheckOperation operation = new CollectionVisibilityCheckOperation(unversionedCollection);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(unversionedCollection, true);

		return operation;
	}

	/**
	 * The descriptor is input only. The owner is the collection being updated in place.
	 */
	public CollectionShellInPlaceUpdateOperation createCollectionShellInPlaceUpdateOperation(Collection collection, CollectionDescriptor collectionDescriptor) {
		CollectionShellInPlaceUpdateOperation operation = new CollectionShellInPlaceUpdateOperation(collection, collectionDescriptor);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(collection, true);

		return operation;
	}

	/**
	 * The owner is the paged chunk, not a collection, so ownership follows the chunk being
	 * extended.
	 */
	public CollectionLoadMoreElementsOperation createCollectionLoadMoreElementsOperation(ISignalingPagedChunk signalingPagedChunk, ISignalingPagedChunk.LoadMoreOption loadMoreOption) {
		CollectionLoadMoreElementsOperation operation = new CollectionLoadMoreElementsOperation(signalingPagedChunk, loadMoreOption);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(signalingPagedChunk, true);

		return operation;
	}

	/**
	 * The collection owns the operation; the load target is passed through unchanged.
	 */
	public CollectionLoadElementsOperation createCollectionLoadElementsOperation(Collection collection, LoadAtTarget loadAtTarget) {
		CollectionLoadElementsOperation operation = new CollectionLoadElementsOperation(collection, loadAtTarget);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(collection, true);

		return operation;
	}

	/**
	 * Lists use the one-argument setOwner. The owner is the dynamic content, even though the
	 * parent collection and element are also supplied.
	 */
	public OperationList createDynamicContentUpdateAndDownloadOperationList(Collection parentCollection, CollectionElement parentElement, DynamicContent dynamicContent, boolean querySharedResources) {
		DynamicContentUpdateAndDownloadOperationList operationList = new DynamicContentUpdateAndDownloadOperationList(parentCollection, parentElement, dynamicContent, querySharedResources);

		_applicationGraph.inject(operationList);
		operationList.postConstruct();
		operationList.setOwner(dynamicContent);

		return operationList;
	}

	/**
	 * Note that the parameters are dynamic content first, then collection, which is the order the
	 * constructor also takes.
	 */
	public OperationList createDynamicContentUpdateOperationList(DynamicContent dynamicContent, Collection parentCollection) {
		DynamicContentUpdateOperationList operationList =new DynamicContentUpdateOperationList(dynamicContent, parentCollection);

		_applicationGraph.inject(operationList);
		operationList.postConstruct();
		operationList.setOwner(dynamicContent);

		return operationList;
	}

	/**
	 * The constructor takes the collection element before the dynamic content, the reverse of this
	 * method's parameter order, so edits must keep the two in step.
	 */
	public OperationBucket createDynamicContentDownloadAndParseOperationBucket(DynamicContent dynamicContent, CollectionElement collectionElement, boolean querySharedResources) {
		DynamicContentDownloadAndParseOperationBucket operationBucket = new DynamicContentDownloadAndParseOperationBucket(collectionElement, dynamicContent, querySharedResources);

		_applicationGraph.inject(operationBucket);
		operationBucket.postConstruct();
		operationBucket.setOwner(dynamicContent);

		return operationBucket;
	}

	/**
	 * This factory is passed into the list's constructor as its last argument, together with the
	 * progress listener and the shared-resource flag.
	 */
	public OperationList createDynamicContentDownloadAndParseOperationList(DynamicContent dynamicContent, CollectionElement collectionElement, DownloadTaskProgressListener downloadTaskProgressListener, boolean querySharedResources) {
		DynamicContentDownloadAndParseOperationList operationListItem = new DynamicContentDownloadAndParseOperationList(dynamicContent, collectionElement, downloadTaskProgressListener, querySharedResources, this);

		_applicationGraph.inject(operationListItem);
		operationListItem.postConstruct();
		operationListItem.setOwner(dynamicContent);

		return operationListItem;
	}

	/**
	 * Chooses the concrete purge class from the runtime type, testing DynamicContent, then
	 * SharedResource, then Collection. The first match wins if an item implements more than one.
	 */
	public AbstractPurgeOperation createPurgeOperation(Purgeable item) {
	    AbstractPurgeOperation operation;

	    if (item instanceof DynamicContent) {
	        operation = new DynamicContentPurgeOperation((DynamicContent)item);
	    } else if (item instanceof SharedResource) {
	        operation = new SharedResourcePurgeOperation((SharedResource)item);
	    } else if (item instanceof Collection) {
	        // A Collection is cast to FilteredCollection, so a Collection of any other kind fails
	        // here with ClassCastException.
	        operation = new CollectionPurgeOperation((FilteredCollection)item);
	    } else {
	        // A null item matches no branch and fails at item.getClass() with a
	        // NullPointerException instead of this exception.
	        throw new IllegalArgumentException("Unhandled purgeable type " + item.getClass().getSimpleName());
	    }

	    // Injection and setup run only once a branch has produced an operation.
	    _applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(item, true);

	    return operation;
	}

	/**
	 * The accessed time is passed as given; nothing here checks its range. The purgeable item is
	 * the owner.
	 */
	public UpdateAccessedTimeOperation createUpdateAccessedTimeOperation(Purgeable purgeable, long accessedTime) {
	    UpdateAccessedTimeOperation operation = new UpdateAccessedTimeOperation(purgeable, accessedTime);

	    _applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(purgeable, true);

	    return operation;
	}

    /**
     * The owner is the content element, set with the true flag.
     */
    public RefreshEntitlementsOperation createRefreshEntitlementsOperation(ContentElement<?> contentElement) {
		RefreshEntitlementsOperation operation = new RefreshEntitlementsOperation(contentElement);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(contentElement, true);

		return operation;
	}


    /**
     * Unlike the entitlements refresh, this uses the one-argument setOwner on the same content
     * element.
     */
    public RefreshOffersOperation createRefreshOffersOperation(ContentElement<?> contentElement) {
		RefreshOffersOperation operation = new RefreshOffersOperation(contentElement);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(contentElement);

		return operation;
	}

    /**
     * The purchasing service is never given to the operation's constructor; it is used only as the
     * owner. The product id and activity go to the constructor.
     */
    public PurchaseOperation createPurchaseOperation(PurchasingService purchasingService, String productId, DpsActivity activity) {
		PurchaseOperation operation = new PurchaseOperation(productId, activity);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(purchasingService);

		return operation;
	}

	/**
	 * The article is both the input and the owner.
	 */
	public RefreshProductIdsOperation createRefreshProductIdsOperation(Article article) {
		RefreshProductIdsOperation operation = new RefreshProductIdsOperation(article);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(article, true);

		return operation;
	}

	/**
	 * The isPrefetch flag goes straight to the list. The owner is the dynamic content, set with
	 * the one-argument form.
	 */
	public OperationList createDynamicContentSharedResourcesDownloadOperationList(DynamicContent dynamicContent, CollectionElement collectionElement, DownloadTaskProgressListener downloadTaskProgressListener, boolean isPrefetch) {
		SharedResourcesDownloadOperationList operationListItem = new SharedResourcesDownloadOperationList(
			dynamicContent,
			collectionElement,
			downloadTaskProgressListener,
			isPrefetch);

		_applicationGraph.inject(operationListItem);
		operationListItem.postConstruct();
		operationListItem.setOwner(dynamicContent);

		return operationListItem;

	}
	/**
	 * Mirrors createManifestXmlDownload with the same helpers, but sets the owner with the
	 * one-argument form.
	 */
	public ManifestJsonDownloadOperation createManifestJsonDownloadOperation(DynamicContent dynamicContent, Collection parentCollection) throws IOException {
		ManifestJsonDownloadOperation operation = new ManifestJsonDownloadOperation(dynamicContent, parentCollection, _downloadManager, _threadUtils, _settingsService);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(dynamicContent);

		return operation;
	}

	/**
	 * The JSON parse uses the manifest-JSON reader, where the XML parse uses the manifest-XML
	 * reader. The collection element is input only.
	 */
	public ManifestJsonParseOperation createManifestJsonParseOperation(CollectionElement collectionElement, DynamicContent dynamicContent) {
		ManifestJsonParseOperation operation = new ManifestJsonParseOperation(collectionElement, dynamicContent, _fileUtils, _streamFactory, _manifestJsonReader);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(dynamicContent);

		return operation;
	}

	/**
	 * The whole shared-resource list goes to the bucket. Ownership stays with the dynamic content,
	 * not with any one resource.
	 */
	public SharedResourcesDownloadOperationBucket createSharedResourcesDownloadOperationBucket(Collection collection, DynamicContent dynamicContent, List<SharedResource> sharedResources, DownloadTaskProgressListener downloadTaskProgressListener) {
		SharedResourcesDownloadOperationBucket operationBucket = new SharedResourcesDownloadOperationBucket(collection, dynamicContent, sharedResources, downloadTaskProgressListener);

		_applicationGraph.inject(operationBucket);
		operationBucket.postConstruct();
		operationBucket.setOwner(dynamicContent);

		return operationBucket;
	}

	/**
	 * Unlike the bucket, this list is owned by the single shared resource it handles.
	 */
	public SharedResourceDownloadOperationList createSharedResourceDownloadOperationList(Collection collection, DynamicContent dynamicContent, SharedResource sharedResource, DownloadTaskProgressListener downloadTaskProgressListener) {
		SharedResourceDownloadOperationList operationList = new SharedResourceDownloadOperationList(collection, dynamicContent, sharedResource, downloadTaskProgressListener);

		_applicationGraph.inject(operationList);
		operationList.postConstruct();
		operationList.setOwner(sharedResource);

		return operationList;
	}

	/**
	 * Also receives the background executor, unlike the manifest downloads. Any IOException from
	 * the constructor propagates before injection.
	 */
	public SharedResourceJsonDownloadOperation createSharedResourceJsonDownloadOperation(Collection parentCollection, DynamicContent parentDynamicContent, SharedResource sharedResource) throws IOException {
		SharedResourceJsonDownloadOperation operation = new SharedResourceJsonDownloadOperation(parentCollection, parentDynamicContent, sharedResource, _downloadManager, _threadUtils, _executor, _settingsService);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(sharedResource, true);

		return operation;
	}

	/**
	 * The shared resource is the owner, set with the true flag.
	 */
	public SharedResourceJsonParseOperation createSharedResourceJsonParseOperation(SharedResource sharedResource) {
		SharedResourceJsonParseOperation operation = new SharedResourceJsonParseOperation(sharedResource, _fileUtils, _streamFactory, _manifestJsonReader);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(sharedResource, true);

		return operation;
	}

	/**
	 * Passes the widest set of helpers of the shared-resource creators: download, executor,
	 * threads, settings, database, files, streams and the JSON reader.
	 */
	public SharedResourceDownloadOperation createSharedResourceDownloadOperation(SharedResource sharedResource,
			DownloadTaskProgressListener downloadTaskProgressListener) throws IOException {
		SharedResourceDownloadOperation operation = new SharedResourceDownloadOperation(sharedResource, downloadTaskProgressListener,
				_downloadManager, _executor, _threadUtils, _settingsService, _databaseUtils, _fileUtils, _streamFactory, _manifestJsonReader);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(sharedResource, true);

		return operation;
	}

	/**
	 * The dynamic content is both the input and the owner.
	 */
	public SetSharedResourcesOperation createSetSharedResourcesOperation(DynamicContent dynamicContent) {
		SetSharedResourcesOperation operation = new SetSharedResourcesOperation(dynamicContent);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(dynamicContent, true);

		return operation;
	}


	/**
	 * Device utilities are passed in here along with the download and threading helpers. The
	 * filtered collection is the owner.
	 */
	public PinCollectionBrowsePageOperation createPinCollectionBrowsePageOperation(FilteredCollection filteredCollection, DownloadTaskProgressListener downloadTaskProgressListener) throws IOException {
		PinCollectionBrowsePageOperation operation = new PinCollectionBrowsePageOperation(filteredCollection, downloadTaskProgressListener, _downloadManager,  _executor, _threadUtils, _settingsService, _deviceUtils);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(filteredCollection, true);

		return operation;
	}


	/**
	 * The silently flag is passed only to the constructor. The list is owned by the filtered
	 * collection through the one-argument setOwner.
	 */
	public PinCollectionOperationList createPinCollectionOperationList(CollectionElement collectionElement, FilteredCollection filteredCollection, boolean silently) {
		PinCollectionOperationList operationList = new PinCollectionOperationList(collectionElement, filteredCollection, silently);

		_applicationGraph.inject(operationList);
		operationList.postConstruct();
		operationList.setOwner(filteredCollection);

		return operationList;
	}

	/**
	 * Shares its owner with the other pin-flag operations below, so all of them are tied to the
	 * same filtered collection.
	 */
	public SetPinInProgressOperation createSetCollectionPinInProgressOperation(FilteredCollection filteredCollection, boolean silently) {
		SetPinInProgressOperation operation = new SetPinInProgressOperation(filteredCollection, silently);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(filteredCollection, true);

		return operation;
	}

	/**
	 * Same sequence and owner as createSetCollectionPinInProgressOperation, without the silently
	 * flag.
	 */
	public SetPinnedOperation createSetCollectionPinnedOperation(FilteredCollection filteredCollection) {
		SetPinnedOperation operation = new SetPinnedOperation(filteredCollection);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(filteredCollection, true);

		return operation;
	}

	/**
	 * Same owner and flag as the plain pinned operation.
	 */
	public SetPinnedWithErrorOperation createSetCollectionPinnedWithErrorOperation(FilteredCollection filteredCollection) {
		SetPinnedWithErrorOperation operation = new SetPinnedWithErrorOperation(filteredCollection);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(filteredCollection, true);

		return operation;
	}

	/**
	 * The filtered collection is the input and the owner.
	 */
	public ClearPinFlagsOperation createClearPinFlagsOperation(FilteredCollection filteredCollection) {
		ClearPinFlagsOperation operation = new ClearPinFlagsOperation(filteredCollection);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(filteredCollection, true);

		return operation;
	}

	/**
	 * The collection element is input only. The signal factory is passed to the constructor, and
	 * the owner is the filtered collection.
	 */
	public PinCollectionArticlesOperation createPinCollectionArticlesOperation(CollectionElement collectionElement, FilteredCollection filteredCollection) {
		PinCollectionArticlesOperation operation = new PinCollectionArticlesOperation(collectionElement, filteredCollection, _signalFactory);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(filteredCollection, true);

		return operation;
	}

	/**
	 * Although the local variable is named operation, this builds a list and sets its owner with
	 * the one-argument form.
	 */
	public PinCollectionDynamicBannersOperationList createPinCollectionDynamicBannersOperationList(FilteredCollection filteredCollection) {
		PinCollectionDynamicBannersOperationList operation = new PinCollectionDynamicBannersOperationList(filteredCollection);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(filteredCollection);

		return operation;
	}

	/**
	 * The filtered collection is the owner, set with the true flag.
	 */
	public PinCollectionPagedChunksOperation createPinCollectionPagedChunksOperation(FilteredCollection filteredCollection) {
		PinCollectionPagedChunksOperation operation = new PinCollectionPagedChunksOperation(filteredCollection);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(filteredCollection, true);

		return operation;
	}

	/**
	 * Same sequence and owner as the other single pinning operations.
	 */
	public UnpinCollectionOperation createUnpinCollectionOperation(FilteredCollection filteredCollection) {
		UnpinCollectionOperation operation = new UnpinCollectionOperation(filteredCollection);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(filteredCollection, true);

		return operation;
	}

	/**
	 * This is the only creator here that passes false as setOwner's second argument.
	 */
	public UnpinCollectionOperationList createUnpinCollectionOperationList(FilteredCollection filteredCollection, boolean isUserInitiated) {
		UnpinCollectionOperationList operation = new UnpinCollectionOperationList(filteredCollection, isUserInitiated);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(filteredCollection, false);

		return operation;
	}

	/**
	 * The bucket is owned by the filtered collection, not by the collection element it also
	 * receives.
	 */
	public OperationBucket createCollectionElementsDownloadOperationBucket(CollectionElement collectionElement, FilteredCollection filteredCollection) {
		CollectionElementsDownloadOperationBucket operationBucket = new CollectionElementsDownloadOperationBucket(collectionElement, filteredCollection);

		_applicationGraph.inject(operationBucket);
		operationBucket.postConstruct();
		operationBucket.setOwner(filteredCollection);

		return operationBucket;
	}

	/**
	 * This factory is passed into the list. A null card fails with a NullPointerException at
	 * getContentElement.
	 */
	public OperationList createPrefetchCardOperationsList(Card card) {
		PrefetchCardOperationList operationList = new PrefetchCardOperationList(card, this);

		_applicationGraph.inject(operationList);
		operationList.postConstruct();
		// The owner is the card's content element, not the card.
		operationList.setOwner(card.getContentElement());

		return operationList;
	}

	/**
	 * Only field injection happens here: unlike the other creators, this one calls neither
	 * postConstruct nor setOwner on the returned operation.
	 */
	public DownloadAndParseArticlesJsonOperation createDownloadAndParseArticlesJsonOperation() {
		DownloadAndParseArticlesJsonOperation operation = new DownloadAndParseArticlesJsonOperation();

		_applicationGraph.inject(operation);

		return operation;
	}

	/**
	 * The bucket receives this factory and the shared-resource utilities, and is owned by the
	 * collection.
	 */
	public CollectionSharedResourceUpdateCheckOperationBucket createCollectionSharedResourceUpdateCheckOperationBucket(Collection collection) {
		CollectionSharedResourceUpdateCheckOperationBucket operation = new CollectionSharedResourceUpdateCheckOperationBucket(collection, this, _sharedResourceUtils);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(collection);

		return operation;
	}

	/**
	 * Takes the same arguments as the bucket version, and is also owned by the collection through
	 * the one-argument setOwner.
	 */
	public CollectionSharedResourceUpdateCheckOperation createCollectionSharedResourceUpdateCheckOperation(Collection collection) {
		CollectionSharedResourceUpdateCheckOperation operation = new CollectionSharedResourceUpdateCheckOperation(collection, this, _sharedResourceUtils);

		_applicationGraph.inject(operation);
		operation.postConstruct();
		operation.setOwner(collection);

		return operation;
	}

	/**
	 * The parent collection is input only. The owner is the shared-resource reference, set with
	 * the one-argument form.
	 */
	public SharedResourceUpdateCheckOperation createSharedResourceUpdateCheckOperation(UnversionedReference<SharedResource> sharedResourceRef, Collection parentCollection) {
        SharedResourceUpdateCheckOperation operation = new SharedResourceUpdateCheckOperation(sharedResourceRef, parentCollection);

    	_applicationGraph.inject(operation);
    	operation.postConstruct();
    	operation.setOwner(sharedResourceRef);

    	return operation;
    }

}
