/*
 * Supplies the hooks of StagedDownloadOperation for one shared resource. The file list comes from
 * the manifest.json already in the resource's temp root. Files are addressed under self href plus
 * /contents/, and the resource is persisted once installed. shouldDownload asks the resource
 * itself, so an installed resource is not fetched again.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.articlemodel.parser.DynamicContentManifestXmlReader.Resource;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.ManifestJsonReader;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.utils.DatabaseUtils;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.StreamFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Installs the files that a shared resource's manifest.json lists, then persists the resource.
 */
public class SharedResourceDownloadOperation extends StagedDownloadOperation {

    private final SharedResource _sharedResource;
    private final DatabaseUtils _databaseUtils;
    private final ManifestJsonReader _manifestJsonReader;

    public SharedResourceDownloadOperation(SharedResource sharedResource, DownloadTaskProgressListener downloadTaskProgressListener,
            DpsDownloadManager downloadManager, BackgroundExecutor backgroundExecutor, ThreadUtils threadUtils, SettingsService settingsService,
            DatabaseUtils databaseUtils, FileUtils fileUtils, StreamFactory streamFactory, ManifestJsonReader manifestJsonReader)
            throws IOException {
        // The resource is the staged entity, so its temp root is where readManifest finds
        // manifest.json.
        super(sharedResource, null, downloadTaskProgressListener, downloadManager, threadUtils, backgroundExecutor, settingsService, fileUtils,
                streamFactory);
        _sharedResource = sharedResource;
        _databaseUtils = databaseUtils;
        _manifestJsonReader = manifestJsonReader;
    }

    @Override
    protected boolean shouldDownload(String destRoot) {
        // Ignores destRoot; the resource's installed flag alone decides.
        return !_sharedResource.isInstalled();
    }

    @Override
    List<Resource> readManifest() throws Exception {
        // Opens the file SharedResourceJsonDownloadOperation saved and
        // SharedResourceJsonParseOperation checked; try-with-resources closes it even if the
        // reader throws.
        try (InputStream in = _streamFactory.createFileInputStream(new File(_sharedResource.getTempRoot(), ManifestJsonDownloadOperation.MANIFEST_JSON))) {
            // Only the files list of the reader's result is returned.
            return _manifestJsonReader.read(in).files;
        }
    }

    @Override
    String getContentHref() {
        // Same base the manifest came from: self href "r/1" gives "r/1/contents/", and the
        // manifest was at "r/1/contents/manifest.json".
        return _sharedResource.getSelfHref() + SharedResourceJsonDownloadOperation.CONTENTS;
    }

    @Override
    void onInstalled(File root) throws Exception {
        // Persists only the resource, in its own transaction.
        _databaseUtils.persistInTransaction(_sharedResource);
    }
}
