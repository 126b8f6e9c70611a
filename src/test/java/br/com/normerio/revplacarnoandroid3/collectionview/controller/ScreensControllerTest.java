/*
 * Builds entities from small inline JSON through the injected EntityFactory, then tests
 * ViewControllerFactory and CollectionScrollPositionManager on them. Helpers make a collection of
 * articles, a top collection whose only element points at it, and a manager opened from that
 * element with a stored focus name. The first test checks which controller class the factory picks
 * for each element and content kind. The others drive scroll-position sets, merges, resets,
 * rotation and pinning. They read the result back as "left,right,focus,name". The fields _mode, _c
 * and _context are rewritten by each open and read by the assertions that follow it.
 */
package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import static br.com.normerio.revplacarnoandroid3.collectionview.controller.CollectionScrollPositionManager.ScrollPositionManagerMode.*;
import static org.junit.Assert.*;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.collectionview.*;
import br.com.normerio.revplacarnoandroid3.model.*;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.persistence.PersistenceManager;
import br.com.normerio.revplacarnoandroid3.signal.collection.SignalingPagedChunk;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.*;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class ScreensControllerTest {

    /**
     * JUnit creates a new instance per test method, so each test fetches the factory again from
     * the application graph.
     */
    private final ViewControllerFactory _factory = MainApplication.getApplication().getApplicationGraph().get(ViewControllerFactory.class);
    /**
     * Incremented by a listener added in every open, so it sums the changes of all managers this
     * instance opened.
     */
    private int _changes;
    /**
     * Read by open, so a test must change it before opening.
     */
    private CollectionScrollPositionManager.ScrollPositionManagerMode _mode = COLLECTION_FRAGMENT;
    private FilteredCollection _c;
    private CollectionElement _context;

    /**
     * Parses the JSON through the prototype's jsonToDescriptor and passes the descriptor to
     * EntityFactory.getOrCreateEntity.
     */
    private static Entity entity(Entity prototype, String href, String extra) throws Exception {
        return MainApplication.getApplication().getApplicationGraph().get(EntityFactory.class)
                .getOrCreateEntity(prototype.jsonToDescriptor(json(href, extra)));
    }

    /**
     * The href must be "type/name": the first segment becomes entityType and the second
     * entityName. extra is appended raw before the closing brace, so it must start with a comma.
     * For example, json("article/a0", "") yields
     * {entityType:'article',entityName:'a0',_links:{self:{href:'/publication/p/article/a0'}}}.
     */
    private static InputStream json(String href, String extra) throws Exception {
        String[] part = href.split("/");
        return new ByteArrayInputStream(("{entityType:'" + part[0] + "',entityName:'" + part[1] + "',_links:{self:{href:'/publication/p/"
                + href + "'}}" + extra + "}").getBytes());
    }

    private static String elements(String... items) {
        String json = "";
        for (String item : items) {
            // An item without a slash is taken as an article, so elements("a", "dynamicBanner/b")
            // gives
            // ",elements:{totalNumberOfItems:2,items:[{href:'/publication/p/article/a'},{href:'/publication/p/dynamicBanner/b'}]}".
            json += (json.isEmpty() ? "" : ",") + "{href:'/publication/p/" + (item.contains("/") ? item : "article/" + item) + "'}";
        }
        return ",elements:{totalNumberOfItems:" + items.length + ",items:[" + json + "]}";
    }

    private static FilteredCollection collection(String name, String extra, String... items) throws Exception {
        return (FilteredCollection) entity(new FilteredCollection(), "collection/" + name, extra + elements(items));
    }

    // Collection a0..a3 opened from a top collection's element whose stored position focuses focus.
    private CollectionScrollPositionManager open(String name, String extra, String focus) throws Exception {
        // Replaces _c, so later assertions always refer to the most recently opened collection.
        _c = collection(name, extra, "a0", "a1", "a2", "a3");
        // The top collection holds one element pointing at this collection; that element is the
        // context whose stored position the manager starts from.
        _context = collection("top" + name, "", "collection/" + name).getLeadingChunk().getViewableElement(0);
        // Only the focus name is meaningful here: the stored indices are 0, yet a manager opened
        // with focus a2 starts at index 2, so the start is found by name.
        _context.setScrollPosition(new CollectionScrollPosition(0, 0, 0, focus, null, null), null, false);
        CollectionScrollPositionManager manager = _factory.createCollectionScrollPositionManager(_context, _c, _mode, false);
        manager.getPositionChangedSignal().add(change -> _changes++);
        return manager;
    }

    /**
     * For example, a window on a2 alone formats as "2,2,2,a2".
     */
    private static String window(CollectionScrollPosition p) {
        return p.getLeftIndex() + "," + p.getRightIndex() + "," + p.getFocusIndex() + "," + p.getFocusEntityName();
    }

    /**
     * Returns the class of the content controller the factory makes for an article with the given
     * fit-to-screen flag. When pages is true, the article's root directory and an empty folio.xml
     * are created first. mkdirs returns false for an existing directory, so each call needs a
     * fresh name.
     */
    private Class<?> contentController(CollectionContext context, String name, boolean fit, boolean pages) throws Exception {
        DynamicContent content = (DynamicContent) entity(new Article(), "article/" + name, ",isFitToScreen:" + fit);
        // Installed page-based content has a folio.xml
        assertTrue(!pages || content.getRoot().mkdirs() && new File(content.getRoot(), "folio.xml").createNewFile());
        return _factory.createArticleContentViewController(context, new DynamicContentContext(content), 0, true).getClass();
    }

    @Test
    public void factoryPicksControllersByContentInItsOrder() throws Exception {
        FilteredCollection c = collection("c", "", "a", "dynamicBanner/b");
        CollectionElement top = collection("top", "", "collection/c").getLeadingChunk().getViewableElement(0);
        // top serves as the context's element, and the drawer collection checked at the end of the
        // test comes from it.
        CollectionContext context = _factory.createCollectionContext(null, _factory.createHudViewController(null), top, null, top, null, null, false);
        CollectionElement article = c.getLeadingChunk().getViewableElement(0), banner = c.getLeadingChunk().getViewableElement(1);

        assertTrue(_factory.createEntityViewController(context, article, 0, 0, true, false) instanceof ArticleViewController);
        assertTrue(_factory.createEntityViewController(context, top, 0, 0, true, false) instanceof BrowseViewController);
        // A dynamic banner element has no entity view controller, so the factory throws
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> _factory.createEntityViewController(context, banner, 0, 0, true, false));
        // HTML first, then fit-to-screen articles, then the rest
        assertEquals(HtmlArticleContentViewController.class, contentController(context, "h", true, false));
        // With a folio.xml, fit-to-screen gives the fixed-layout controller; without one, as for
        // "h", the HTML controller wins even though fit is true.
        assertEquals(FixedLayoutArticleContentViewController.class, contentController(context, "f", true, true));
        // Without fit-to-screen, installed page-based content gets the PDF fit-width controller.
        assertEquals(PdfFitWidthArticleContentViewController.class, contentController(context, "p", false, true));

        assertEquals(top.getCollection(), context.getDrawerCollection());
    }

    // A position on an older snapshot is re-mapped by name onto the current one.
    private String setStale(CollectionScrollPositionManager manager, int left, int right, int focus, String name) {
        // Returns the window after the manager has re-mapped the position onto its current
        // elements.
        manager.setScrollPosition(new CollectionScrollPosition(left, right, focus, name, null, new ArrayList<>()), null, false, false);
        return window(manager.getScrollPosition());
    }

    // The focus name in the context element's row, once its background save has written the one expected.
    private String storedFocus(String expected) throws Exception {
        // Polls the row up to 50 times, 100 ms apart, which is about five seconds, and stops once
        // the expected name appears. On timeout it returns the last value read, so assertEquals
        // shows what was actually stored.
        String focus = null;
        for (int i = 0; i < 50 && !expected.equals(focus); i++, Thread.sleep(100)) {
            String[] row = MainApplication.getApplication().getApplicationGraph().get(PersistenceManager.class).createDao(CollectionElement.class)
                    .queryRaw("SELECT focusEntityName FROM collectionelement WHERE id = ?", _context.getId()).getFirstResult();
            // getFirstResult yields null when no row matches, and the column may hold null too.
            focus = row == null ? null : row[0];
        }
        return focus;
    }

    @Test
    public void positionStartsAtTheStoredFocusFollowsSetsMergesAndResets() throws Exception {
        CollectionScrollPositionManager manager = open("c", "", "a2");
        CollectionScrollPosition start = manager.getScrollPosition();
        assertEquals("2,2,2,a2", window(start));
        // The position is saved in the background, so the test waits for the row rather than
        // reading it once.
        assertEquals("a2", storedFocus("a2"));
        manager.setScrollPosition(_c.getLeadingChunk().getViewableElement(3), null, false);
        assertEquals("3,3,3,a3", window(manager.getScrollPosition()));
        // The manager's position is the very object stored on the context element, not a copy of
        // it.
        assertSame(manager.getScrollPosition(), _context.getScrollPosition());
        assertEquals("a3", storedFocus("a3"));
        manager.setScrollPosition("zz", null);
        assertEquals("0,2,1,a1", setStale(manager, 0, 2, 1, "a1"));
        CollectionScrollPosition now = manager.getScrollPosition();
        // The re-mapped position keeps the manager's original list of viewable elements, not the
        // new list passed in.
        assertSame(start.getViewableElements(), now.getViewableElements());
        // The same position again is sent only when forced
        manager.setScrollPosition(now, null, false, false);
        manager.setScrollPosition(now, null, true, false);
        assertEquals(3, _changes);

        // After a merge, elements added to the new chunk re-map the position onto it.
        _c.updateWith(null, null, _c.jsonToDescriptor(json("collection/c", elements("n", "a0", "a1"))), false);
        // A merge alone leaves the position on the old chunk.
        assertSame(now.getChunk(), manager.getScrollPosition().getChunk());
        ((SignalingPagedChunk) _c.getLeadingChunk()).addElements(Collections.singletonList(new CollectionElement(_c, (Article) entity(new Article(), "article/y", ""), 9)), null);
        // The new chunk reads n, a0, a1, so a1 moves from index 1 to 2. The whole window shifts by
        // one, from 0,2 to 1,3.
        assertEquals("1,3,2,a1", window(manager.getScrollPosition()));
        assertSame(_c.getLeadingChunk(), manager.getScrollPosition().getChunk());
        // Re-mapping keeps the window widths unclamped, or resets when the name is gone.
        assertEquals("-1,2,1,a0", setStale(manager, 0, 3, 2, "a0"));
        // When the name is not found, the position falls back to 0,0,0 with no focus name.
        assertEquals("0,0,0,null", setStale(manager, 1, 1, 1, "zz"));

        // RESET clears the collection's positions, except once while rotating; opening to the content
        // view without a direct open-to drops the stored focus.
        String reset = ",readingPosition:'reset',openTo:'contentView'";
        // With reset set, the stored focus a1 is ignored and the position starts at a0.
        assertEquals("0,0,0,a0", window(open("r", reset, "a1").getScrollPosition()));
        CollectionElement a1 = _c.getLeadingChunk().getViewableElement(1);
        a1.setScrollPosition(start, null, false);
        // IS_ROTATING is static and shared by every manager; opening a manager clears it.
        CollectionScrollPositionManager.IS_ROTATING = true;
        open("r", reset, "a1");
        assertFalse(CollectionScrollPositionManager.IS_ROTATING);
        assertNotNull(a1.getScrollPosition());
        open("r", reset, "a1");
        // Without rotation, the next open with reset clears the element's stored position.
        assertNull(a1.getScrollPosition());

        // Elements whose content has no name are passed over when a focus name is looked up.
        Article unnamed = (Article) _c.getLeadingChunk().getViewableElement(0).getContentElement();
        // Rewrites a0's article with JSON that has no entityName, so its content now has no name.
        unnamed.updateWith(null, null, unnamed.jsonToDescriptor(new ByteArrayInputStream("{_links:{self:{href:'/publication/p/article/a0'}}}".getBytes())), false);
        manager = open("u", "", "a2");
        assertEquals("2,2,2,a2", window(manager.getScrollPosition()));
        // Lookups for a2 and a1 still succeed past the nameless first element.
        assertEquals("1,1,1,a1", setStale(manager, 1, 1, 1, "a1"));
    }

    @Test
    public void pinningMirrorsTheElementAndRefusesSets() throws Exception {
        _mode = PINNING;
        CollectionScrollPositionManager manager = open("c", "", "a1");
        assertEquals("1,1,1,a1", window(manager.getScrollPosition()));
        // In pinning mode the context's position keeps no viewable elements.
        assertNull(_context.getScrollPosition().getViewableElements());
        // A pinning manager only mirrors the element, so any direct set throws
        // IllegalStateException.
        assertThrows(IllegalStateException.class, () -> manager.setScrollPosition(_context, null, false));
        CollectionScrollPosition set = new CollectionScrollPosition(2, 2, 2, "a2", null, new ArrayList<>());
        _context.setScrollPosition(set, null, false);
        // A change without viewable elements is not taken
        _context.setScrollPosition(new CollectionScrollPosition(0, 0, 0, "a0", null, null), null, false);
        // The accepted change is returned as the same object, and it is the only change signalled.
        assertSame(set, manager.getScrollPosition());
        assertEquals(1, _changes);
    }
}
