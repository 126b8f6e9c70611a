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
        _graph.get(EntityFactory.class).getOrCreateEntity(new Article().jsonToDescriptor(json("{entityType:'article',"
                + " entityName:'ad1', version:'1', isAd:true, _links:{self:{href:'/publication/p/article/ad1;version=1'}}}")));
        FilteredCollection home = collection("home", false, "article/a1", "article/ad1");
        ArticleEvents events = get(ArticleEvents.class);
        System.out.println("DBG " + element(home,1).getContentElement().getId() + " " + element(home,1).getContentElement().isAd()+ " " + element(home,1).getContentElement().getName());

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
}
