/*
 * Drives collection pinning end to end: pin flags persisted on the collection row, downloading
 * every article and blocking its purge, saving the browse page images, and unpinning. setUp serves
 * a grid layout with one card template, a background image and six articles a0 to a5, then
 * refreshes the home collection. Each article has a thumbnail whose text is its own name and
 * content that lists article.xml and index.html. Helpers read the stored row with raw SQL, count
 * installed articles and read the browse page files. run blocks until an operation ends, while
 * on() starts one without waiting and cancels or pauses it from its progress signal.
 */
package br.com.normerio.revplacarnoandroid3.operation.pinning;

import static br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.normerio.revplacarnoandroid3.ViewerExceptionCode;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.glide.DpsDiskLruCacheWrapper;
import br.com.normerio.revplacarnoandroid3.glide.DpsGlideUrl;
import br.com.normerio.revplacarnoandroid3.glide.DpsOriginalKey;
import br.com.normerio.revplacarnoandroid3.glide.DpsSafeKeyGenerator;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.exceptions.DistributionException;
import br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent;
import br.com.normerio.revplacarnoandroid3.persistence.PersistenceManager;
import br.com.normerio.revplacarnoandroid3.signal.Signal;

import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.signature.EmptySignature;
import com.j256.ormlite.field.DataType;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Pinning a collection of six articles (two pages) with a background image, against the delivery
 * stand-in. The last card names a template that its layout lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class PinningTest {

    private static final String PUB = "publication/pub1/";

    @Rule public DeliveryContent _content = new DeliveryContent();
    private FilteredCollection _home;

    @Before
    public void setUp() throws Exception {
        // The layout has only the template at index 0 and uses the background image, so the browse
        // page needs bg.jpg in addition to the thumbnails.
        _content.entity(PUB + "layout/grid", "1", ",'cardTemplates':{'cardTemplates':[{'entityType':'cardTemplate','entityName':'big',"
                + "'version':'1','index':0,'columnSpan':2,'rowSpan':1,'_links':{'self':{'href':'/publication/pub1/cardTemplate/big;version=1'}}}]}",
                ",'columns':4,'useBackgroundImage':true");
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            String name = "a" + i, contents = "/" + PUB + "article/" + name + ";version=1/contents/";
            // Items are joined with commas; the last one, a5, names cardTemplate 9, which the
            // layout lacks.
            items.append(i > 0 ? "," : "").append("{'href':'/publication/pub1/article/").append(name).append(";version=1'").append(i == 5 ? ",'cardTemplate':9}" : "}");
            _content.entity(PUB + "article/" + name, "1", ",'thumbnail':{'href':'/publication/pub1/images/" + name + ".jpg'},'contentUrl':{'href':'"
                    + contents + "'},'manifest':{'href':'" + contents + "manifest.json'}", "");
            _content.write(PUB + "images/" + name + ".jpg", name);
            // Each manifest lists two files and each manifest.json is empty, so pinning an article
            // needs no shared resource unless a test rewrites that file.
            _content.write(PUB + "article/" + name + "/contents/manifest.xml", "<manifest><resource href='article.xml'/><resource href='index.html'/></manifest>");
            _content.write(PUB + "article/" + name + "/contents/article.xml", "<article index='index.html'/>");
            _content.write(PUB + "article/" + name + "/contents/index.html", name);
            _content.write(PUB + "article/" + name + "/contents/manifest.json", "{}");
        }
        _content.write(PUB + "images/bg.jpg", "bg");
        _content.entity(PUB + "collection/home", "1", ",'layout':{'href':'/publication/pub1/layout/grid;version=1'},"
                + "'background':{'href':'/publication/pub1/images/bg.jpg'}", ",'elements':{'items':[" + items + "]}");
        _home = _content.shell("/" + PUB + "collection/home;version=1", "collection");
        run(_content.factory.createCollectionRefreshOperation(_home));
    }

    private List<Article> articles() {
        List<Article> articles = new ArrayList<>();
        for (CollectionElement element : _home.getLeadingChunk().getElementsClone()) {
            // Every element in this collection is an article, so the cast holds; the order follows
            // the chunk.
            articles.add((Article) element.getContentElement());
        }
        return articles;
    }

    private int installedArticles() {
        int installed = 0;
        for (Article article : articles()) {
            installed += article.isInstalled() ? 1 : 0;
        }
        return installed;
    }

    /**
     * Reads one column of the home row with raw SQL, typed by the DataType given. The column name
     * is pasted into the query, so only fixed names are passed.
     */
    private Object stored(String column, DataType type) throws Exception {
        return _content.graph.get(PersistenceManager.class).createDao(FilteredCollection.class)
                .queryRaw("SELECT " + column + " FROM filteredcollection WHERE id = ?", new DataType[] {type}, _home.getId()).getFirstResult()[0];
    }

    /**
     * Collects the text of each file directly in the collection root into a set, so order is
     * ignored. listFiles returns null when the root is missing.
     */
    private Set<String> browsePageFiles() throws Exception {
        Set<String> contents = new HashSet<>();
        for (File file : _home.getRoot().listFiles()) {
            contents.add(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
        }
        return contents;
    }

    private PinCollectionArticlesOperation loadedArticlesOperation() throws Exception {
        // Pinning the paged chunks first loads every element. The articles operation is returned
        // unstarted, so callers can attach handlers or stop the server before it runs.
        assertEquals(OperationState.COMPLETED, run(_content.factory.createPinCollectionPagedChunksOperation(_home)).getState());
        return _content.factory.createPinCollectionArticlesOperation(null, _home);
    }

    @Test
    public void pinStateOperationsSetAndPersistTheirState() throws Exception {
        // Each operation is paired with the pinState expected after it runs. Setting in-progress
        // with true on a pinned collection is expected to leave it PINNED.
        Object[][] steps = {
                {_content.factory.createSetCollectionPinInProgressOperation(_home, false), "IN_PROGRESS"},
                {_content.factory.createSetCollectionPinnedOperation(_home), "PINNED"},
                {_content.factory.createSetCollectionPinInProgressOperation(_home, true), "PINNED"},
                {_content.factory.createSetCollectionPinnedWithErrorOperation(_home), "PINNED_WITH_ERROR"},
                {_content.factory.createClearPinFlagsOperation(_home), "NONE"}};
        for (Object[] step : steps) {
            assertEquals(OperationState.COMPLETED, run((Operation<?>) step[0]).getState());
            assertEquals(step[1], stored("pinState", DataType.STRING));
        }
    }

    @Test
    public void pinningArticlesDownloadsEachAndBlocksItsPurge() throws Exception {
        PinCollectionArticlesOperation operation = run(loadedArticlesOperation());

        assertEquals(OperationState.COMPLETED, operation.getState());
        assertEquals(6, installedArticles());
        for (Article article : articles()) {
            // Each article must stay blocked from purging by this operation's purge manager.
            assertTrue(operation._purgeManager.isPurgeBlocked(article));
        }
        PinOperationProgress progress = (PinOperationProgress) operation.getProgress();
        // Progress counts articles: six requested and six done.
        assertEquals(6, progress.getMaxProgress());
        assertEquals(6, progress.getCurrentProgress());
    }

    @Test
    public void pinningTheBrowsePageCopiesWhatGlideHasAndDownloadsTheRest() throws Exception {
        run(_content.factory.createPinCollectionPagedChunksOperation(_home));
        // Builds the same cache key the image loader uses for the background URL, then stores
        // 'cached' under that key in the disk cache.
        String bgUrl = _content.graph.get(SettingsService.class).createDeliveryUrl(_home.getId(), _home.getBackgroundHref());
        DpsOriginalKey key = new DpsOriginalKey(new DpsGlideUrl(_home, null, bgUrl, null).getCacheKey(), EmptySignature.obtain());
        DpsDiskLruCacheWrapper.get().put(key, new DiskCache.Writer() {
            @Override
            public boolean write(File file) {
                try {
                    Files.write(file.toPath(), "cached".getBytes("UTF-8"));
                    return true;
                } catch (Exception e) {
                    return false;
                }
            }
        });

        assertEquals(OperationState.COMPLETED, run(_content.factory.createPinCollectionBrowsePageOperation(_home, null)).getState());

        // The background's browse page file is named by the safe key and holds the cached text
        // rather than 'bg' from the server.
        assertEquals("cached", new String(Files.readAllBytes(new File(_home.getRoot(),
                new DpsSafeKeyGenerator().getSafeKey(key)).toPath()), "UTF-8"));
        // The thumbnails a0 to a5 still come from the server, and every download part is recorded
        // as done.
        assertEquals(new HashSet<>(Arrays.asList("cached", "a0", "a1", "a2", "a3", "a4", "a5")), browsePageFiles());
        assertEquals(new HashSet<>(Arrays.asList(FilteredCollection.DownloadPart.values())), stored("downloaded", DataType.SERIALIZABLE));
    }

    @Test
    public void pinningTheCollectionRunsEveryStepThenUnpinningReleasesIt() throws Exception {
        PinCollectionOperationList pin = run(_content.factory.createPinCollectionOperationList(null, _home, false));

        assertEquals(OperationState.COMPLETED, pin.getState());
        assertEquals("PINNED", stored("pinState", DataType.STRING));
        assertEquals(6, installedArticles());
        // With no cached copy, the background is downloaded, so 'bg' joins the six thumbnails.
        assertEquals(new HashSet<>(Arrays.asList("bg", "a0", "a1", "a2", "a3", "a4", "a5")), browsePageFiles());

        UnpinCollectionOperationList unpin = run(_content.factory.createUnpinCollectionOperationList(_home, true));
        assertEquals(OperationState.COMPLETED, unpin.getState());
        assertEquals("NONE", stored("pinState", DataType.STRING));
        // Purging succeeds only after unpinning has released the blockers: article a0 loses its
        // content and the collection root is deleted.
        run(_content.factory.createPurgeOperation(articles().get(0)));
        run(_content.factory.createPurgeOperation(_home));
        assertFalse(articles().get(0).isInstalled());
        assertFalse(_home.getRoot().exists());
    }

    @Test
    public void articlesSharingAResourceWaitForOneDownloadOfIt() throws Exception {
        // All six manifests now name the same shared resource, tipografia, which has one file.
        for (int i = 0; i < 6; i++) {
            _content.write(PUB + "article/a" + i + "/contents/manifest.json",
                    "{'sharedResources':{'tipografia':'/publication/pub1/sharedResource/tipografia;version=1'}}");
        }
        _content.write(PUB + "sharedResource/tipografia/contents/manifest.json", "{'files':[{'href':'font.css'}]}");
        _content.write(PUB + "sharedResource/tipografia/contents/font.css", "tipografia");

        assertEquals(OperationState.COMPLETED, run(_content.factory.createPinCollectionOperationList(null, _home, false)).getState());
        assertEquals("PINNED", stored("pinState", DataType.STRING));
        assertEquals(6, installedArticles());
    }

    @Test
    public void aFailedArticleFailsPinningWithoutStoppingTheOthersAndMarksItPinnedWithError() throws Exception {
        // Deleting a3's index.html in the served folder makes only that article fail.
        new File(_content.getRoot(), PUB + "article/a3/contents/index.html").delete();

        PinCollectionOperationList pin = run(_content.factory.createPinCollectionOperationList(null, _home, false));

        assertEquals(OperationState.FAILED, pin.getState());
        assertEquals("PINNED_WITH_ERROR", stored("pinState", DataType.STRING));
        // The other five articles still install, while the list fails and the row records
        // PINNED_WITH_ERROR.
        assertEquals(5, installedArticles());
    }

    @Test
    public void aLostConnectionFailsPinningArticlesWithARecoverableError() throws Exception {
        PinCollectionArticlesOperation operation = loadedArticlesOperation();
        // Stopping the server after the chunks are pinned leaves every article download without a
        // connection.
        _content.stop();

        run(operation);

        assertEquals(OperationState.FAILED, operation.getState());
        DistributionException failure = (DistributionException) operation.getThrowable();
        assertEquals(ViewerExceptionCode.NO_CONNECTION, failure.getCode());
        // A NO_CONNECTION failure must count as recoverable for _pinUtils.
        assertTrue(operation._pinUtils.isRecoverableException(failure));
        assertEquals(0, installedArticles());
    }

    /** Cancels or pauses on the progress report with this many articles done (0: all requested, none started). */
    private PinCollectionArticlesOperation on(final long done, final boolean cancel) throws Exception {
        final PinCollectionArticlesOperation operation = loadedArticlesOperation();
        operation.getProgressSignal().add(new Signal.Handler<OperationProgress>() {
            @Override
            public void onDispatch(OperationProgress progress) {
                if (((PinOperationProgress) progress).getCurrentProgress() == done) {
                    if (cancel) {
                        operation.cancel();
                    } else {
                        operation.pause();
                    }
                }
            }
        });
        // start returns without waiting, so the caller gets the operation while it runs.
        operation.start();
        return operation;
    }

    private PinCollectionArticlesOperation paused() throws Exception {
        PinCollectionArticlesOperation operation = on(0, false);
        // Polls every 10 ms until the pause requested on the first progress report takes effect.
        while (operation.getState() != OperationState.PAUSED) {
            Thread.sleep(10);
        }
        // Waits a further 300 ms, so any download that slipped past the pause would have time to
        // install before the count is checked.
        Thread.sleep(300);
        assertEquals(0, installedArticles());
        return operation;
    }

    @Test
    public void cancellingWhileDownloadingEndsPinning() throws Exception {
        // Cancels once the first article is done.
        PinCollectionArticlesOperation operation = on(1, true);
        operation.waitForCompletion();

        assertEquals(OperationState.CANCELLED, operation.getState());
    }

    @Test
    public void pausedDownloadsWaitUntilResumedOrCancelled() throws Exception {
        PinCollectionArticlesOperation cancelled = paused();
        cancelled.cancel();
        cancelled.waitForCompletion();
        assertEquals(OperationState.CANCELLED, cancelled.getState());

        // A fresh operation is paused the same way; resuming it lets all six articles install.
        PinCollectionArticlesOperation resumed = paused();
        resumed.resume();
        resumed.waitForCompletion();
        assertEquals(OperationState.COMPLETED, resumed.getState());
        assertEquals(6, installedArticles());
    }
}
