package br.com.normerio.revplacarnoandroid3.analytics;

import static br.com.normerio.revplacarnoandroid3.analytics.AnalyticsTest.lastHit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.CollectionMetrics.CollectionType;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics.GestureType;
import br.com.normerio.revplacarnoandroid3.articlemodel.Overlay;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.OverlayType;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionContext;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.ViewControllerFactory;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;

import com.adobe.mobile.Analytics;

import dagger.ObjectGraph;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {
    private ObjectGraph _graph;

    @Before
    public void setUp() {
        _graph = MainApplication.getApplication().getApplicationGraph();
        lastHit();
        Analytics.reset();
    }

    private static ByteArrayInputStream json(String json) throws Exception {
        return new ByteArrayInputStream(json.getBytes("UTF-8"));
    }

    /** A collection whose elements are the given "type/name" items. */
    private FilteredCollection collection(String name, boolean search, String... items) throws Exception {
        StringBuilder list = new StringBuilder();
        for (String item : items) {
            list.append(list.length() == 0 ? "" : ",").append("{href:'/publication/p/").append(item).append(";version=1'}");
        }
        CollectionDescriptor desc = new FilteredCollection().jsonToDescriptor(json("{entityType:'collection', entityName:'"
                + name + "', version:'1', _links:{self:{href:'/publication/p/collection/" + name + ";version=1'}},"
                + " elements:{totalNumberOfItems:" + items.length + ", items:[" + list + "]}}"));
        desc.isSearch = search;
        return (FilteredCollection) _graph.get(EntityFactory.class).getOrCreateEntity(desc);
    }

    private static CollectionElement element(FilteredCollection collection, int index) {
        return collection.getLeadingChunk().getElementsClone().get(index);
    }

    private static Map<String, Object> data(String type, String name) {
        Analytics.Hit hit = lastHit();
        assertEquals(type, hit.type.name());
        assertEquals(name, hit.name);
        return hit.data;
    }

    /** The app hands the event singletons to its controllers through ViewControllerFactory. */
    private <T> T get(Class<T> type) throws Exception {
        Field field = ViewControllerFactory.class.getDeclaredField("_" + Character.toLowerCase(type.getSimpleName().charAt(0))
                + type.getSimpleName().substring(1));
        field.setAccessible(true);
        return type.cast(field.get(_graph.get(ViewControllerFactory.class)));
    }

    @Test
    public void articleEventsCombineArticleContentReferralAndSearchMetrics() throws Exception {
        // Held, so the cache (weak references) hands this ad to the collection.
        Object ad = _graph.get(EntityFactory.class).getOrCreateEntity(new Article().jsonToDescriptor(json("{entityType:'article',"
                + " entityName:'ad1', version:'1', isAd:true, _links:{self:{href:'/publication/p/article/ad1;version=1'}}}")));
        FilteredCollection home = collection("home", false, "article/a1", "article/ad1");
        assertSame(ad, element(home, 1).getContentElement());
        ArticleEvents events = get(ArticleEvents.class);

        events.trackView(element(home, 0));
        Map<String, Object> d = data("STATE", "a1");
        assertEquals("ArticleView", d.get("dps.state"));
        assertEquals("a1", d.get("dps.article.name"));
        assertEquals("Article", d.get("dps.content.type"));
        assertFalse(d.containsKey("dps.search.position"));

        // A non-ad article outside search sends no referral; an ad does, naming the parent.
        events.trackScroll(element(home, 0));
        assertFalse(data("ACTION", "ArticleScroll").containsKey("dps.referral.gesture"));
        events.trackClick(element(home, 1), element(home, 0));
        d = data("ACTION", "ArticleClick");
        assertEquals("ad1", d.get("dps.ad.name"));
        assertEquals(GestureType.CLICK, d.get("dps.referral.gesture"));
        assertEquals("a1", d.get("dps.referral.name"));

        events.trackImpression(element(home, 1));
        assertEquals("ad1", data("ACTION", "ArticleImpression").get("dps.ad.name"));
        events.trackPreview(element(home, 0).getContentElement(), 2.5);
        assertEquals(2.5, data("ACTION", "ArticlePreview").get("dps.metered.dwellTime"));
        events.trackSocialShare(element(home, 0), "mail");
        d = data("ACTION", "SocialShare");
        assertEquals("mail", d.get("dps.share.provider"));
        assertEquals(events._settingsService.getProjectId(),
                d.get("dps.app.projectId"));

        // Null elements only log.
        int sent = Analytics.getHits().size();
        events.trackView(null);
        events.trackPreview(null, 1);
        events.trackSocialShare(null, "mail");
        lastHit();
        assertEquals(sent, Analytics.getHits().size());

        // In a search collection the term and 1-based position are sent and reach the state data.
        FilteredCollection results = collection("search", true, "article/a1", "article/a2");
        events._searchEvents.setSearchTerm("goal");
        events.trackView(element(results, 1));
        d = data("STATE", "a2");
        assertEquals("goal", d.get("dps.search.term"));
        assertEquals(2, d.get("dps.search.position"));
        assertEquals("goal", d.get("dps.collection.searchTerm"));
    }

    @Test
    public void bannerEventsKeepTheLastReferral() throws Exception {
        FilteredCollection home = collection("home", false, "banner/b1", "article/a1");
        BannerEvents events = get(BannerEvents.class);
        events.trackClick(element(home, 0), element(home, 1));
        Map<String, Object> d = data("ACTION", "BannerClick");
        assertEquals("b1", d.get("dps.banner.name"));
        assertEquals("a1", d.get("dps.referral.name"));
        events.trackImpression(element(home, 0));
        d = data("ACTION", "BannerImpression");
        assertEquals(GestureType.CLICK, d.get("dps.referral.gesture"));
        assertEquals("a1", d.get("dps.referral.name"));
        // A click without a parent names no referrer but still records the gesture.
        events.trackClick(element(home, 0), null);
        d = data("ACTION", "BannerClick");
        assertFalse(d.containsKey("dps.referral.name"));
        assertEquals(GestureType.CLICK, d.get("dps.referral.gesture"));
    }

    @Test
    public void collectionEventsTrackOpenViewAndDownloadsAndDetectHome() throws Exception {
        FilteredCollection drawer = collection("drawer", false, "collection/news", "collection/sports");
        CollectionContext context = new CollectionContext(null, null, null, null,
                new CollectionElement(null, drawer, 0), null, null, null, false);
        CollectionElement news = element(drawer, 0), sports = element(drawer, 1);
        CollectionEvents events = get(CollectionEvents.class);

        // The drawer's first element is home; an open counts and is sent once.
        events.trackOpen(news, context);
        Map<String, Object> d = data("STATE", "news");
        assertEquals("CollectionOpen", d.get("dps.state"));
        assertEquals(CollectionType.HOME, d.get("dps.collection.type"));
        assertEquals(1, d.get("dps.collection.openCount"));
        int sent = Analytics.getHits().size();
        events.trackOpen(news, context);
        events.ignoreNextView();
        events.trackView(sports, context);
        lastHit();
        assertEquals(sent, Analytics.getHits().size());

        events.trackView(sports, context);
        assertFalse(data("STATE", "sports").containsKey("dps.collection.type"));
        FilteredCollection empty = collection("empty", false);
        events.trackView(news, new CollectionContext(null, null, null, null, new CollectionElement(null, empty, 0),
                null, null, null, false));
        assertFalse(data("STATE", "news").containsKey("dps.collection.type"));

        events.trackScroll(sports);
        assertEquals("sports", data("ACTION", "CollectionScroll").get("dps.collection.name"));
        events.trackClick(news, sports);
        d = data("ACTION", "CollectionClick");
        assertEquals("news", d.get("dps.nested.name"));
        assertEquals("sports", d.get("dps.collection.name"));
        assertEquals(GestureType.CLICK, d.get("dps.referral.gesture"));
        events.trackImpression(news);
        assertEquals("news", data("ACTION", "CollectionImpression").get("dps.collection.name"));
        assertEquals("sports", events.getStateData().get("dps.collection.name"));

        events.trackDownloadTerminatedByNoStorage(drawer);
        d = data("ACTION", "CollectionDownloadTerminated");
        assertEquals("No Storage Available", d.get("dps.collection.error"));
        assertEquals("Save Collection", d.get("dps.collection.gesture"));
        assertEquals(CollectionType.STATIC, d.get("dps.collection.type"));
        events.trackDownloadStart(drawer);
        assertEquals("drawer", data("ACTION", "CollectionDownloadStart").get("dps.collection.name"));

        events.trackView(null, context);
        assertFalse(data("STATE", null).containsKey("dps.collection.name"));
    }

    @Test
    public void searchEventsReportTermsResultsAndRefinement() throws Exception {
        FilteredCollection results = collection("results", true, "article/a1", "article/a2");
        CollectionElement search = new CollectionElement(null, results, 0);
        SearchEvents events = get(SearchEvents.class);
        events.setSearchTerm("goal");
        events.trackSearchExecution(search);
        Map<String, Object> d = data("ACTION", "SearchExecution");
        assertEquals("goal", d.get("dps.search.term"));
        assertFalse(d.containsKey("dps.search.refining"));
        events.trackSearchViewResults(element(results, 0), 5);
        d = data("STATE", "Search Results");
        assertEquals(5, d.get("dps.search.resultCount"));
        assertFalse(d.containsKey("dps.search.refining"));
        int sent = Analytics.getHits().size();
        events.trackSearchViewResults(element(results, 0), 5);
        lastHit();
        assertEquals(sent, Analytics.getHits().size());

        // An empty query keeps the term; a new search refines the previous one.
        events.setSearchTerm("");
        events.setSearchTerm("goals");
        events.trackSearchExecution(search);
        d = data("ACTION", "SearchExecution");
        assertEquals("goals", d.get("dps.search.term"));
        assertEquals("goal", d.get("dps.search.refining"));
        assertEquals("goal", d.get("dps.collection.searchTerm"));
        events.setSearchTerm("keeper");
        events.trackSearchViewResults(element(results, 1), 2);
        assertEquals("goals", data("STATE", "Search Results").get("dps.search.refining"));
        events.trackEmptySearchViewResults();
        assertEquals(0, data("STATE", "Search Results").get("dps.search.resultCount"));

        get(BannerEvents.class).trackImpression(null);
        assertEquals("goals", data("ACTION", "BannerImpression").get("dps.referral.searchTerm"));

        events.clearSearchMetrics();
        events.trackSearchExecution(search);
        d = data("ACTION", "SearchExecution");
        assertFalse(d.containsKey("dps.search.term"));
        assertFalse(d.containsKey("dps.search.refining"));
    }

    @Test
    public void overlayEventsCarryOverlayArticleCollectionAndEngagement() throws Exception {
        FilteredCollection home = collection("home", false, "article/a1");
        OverlayTracker overlay = new OverlayTracker(new Overlay("o1", OverlayType.APPLICATION),
                (Article) element(home, 0).getContentElement(), element(home, 0));
        overlay.trackStart(true);
        Map<String, Object> d = data("ACTION", "OverlayStart");
        assertEquals("AutoPlay", d.get("dps.rich.engagement"));
        assertEquals("o1", d.get("dps.rich.id"));
        assertEquals("a1", d.get("dps.article.name"));
        assertEquals("home", d.get("dps.collection.name"));
        overlay.trackStart(false);
        assertEquals("UserInitiated", data("ACTION", "OverlayStart").get("dps.rich.engagement"));
        overlay.trackStop();
        assertFalse(data("ACTION", "OverlayStop").containsKey("dps.rich.engagement"));
        overlay.trackUrlClick("http://localhost/o1", AnalyticsTracker.UrlDestination.IN_WEB_VIEWER);
        d = data("ACTION", "URLClick");
        assertEquals(OverlayType.APPLICATION, d.get("dps.rich.type"));
        assertEquals("http://localhost/o1", d.get("dps.rich.url"));
    }
}
