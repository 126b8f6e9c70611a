/*
 * Downloads a dynamic content's files and checks the result once it is installed. It supplies the
 * hooks of StagedDownloadOperation: whether to download, the resources listed in manifest.xml, and
 * the content href. It also supplies a check run on the install root. That check finds the files
 * the content cannot open without. It deletes the whole root if any of them is missing or cannot
 * be read, and then fails.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.articlemodel.parser.ArticleXmlReader;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.DynamicContentManifestXmlReader;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.DynamicContentManifestXmlReader.Resource;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.FolioXmlReader;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.ArticleViewUtils;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.StreamFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Installs the files that the parsed manifest.xml lists, then parses the content: the article.xml
 * of HTML content or the folio.xml of page-based content. Content whose opening page or pages are
 * missing is removed again and the operation fails.
 */
public class DynamicContentDownloadAndParseOperation extends StagedDownloadOperation {

    private static final String ARTICLE_XML = "article.xml";

    @Inject DynamicContentManifestXmlReader _manifestXmlReader;

    private final DynamicContent _dynamicContent;
    private final ArticleXmlReader _articleXmlReader;
    private final FolioXmlReader _folioXmlReader;
    private final ArticleViewUtils _articleViewUtils;

    public DynamicContentDownloadAndParseOperation(DynamicContent dynamicContent, Collection parentCollection,
            DownloadTaskProgressListener downloadTaskProgressListener, DpsDownloadManager downloadManager, ThreadUtils threadUtils,
            SettingsService settingsService, FileUtils fileUtils, StreamFactory streamFactory, ArticleXmlReader articleXmlReader,
            FolioXmlReader folioXmlReader, ArticleViewUtils articleViewUtils) throws IOException {
        super(dynamicContent, parentCollection, downloadTaskProgressListener, downloadManager, threadUtils, null, settingsService, fileUtils,
                streamFactory);
        _dynamicContent = dynamicContent;
        _articleXmlReader = articleXmlReader;
        _folioXmlReader = folioXmlReader;
        _articleViewUtils = articleViewUtils;
    }

    @Override
    protected boolean shouldDownload(String destRoot) {
        // Depends only on the install flag; the destination root is not consulted.
        return !_dynamicContent.isInstalled();
    }

    @Override
    List<Resource> readManifest() throws Exception {
        // Reads the manifest.xml left in the content's temp root, so the manifest must be there
        // before this runs; try-with-resources closes the stream.
        try (InputStream in = _streamFactory.createFileInputStream(new File(_dynamicContent.getTempRoot(), ManifestXmlDownloadOperation.MANIFEST_XML))) {
            return _manifestXmlReader.read(in);
        }
    }

    @Override
    String getContentHref() {
        return _dynamicContent.getContentUrl();
    }

    @Override
    void onInstalled(File root) throws Exception {
        try {
            List<String> required;
            // HTML content needs just the index file named by article.xml; other content needs
            // every page that folio.xml lists.
            if (_articleViewUtils.isHtmlArticle(_dynamicContent)) {
                try (InputStream in = _streamFactory.createFileInputStream(new File(root, ARTICLE_XML))) {
                    required = Collections.singletonList(_articleXmlReader.readIndex(in));
                }
            } else {
                try (InputStream in = _streamFactory.createFileInputStream(new File(root, ArticleViewUtils.FOLIO_XML))) {
                    required = _folioXmlReader.readPages(in);
                }
            }
            // Example: if folio.xml lists three pages and the second is not a regular file under
            // root, the loop throws an IOException naming that href.
            for (String href : required) {
                if (!new File(root, href).isFile()) {
                    throw new IOException(_dynamicContent.getId() + " lacks " + href);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing or unreadable article.xml or folio.xml, removes the
            // install root before the same exception is passed on.
            _fileUtils.delete(root);
            throw e;
        }
    }
}
