/*
 * Robolectric tests that drive the application's AnalyticsTracker and its event singletons, then
 * check the hits the analytics library recorded. setUp takes the tracker and entity factory from
 * the application graph. Helpers build collections from inline JSON through that factory, fetch
 * the event singletons from ViewControllerFactory by reflection, and swap the tracker's settings
 * service. Every check first idles the main looper so queued work has run, then compares the
 * newest hit's type, name and "dps."-prefixed data.
 */
package br.com.normerio.revplacarnoandroid3.analytics;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import br.com.normerio.revplacarnoandroid3.MainApplication;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.CollectionMetrics.CollectionType;
import br.com.normerio.revplacarnoandroid3.analytics.metrics.ReferralMetrics.GestureType;
import br.com.normerio.revplacarnoandroid3.articlemodel.Overlay;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.OverlayType;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionActivity;
import br.com.normerio.revplacarnoandroid3.collectionview.CollectionContext;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.ViewControllerFactory;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.vo.CollectionDescriptor;

import com.adobe.mobile.Analytics;
import com.adobe.mobile.Config;
import com.adobe.mobile.Visitor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private MainApplication _app;
    private AnalyticsTracker _tracker;
    private EntityFactory _factory;

    @Before
    public void setUp() {
        _app = MainApplication.getApplication();
        _tracker = _app.getApplicationGraph().get(AnalyticsTracker.class);
        _factory = _app.getApplicationGraph().get(EntityFactory.class);
    }

    /** Delivers what was sent; returns the number of hits held. */
    private static int sent() {
        // Idling runs everything queued on the main looper, so anything the tracker posted there
        // has run before the hits are counted.
        shadowOf(Looper.getMainLooper()).idle();
        return Analytics.getHits().size();
    }

    /** Checks the last hit's type, name and "dps." key/value pairs (null: absent). */
    private static void expect(String type, String name, Object... pairs) {
        int sent = sent();
        // The newest hit is at sent - 1; with no hits the index is -1 and the test fails there.
        Analytics.Hit hit = Analytics.getHits().get(sent - 1);
        assertEquals(type + " " + name, hit.type + " " + hit.name);
        // Pairs alternate key and expected value: ("a", 2) checks that data "dps.a" equals 2, and
        // a null value expects no entry.
        for (int i = 0; i < pairs.length; i += 2) {
            assertEquals((String) pairs[i], pairs[i + 1], hit.data.get("dps." + pairs[i]));
        }
    }

    private void settings(final Boolean showOptIn, final Boolean preview) {
        // Replaces the tracker's settings service with one that answers only the opt-in and
        // preview keys; every other key reads as null.
        _tracker._settingsService = new SettingsService(_app) {
            @Override public Boolean getBoolean(String key) {
                // settings(true, false) means show the opt-in dialog and not a preview.
                return key.equals("Analytics/ShowOptInDialog") ? showOptIn : key.equals("Application/Preview") ? preview : null;
            }
        };
    }

    private static Map<String, Object> map(String key, Object value) {
        return Collections.singletonMap(key, value);
    }

    @Test
    public void promptButtonsStoreTheAnswerAndPromptIsReusedOnlyForItsActivity() {
        // Setting up the activity shows the opt-in prompt, which the next line picks up.
        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Delivers what the negative click triggered before the status is read.
        sent();
        // A stored answer, even "no", ends the asking.
        assertFalse(_tracker.isOptInDialogRequired());
        assertEquals(false, Config.getPrivacyStatus());

        // Asking again for the same activity shows the same dialog object.
        _tracker.showEnableUsageTrackerPrompt(activity);
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(prompt.isShowing());
        CollectionActivity other = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        // A different activity makes the tracker dismiss the old prompt and build a new one.
        _tracker.showEnableUsageTrackerPrompt(other);
        assertFalse(prompt.isShowing());
        // Arguments are evaluated left to right, so the old prompt is read before prompt is
        // reassigned to the newest dialog.
        assertNotSame(prompt, prompt = ShadowAlertDialog.getLatestAlertDialog());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The stored "yes" wins over a preview's default.
        settings(true, true);
        _tracker.setPrivacyStatus(null);
        sent();
        assertEquals(true, Config.getPrivacyStatus());
    }

    @Test
    public void optInIsAskedAndDefaultedByTheSettingAndPreview() {
        // App start sent the launch and the default: opted in (not a preview).
        sent();
        assertSame(_app, Config.getContext());
        assertEquals(true, Config.getPrivacyStatus());
        // With the real settings and no stored answer, the prompt is still needed.
        assertTrue(_tracker.isOptInDialogRequired());
        settings(null, false);
        // An unset show-opt-in setting turns the prompt off.
        assertFalse(_tracker.isOptInDialogRequired());
        settings(true, true);
        // In a preview the prompt is not asked, even when the setting asks for it.
        assertFalse(_tracker.isOptInDialogRequired());
        _tracker.setPrivacyStatus(null);
        sent();
        // A preview without a stored answer defaults to opted out.
        assertEquals(false, Config.getPrivacyStatus());
    }

    @Test
    public void eachEventTypeReachesTheLibraryFromAnyThread() throws Exception {
        // Maps merge in argument order; no maps give an empty map; a null array gives none, so the
        // URL click adds its own type.
        Thread background = new Thread(() -> _tracker.trackAction("Act", map("dps.a", 1), map("dps.a", 2)));
        // Starting and joining a plain thread sends the action off the UI thread and finishes it
        // before the hits are checked.
        background.start();
        background.join();
        // The later map's 2 replaced the first map's 1, and the tracker added the online flag
        // itself.
        expect("ACTION", "Act", "a", 2, "device.online", true);
        _tracker.trackState("Shown", "Page", map("dps.state", "x"));
        // The state name fills both "state" and "event", overriding the caller's "dps.state"
        // value; the page becomes the hit name.
        expect("STATE", "Page", "state", "Shown", "event", "Shown");
        _tracker.trackMedia("Play");
        expect("MEDIA", "Play", "device.online", true);
        // The cast passes null as the varargs array itself, rather than an array holding one null.
        _tracker.trackURLClick("http://localhost/x", AnalyticsTracker.UrlDestination.IN_APP_VIEWER, (Map<String, Object>[]) null);
        expect("ACTION", "URLClick", "rich.type", OverlayType.APPLICATION);

        CollectionActivity activity = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        sent();
        assertSame(activity, Config.getLifecycleActivity());
        _tracker.onActivityPause();
        _tracker.setPushIdentifier("token-1");
        sent();
        // Setting up the activity made it the library's lifecycle activity and pausing cleared it;
        // the push token reaches the library after the same idle.
        assertNull(Config.getLifecycleActivity());
        assertEquals("token-1", Config.getPushIdentifier());
    }

    @Test
    public void deviceIdFallsBackFromTrackingIdToMarketingCloudIdToAndroidId() {
        sent();
        // Resetting the library drops its tracking and marketing cloud identifiers, leaving only
        // the Android id.
        Analytics.reset();
        Settings.Secure.putString(_app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        assertEquals("android-1", _tracker.getDeviceId());
        _tracker.trackApplicationLaunched(_app);
        // Launch tracking produces a marketing cloud id, which now outranks the Android id.
        sent();
        assertEquals(Visitor.getMarketingCloudId(), _tracker.getDeviceId());
        _tracker.trackAction("Act");
        // After an action the library has a tracking identifier, which outranks both.
        sent();
        assertEquals(Analytics.getTrackingIdentifier(), _tracker.getDeviceId());
    }

    @Test
    public void installReferrerBroadcastReachesTheLibrary() {
        // Setting the package limits the broadcast to this application's receivers.
        _app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(_app.getPackageName())
                .putExtra("referrer", "utm_source=test"));
        sent();
        assertEquals("utm_source=test", Analytics.getReferrer());
    }

    /** A collection whose elements are the given "type/name" items. */
    private FilteredCollection collection(String name, boolean search, String... items) throws Exception {
        // Each item adds a leading comma and replaceFirst drops the first one, so "article/a1" and
        // "banner/b1" give
        // {href:'/publication/p/article/a1;version=1'},{href:'/publication/p/banner/b1;version=1'}.
        String list = "";
        for (String item : items) {
            list += ",{href:'/publication/p/" + item + ";version=1'}";
        }
        CollectionDescriptor desc = new FilteredCollection().jsonToDescriptor(new ByteArrayInputStream(("{entityType:'collection',"
                + " entityName:'" + name + "', _links:{self:{href:'/publication/p/collection/" + name + "'}}, elements:"
                + "{totalNumberOfItems:" + items.length + ", items:[" + list.replaceFirst(",", "") + "]}}").getBytes()));
        // The search flag is set on the descriptor before the factory turns it into an entity.
        desc.isSearch = search;
        return (FilteredCollection) _factory.getOrCreateEntity(desc);
    }

    private static CollectionElement element(FilteredCollection collection, int index) {
        // Elements are read from a copy of the leading chunk's list, in JSON order.
        return collection.getLeadingChunk().getElementsClone().get(index);
    }

    private static CollectionContext drawer(FilteredCollection collection) {
        // Only the element wrapping the collection at index 0 is set; every other context argument
        // is null or false.
        return new CollectionContext(null, null, null, null, new CollectionElement(null, collection, 0), null, null, null, false);
    }

    /** An event singleton, as ViewControllerFactory hands it to the controllers. */
    private Object events(String field) throws Exception {
        // Reading the private field from the graph's ViewControllerFactory yields the same
        // instance the controllers receive.
        Field f = ViewControllerFactory.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(_app.getApplicationGraph().get(ViewControllerFactory.class));
    }

    @Test
    public void articleAndBannerEventsCombineTheirMetricsWithTheSharedReferral() throws Exception {
        // Held: the cache keeps weak references.
        Article ad = (Article) _factory.getOrCreateEntity(new Article().jsonToDescriptor(new ByteArrayInputStream(("{entityType:'article',"
                + " entityName:'ad1', version:'1', isAd:true, _links:{self:{href:'/publication/p/article/ad1;version=1'}}}").getBytes())));
        // Elements 0, 1 and 2 are a1, ad1 and b1, in the order listed.
        FilteredCollection home = collection("home", false, "article/a1", "article/ad1", "banner/b1");
        CollectionElement a1 = element(home, 0), ad1 = element(home, 1), b1 = element(home, 2);
        ArticleEvents events = (ArticleEvents) events("_articleEvents");

        events.trackView(a1);
        // The article name becomes the hit name; outside search results no position is sent.
        expect("STATE", "a1", "state", "ArticleView", "article.name", "a1", "content.type", "Article",
                "search.position", null);
        // Articles and ads send the referral; a click names the parent.
        events.trackScroll(a1);
        expect("ACTION", "ArticleScroll", "referral.gesture", GestureType.SCROLL, "referral.name", "a1");
        // ad1 is clicked from a1: the ad's name is sent and the referral names a1.
        events.trackClick(ad1, a1);
        expect("ACTION", "ArticleClick", "ad.name", "ad1", "referral.gesture", GestureType.CLICK, "referral.name", "a1");
        // Banner impressions report the last referral, whichever events set it.
        BannerEvents banners = (BannerEvents) events("_bannerEvents");
        banners.trackImpression(b1);
        expect("ACTION", "BannerImpression", "banner.name", "b1", "referral.gesture", GestureType.CLICK, "referral.name", "a1");
        banners.trackClick(b1, null);
        // A click with no parent clears the referral name but keeps the click gesture.
        expect("ACTION", "BannerClick", "banner.name", "b1", "referral.gesture", GestureType.CLICK, "referral.name", null);
        events.trackPreview(ad, 2.5);
        expect("ACTION", "ArticlePreview", "ad.name", "ad1", "metered.dwellTime", 2.5);
        events.trackSocialShare(a1, "mail");
        // The share carries the provider and the project id from the events' settings service.
        expect("ACTION", "SocialShare", "share.provider", "mail", "app.projectId", events._settingsService.getProjectId());

        // In search results the term and position (from 1) are sent, and the term is in the state data.
        FilteredCollection results = collection("search", true, "article/a1", "article/a2");
        // The term is set on the search events that the article events hold, which they read when
        // a view comes from a search collection.
        events._searchEvents.setSearchTerm("goal");
        events.trackView(element(results, 1));
        expect("STATE", "a2", "search.term", "goal", "search.position", 2, "collection.searchTerm", "goal");
    }

    @Test
    public void collectionEventsTrackOpenViewAndDownloadsAndDetectHome() throws Exception {
        FilteredCollection top = collection("drawer", false, "collection/news", "collection/sports");
        CollectionElement news = element(top, 0), sports = element(top, 1);
        CollectionEvents events = (CollectionEvents) events("_collectionEvents");

        // The drawer's first element is home; an open is counted and sent once, an open of no element not at all.
        events.trackOpen(news, drawer(top));
        expect("STATE", "news", "state", "CollectionOpen", "collection.type", CollectionType.HOME,
                "collection.openCount", 1);
        // This is the baseline count: none of the calls up to the assertion may add a hit.
        int sent = sent();
        events.trackOpen(news, drawer(top));
        events.trackOpen(null, drawer(top));
        events.ignoreNextView();
        // This view is swallowed by ignoreNextView.
        events.trackView(sports, drawer(top));
        assertEquals(sent, sent());
        events.trackView(sports, drawer(top));
        // sports is not the drawer's first element, so no collection type is sent.
        expect("STATE", "sports", "collection.type", null);
        events.trackView(news, drawer(collection("empty", false)));
        expect("STATE", "news", "collection.type", null);

        events.trackScroll(sports);
        expect("ACTION", "CollectionScroll", "collection.name", "sports");
        events.trackImpression(news);
        expect("ACTION", "CollectionImpression", "collection.name", "news");
        // The impression left the held collection as the scroll set it.
        events.trackClick(news, sports);
        // The click names the nested collection and the one it was clicked in.
        expect("ACTION", "CollectionClick", "nested.name", "news", "collection.name", "sports",
                "referral.gesture", GestureType.CLICK);

        events.trackDownloadTerminatedByNoStorage(top);
        // The drawer collection is reported with the static type and a fixed error and gesture
        // text.
        expect("ACTION", "CollectionDownloadTerminated", "collection.error", "No Storage Available",
                "collection.gesture", "Save Collection", "collection.type", CollectionType.STATIC);
        events.trackView(null, drawer(top));
        // With no element, the state has no hit name and no collection name.
        expect("STATE", null, "collection.name", null);
    }

    @Test
    public void searchEventsReportTermsResultsAndRefinement() throws Exception {
        FilteredCollection results = collection("results", true, "article/a1", "article/a2");
        // The search element wraps the results collection at index 0.
        CollectionElement search = new CollectionElement(null, results, 0);
        SearchEvents events = (SearchEvents) events("_searchEvents");
        events.setSearchTerm("goal");
        events.trackSearchExecution(search);
        expect("ACTION", "SearchExecution", "search.term", "goal", "search.refining", null);
        events.trackSearchViewResults(element(results, 0), 5);
        expect("STATE", "Search Results", "search.resultCount", 5, "search.refining", null);
        int sent = sent();
        events.trackSearchViewResults(element(results, 0), 5);
        // The same element and count sent again produce nothing.
        assertEquals(sent, sent());

        // A new search refines the previous one.
        events.setSearchTerm("goals");
        events.trackSearchExecution(search);
        expect("ACTION", "SearchExecution", "search.term", "goals", "search.refining", "goal",
                "collection.searchTerm", "goal");
        events.setSearchTerm("keeper");
        events.trackSearchViewResults(element(results, 1), 2);
        // Setting "keeper" alone leaves refining at "goals", the term of the last executed search.
        expect("STATE", "Search Results", "search.refining", "goals");
        events.trackEmptySearchViewResults();
        expect("STATE", "Search Results", "search.resultCount", 0);
        ((BannerEvents) events("_bannerEvents")).trackImpression(null);
        // A banner impression with no element still carries the last executed term.
        expect("ACTION", "BannerImpression", "referral.searchTerm", "goals");

        events.clearSearchMetrics();
        events.trackSearchExecution(search);
        // Clearing drops both the term and the refined term.
        expect("ACTION", "SearchExecution", "search.term", null, "search.refining", null);
    }

    @Test
    public void overlayEventsCarryOverlayArticleCollectionAndEngagement() throws Exception {
        FilteredCollection home = collection("home", false, "article/a1");
        // The tracker is built from overlay o1, the article behind element 0, and that element.
        OverlayTracker overlay = new OverlayTracker(new Overlay("o1", OverlayType.APPLICATION),
                (Article) element(home, 0).getContentElement(), element(home, 0));
        overlay.trackStart(true);
        // Auto-play maps to AutoPlay, and the hit carries the overlay, article and collection
        // names.
        expect("ACTION", "OverlayStart", "rich.engagement", "AutoPlay", "rich.id", "o1", "article.name", "a1",
                "collection.name", "home");
        overlay.trackStart(false);
        expect("ACTION", "OverlayStart", "rich.engagement", "UserInitiated");
        overlay.trackStop();
        expect("ACTION", "OverlayStop", "rich.engagement", null);
        overlay.trackUrlClick("http://localhost/o1", AnalyticsTracker.UrlDestination.IN_WEB_VIEWER);
        // The URL click carries the overlay's type and the URL.
        expect("ACTION", "URLClick", "rich.type", OverlayType.APPLICATION, "rich.url", "http://localhost/o1");
    }
}
