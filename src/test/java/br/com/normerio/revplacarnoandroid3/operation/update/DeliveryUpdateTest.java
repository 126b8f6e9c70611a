package br.com.normerio.revplacarnoandroid3.operation.update;

import static br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent.latestId;
import static br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent.run;
import static org.junit.Assert.*;

import br.com.normerio.revplacarnoandroid3.model.*;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliveryUpdateTest {

	@Rule public DeliveryContent _content = new DeliveryContent();

	private static List<String> viewableNames(FilteredCollection collection) {
		List<String> names = new ArrayList<String>();
		for (CollectionElement element : collection.getLeadingChunk().getViewableElements()) {
			names.add(element.getContentElement().getName());
		}
		return names;
	}

	@Test
	public void entityAndPublicationChecksPointTheReferenceAtTheNewVersion() throws Exception {
		_content.entity("publication/pub1/banner/b1", "2", "", "");
		Banner banner = _content.shell("/publication/pub1/banner/b1;version=1", "banner");
		assertEquals(OperationState.COMPLETED, run(_content.factory.createEntityUpdateCheckOperation(_content.reference(banner))).getState());
		assertEquals("urn:pub1:banner:b1;version=2", latestId("urn:pub1:banner:b1"));

		_content.entity("publication/pub1", "3", "", "");
		Publication publication = _content.entities.createPublication("pub1", "/publication/pub1");
		publication.persist();
		run(_content.factory.createPublicationUpdateCheckOperation(_content.reference(publication)));
		assertEquals("urn:pub1;version=3", latestId("urn:pub1"));
	}

	@Test
	public void collectionCheckSkipsANestedShellButNotTheTopLevelCollection() throws Exception {
		_content.collection("home", "2", 3, "a2");
		FilteredCollection home = _content.shell("/publication/pub1/collection/home;version=1", "collection");
		UnversionedReference<FilteredCollection> reference = _content.reference(home);

		run(_content.factory.createCollectionUpdateCheckOperation(reference, false, false));
		assertEquals(home.getId(), latestId(home.getEntityId()));
		assertTrue(home.isShell());

		run(_content.factory.createCollectionUpdateCheckOperation(reference, true, false));
		assertEquals("urn:pub1:collection:home;version=2", latestId(home.getEntityId()));
	}

	@Test
	public void visibilityCheckTakesTheVisibilityOfTheSameVersionOnly() throws Exception {
		_content.collection("home", "1", 3, "a2");
		FilteredCollection home = _content.shell("/publication/pub1/collection/home;version=1", "collection");
		run(_content.factory.createCollectionRefreshOperation(home));
		UnversionedReference<FilteredCollection> reference = _content.reference(home);
		assertEquals(Arrays.asList("a0", "a1"), viewableNames(home));

		_content.collection("home", "1", 3, "a1");
		run(_content.factory.createCollectionUpdateCheckOperation(reference, false, true));
		assertEquals(Arrays.asList("a0", "a2"), viewableNames(home));

		_content.collection("home", "2", 3, "a0");
		assertEquals(OperationState.COMPLETED, run(_content.factory.createCollectionVisibilityCheckOperation(reference)).getState());
		assertEquals(Arrays.asList("a0", "a2"), viewableNames(home));
	}

	@Test
	public void refreshProductIdsRefreshesTheArticleWhenItsIdsChanged() throws Exception {
		_content.entity("publication/pub1/article/a0", "1", "", "");
		Article article = _content.shell("/publication/pub1/article/a0;version=1", "article");
		run(_content.factory.createEntityRefreshOperation(article));

		_content.entity("publication/pub1/article/a0", "1", "", ",'productIds':['com.y']");
		assertEquals(OperationState.COMPLETED, run(_content.factory.createRefreshProductIdsOperation(article)).getState());
		assertEquals(Collections.singletonList("com.y"), article.getProductIds());
	}

	@Test
	public void sharedResourceChecksInstallWhatInstalledContentUsesAndLacks() throws Exception {
		String banner = "publication/pub1/dynamicBanner/b1", contents = "/" + banner + ";version=1/contents/";
		_content.entity(banner, "1", ",'contentUrl':{'href':'" + contents + "'},'manifest':{'href':'" + contents + "manifest.json'}", "");
		_content.write(banner + "/contents/manifest.json", "{'sharedResources':{'fonts':'/publication/pub1/sharedResource/fonts;version=1'}}");
		_content.write(banner + "/contents/manifest.xml", "<manifest><resource href='article.xml'/><resource href='index.html'/></manifest>");
		_content.write(banner + "/contents/article.xml", "<article index='index.html'/>");
		_content.write(banner + "/contents/index.html", "b1");
		_content.write("publication/pub1/sharedResource/fonts/contents/manifest.json", "{'files':[{'href':'fonts.css'}]}");
		_content.write("publication/pub1/sharedResource/fonts/contents/fonts.css", "fonts");
		_content.entity("publication/pub1/collection/home", "1", "", ",'elements':{'totalNumberOfItems':1,'items':[{'href':'" + contents.replace("/contents/", "") + "'}]}");
		FilteredCollection home = _content.shell("/publication/pub1/collection/home;version=1", "collection");
		run(_content.factory.createCollectionRefreshOperation(home));
		DynamicBanner b1 = (DynamicBanner) home.getLeadingChunk().getElementsClone().get(0).getContentElement();
		run(_content.factory.createEntityRefreshOperation(b1));
		run(_content.factory.createPinCollectionDynamicBannersOperationList(home));
		SharedResource fonts = b1.getManifestJson().sharedResourcesMap.get("fonts").getSharedResource().getLatest();
		new File(fonts.getRoot(), "fonts.css").delete();
		assertFalse(fonts.isInstalled());

		assertEquals(OperationState.COMPLETED, run(_content.factory.createCollectionSharedResourceUpdateCheckOperationBucket(home)).getState());
		assertTrue(fonts.isInstalled());
	}
}
