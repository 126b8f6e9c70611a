/*
 * Fetches further pages of a chunk's elements from the delivery service and appends them. Each
 * round reads the chunk's next href and requests that page with the search or view elements mime
 * type. Each listed item is stored through the dependency helper and wrapped in a new
 * CollectionElement placed after those already loaded. The batch and the page's next href then go
 * to the chunk, and that href is recorded on the collection. NEXT_PAGE runs one round; ALL_PAGES
 * repeats until the chunk has no next href.
 */
package br.com.normerio.revplacarnoandroid3.operation.collection;

import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.entitlement.EntitlementHelper;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.ContentElement;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.VersionedEntityMimeTypes;
import br.com.normerio.revplacarnoandroid3.operation.helpers.CollectionDependencyHelper;
import br.com.normerio.revplacarnoandroid3.persistence.PersistenceManager;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;
import br.com.normerio.revplacarnoandroid3.signal.collection.SignalingPagedChunk;
import br.com.normerio.revplacarnoandroid3.utils.HttpUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Loads the page after the chunk's last one from the delivery service and appends its elements to
 * the chunk, which dispatches its elements-added signal. With ALL_PAGES it goes on until the last
 * page.
 */
public class CollectionLoadMoreElementsOperation extends Operation<OperationProgress> {

	@Inject EntitlementHelper _entitlementHelper;
	@Inject HttpUtils _httpUtils;
	@Inject SettingsService _settingsService;
	@Inject CollectionDependencyHelper _helper;
	@Inject PersistenceManager _persistenceManager;

	private final SignalingPagedChunk _chunk;
	private final ISignalingPagedChunk.LoadMoreOption _loadMoreOption;

	public CollectionLoadMoreElementsOperation(ISignalingPagedChunk signalingPagedChunk, ISignalingPagedChunk.LoadMoreOption loadMoreOption) {
		// Exclusive, so OperationManager refuses a second live one of this class with the same
		// owner.
		super(true);
		_chunk = (SignalingPagedChunk) signalingPagedChunk;
		_loadMoreOption = loadMoreOption;
	}

	@Override
	protected void doWork() throws Throwable {
		do {
			checkForInterruption();
			String nextHref = _chunk.getNextHref();
			// A chunk with no next href is fully loaded; returning here also ends the ALL_PAGES
			// loop after the last page.
			if (nextHref == null) {
				return;
			}
			List<CollectionElement> loaded = _chunk.getElementsClone();
			// The chunk must already hold at least one element, because the collection is taken
			// from its last one.
			Collection collection = loaded.get(loaded.size() - 1).getCollection();
			CollectionDescriptor.Elements page = requestPage(collection, nextHref);

			List<CollectionElement> elements = new ArrayList<CollectionElement>();
			for (CollectionDescriptor.ElementItem item : page.items) {
				ContentElement<?> content = (ContentElement<?>) _helper.storeElement(item.href);

				// Positions continue from the loaded ones: with 20 already in the chunk, the first
				// new element gets 20 and the third gets 22.
				CollectionElement element = new CollectionElement(collection, content, loaded.size() + elements.size());
				// Cached so that reads of its row return this instance.
				_persistenceManager.createDao(CollectionElement.class).getObjectCache().put(CollectionElement.class, element.getId(), element);
				element.update(item.cardTemplateIndex, collection.isViewable(content.getName()));
				elements.add(element);
			}
			DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "Loaded %d more elements of %s", elements.size(), collection);
			// The page's href replaces the chunk's, so a null one marks the last page for the next
			// round and for callers.
			_chunk.addElements(elements, page.nextHref);
			// Stores the collection with its elements.
			collection.setElementsNextHref(page.nextHref);
		} while (_loadMoreOption == ISignalingPagedChunk.LoadMoreOption.ALL_PAGES);
	}

	private CollectionDescriptor.Elements requestPage(Collection collection, String href) throws Exception {
		// Search collections ask for search elements and others for view elements; the same type
		// is then checked against the response.
		String mimeType = collection.isSearch() ? VersionedEntityMimeTypes.SEARCH_ELEMENTS : VersionedEntityMimeTypes.VIEW_ELEMENTS;
		EntitlementHelper.TokenResponse tokenResponse = _entitlementHelper.performMetadataHttpRequest(_settingsService.createDeliveryUrl(href), collection, mimeType);
		Response response = tokenResponse.response;
		ResponseBody body = response.body();
		try {
			_httpUtils.checkResponse(response, mimeType, tokenResponse.requestUrl);
			CollectionDescriptor.Elements page = new CollectionDescriptor.Elements();
			page.read(new JSONObject(body.string()).getJSONObject("elements"));
			return page;
		} finally {
			// Closed in every case, including a failed response check or unparsable JSON.
			body.close();
		}
	}

	@Override
	public String getThreadDescription() {
		return "LoadMore " + _chunk;
	}
}
