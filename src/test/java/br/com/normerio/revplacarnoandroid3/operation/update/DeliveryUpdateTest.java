/*
 * Exercises update-check, visibility-check and shared-resource operations against content served
 * by the DeliveryContent rule. Tests serve a newer version of an entity than the one held locally,
 * wrap the local entity in an unversioned reference, and run a check on it. latestId then shows
 * whether the reference now names the new version. Visibility checks are shown to apply only to
 * the version already held, and shared-resource checks to restore files that pinned content needs.
 */
package br.com.normerio.revplacarnoandroid3.operation.update;

import static br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent.latestId;
import static br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent.run;
import static org.junit.Assert.*;

import br.com.normerio.revplacarnoandroid3.model.*;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk.LoadMoreOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DeliveryUpdateTest {

	@Rule public DeliveryContent _content = new DeliveryContent();

	@Test
	public void entityAndPublicationChecksPointTheReferenceAtTheNewVersion() throws Exception {
		// Version 2 is served while the local banner is version 1. The check alone moves the
		// reference to ;version=2, without the banner itself being refreshed.
		_content.entity("publication/pub1/banner/b1", "2", "", "");
		Banner banner = _content.shell("/publication/pub1/banner/b1;version=1", "banner");
		run(_content.factory.createEntityUpdateCheckOperation(_content.reference(banner)));
		assertEquals("urn:pub1:banner:b1;version=2", latestId("urn:pub1:banner:b1"));

		_content.entity("publication/pub1", "3", "", "");
		Publication publication = _content.entities.createPublication("pub1", "/publication/pub1");
		// Persisted before a reference to it is made. The server then offers version 3.
		publication.persist();
		run(_content.factory.createPublicationUpdateCheckOperation(_content.reference(publication)));
		assertEquals("urn:pub1;version=3", latestId("urn:pub1"));
	}

	@Test
	public void nestedShellIsNotCheckedButItsVisibilityIsOfTheSameVersionOnly() throws Exception {
		_content.collection("home", "1", 3, "a2");
		FilteredCollection home = _content.shell("/publication/pub1/collection/home;version=1", "collection");
		UnversionedReference<FilteredCollection> reference = _content.reference(home);
		// With these flags the check completes but leaves the collection a shell, yet its leading
		// chunk already shows two of the three elements as viewable.
		assertEquals(OperationState.COMPLETED, run(_content.factory.createCollectionUpdateCheckOperation(reference, false, true)).getState());
		assertTrue(home.isShell());
		assertEquals(2, home.getLeadingChunk().currentViewableSize());

		_content.collection("home", "2", 3, "none");
		run(_content.factory.createCollectionVisibilityCheckOperation(reference));
		// Version 2 hides nothing, but the visibility check keeps the version-1 chunk at two
		// viewable, because it only applies visibility of the same version.
		assertEquals(2, home.getLeadingChunk().currentViewableSize());
		// With the flags the other way round, the check does move the reference to version 2.
		run(_content.factory.createCollectionUpdateCheckOperation(reference, true, false));
		assertEquals("urn:pub1:collection:home;version=2", latestId(home.getEntityId()));
		// An element of a later page takes the checked visibility and has a reference for its own check.
		String items = "", more = "publication/pub1/collection/more";
		// Six articles followed by b1 make seven items, so b1 sits at index 6, past the first page
		// and reached only by load-more.
		for (int i = 0; i < 6; i++) {
			items += "{'href':'/publication/pub1/article/a" + i + ";version=1'},";
		}
		items += "{'href':'/publication/pub1/banner/b1;version=1'}]}";
		_content.entity(more, "1", "", ",'elements':{'items':[" + items);
		FilteredCollection loaded = _content.shell("/" + more + ";version=1", "collection");
		run(_content.factory.createCollectionRefreshOperation(loaded));
		run(_content.factory.createCollectionLoadMoreElementsOperation(loaded.getLeadingChunk(), LoadMoreOption.ALL_PAGES));
		// Same version 1, now hiding b1. The visibility check must reach the element loaded from
		// the later page.
		_content.entity(more, "1", "", ",'contentVisibility':{'b1':false},'elements':{'items':[" + items);
		run(_content.factory.createCollectionVisibilityCheckOperation(_content.reference(loaded)));
		assertFalse(loaded.getLeadingChunk().getElementsClone().get(6).isViewable());
		_content.entity("publication/pub1/banner/b1", "2", "", "");
		// b1 was only met as a collection element, yet a reference for it is in the database, so
		// its own update check can run.
		UnversionedReference<?> b1 = UnversionedReference.getDao().queryForId("urn:pub1:banner:b1");
		assertNotNull(b1);
		run(_content.factory.createEntityUpdateCheckOperation(b1));
		assertEquals("urn:pub1:banner:b1;version=2", latestId("urn:pub1:banner:b1"));
	}

	@Test
	public void sharedResourceChecksInstallWhatInstalledContentUsesAndLacks() throws Exception {
		String banner = "publication/pub1/dynamicBanner/b1", contents = "/" + banner + ";version=1/contents/";
		// The banner's content and manifest hrefs point into its own version-1 contents folder,
		// where the files below are written.
		_content.entity(banner, "1", ",'contentUrl':{'href':'" + contents + "'},'manifest':{'href':'" + contents + "manifest.json'}", "");
		_content.write(banner + "/contents/manifest.json", "{'sharedResources':{'fonts':'/publication/pub1/sharedResource/fonts;version=1'}}");
		_content.write(banner + "/contents/manifest.xml", "<manifest><resource href='article.xml'/><resource href='index.html'/></manifest>");
		_content.write(banner + "/contents/article.xml", "<article index='index.html'/>");
		_content.write(banner + "/contents/index.html", "b1");
		_content.write("publication/pub1/sharedResource/fonts/contents/manifest.json", "{'files':[{'href':'fonts.css'}]}");
		_content.write("publication/pub1/sharedResource/fonts/contents/fonts.css", "fonts");
		_content.entity("publication/pub1/collection/home", "1", "", ",'elements':{'totalNumberOfItems':1,'items':[{'href':'/" + banner + ";version=1'}]}");
		FilteredCollection home = _content.shell("/publication/pub1/collection/home;version=1", "collection");
		run(_content.factory.createCollectionRefreshOperation(home));
		DynamicBanner b1 = (DynamicBanner) home.getLeadingChunk().getElementsClone().get(0).getContentElement();
		run(_content.factory.createEntityRefreshOperation(b1));
		// After pinning, the fonts resource named in the banner's manifest counts as installed.
		// Deleting fonts.css makes it count as not installed.
		run(_content.factory.createPinCollectionDynamicBannersOperationList(home));
		SharedResource fonts = b1.getManifestJson().sharedResourcesMap.get("fonts").getSharedResource().getLatest();
		new File(fonts.getRoot(), "fonts.css").delete();
		assertFalse(fonts.isInstalled());

		// The bucket check completes and reinstalls the missing file for content that is installed
		// and uses the fonts resource.
		assertEquals(OperationState.COMPLETED, run(_content.factory.createCollectionSharedResourceUpdateCheckOperationBucket(home)).getState());
		assertTrue(fonts.isInstalled());
	}
}
