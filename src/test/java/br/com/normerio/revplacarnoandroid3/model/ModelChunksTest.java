/*
 * Runs Robolectric tests that build a FilteredCollection from an inline JSON descriptor through
 * the app's EntityFactory and check its leading paged chunk. The first test follows one chunk
 * through creation, an added page, a merging refresh and a database round trip. The second follows
 * one element's scroll position through its change signal, storage and reset. Both read objects
 * back through ORMLite DAOs after clearing the object cache, so the values come from the database
 * rather than memory.
 */
package br.com.normerio.revplacarnoandroid3.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;
import br.com.normerio.revplacarnoandroid3.persistence.ModelPersistenceTest;
import br.com.normerio.revplacarnoandroid3.persistence.PersistenceManager;
import br.com.normerio.revplacarnoandroid3.signal.PropertyChange;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.signal.collection.ISignalingPagedChunk;
import br.com.normerio.revplacarnoandroid3.signal.collection.SignalingPagedChunk;

import com.j256.ormlite.dao.Dao;

import dagger.ObjectGraph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelChunksTest {

	private ObjectGraph _graph;

	@Before
	public void setUp() throws Exception {
		ModelPersistenceTest.resetOpenHelperCount();
		_graph = MainApplication.getApplication().getApplicationGraph();
	}

	/**
	 * Builds a home collection descriptor, version 1, whose page lists the given items. Callers
	 * pass item objects already joined by commas, and they are spliced into the items array. The
	 * JSON uses single quotes and bare keys, which jsonToDescriptor has to accept. Every
	 * descriptor also carries contentVisibility with a2 set false, totalNumberOfItems 3 and
	 * nextHref '/page1'.
	 */
	private static CollectionDescriptor describe(String items) throws Exception {
		String json = "{entityType:'collection', entityName:'home', version:'1',"
				+ " _links:{self:{href:'/publication/p/collection/home;version=1'}},"
				+ " contentVisibility:{a2:false}, elements:{totalNumberOfItems:3, nextHref:'/page1', items:[" + items + "]}}";
		return new FilteredCollection().jsonToDescriptor(new ByteArrayInputStream(json.getBytes("UTF-8")));
	}

	/**
	 * Returns a handler that appends each dispatched value to the list, so a test can count
	 * dispatches and inspect their payloads afterwards.
	 */
	private static <T> Signal.Handler<T> into(final List<T> list) {
		return new Signal.Handler<T>() {
			@Override public void onDispatch(T data) {
				list.add(data);
			}
		};
	}

	@Test
	public void descriptorPageBecomesAChunkAndARefreshMergesItKeepingLaterElements() throws Exception {
		String a1 = "{href:'/publication/p/article/a1;version=1'}";
		String a2 = "{href:'/publication/p/article/a2;version=1', cardTemplate:1}";
		FilteredCollection collection = (FilteredCollection) _graph.get(EntityFactory.class).getOrCreateEntity(describe(a1 + "," + a2));

		ISignalingPagedChunk first = collection.getLeadingChunk();
		assertEquals(2, first.getElementsClone().size());
		// Both items become elements, but the asserts expect a2, which contentVisibility sets
		// false, to be left out of the viewable ones, leaving a1 at index 0.
		assertEquals(1, first.currentViewableSize());
		CollectionElement element = first.getViewableElement(0);
		assertTrue(element.getContentElement() instanceof Article);
		assertEquals("a1", element.getContentElement().getName());
		assertSame(collection, element.getCollection());

		// A page loaded later comes with its next href, and its chunk is signalled.
		List<ChunkElementsAddedData> added = new ArrayList<ChunkElementsAddedData>();
		// The listener is added before the page arrives. An empty list with a next href is enough
		// to fire the added signal for this chunk.
		first.getElementsAddedSignal().add(into(added));
		((SignalingPagedChunk) first).addElements(Collections.<CollectionElement>emptyList(), "/next");
		assertSame(first, added.get(0).chunk);

		// A refresh whose page has a next href keeps the elements past it.
		List<PropertyChange<IChunkList>> merges = new ArrayList<PropertyChange<IChunkList>>();
		collection.getChunks().getChunkMergedSignal().add(into(merges));
		collection.updateWith(null, null, describe(a1), false);

		ISignalingPagedChunk merged = collection.getLeadingChunk();
		assertEquals(1, merges.size());
		assertSame(first, merges.get(0).getOldValue());
		assertSame(merged, merges.get(0).getNewValue());
		// The refresh listed only a1, yet the merged chunk holds both elements. Element a1 is the
		// same instance, not a new one.
		assertEquals(first.getElementsClone(), merged.getElementsClone());
		assertSame(element, merged.getElementsClone().get(0));

		// Stored and read again in index order, with visibility and the kept elements' next href.
		collection.persist();
		Dao<FilteredCollection, String> dao = _graph.get(PersistenceManager.class).createDao(FilteredCollection.class);
		// Clearing the ORMLite object cache makes queryForId read the row from the database
		// instead of returning the in-memory collection.
		dao.getObjectCache().clearAll();
		FilteredCollection loaded = dao.queryForId(collection.getId());
		List<CollectionElement> elements = loaded.getLeadingChunk().getElementsClone();
		assertEquals("a2", elements.get(1).getContentElement().getName());
		assertEquals(1, loaded.getLeadingChunk().currentViewableSize());
		// The stored next href is the '/next' given to addElements, not the refresh descriptor's
		// '/page1'.
		assertEquals("/next", ((SignalingPagedChunk) loaded.getLeadingChunk()).getNextHref());
	}

	@Test
	public void scrollPositionChangeIsSignalledStoredAndReset() throws Exception {
		FilteredCollection collection = (FilteredCollection) _graph.get(EntityFactory.class)
				.getOrCreateEntity(describe("{href:'/publication/p/article/a1;version=1'}"));
		ISignalingPagedChunk chunk = collection.getLeadingChunk();
		CollectionElement element = chunk.getElementsClone().get(0);
		List<List<PropertyChange<CollectionElement>>> changes = new ArrayList<List<PropertyChange<CollectionElement>>>();
		element.getChangedSignal().add(into(changes));

		// Built from the chunk and its current viewable elements; the same instance is set twice
		// below.
		CollectionScrollPosition position = new CollectionScrollPosition(0, 0, 0, "a1", chunk, chunk.getViewableElements());
		element.setScrollPosition(position, null, false);
		element.setScrollPosition(position, null, false);
		// Setting an identical position again dispatches nothing, so only one change list arrives,
		// and its first entry names scrollPosition.
		assertEquals(1, changes.size());
		assertEquals("scrollPosition", changes.get(0).get(0).getPropertyName());
		assertSame(position, changes.get(0).get(0).getNewValue());

		collection.persist();
		Dao<CollectionElement, String> dao = _graph.get(PersistenceManager.class).createDao(CollectionElement.class);
		dao.getObjectCache().clearAll();
		CollectionElement loaded = dao.queryForId(element.getId());
		assertEquals("a1", loaded.getScrollPosition().getFocusEntityName());
		// The focus entity name survives the round trip but the viewable elements do not; they
		// come back null.
		assertNull(loaded.getScrollPosition().getViewableElements());

		// Resetting leaves no position at all rather than an empty one.
		loaded.resetScrollPosition();
		assertNull(loaded.getScrollPosition());
	}
}
