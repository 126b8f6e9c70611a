/*
 * Checks that collection elements load page by page from a seventeen-article collection served out
 * of DeliveryContent's folder, and that an in-place shell update stores the parsed elements. Each
 * test builds the collection through home(), runs factory operations to completion with run, and
 * then inspects the leading chunk. Article a7 is marked hidden, so once a7 is loaded the viewable
 * size is one less than the element count.
 */
package br.com.normerio.revplacarnoandroid3.operation.collection;

import static br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent.run;
import static org.junit.Assert.*;

import br.com.normerio.revplacarnoandroid3.collectionview.controller.LoadAtTarget;
import br.com.normerio.revplacarnoandroid3.model.*;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent;
import br.com.normerio.revplacarnoandroid3.persistence.PersistenceManager;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk.LoadMoreOption;
import br.com.normerio.revplacarnoandroid3.signal.collection.SignalingPagedChunk;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliveryCollectionTest {

	@Rule public DeliveryContent _content = new DeliveryContent();

	/**
	 * Writes the collection files (articles a0 to a16, with a7 hidden) and returns the stored
	 * entity for its href. Calling it again after the cache is cleared therefore reads back what
	 * earlier operations persisted.
	 */
	private FilteredCollection home() throws Exception {
		_content.collection("home", "1", 17, "a7");
		return _content.shell("/publication/pub1/collection/home;version=1", "collection");
	}

	@Test
	public void loadElementsLoadsPagesUntilTheTargetIsInAndLoadMoreSignalsEachPage() throws Exception {
		run(_content.factory.createCollectionLoadElementsOperation(home(), new LoadAtTarget("a6")));
		// Read back after a restart.
		_content.graph.get(PersistenceManager.class).createDao(CollectionElement.class).getObjectCache().clearAll();
		SignalingPagedChunk chunk = (SignalingPagedChunk) home().getLeadingChunk();
		List<CollectionElement> elements = chunk.getElementsClone();
		// The first load stops at ten elements, which already include the target a6. Since a7 is
		// among them, the viewable size is 9.
		assertEquals(10, elements.size());
		assertEquals("a9", elements.get(9).getContentElement().getName());
		assertEquals(9, elements.get(9).getIndex());
		assertEquals(9, chunk.currentViewableSize());
		assertTrue(chunk.getNextHref().endsWith("page=2"));

		// A one-slot array lets the anonymous handler count dispatches; the load of all remaining
		// pages is expected to fire it twice.
		final int[] added = { 0 };
		chunk.getElementsAddedSignal().add(new Signal.Handler<ChunkElementsAddedData>() {
			@Override public void onDispatch(ChunkElementsAddedData data) {
				added[0]++;
			}
		});
		assertEquals(OperationState.COMPLETED, run(_content.factory.createCollectionLoadMoreElementsOperation(chunk, LoadMoreOption.ALL_PAGES)).getState());
		assertEquals(17, chunk.getElementsClone().size());
		assertNull(chunk.getNextHref());
		assertEquals(2, added[0]);
	}

	@Test
	public void shellInPlaceUpdateStoresTheElementsAndStaysAShell() throws Exception {
		FilteredCollection home = home();
		File file = new File(_content.getRoot(), "publication/pub1/collection/home.json");
		// The descriptor is parsed from the same home.json that home() wrote, so the update sees
		// all 17 elements. Only 16 are viewable because a7 is hidden.
		assertEquals(OperationState.COMPLETED, run(_content.factory.createCollectionShellInPlaceUpdateOperation(home,
				home.jsonToDescriptor(new FileInputStream(file)))).getState());
		assertTrue(home.isShell());
		assertTrue(home.getLayout().isShell());
		assertEquals(17, home.getLeadingChunk().getElementsClone().size());
		assertEquals(16, home.getLeadingChunk().currentViewableSize());
	}
}
