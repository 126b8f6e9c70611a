/*
 * Exercises the factory's refresh operations against content served by the DeliveryContent rule.
 * Each test first writes entities, collections or layouts into the rule, then takes a shell entity
 * by href and type and runs an operation on it through run. It then checks the entity's shell
 * state, its leading chunk, or the latest id recorded for its reference. Failures are not thrown:
 * they are read back from the returned operation's throwable or state, so the refresh helper
 * returns the operation for inspection.
 */
package br.com.normerio.revplacarnoandroid3.operation.refresh;

import static br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent.latestId;
import static br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent.run;
import static br.com.normerio.revplacarnoandroid3.operation.VersionedEntityMimeTypes.*;
import static org.junit.Assert.*;

import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;
import br.com.normerio.revplacarnoandroid3.model.*;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.VersionedEntityMimeTypes;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.DistributionException;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.ModelObjectException;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk.LoadMoreOption;
import br.com.normerio.revplacarnoandroid3.signal.collection.SignalingPagedChunk;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class DeliveryRefreshTest {

	/**
	 * JUnit requires rule fields to be public. JUnit builds a new test-class instance for every
	 * test, so each test gets a fresh DeliveryContent with its own factory, entity store and
	 * served content.
	 */
	@Rule public DeliveryContent _content = new DeliveryContent();

	/**
	 * Makes a shell of the given type for the href, runs an entity refresh on it, and returns the
	 * finished operation so the caller can inspect its throwable or state.
	 */
	private Operation<?> refresh(String href, String type) throws Exception {
		return run(_content.factory.createEntityRefreshOperation(_content.shell(href, type)));
	}

	/**
	 * The cast is unchecked, so this expects the refresh to have failed with a
	 * DistributionException. A null throwable or one of another type ends the test with an error,
	 * not an assertion failure.
	 */
	private static void assertBadResponse(Operation<?> operation, int status) {
		DistributionException e = (DistributionException) operation.getThrowable();
		assertEquals(ViewerExceptionCode.BAD_RESPONSE, e.getCode());
		assertEquals(status, e.getHttpStatus());
	}

	@Test
	public void sameVersionIsTakenInPlaceAlsoWhenProductIdsChanged() throws Exception {
		// Version 1 is served both times and only the product ids in the body differ. The
		// product-id refresh must update the same Article instance that the first refresh filled.
		_content.entity("publication/pub1/article/a0", "1", "", "");
		Article article = _content.shell("/publication/pub1/article/a0;version=1", "article");
		run(_content.factory.createEntityRefreshOperation(article));
		assertFalse(article.isShell());

		_content.entity("publication/pub1/article/a0", "1", "", ",'productIds':['com.y']");
		run(_content.factory.createRefreshProductIdsOperation(article));
		assertEquals(Collections.singletonList("com.y"), article.getProductIds());
	}

	@Test
	public void newEntityGetsAReferenceAndBadResponsesFailTheRefresh() throws Exception {
		_content.entity("publication/pub1/banner/b2", null, "", "");
		refresh("/publication/pub1/banner/b2;version=1", "banner");
		// The reference made for the newly met banner records the bare urn, with no version
		// suffix.
		assertEquals("urn:pub1:banner:b2", latestId("urn:pub1:banner:b2"));

		_content.entity("publication/pub1/article/a0", "2", "", "");
		// The shell asks for version 1 but version 2 is served. The refresh fails with
		// BAD_RESPONSE even though the HTTP status is 200.
		assertBadResponse(refresh("/publication/pub1/article/a0;version=1", "article"), 200);
		// Nothing was written for "none", so the server answers 404, and that status is carried on
		// the exception.
		assertBadResponse(refresh("/publication/pub1/article/none;version=1", "article"), 404);
		// A layout's file, so served with the layout's mime type.
		_content.write("publication/pub1/article/odd.json", "{'entityType':'layout','entityName':'odd','columns':1}");
		assertBadResponse(refresh("/publication/pub1/article/odd;version=1", "article"), 200);

		// Stopping the rule's server frees its port for a bare MockWebServer. That server answers
		// once with an empty article body and none of the rule's other handling.
		_content.stop();
		MockWebServer bare = new MockWebServer();
		bare.enqueue(new MockResponse().setHeader("Content-Type", ARTICLE).setBody("{}"));
		bare.start(InetAddress.getByName("localhost"), _content.port);
		Operation<?> noEdgeAuth = refresh("/publication/pub1/article/a5;version=1", "article");
		// Shut down before asserting, so a failing assertion cannot leave the server holding the
		// port.
		bare.shutdown();
		// Against the bare reply, the refresh fails while parsing a number, and the failure is
		// surfaced on the operation.
		assertTrue(noEdgeAuth.getThrowable() instanceof NumberFormatException);
	}

	@Test
	public void collectionRefreshBringsLayoutAndElementsUpToDateFirst() throws Exception {
		_content.collection("home", "1", 7, "a2");
		FilteredCollection home = _content.shell("/publication/pub1/collection/home;version=1", "collection");
		run(_content.factory.createCollectionRefreshOperation(home));
		assertFalse(home.getLayout().isShell());
		SignalingPagedChunk chunk = (SignalingPagedChunk) home.getLeadingChunk();
		// Only the first page of five of the seven elements is loaded, and one of those five is
		// not viewable, so four count as viewable. The remaining two are behind the page=1 href.
		assertEquals(5, chunk.getElementsClone().size());
		assertEquals(4, chunk.currentViewableSize());
		assertTrue(chunk.getNextHref().endsWith("contentElements?page=1"));
		// The first element's id equals the latest id recorded for a0, so elements are linked to
		// each article's current version.
		assertEquals(chunk.getElementsClone().get(0).getContentElement().getId(), latestId("urn:pub1:article:a0"));

		// A card template that fails fails its layout, and the collection is left as it was.
		_content.layout("broken", "gone");
		_content.entity("publication/pub1/collection/other", "1", ",'layout':{'href':'/publication/pub1/layout/broken;version=1'}", "");
		FilteredCollection other = _content.shell("/publication/pub1/collection/other;version=1", "collection");
		// The whole operation fails. Neither the collection nor the broken layout leaves shell
		// state.
		assertEquals(OperationState.FAILED, run(_content.factory.createCollectionRefreshOperation(other)).getState());
		assertTrue(other.isShell());
		assertTrue(_content.<Layout>shell("/publication/pub1/layout/broken;version=1", "layout").isShell());
	}

	@Test
	public void layoutRefreshCreatesItsCardTemplatesAndRefreshesShellOnes() throws Exception {
		_content.collection("home", "1", 1, "none");
		Layout grid = _content.shell("/publication/pub1/layout/grid;version=1", "layout");
		// The layout is refreshed on its own, without a collection. Its two card templates are
		// created and the first is no longer a shell afterwards.
		run(_content.factory.createLayoutRefreshOperation(grid));
		assertEquals(2, grid.getCardTemplates().size());
		assertFalse(grid.getCardTemplates().get(0).getCardTemplate().isShell());
	}

	@Test
	public void searchWithResultsIsMarkedAndWithoutFailsAsNoResults() throws Exception {
		_content.collection("home", "1", 7, "none");
		// a1's title has a capital "Needle", and the lower-case keyword still finds it.
		_content.entity("publication/pub1/article/a1", "1", "", ",'title':'Needle in a haystack'");
		_content.entity("publication/pub1/search", null, ",'layout':{'href':'/publication/pub1/layout/grid;version=1'}", "");

		Collection found = search("needle");
		run(_content.factory.createSearchRefreshOperation(found));
		assertTrue(found.isSearch());
		assertEquals("needle", found.getSearchKeyword());
		assertEquals("/publication/pub1/search?q=needle", found.getSelfHref());
		assertEquals("a1", found.getLeadingChunk().getViewableElement(0).getContentElement().getName());

		// No title contains "nothing", so the refresh fails with SEARCH_COLLECTION_NO_RESULTS on
		// the operation.
		Operation<?> empty = run(_content.factory.createSearchRefreshOperation(search("nothing")));
		assertEquals(ViewerExceptionCode.SEARCH_COLLECTION_NO_RESULTS, ((ModelObjectException) empty.getThrowable()).getCode());

		// Run again after a load-more, a search lists exactly the current matches in their order.
		for (int i = 0; i < 7; i++) {
			// i % 3 == 1 picks a1 and a4 for "volcano", and the other five get "Volcano", so the
			// first search matches all seven.
			_content.entity("publication/pub1/article/a" + i, "1", "", i % 3 == 1 ? ",'title':'volcano'" : ",'title':'Volcano'");
		}
		Collection volcano = search("volcano");
		run(_content.factory.createSearchRefreshOperation(volcano));
		// Loading all pages puts every match into the leading chunk before the titles change.
		run(_content.factory.createCollectionLoadMoreElementsOperation(volcano.getLeadingChunk(), LoadMoreOption.ALL_PAGES));
		for (int i = 0; i < 7; i++) {
			// Now only a1 and a4 have a title. The second refresh must drop the elements that
			// load-more had added, leaving a1 then a4.
			_content.entity("publication/pub1/article/a" + i, "1", "", i % 3 == 1 ? ",'title':'volcano'" : "");
		}
		run(_content.factory.createSearchRefreshOperation(volcano));
		String names = "";
		for (CollectionElement element : volcano.getLeadingChunk().getElementsClone()) {
			names += element.getContentElement().getName();
		}
		assertEquals("a1a4", names);
	}

	@Test
	public void mimeTypeFollowsTheEntityKindAndSearchCollectionsGetSearch() throws Exception {
		// Every other kind is checked against the stand-in's content type where it is refreshed.
		VersionedEntityMimeTypes types = new VersionedEntityMimeTypes();
		// A search collection maps to SEARCH and a plain FilteredCollection to VIEW.
		// SharedResource gets no mime type here, so the result is null.
		assertEquals(SEARCH, types.getMimeType(search("x")));
		assertEquals(VIEW, types.getMimeType(new FilteredCollection()));
		assertNull(types.getMimeType(new SharedResource()));
	}

	/**
	 * Builds a search collection through the entity store. A descriptor is parsed from the search
	 * href, then its type, search flag and keyword are set before the store creates or returns the
	 * entity.
	 */
	private Collection search(String keyword) throws Exception {
		CollectionDescriptor desc = new CollectionDescriptor();
		desc.readHref("/publication/pub1/search?q=" + keyword);
		desc.entityType = "collection";
		// Appending the keyword gives each search its own entity id, so "needle" and "nothing"
		// never share an entity.
		desc.entityId += ":" + keyword;
		desc.isSearch = true;
		desc.searchKeyword = keyword;
		return (Collection) _content.entities.getOrCreateEntity(desc);
	}
}
