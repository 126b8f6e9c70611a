package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.articlemodel.parser.ArticleXmlReader;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.DynamicContentManifestXmlReader;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.FolioXmlReader;
import br.com.normerio.revplacarnoandroid3.collectionview.controller.ArticleViewUtils;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.Purgeable;
import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation;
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
 * Downloads every file that the parsed manifest.xml lists into a staging folder, moves the folder
 * into the content's root (which makes it installed), then parses the content: the article.xml of
 * HTML content or the folio.xml of page-based content. Content whose opening page or pages are
 * missing is removed again and the operation fails.
 */
public class DynamicContentDownloadAndParseOperation extends FileListDownloadOperation {

    public static final String ARTICLE_XML = "article.xml";

    @Inject DynamicContentManifestXmlReader _manifestXmlReader;

    private final DynamicContent _dynamicContent;
    private final Collection _parentCollection;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final ArticleXmlReader _articleXmlReader;
    private final FolioXmlReader _folioXmlReader;
    private final ArticleViewUtils _articleViewUtils;
    private final File _staging;
    private final String _id;

    public DynamicContentDownloadAndParseOperation(DynamicContent dynamicContent, Collection parentCollection,
            DownloadTaskProgressListener downloadTaskProgressListener, DpsDownloadManager downloadManager, ThreadUtils threadUtils,
            SettingsService settingsService, FileUtils fileUtils, StreamFactory streamFactory, ArticleXmlReader articleXmlReader,
            FolioXmlReader folioXmlReader, ArticleViewUtils articleViewUtils) throws IOException {
        super(true, new File(dynamicContent.getTempRoot(), "parts"), new File(dynamicContent.getTempRoot(), "content"),
                downloadTaskProgressListener, downloadManager, threadUtils, null, settingsService);
        _dynamicContent = dynamicContent;
        _parentCollection = parentCollection;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _articleXmlReader = articleXmlReader;
        _folioXmlReader = folioXmlReader;
        _articleViewUtils = articleViewUtils;
        _staging = _destRoot;
        _id = dynamicContent.getId();
    }

    @Override
    protected Purgeable getPurgeable() {
        return _dynamicContent;
    }

    @Override
    protected boolean shouldDownload(String destRoot) {
        return !_dynamicContent.isInstalled();
    }

    @Override
    protected void startDownloads() throws Exception {
        // Files left by an earlier attempt are not taken over.
        _fileUtils.delete(_staging);
        List<DynamicContentManifestXmlReader.Resource> resources;
        try (InputStream in = _streamFactory.createFileInputStream(new File(_dynamicContent.getTempRoot(), ManifestXmlDownloadOperation.MANIFEST_XML))) {
            resources = _manifestXmlReader.read(in);
        }
        for (DynamicContentManifestXmlReader.Resource resource : resources) {
            prepareAndStartDownload(_settingsService.createDeliveryUrl(_dynamicContent.getContentUrl() + resource.href), _tempRoot, _staging,
                    resource.href, resource.md5, true, _dynamicContent, _parentCollection, true);
        }
    }


    private void parse(File root) throws Exception {
        List<String> required;
        if (_articleViewUtils.isHtmlArticle(_dynamicContent)) {
            try (InputStream in = _streamFactory.createFileInputStream(new File(root, ARTICLE_XML))) {
                required = Collections.singletonList(_articleXmlReader.readIndex(in));
            }
        } else {
            try (InputStream in = _streamFactory.createFileInputStream(new File(root, ArticleViewUtils.FOLIO_XML))) {
                required = _folioXmlReader.readPages(in);
            }
        }
        for (String href : required) {
            if (!new File(root, href).isFile()) {
                throw new IOException(_id + " lacks " + href);
            }
        }
    }

    @Override
    protected void onOperationSuccess() throws Exception {
        if (!_staging.exists()) {
            return;
        }
        File root = _dynamicContent.getRoot();
        _fileUtils.moveDirectory(_staging, root);
        try {
            parse(root);
        } catch (Exception e) {
            _fileUtils.delete(root);
            throw e;
        }
        DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "Installed %s", _id);
    }

    @Override
    protected void onOperationFailure() {
        DpsLog.w(DpsLogCategory.CONTENT_UPDATE, "Failed to download the files of %s", _id);
    }

    @Override
    public String getThreadDescription() {
        return _id;
    }
}
