package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.CollectionScrollPositionManager.ScrollPositionManagerMode;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.CollectionScrollPosition;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.signal.PropertyChange;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.signal.collection.SignalingPagedChunk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreensScrollPositionTest {

    static Entity entity(Entity prototype, String href, String extra) throws Exception {
        String[] parts = href.split("/");
        String json = "{\"entityType\":\"" + parts[0] + "\",\"entityName\":\"" + parts[1]
                + "\",\"_links\":{\"self\":{\"href\":\"/publication/p/" + href + "\"}}" + extra + "}";
        EntityFactory factory = MainApplication.getApplication().getApplicationGraph().get(EntityFactory.class);
        return factory.getOrCreateEntity(prototype.jsonToDescriptor(new ByteArrayInputStream(json.getBytes("UTF-8"))));
    }

    /** A collection of the given items ("article/a0" creates the article, "collection/c" must exist). */
    static FilteredCollection collection(String name, String extra, String... items) throws Exception {
        StringBuilder json = new StringBuilder(extra + ",\"elements\":{\"totalNumberOfItems\":" + items.length + ",\"items\":[");
        for (int i = 0; i < items.length; i++) {
            if (items[i].startsWith("article/")) {
                entity(new Article(), items[i], "");
            }
            json.append(i == 0 ? "" : ",").append("{\"href\":\"/publication/p/").append(items[i]).append("\"}");
        }
        return (FilteredCollection) entity(new FilteredCollection(), "collection/" + name, json + "]}");
    }

    private FilteredCollection _collection;
    private CollectionElement _context;
    private final List<CollectionScrollPosition> _changes = new ArrayList<CollectionScrollPosition>();

    /** A collection c of a0..a3, opened from the top collection's element, and its manager. */
    private CollectionScrollPositionManager open(String extra, String focus, ScrollPositionManagerMode mode) throws Exception {
        _collection = collection("c", extra, "article/a0", "article/a1", "article/a2", "article/a3");
        _context = collection("top", "", "collection/c").getLeadingChunk().getViewableElement(0);
        if (focus != null) {
            _context.setScrollPosition(new CollectionScrollPosition(0, 0, 0, focus, null, null), null, false);
        }
        ViewControllerFactory factory = MainApplication.getApplication().getApplicationGraph().get(ViewControllerFactory.class);
        CollectionScrollPositionManager manager = factory.createCollectionScrollPositionManager(_context, _collection, mode, false);
        manager.getPositionChangedSignal().add(new Signal.Handler<PropertyChange<CollectionScrollPositionManager>>() {
            @Override
            public void onDispatch(PropertyChange<CollectionScrollPositionManager> data) {
                _changes.add((CollectionScrollPosition) data.getNewValue());
            }
        });
        return manager;
    }

    private static void assertPosition(CollectionScrollPosition position, int left, int right, int focus, String name) {
        assertEquals(Arrays.asList(left, right, focus, name), Arrays.<Object>asList(position.getLeftIndex(),
                position.getRightIndex(), position.getFocusIndex(), position.getFocusEntityName()));
    }

    private CollectionElement element(String name, int index) throws Exception {
        return new CollectionElement(_collection, (Article) entity(new Article(), "article/" + name, ""), index);
    }

    @Test
    public void startsAtTheStoredFocusAndFollowsSetsAndAdditions() throws Exception {
        CollectionScrollPositionManager manager = open("", "a2", ScrollPositionManagerMode.COLLECTION_FRAGMENT);
        assertPosition(manager.getScrollPosition(), 2, 2, 2, "a2");
        assertSame(manager.getScrollPosition(), _context.getScrollPosition());

        manager.setScrollPosition(_collection.getLeadingChunk().getViewableElement(3), null, false);
        assertPosition(manager.getScrollPosition(), 3, 3, 3, "a3");
        assertSame(manager.getScrollPosition(), _context.getScrollPosition());

        ((SignalingPagedChunk) _collection.getLeadingChunk()).addElements(Collections.singletonList(element("a4", 4)), null);
        assertPosition(manager.getScrollPosition(), 3, 3, 3, "a3");
        assertEquals(5, manager.getScrollPosition().getViewableElements().size());
        assertEquals(2, _changes.size());
    }
}
