package br.com.normerio.revplacarnoandroid3.operation.collection;

import static br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent.run;
import static org.junit.Assert.*;

import br.com.normerio.revplacarnoandroid3.collectionview.controller.LoadAtTarget;
import br.com.normerio.revplacarnoandroid3.model.*;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk.LoadMoreOption;
import br.com.normerio.revplacarnoandroid3.signal.collection.SignalingPagedChunk;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeliveryCollectionTest {

	@Rule public DeliveryContent _content = new DeliveryContent();

	@Before
	public void setUp() throws Exception {
		_content.collection("home", "1", 12, "a7");
	}

	@Test
	public void loadMoreAppendsTheNextPageOrAllOfThemAndSignalsIt() throws Exception {
		FilteredCollection home = _content.shell("/publication/pub1/collection/home;version=1", "collection");
		run(_content.factory.createCollectionRefreshOperation(home));
		SignalingPagedChunk chunk = (SignalingPagedChunk) home.getLeadingChunk();
		final List<ChunkElementsAddedData> added = new ArrayList<ChunkElementsAddedData>();
		chunk.getElementsAddedSignal().add(new Signal.Handler<ChunkElementsAddedData>() {
			@Override public void onDispatch(ChunkElementsAddedData data) {
				added.add(data);
			}
		});

		assertEquals(OperationState.COMPLETED, run(_content.factory.createCollectionLoadMoreElementsOperation(chunk, LoadMoreOption.NEXT_PAGE)).getState());
		List<CollectionElement> elements = chunk.getElementsClone();
		assertEquals(10, elements.size());
		assertEquals("a9", elements.get(9).getContentElement().getName());
		assertEquals(9, elements.get(9).getIndex());
		assertTrue(chunk.getNextHref().endsWith("page=2"));
		assertEquals(1, added.size());

		run(_content.factory.createCollectionLoadMoreElementsOperation(chunk, LoadMoreOption.ALL_PAGES));
		assertEquals(12, chunk.getElementsClone().size());
		assertNull(chunk.getNextHref());
		assertEquals(2, added.size());
	}

	@Test
	public void loadElementsLoadsPagesUntilTheTargetIsIn() throws Exception {
		FilteredCollection home = _content.shell("/publication/pub1/collection/home;version=1", "collection");
		assertEquals(OperationState.COMPLETED, run(_content.factory.createCollectionLoadElementsOperation(home, new LoadAtTarget("a1"))).getState());
		assertEquals(5, home.getLeadingChunk().getElementsClone().size());

		run(_content.factory.createCollectionLoadElementsOperation(home, new LoadAtTarget("a6")));
		assertEquals(10, home.getLeadingChunk().getElementsClone().size());
	}

	@Test
	public void shellInPlaceUpdateStoresTheElementsAndStaysAShell() throws Exception {
		CollectionDescriptor desc = new FilteredCollection().jsonToDescriptor(new FileInputStream(
				_content.getRoot().toPath().resolve("publication/pub1/collection/home.json").toFile()));
		FilteredCollection home = _content.shell("/publication/pub1/collection/home;version=1", "collection");

		assertEquals(OperationState.COMPLETED, run(_content.factory.createCollectionShellInPlaceUpdateOperation(home, desc)).getState());
		assertTrue(home.isShell());
		assertTrue(home.getLayout().isShell());
		assertEquals(12, home.getLeadingChunk().getElementsClone().size());
		assertEquals(11, home.getLeadingChunk().currentViewableSize());
	}
}
