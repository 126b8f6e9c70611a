package br.com.normerio.revplacarnoandroid3.operation.refresh;

import static br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.Banner;
import br.com.normerio.revplacarnoandroid3.model.CardTemplate;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.DynamicBanner;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.Layout;
import br.com.normerio.revplacarnoandroid3.model.Publication;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.joins.LayoutCardTemplate;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.VersionedEntityMimeTypes;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.DistributionException;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.ModelObjectException;
import br.com.normerio.revplacarnoandroid3.persistence.ModelPersistenceTest;
import br.com.normerio.revplacarnoandroid3.signal.collection.SignalingPagedChunk;
import br.com.normerio.revplacarnoandroid3.utils.EntityDeliveryServiceParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliveryRefreshTest {

	@Rule public TemporaryFolder _folder = new TemporaryFolder();
	private DeliveryContent _content;

	@Before
	public void setUp() throws Exception {
		ModelPersistenceTest.resetOpenHelperCount();
		_content = new DeliveryContent(_folder.getRoot());
		_content.start();
	}

	@After
	public void tearDown() throws Exception {
		_content.stop();
	}

	private static void assertBadResponse(Operation<?> operation, int status) {
		assertEquals(OperationState.FAILED, operation.getState());
		DistributionException e = (DistributionException) operation.getThrowable();
		assertEquals(ViewerExceptionCode.BAD_RESPONSE, e.getCode());
		assertEquals(status, e.getHttpStatus());
	}

	private static Object latest(String entityId) throws Exception {
		return UnversionedReference.getDao().queryForId(entityId).getLatest();
	}

	@Test
	public void entityRefreshTakesTheSameVersionInPlace() throws Exception {
		_content.entity("publication/pub1/article/a0", "1", "", ",'productIds':['com.x']");
		Article article = _content.shell("/publication/pub1/article/a0;version=1", "article");

		assertEquals(OperationState.COMPLETED, run(_content.factory.createEntityRefreshOperation(article)).getState());
		assertFalse(article.isShell());
		assertEquals(Collections.singletonList("com.x"), article.getProductIds());
	}

	@Test
	public void newVersionIsStoredApartNewReferenceOnlyForUnversionedAndDynamicContentIsRejected() throws Exception {
		_content.entity("publication/pub1/banner/b1", "2", "", "");
		Banner b1 = _content.shell("/publication/pub1/banner/b1;version=1", "banner");
		_content.entities.getOrCreateUnversionedReference(b1.getEntityId(), b1).persist();
		run(_content.factory.createEntityRefreshOperation(b1));
		assertEquals("urn:pub1:banner:b1;version=2", ((Banner) latest("urn:pub1:banner:b1")).getId());
		assertTrue(b1.isShell());

		_content.entity("publication/pub1/banner/b2", null, "", "");
		Banner b2 = _content.shell("/publication/pub1/banner/b2;version=1", "banner");
		run(_content.factory.createEntityRefreshOperation(b2));
		assertEquals("urn:pub1:banner:b2", ((Banner) latest("urn:pub1:banner:b2")).getId());

		_content.entity("publication/pub1/banner/b3", "2", "", "");
		run(_content.factory.createEntityRefreshOperation(_content.shell("/publication/pub1/banner/b3", "banner")));
		assertNull(UnversionedReference.getDao().queryForId("urn:pub1:banner:b3"));

		_content.entity("publication/pub1/article/a0", "2", "", "");
		Article a0 = _content.shell("/publication/pub1/article/a0;version=1", "article");
		assertBadResponse(run(_content.factory.createEntityRefreshOperation(a0)), 200);
	}

	@Test
	public void badStatusWrongContentTypeAndMissingEdgeAuthHeaderFailTheRefresh() throws Exception {
		Article missing = _content.shell("/publication/pub1/article/none;version=1", "article");
		assertBadResponse(run(_content.factory.createEntityRefreshOperation(missing)), 404);

		// The file says it is a layout, so it is served with the layout's mime type.
		_content.write("publication/pub1/article/odd.json", "{'entityType':'layout','entityName':'odd','columns':1}");
		Article odd = _content.shell("/publication/pub1/article/odd;version=1", "article");
		assertBadResponse(run(_content.factory.createEntityRefreshOperation(odd)), 200);
		assertTrue(odd.isShell());

		_content.stop();
		okhttp3.mockwebserver.MockWebServer bare = new okhttp3.mockwebserver.MockWebServer();
		bare.enqueue(new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "application/vnd.adobe.article+json; version=2")
				.setBody("{'entityType':'article','entityName':'a5','version':'1','_links':{'self':{'href':'/publication/pub1/article/a5;version=1'}}}"));
		bare.start(java.net.InetAddress.getByName("localhost"), okhttp3.HttpUrl.get(_content.graph.get(br.com.normerio.revplacarnoandroid3.configuration.SettingsService.class).getDeliveryEndpoint()).port());
		Article a5 = _content.shell("/publication/pub1/article/a5;version=1", "article");
		Operation<?> refresh = run(_content.factory.createEntityRefreshOperation(a5));
		bare.shutdown();
		_content.start();
		assertTrue(refresh.getThrowable() instanceof NumberFormatException);
		assertTrue(a5.isShell());
	}

	@Test
	public void collectionRefreshBringsLayoutAndElementsUpToDateFirst() throws Exception {
		_content.collection("home", "1", 7, "a2");
		FilteredCollection home = _content.shell("/publication/pub1/collection/home;version=1", "collection");

		assertEquals(OperationState.COMPLETED, run(_content.factory.createCollectionRefreshOperation(home)).getState());
		Layout layout = home.getLayout();
		assertFalse(layout.isShell());
		List<LayoutCardTemplate> templates = layout.getCardTemplates();
		assertEquals(2, templates.size());
		assertFalse(templates.get(0).getCardTemplate().isShell());

		SignalingPagedChunk chunk = (SignalingPagedChunk) home.getLeadingChunk();
		List<CollectionElement> elements = chunk.getElementsClone();
		assertEquals(5, elements.size());
		assertEquals(4, chunk.currentViewableSize());
		assertTrue(chunk.getNextHref().endsWith("contentElements?page=1"));
		assertEquals(elements.get(0).getContentElement().getId(), ((Article) latest("urn:pub1:article:a0")).getId());

		// Without its layout the collection is left as it was.
		_content.entity("publication/pub1/collection/other", "1", ",'layout':{'href':'/publication/pub1/layout/gone;version=1'}", "");
		FilteredCollection other = _content.shell("/publication/pub1/collection/other;version=1", "collection");
		assertEquals(OperationState.FAILED, run(_content.factory.createCollectionRefreshOperation(other)).getState());
		assertTrue(other.isShell());
	}

	@Test
	public void layoutRefreshCreatesItsCardTemplatesAndWaitsForShellOnes() throws Exception {
		_content.collection("home", "1", 1, "none");
		Layout layout = _content.shell("/publication/pub1/layout/grid;version=1", "layout");
		assertEquals(OperationState.COMPLETED, run(_content.factory.createLayoutRefreshOperation(layout)).getState());
		assertEquals(2, layout.getCardTemplates().size());
		assertFalse(layout.getCardTemplates().get(0).getCardTemplate().isShell());

		_folder.getRoot().toPath().resolve("publication/pub1/cardTemplate/big.json").toFile().delete();
		_content.write("publication/pub1/layout/grid2.json", new String(java.nio.file.Files.readAllBytes(
				_folder.getRoot().toPath().resolve("publication/pub1/layout/grid.json")), "UTF-8").replace("big", "gone").replace("grid", "grid2"));
		Layout grid2 = _content.shell("/publication/pub1/layout/grid2;version=1", "layout");
		assertEquals(OperationState.FAILED, run(_content.factory.createLayoutRefreshOperation(grid2)).getState());
		assertTrue(grid2.isShell());
	}

	@Test
	public void searchWithResultsIsMarkedAndWithoutFailsAsNoResults() throws Exception {
		_content.collection("home", "1", 3, "none");
		_content.entity("publication/pub1/article/a1", "1", "", ",'title':'Needle in a haystack'");
		_content.write("publication/pub1/search.json", "{'entityType':'collection','entityName':'search','_links':{'self':{'href':'/publication/pub1/search'},'layout':{'href':'/publication/pub1/layout/grid;version=1'}}}");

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
		VersionedEntityMimeTypes mimeTypes = _content.graph.get(VersionedEntityMimeTypes.class);
		assertEquals(VersionedEntityMimeTypes.PUBLICATION, mimeTypes.getMimeType(new Publication()));
		assertEquals(VersionedEntityMimeTypes.VIEW, mimeTypes.getMimeType(new FilteredCollection()));
		assertEquals(VersionedEntityMimeTypes.SEARCH, mimeTypes.getMimeType(search("x")));
		assertEquals(VersionedEntityMimeTypes.LAYOUT, mimeTypes.getMimeType(new Layout()));
		assertEquals(VersionedEntityMimeTypes.ARTICLE, mimeTypes.getMimeType(new Article()));
		assertEquals(VersionedEntityMimeTypes.BANNER, mimeTypes.getMimeType(new Banner()));
		assertEquals(VersionedEntityMimeTypes.DYNAMIC_BANNER, mimeTypes.getMimeType(new DynamicBanner()));
		assertEquals(VersionedEntityMimeTypes.CARD_TEMPLATE, mimeTypes.getMimeType(new CardTemplate()));
		assertNull(mimeTypes.getMimeType(new SharedResource()));
	}

	@Test
	public void edgeAuthExpiryIsCountedOnThisDevicesClock() {
		EntityDescriptor desc = new EntityDescriptor();
		desc.edgeAuthTokenExpiration = 1000L;
		// The server's clock says 400 s at the response; the token lasts 600 s from the request.
		_content.graph.get(EntityDeliveryServiceParser.class).convertEdgeAuthTokenExpirationToTimestampAndDuration(desc, 5000L, 400000L);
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
