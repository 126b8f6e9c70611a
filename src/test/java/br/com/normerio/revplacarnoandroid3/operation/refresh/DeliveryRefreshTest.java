package br.com.normerio.revplacarnoandroid3.operation.refresh;

import static br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent.latestId;
import static br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent.run;
import static org.junit.Assert.*;

import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;
import br.com.normerio.revplacarnoandroid3.model.*;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.VersionedEntityMimeTypes;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.DistributionException;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.ModelObjectException;
import br.com.normerio.revplacarnoandroid3.signal.collection.SignalingPagedChunk;
import br.com.normerio.revplacarnoandroid3.utils.EntityDeliveryServiceParser;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliveryRefreshTest {

	@Rule public DeliveryContent _content = new DeliveryContent();

	private Operation<?> refresh(Entity entity) throws Exception {
		return run(_content.factory.createEntityRefreshOperation(entity));
	}

	private static void assertBadResponse(Operation<?> operation, int status) {
		DistributionException e = (DistributionException) operation.getThrowable();
		assertEquals(ViewerExceptionCode.BAD_RESPONSE, e.getCode());
		assertEquals(status, e.getHttpStatus());
	}

	@Test
	public void entityRefreshTakesTheSameVersionInPlace() throws Exception {
		_content.entity("publication/pub1/article/a0", "1", "", ",'productIds':['com.x']");
		Article article = _content.shell("/publication/pub1/article/a0;version=1", "article");
		assertEquals(OperationState.COMPLETED, refresh(article).getState());
		assertFalse(article.isShell());
		assertEquals(Collections.singletonList("com.x"), article.getProductIds());
	}

	@Test
	public void newVersionIsStoredApartWithItsReferenceAndDynamicContentIsRejected() throws Exception {
		_content.entity("publication/pub1/banner/b1", "2", "", "");
		Banner b1 = _content.shell("/publication/pub1/banner/b1;version=1", "banner");
		_content.reference(b1);
		refresh(b1);
		assertEquals("urn:pub1:banner:b1;version=2", latestId("urn:pub1:banner:b1"));
		assertTrue(b1.isShell());

		_content.entity("publication/pub1/banner/b2", null, "", "");
		refresh(_content.shell("/publication/pub1/banner/b2;version=1", "banner"));
		assertEquals("urn:pub1:banner:b2", latestId("urn:pub1:banner:b2"));

		_content.entity("publication/pub1/article/a0", "2", "", "");
		assertBadResponse(refresh(_content.shell("/publication/pub1/article/a0;version=1", "article")), 200);
	}

	@Test
	public void badStatusWrongContentTypeAndMissingEdgeAuthHeaderFailTheRefresh() throws Exception {
		assertBadResponse(refresh(_content.shell("/publication/pub1/article/none;version=1", "article")), 404);

		// The file says it is a layout, so it is served with the layout's mime type.
		_content.write("publication/pub1/article/odd.json", "{'entityType':'layout','entityName':'odd','columns':1}");
		Article odd = _content.shell("/publication/pub1/article/odd;version=1", "article");
		assertBadResponse(refresh(odd), 200);
		assertTrue(odd.isShell());

		_content.stop();
		MockWebServer bare = new MockWebServer();
		bare.enqueue(new MockResponse().setHeader("Content-Type", VersionedEntityMimeTypes.ARTICLE)
				.setBody("{\"entityType\":\"article\",\"entityName\":\"a5\",\"version\":\"1\"}"));
		bare.start(InetAddress.getByName("localhost"), _content.port);
		Article a5 = _content.shell("/publication/pub1/article/a5;version=1", "article");
		Operation<?> operation = refresh(a5);
		bare.shutdown();
		_content.start();
		assertTrue(operation.getThrowable() instanceof NumberFormatException);
		assertTrue(a5.isShell());
	}

	@Test
	public void collectionRefreshBringsLayoutAndElementsUpToDateFirst() throws Exception {
		_content.collection("home", "1", 7, "a2");
		FilteredCollection home = _content.shell("/publication/pub1/collection/home;version=1", "collection");
		assertEquals(OperationState.COMPLETED, run(_content.factory.createCollectionRefreshOperation(home)).getState());
		assertFalse(home.getLayout().isShell());
		assertFalse(home.getLayout().getCardTemplates().get(0).getCardTemplate().isShell());

		SignalingPagedChunk chunk = (SignalingPagedChunk) home.getLeadingChunk();
		List<CollectionElement> elements = chunk.getElementsClone();
		assertEquals(5, elements.size());
		assertEquals(4, chunk.currentViewableSize());
		assertTrue(chunk.getNextHref().endsWith("contentElements?page=1"));
		assertEquals(elements.get(0).getContentElement().getId(), latestId("urn:pub1:article:a0"));

		// Without its layout the collection is left as it was.
		_content.entity("publication/pub1/collection/other", "1", ",'layout':{'href':'/publication/pub1/layout/gone;version=1'}", "");
		FilteredCollection other = _content.shell("/publication/pub1/collection/other;version=1", "collection");
		assertEquals(OperationState.FAILED, run(_content.factory.createCollectionRefreshOperation(other)).getState());
		assertTrue(other.isShell());
	}

	@Test
	public void layoutRefreshCreatesItsCardTemplatesAndWaitsForShellOnes() throws Exception {
		_content.collection("home", "1", 1, "none");
		Layout grid = _content.shell("/publication/pub1/layout/grid;version=1", "layout");
		assertEquals(OperationState.COMPLETED, run(_content.factory.createLayoutRefreshOperation(grid)).getState());
		assertEquals(2, grid.getCardTemplates().size());
		assertFalse(grid.getCardTemplates().get(0).getCardTemplate().isShell());

		_content.layout("broken", "gone");
		Layout broken = _content.shell("/publication/pub1/layout/broken;version=1", "layout");
		assertEquals(OperationState.FAILED, run(_content.factory.createLayoutRefreshOperation(broken)).getState());
		assertTrue(broken.isShell());
	}

	@Test
	public void searchWithResultsIsMarkedAndWithoutFailsAsNoResults() throws Exception {
		_content.collection("home", "1", 3, "none");
		_content.entity("publication/pub1/article/a1", "1", "", ",'title':'Needle in a haystack'");
		_content.entity("publication/pub1/search", null, ",'layout':{'href':'/publication/pub1/layout/grid;version=1'}", "");

		Collection found = search("needle");
		assertEquals(OperationState.COMPLETED, run(_content.factory.createSearchRefreshOperation(found)).getState());
		assertTrue(found.isSearch());
		assertEquals("needle", found.getSearchKeyword());
		assertEquals("/publication/pub1/search?q=needle", found.getSelfHref());
		assertEquals("a1", found.getLeadingChunk().getViewableElement(0).getContentElement().getName());

		Operation<?> empty = run(_content.factory.createSearchRefreshOperation(search("nothing")));
		assertEquals(ViewerExceptionCode.SEARCH_COLLECTION_NO_RESULTS, ((ModelObjectException) empty.getThrowable()).getCode());
	}

	@Test
	public void mimeTypeFollowsTheEntityKindAndSearchCollectionsGetSearch() throws Exception {
		VersionedEntityMimeTypes types = new VersionedEntityMimeTypes();
		assertEquals(VersionedEntityMimeTypes.PUBLICATION, types.getMimeType(new Publication()));
		assertEquals(VersionedEntityMimeTypes.VIEW, types.getMimeType(new FilteredCollection()));
		assertEquals(VersionedEntityMimeTypes.SEARCH, types.getMimeType(search("x")));
		assertEquals(VersionedEntityMimeTypes.LAYOUT, types.getMimeType(new Layout()));
		assertEquals(VersionedEntityMimeTypes.ARTICLE, types.getMimeType(new Article()));
		assertEquals(VersionedEntityMimeTypes.BANNER, types.getMimeType(new Banner()));
		assertEquals(VersionedEntityMimeTypes.DYNAMIC_BANNER, types.getMimeType(new DynamicBanner()));
		assertEquals(VersionedEntityMimeTypes.CARD_TEMPLATE, types.getMimeType(new CardTemplate()));
		assertNull(types.getMimeType(new SharedResource()));
	}

	@Test
	public void edgeAuthExpiryIsCountedOnThisDevicesClock() {
		EntityDescriptor desc = new EntityDescriptor();
		desc.edgeAuthTokenExpiration = 1000L;
		// At the response the server's clock says 400 s, so the token lasts 600 s from the request.
		new EntityDeliveryServiceParser().convertEdgeAuthTokenExpirationToTimestampAndDuration(desc, 5000L, 400000L);
		assertEquals(Long.valueOf(605000L), desc.edgeAuthTokenExpiration);
	}

	private Collection search(String keyword) throws Exception {
		CollectionDescriptor desc = new CollectionDescriptor();
		desc.readHref("/publication/pub1/search?q=" + keyword);
		desc.entityType = "collection";
		desc.entityId += ":" + keyword;
		desc.isSearch = true;
		desc.searchKeyword = keyword;
		return (Collection) _content.entities.getOrCreateEntity(desc);
	}
}
