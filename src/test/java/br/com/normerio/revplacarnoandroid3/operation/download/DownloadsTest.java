/*
 * Exercises downloading and installing dynamic content (a banner and an article) together with
 * their shared resources, through the operation factory. setUp writes a home collection holding
 * banner b1 and article f1, each with manifest.xml, manifest.json and content files, plus the
 * fonts and icons shared resources. It then refreshes the collection and each element without
 * downloading content. Tests run pinning or download operations and check what lands under each
 * entity's root. They often delete files in the served folder first, so that a completed run
 * proves nothing was fetched, or a failed run shows where the chain stopped.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import static br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent.run;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.normerio.revplacarnoandroid3.collectionview.controller.ArticleViewUtils;
import br.com.normerio.revplacarnoandroid3.model.Article;
import br.com.normerio.revplacarnoandroid3.model.DynamicBanner;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.OperationState;
import br.com.normerio.revplacarnoandroid3.operation.pinning.PinOperationProgress;
import br.com.normerio.revplacarnoandroid3.operation.refresh.DeliveryContent;
import br.com.normerio.revplacarnoandroid3.signal.Signal;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;
import br.com.normerio.revplacarnoandroid3.utils.SharedResourceUtils;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The dynamic content download chain against the delivery stand-in, with content in the formats
 * the manifest readers describe.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {

    private static final String PUB = "publication/pub1/";

    @Rule public DeliveryContent _content = new DeliveryContent();
    private FilteredCollection _home;

    @Before
    public void setUp() throws Exception {
        // Called for the grid layout and big card template that collection() also writes, which
        // the home entity's layout link needs. This other collection itself has no articles.
        _content.collection("other", "1", 0, "none");
        _content.entity(PUB + "collection/home", "1", ",'layout':{'href':'/publication/pub1/layout/grid;version=1'}",
                ",'elements':{'items':[{'href':'/publication/pub1/dynamicBanner/b1;version=1'},{'href':'/publication/pub1/article/f1;version=1'}]}");
        content("dynamicBanner/b1", "{'sharedResources':{'fonts':'/publication/pub1/sharedResource/fonts;version=1'}}",
                "article.xml", "<article index='index.html'/>", "index.html", "<p>b1</p>");
        content("article/f1", "{'sharedResources':{'icons':'/publication/pub1/sharedResource/icons;version=1'}}",
                "folio.xml", "<folio><page href='pages/1.pdf'/></folio>", "pages/1.pdf", "page one");
        sharedResource("fonts", "fonts.css");
        sharedResource("icons", "icons.svg");
        // Both the collection and each of its elements are refreshed, so the elements have their
        // descriptors while banner b1 is still not installed.
        _home = _content.shell("/" + PUB + "collection/home;version=1", "collection");
        run(_content.factory.createCollectionRefreshOperation(_home));
        for (CollectionElement element : _home.getLeadingChunk().getElementsClone()) {
            run(_content.factory.createEntityRefreshOperation(element.getContentElement()));
        }
    }

    /** An entity with its content folder: manifest.json, then pairs of file name and text. */
    private void content(String path, String manifestJson, String... files) throws Exception {
        // The links use the href form with ';version=1', while the files are written under the
        // plain path without it.
        String contents = "/" + PUB + path + ";version=1/contents/";
        _content.entity(PUB + path, "1", ",'contentUrl':{'href':'" + contents + "'},'manifest':{'href':'" + contents + "manifest.json'}", "");
        StringBuilder manifest = new StringBuilder("<manifest>");
        // files must hold pairs of name and text; an odd count throws on files[i + 1]. Each name
        // is also listed in manifest.xml, so b1's manifest lists two resources: article.xml and
        // index.html.
        for (int i = 0; i < files.length; i += 2) {
            _content.write(PUB + path + "/contents/" + files[i], files[i + 1]);
            manifest.append("<resource href='").append(files[i]).append("'/>");
        }
        _content.write(PUB + path + "/contents/manifest.xml", manifest + "</manifest>");
        _content.write(PUB + path + "/contents/manifest.json", manifestJson);
    }

    private void sharedResource(String name, String file) throws Exception {
        // Each shared resource has one file whose text is its own name, which the tests read back,
        // for example 'fonts' from fonts.css.
        _content.write(PUB + "sharedResource/" + name + "/contents/manifest.json", "{'files':[{'href':'" + file + "'}]}");
        _content.write(PUB + "sharedResource/" + name + "/contents/" + file, name);
    }

    /**
     * Index 0 is banner b1 and index 1 is article f1, following the order of the home items.
     */
    private CollectionElement element(int index) {
        return _home.getLeadingChunk().getElementsClone().get(index);
    }

    private DynamicBanner banner() {
        return (DynamicBanner) element(0).getContentElement();
    }

    /**
     * Looks up the name in the parsed manifest.json and follows the reference to its latest shared
     * resource. An unknown name makes the map return null, which throws here.
     */
    private static SharedResource shared(DynamicContent content, String name) {
        return content.getManifestJson().sharedResourcesMap.get(name).getSharedResource().getLatest();
    }

    private static String read(File root, String path) throws Exception {
        return new String(Files.readAllBytes(new File(root, path).toPath()), "UTF-8");
    }

    private OperationState pinBanners() throws Exception {
        return run(_content.factory.createPinCollectionDynamicBannersOperationList(_home)).getState();
    }

    @Test
    public void pinningBannersInstallsTheBannerWithItsManifestAndSharedResources() throws Exception {
        // Refreshing alone downloads no content.
        assertFalse(banner().isInstalled());

        assertEquals(OperationState.COMPLETED, pinBanners());

        assertEquals("<p>b1</p>", read(banner().getRoot(), "index.html"));
        SharedResource fonts = shared(banner(), "fonts");
        assertTrue(fonts.isInstalled());
        assertEquals("fonts", read(fonts.getRoot(), "fonts.css"));
    }

    @Test
    public void articleDownloadOfPinningInstallsPageContentAndQueriesItsSharedResources() throws Exception {
        assertEquals(OperationState.COMPLETED, run(_content.factory.createPinCollectionArticlesOperation(null, _home)).getState());

        Article f1 = (Article) element(1).getContentElement();
        assertEquals("page one", read(f1.getRoot(), "pages/1.pdf"));
        // f1 has a folio.xml page list rather than an article.xml index, so it is expected not to
        // count as an HTML article.
        assertFalse(new ArticleViewUtils().isHtmlArticle(f1));
        assertTrue(shared(f1, "icons").isInstalled());
    }

    @Test
    public void anInstalledBannerWithItsManifestReadAndSharedResourcesInstalledNeedsNoDownload() throws Exception {
        pinBanners();
        // Deleting the served banner and shared resource files means any new request for them
        // would fail, so COMPLETED shows that the second pin fetched nothing.
        new FileUtils().delete(new File(_content.getRoot(), PUB + "dynamicBanner"));
        new FileUtils().delete(new File(_content.getRoot(), PUB + "sharedResource"));

        assertEquals(OperationState.COMPLETED, pinBanners());
        assertTrue(banner().isInstalled());
    }

    @Test
    public void anInstalledBannerWhoseManifestWasNeverReadGetsItAndItsSharedResources() throws Exception {
        // Installs the banner without reading its manifest.json. The next assertion confirms the
        // manifest still needs reading, which is left to the later pin.
        run(_content.factory.createDynamicContentDownloadAndParseOperationList(banner(), element(0), null, false));
        assertTrue(banner().isInstalled());
        assertTrue(new SharedResourceUtils().shouldUpdateManifestJson(banner()));

        assertEquals(OperationState.COMPLETED, pinBanners());
        assertTrue(shared(banner(), "fonts").isInstalled());
    }

    @Test
    public void aMissingSharedResourceIsDownloadedAgainWithoutTheBannerContent() throws Exception {
        pinBanners();
        SharedResource fonts = shared(banner(), "fonts");
        new FileUtils().delete(fonts.getRoot());
        // With index.html gone from the served folder, a completed pin can only have fetched the
        // fonts again, not the banner content.
        new FileUtils().delete(new File(_content.getRoot(), PUB + "dynamicBanner/b1/contents/index.html"));

        assertEquals(OperationState.COMPLETED, pinBanners());
        assertEquals("fonts", read(fonts.getRoot(), "fonts.css"));
    }

    @Test
    public void aFailedFileFailsTheListBeforeTheSharedResourcesAndInstallsNothing() throws Exception {
        // Removing a file the manifest lists makes its download fail. Checking fonts as well shows
        // that the shared resources were never reached.
        new FileUtils().delete(new File(_content.getRoot(), PUB + "dynamicBanner/b1/contents/index.html"));

        assertEquals(OperationState.FAILED, pinBanners());
        assertFalse(banner().isInstalled());
        assertFalse(shared(banner(), "fonts").isInstalled());
    }

    @Test
    public void contentWhoseOpeningPageIsNotAmongItsFilesIsRemovedAndFails() throws Exception {
        // The index now names a page that is not among the manifest's resources, so the pin fails
        // and the banner ends up not installed.
        _content.write(PUB + "dynamicBanner/b1/contents/article.xml", "<article index='missing.html'/>");

        assertEquals(OperationState.FAILED, pinBanners());
        assertFalse(banner().isInstalled());
    }

    @Test
    public void progressCountsDownloadedFilesAndACancelLeavesTheContentNotInstalled() throws Exception {
        // manifest.xml is fetched first so the download operation has its file list. For b1 that
        // is two files, which sets the maximum progress to 2.
        run(_content.factory.createManifestXmlDownload(banner(), _home));
        final DynamicContentDownloadAndParseOperation download = _content.factory.createDynamicContentDownloadAndParse(banner(), _home, null);
        final List<PinOperationProgress> progress = new ArrayList<>();
        download.getProgressSignal().add(new Signal.Handler<OperationProgress>() {
            @Override
            public void onDispatch(OperationProgress data) {
                progress.add((PinOperationProgress) data);
                // Cancels on the first progress report, so at least one file has been counted but
                // the content is never installed.
                download.cancel();
            }
        });

        assertEquals(OperationState.CANCELLED, run(download).getState());
        assertEquals(2, progress.get(0).getMaxProgress());
        assertTrue(progress.get(0).getCurrentProgress() >= 1);
        assertFalse(banner().isInstalled());
    }
}
