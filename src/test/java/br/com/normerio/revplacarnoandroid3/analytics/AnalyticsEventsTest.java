package br.com.normerio.revplacarnoandroid3.analytics;

import static br.com.normerio.revplacarnoandroid3.analytics.AnalyticsTest.expect;
import static br.com.normerio.revplacarnoandroid3.analytics.AnalyticsTest.sent;
import static org.junit.Assert.assertEquals;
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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {
    private EntityFactory _factory;

    @Before
    public void setUp() {
        _factory = MainApplication.getApplication().getApplicationGraph().get(EntityFactory.class);
        sent();
        Analytics.reset();
    }

    private static ByteArrayInputStream json(String json) throws Exception {
        return new ByteArrayInputStream(json.getBytes("UTF-8"));
    }

    /** A collection whose elements are the given "type/name" items. */
    private FilteredCollection collection(String name, boolean search, String... items) throws Exception {
        String list = "";
        for (String item : items) {
            list += (list.isEmpty() ? "" : ",") + "{href:'/publication/p/" + item + ";version=1'}";
        }
        CollectionDescriptor desc = new FilteredCollection().jsonToDescriptor(json("{entityType:'collection', entityName:'"
                + name + "', _links:{self:{href:'/publication/p/collection/" + name + "'}},"
                + " elements:{totalNumberOfItems:" + items.length + ", items:[" + list + "]}}"));
        desc.isSearch = search;
        return (FilteredCollection) _factory.getOrCreateEntity(desc);
    }

    private static CollectionElement element(FilteredCollection collection, int index) {
        return collection.getLeadingChunk().getElementsClone().get(index);
    }

    private static CollectionContext drawer(FilteredCollection collection) {
        return new CollectionContext(null, null, null, null, new CollectionElement(null, collection, 0), null, null, null, false);
    }

    /** The app hands the event singletons to its controllers through ViewControllerFactory. */
    private static <T> T get(Class<T> type) throws Exception {
        String name = type.getSimpleName();
        Field field = ViewControllerFactory.class.getDeclaredField("_" + Character.toLowerCase(name.charAt(0)) + name.substring(1));
        field.setAccessible(true);
        return type.cast(field.get(MainApplication.getApplication().getApplicationGraph().get(ViewControllerFactory.class)));
    }

    @Test
    public void articleEventsCombineArticleContentReferralAndSearchMetrics() throws Exception {
        // Held, so the cache (weak references) hands this ad to the collection.
        Object ad = _factory.getOrCreateEntity(new Article().jsonToDescriptor(json("{entityType:'article', entityName:'ad1',"
                + " isAd:true, _links:{self:{href:'/publication/p/article/ad1;version=1'}}}")));
        FilteredCollection home = collection("home", false, "article/a1", "article/ad1");
        assertSame(ad, element(home, 1).getContentElement());
        ArticleEvents events = get(ArticleEvents.class);

        events.trackView(element(home, 0));
        expect("STATE", "a1", "dps.state", "ArticleView", "dps.article.name", "a1", "dps.content.type", "Article",
                "dps.search.position", null);
        // A non-ad article outside search sends no referral; an ad does, naming the parent.
        events.trackScroll(element(home, 0));
        expect("ACTION", "ArticleScroll", "dps.referral.gesture", null);
        events.trackClick(element(home, 1), element(home, 0));
        expect("ACTION", "ArticleClick", "dps.ad.name", "ad1", "dps.referral.gesture", GestureType.CLICK, "dps.referral.name", "a1");
        events.trackImpression(element(home, 1));
        expect("ACTION", "ArticleImpression", "dps.ad.name", "ad1");
        events.trackPreview(element(home, 0).getContentElement(), 2.5);
        expect("ACTION", "ArticlePreview", "dps.metered.dwellTime", 2.5);
        events.trackSocialShare(element(home, 0), "mail");
        expect("ACTION", "SocialShare", "dps.share.provider", "mail", "dps.app.projectId", events._settingsService.getProjectId());

        int sent = sent();
        events.trackView(null);
        events.trackPreview(null, 1);
        events.trackSocialShare(null, "mail");
        assertEquals(sent, sent());

        // In a search collection the term and 1-based position are sent and reach the state data.
        FilteredCollection results = collection("search", true, "article/a1", "article/a2");
        events._searchEvents.setSearchTerm("goal");
        events.trackView(element(results, 1));
        expect("STATE", "a2", "dps.search.term", "goal", "dps.search.position", 2, "dps.collection.searchTerm", "goal");
    }

    @Test
    public void bannerEventsKeepTheLastReferral() throws Exception {
        FilteredCollection home = collection("home", false, "banner/b1", "article/a1");
        BannerEvents events = get(BannerEvents.class);
        events.trackClick(element(home, 0), element(home, 1));
        expect("ACTION", "BannerClick", "dps.banner.name", "b1", "dps.referral.name", "a1");
        events.trackImpression(element(home, 0));
        expect("ACTION", "BannerImpression", "dps.referral.gesture", GestureType.CLICK, "dps.referral.name", "a1");
        events.trackClick(element(home, 0), null);
        expect("ACTION", "BannerClick", "dps.referral.gesture", GestureType.CLICK, "dps.referral.name", null);
    }

    @Test
    public void collectionEventsTrackOpenViewAndDownloadsAndDetectHome() throws Exception {
        FilteredCollection top = collection("drawer", false, "collection/news", "collection/sports");
        CollectionElement news = element(top, 0), sports = element(top, 1);
        CollectionEvents events = get(CollectionEvents.class);

        // The drawer's first element is home; an open is counted and sent once.
        events.trackOpen(news, drawer(top));
        expect("STATE", "news", "dps.state", "CollectionOpen", "dps.collection.type", CollectionType.HOME,
                "dps.collection.openCount", 1);
        int sent = sent();
        events.trackOpen(news, drawer(top));
        events.ignoreNextView();
        events.trackView(sports, drawer(top));
        assertEquals(sent, sent());
        events.trackView(sports, drawer(top));
        expect("STATE", "sports", "dps.collection.type", null);
        events.trackView(news, drawer(collection("empty", false)));
        expect("STATE", "news", "dps.collection.type", null);

        events.trackScroll(sports);
        expect("ACTION", "CollectionScroll", "dps.collection.name", "sports");
        events.trackClick(news, sports);
        expect("ACTION", "CollectionClick", "dps.nested.name", "news", "dps.collection.name", "sports",
                "dps.referral.gesture", GestureType.CLICK);
        events.trackImpression(news);
        expect("ACTION", "CollectionImpression", "dps.collection.name", "news");
        assertEquals("sports", events.getStateData().get("dps.collection.name"));

        events.trackDownloadTerminatedByNoStorage(top);
        expect("ACTION", "CollectionDownloadTerminated", "dps.collection.error", "No Storage Available",
                "dps.collection.gesture", "Save Collection", "dps.collection.type", CollectionType.STATIC);
        events.trackView(null, drawer(top));
        expect("STATE", null, "dps.collection.name", null);
    }

    @Test
    public void searchEventsReportTermsResultsAndRefinement() throws Exception {
        FilteredCollection results = collection("results", true, "article/a1", "article/a2");
        CollectionElement search = new CollectionElement(null, results, 0);
        SearchEvents events = get(SearchEvents.class);
        events.setSearchTerm("goal");
        events.trackSearchExecution(search);
        expect("ACTION", "SearchExecution", "dps.search.term", "goal", "dps.search.refining", null);
        events.trackSearchViewResults(element(results, 0), 5);
        expect("STATE", "Search Results", "dps.search.resultCount", 5, "dps.search.refining", null);
        int sent = sent();
        events.trackSearchViewResults(element(results, 0), 5);
        assertEquals(sent, sent());

        // An empty query keeps the term; a new search refines the previous one.
        events.setSearchTerm("");
        events.setSearchTerm("goals");
        events.trackSearchExecution(search);
        expect("ACTION", "SearchExecution", "dps.search.term", "goals", "dps.search.refining", "goal",
                "dps.collection.searchTerm", "goal");
        events.setSearchTerm("keeper");
        events.trackSearchViewResults(element(results, 1), 2);
        expect("STATE", "Search Results", "dps.search.refining", "goals");
        events.trackEmptySearchViewResults();
        expect("STATE", "Search Results", "dps.search.resultCount", 0);
        get(BannerEvents.class).trackImpression(null);
        expect("ACTION", "BannerImpression", "dps.referral.searchTerm", "goals");

        events.clearSearchMetrics();
        events.trackSearchExecution(search);
        expect("ACTION", "SearchExecution", "dps.search.term", null, "dps.search.refining", null);
    }

    @Test
    public void overlayEventsCarryOverlayArticleCollectionAndEngagement() throws Exception {
        FilteredCollection home = collection("home", false, "article/a1");
        OverlayTracker overlay = new OverlayTracker(new Overlay("o1", OverlayType.APPLICATION),
                (Article) element(home, 0).getContentElement(), element(home, 0));
        overlay.trackStart(true);
        expect("ACTION", "OverlayStart", "dps.rich.engagement", "AutoPlay", "dps.rich.id", "o1", "dps.article.name", "a1",
                "dps.collection.name", "home");
        overlay.trackStart(false);
        expect("ACTION", "OverlayStart", "dps.rich.engagement", "UserInitiated");
        overlay.trackStop();
        expect("ACTION", "OverlayStop", "dps.rich.engagement", null);
        overlay.trackUrlClick("http://localhost/o1", AnalyticsTracker.UrlDestination.IN_WEB_VIEWER);
        expect("ACTION", "URLClick", "dps.rich.type", OverlayType.APPLICATION, "dps.rich.url", "http://localhost/o1");
    }
}
