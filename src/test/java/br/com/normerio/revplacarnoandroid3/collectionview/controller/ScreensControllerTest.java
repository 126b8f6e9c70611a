package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import static br.com.normerio.revplacarnoandroid3.collectionview.controller.CollectionScrollPositionManager.ScrollPositionManagerMode.*;
import static org.junit.Assert.*;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.collectionview.*;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.CollectionScrollPositionManager.ScrollPositionManagerMode;
import br.com.normerio.revplacarnoandroid3.model.*;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.signal.collection.SignalingPagedChunk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensControllerTest {

    private final ViewControllerFactory _factory = MainApplication.getApplication().getApplicationGraph().get(ViewControllerFactory.class);
    private final List<CollectionScrollPosition> _changes = new ArrayList<>();
    private FilteredCollection _c;
    private CollectionElement _context;

    private static Entity entity(Entity prototype, String href, String extra) throws Exception {
        return MainApplication.getApplication().getApplicationGraph().get(EntityFactory.class)
                .getOrCreateEntity(prototype.jsonToDescriptor(json(href, extra)));
    }

    private static InputStream json(String href, String extra) throws Exception {
        return new ByteArrayInputStream(("{\"entityType\":\"" + href.split("/")[0] + "\",\"entityName\":\"" + href.split("/")[1]
                + "\",\"_links\":{\"self\":{\"href\":\"/publication/p/" + href + "\"}}" + extra + "}").getBytes("UTF-8"));
    }

    /** Items like "article/a0" (created here) or "collection/c" (created before). */
    private static String elements(String... items) throws Exception {
        StringBuilder json = new StringBuilder(",\"elements\":{\"totalNumberOfItems\":" + items.length + ",\"items\":[");
        for (String item : items) {
            if (item.startsWith("article/")) {
                entity(new Article(), item, "");
            }
            json.append(item == items[0] ? "" : ",").append("{\"href\":\"/publication/p/").append(item).append("\"}");
        }
        return json + "]}";
    }

    private static FilteredCollection collection(String name, String extra, String... items) throws Exception {
        return (FilteredCollection) entity(new FilteredCollection(), "collection/" + name, extra + elements(items));
    }

    private CollectionScrollPositionManager open(String name, String focus, ScrollPositionManagerMode mode) throws Exception {
        _c = collection(name, "", "article/a0", "article/a1", "article/a2", "article/a3");
        return manager(focus, mode);
    }

    /** _c opened from its element in a top collection, whose stored position focuses focus. */
    private CollectionScrollPositionManager manager(String focus, ScrollPositionManagerMode mode) throws Exception {
        _context = collection("top" + _c.getName(), "", "collection/" + _c.getName()).getLeadingChunk().getViewableElement(0);
        _context.setScrollPosition(new CollectionScrollPosition(0, 0, 0, focus, null, null), null, false);
        CollectionScrollPositionManager manager = _factory.createCollectionScrollPositionManager(_context, _c, mode, false);
        manager.getPositionChangedSignal().add(change -> _changes.add((CollectionScrollPosition) change.getNewValue()));
        return manager;
    }

    private static String window(CollectionScrollPosition position) {
        return position.getLeftIndex() + "," + position.getRightIndex() + "," + position.getFocusIndex() + "," + position.getFocusEntityName();
    }

    private CollectionElement element(String name) throws Exception {
        return new CollectionElement(_c, (Article) entity(new Article(), "article/" + name, ""), 9);
    }

    private Class<?> contentController(CollectionContext context, String name, boolean fit, boolean pages) throws Exception {
        DynamicContent content = (DynamicContent) entity(new Article(), "article/" + name, ",\"isFitToScreen\":" + fit);
        // Installed page-based content has a folio.xml.
        assertTrue(!pages || content.getRoot().mkdirs() && new File(content.getRoot(), "folio.xml").createNewFile());
        return _factory.createArticleContentViewController(context, new DynamicContentContext(content), 0, true).getClass();
    }

    @Test
    public void factoryPicksControllersByContentAndCreatesTheRest() throws Exception {
        entity(new DynamicBanner(), "dynamicBanner/b", "");
        FilteredCollection c = collection("c", "", "article/a", "dynamicBanner/b");
        CollectionElement top = collection("top", "", "collection/c").getLeadingChunk().getViewableElement(0);
        HudViewController hud = _factory.createHudViewController(null);
        CollectionContext context = _factory.createCollectionContext(null, hud, top, null, top, null, null, false);

        assertTrue(_factory.createEntityViewController(context, c.getLeadingChunk().getViewableElement(0), 0, 0, true, false) instanceof ArticleViewController);
        assertTrue(_factory.createEntityViewController(context, top, 0, 0, true, false) instanceof BrowseViewController);
        assertThrows(IllegalArgumentException.class, () -> _factory.createEntityViewController(context, c.getLeadingChunk().getViewableElement(1), 0, 0, true, false));
        // HTML first, then fit-to-screen articles, then the rest.
        assertEquals(HtmlArticleContentViewController.class, contentController(context, "h", true, false));
        assertEquals(FixedLayoutArticleContentViewController.class, contentController(context, "f", true, true));
        assertEquals(PdfFitWidthArticleContentViewController.class, contentController(context, "p", false, true));

        // The drawer lists the collection the context element is in, or the top-level one it holds.
        assertEquals(top.getCollection(), context.getDrawerCollection());
        CollectionElement topLevel = new CollectionElement(null, c, 0);
        assertEquals(c, _factory.createCollectionContext(null, hud, topLevel, null, topLevel, null, null, false).getDrawerCollection());
        assertNotNull(_factory.createCollectionViewController(null, hud, null, null, null)._memoryManager);
        CollectionScrollPositionManager positions = _factory.createCollectionScrollPositionManager(top, c, PINNING, false);
        _factory.createMeteringDwellManager(context, positions);
        _factory.createCollectionDownloadManager(c, positions);
        _factory.createOverlayBindingActionService(null);
    }

    @Test
    public void positionStartsAtTheStoredFocusAndFollowsSetsAndAdditions() throws Exception {
        CollectionScrollPositionManager manager = open("c", "a2", COLLECTION_FRAGMENT);
        assertEquals("2,2,2,a2", window(manager.getScrollPosition()));
        manager.setScrollPosition(_c.getLeadingChunk().getViewableElement(3), null, false);
        assertEquals("3,3,3,a3", window(manager.getScrollPosition()));
        assertSame(manager.getScrollPosition(), _context.getScrollPosition());
        ((SignalingPagedChunk) _c.getLeadingChunk()).addElements(Collections.singletonList(element("a4")), null);
        assertEquals("3,3,3,a3", window(manager.getScrollPosition()));
        assertEquals(5, manager.getScrollPosition().getViewableElements().size());
        assertEquals(2, _changes.size());
    }

    @Test
    public void positionStartAndSetRules() throws Exception {
        // Without a known focus name the position starts at the leading chunk's first element.
        CollectionScrollPositionManager manager = open("c", "zz", COLLECTION_FRAGMENT);
        CollectionScrollPosition start = manager.getScrollPosition();
        assertEquals("0,0,0,a0", window(start));
        manager.setScrollPosition("zz", null);
        assertSame(start, manager.getScrollPosition());
        // A position on an older snapshot is re-mapped by name onto the current one.
        manager.setScrollPosition(new CollectionScrollPosition(0, 2, 1, "a1", null, new ArrayList<>(start.getViewableElements())), null, false, false);
        assertEquals("0,2,1,a1", window(manager.getScrollPosition()));
        assertSame(start.getViewableElements(), manager.getScrollPosition().getViewableElements());
        // The same position again is sent only when forced.
        CollectionScrollPosition same = new CollectionScrollPosition(0, 2, 1, "a1", start.getChunk(), start.getViewableElements());
        manager.setScrollPosition(same, null, false, false);
        manager.setScrollPosition(same, null, true, false);
        assertEquals(2, _changes.size());

        // RESET clears the positions in the collection, except once while rotating; opening to the
        // content view without a direct open-to drops the stored focus.
        _c = collection("r", ",\"readingPosition\":\"reset\",\"openTo\":\"contentView\"", "article/a0", "article/a1");
        CollectionElement a1 = _c.getLeadingChunk().getViewableElement(1);
        a1.setScrollPosition(start, null, false);
        CollectionScrollPositionManager.IS_ROTATING = true;
        assertEquals("0,0,0,a0", window(manager("a1", COLLECTION_FRAGMENT).getScrollPosition()));
        assertFalse(CollectionScrollPositionManager.IS_ROTATING);
        assertNotNull(a1.getScrollPosition());
        manager("a1", COLLECTION_FRAGMENT);
        assertNull(a1.getScrollPosition());
    }

    @Test
    public void remappingKeepsTheWindowWidthsUnclampedOrResets() throws Exception {
        CollectionScrollPositionManager manager = open("c", "a0", COLLECTION_FRAGMENT);
        List<CollectionElement> list = Arrays.asList(element("e0"), element("e1"), element("a0"));
        String[][] cases = {{"a0", "0,2,1", "1,3,2,a0"}, {"e1", "0,2,2", "-1,1,1,e1"}, {"zz", "1,1,1", "0,0,0,null"}, {null, "1,1,1", "0,0,0,null"}};
        for (String[] c : cases) {
            String[] i = c[1].split(",");
            CollectionScrollPosition previous = new CollectionScrollPosition(Integer.parseInt(i[0]), Integer.parseInt(i[1]), Integer.parseInt(i[2]), c[0], null, null);
            assertEquals(c[2], window(manager.getUpdatedScrollPositionWithFocusEntityName(previous, null, list)));
        }
    }

    @Test
    public void mergeMovesTheSubscriptionToTheNewChunk() throws Exception {
        CollectionScrollPositionManager manager = open("m", "a2", COLLECTION_FRAGMENT);
        SignalingPagedChunk old = (SignalingPagedChunk) _c.getLeadingChunk();
        _c.updateWith(null, null, _c.jsonToDescriptor(json("collection/m", elements("article/n", "article/a0", "article/a1", "article/a2"))), false);
        assertSame(old, manager.getScrollPosition().getChunk());
        ((SignalingPagedChunk) _c.getLeadingChunk()).addElements(Collections.singletonList(element("y")), null);
        assertEquals("3,3,3,a2", window(manager.getScrollPosition()));
        assertSame(_c.getLeadingChunk(), manager.getScrollPosition().getChunk());
    }

    @Test
    public void pinningMirrorsTheElementAndRefusesSets() throws Exception {
        CollectionScrollPositionManager manager = open("c", "a1", PINNING);
        assertEquals("1,1,1,a1", window(manager.getScrollPosition()));
        assertNull(_context.getScrollPosition().getViewableElements());
        assertThrows(IllegalStateException.class, () -> manager.setScrollPosition("a1", null));
        assertThrows(IllegalStateException.class, () -> manager.setScrollPosition(_context, null, false));
        CollectionScrollPosition set = new CollectionScrollPosition(2, 2, 2, "a2", null, new ArrayList<>());
        _context.setScrollPosition(set, null, false);
        // A change without viewable elements is not taken.
        _context.setScrollPosition(new CollectionScrollPosition(0, 0, 0, "a0", null, null), null, false);
        assertSame(set, manager.getScrollPosition());
        assertEquals(1, _changes.size());
    }
}
