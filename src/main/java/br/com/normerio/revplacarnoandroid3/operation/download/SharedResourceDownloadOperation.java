package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.articlemodel.parser.DynamicContentManifestXmlReader.Resource;
import br.com.normerio.revplacarnoandroid3.articlemodel.parser.ManifestJsonReader;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager;
import br.com.normerio.revplacarnoandroid3.model.Purgeable;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation;
import br.com.normerio.revplacarnoandroid3.utils.DatabaseUtils;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.StreamFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Downloads the files that a shared resource's manifest.json lists into a staging folder, then
 * moves the folder into the resource's root, which makes it installed, and persists the resource.
 */
public class SharedResourceDownloadOperation extends FileListDownloadOperation {

    private final SharedResource _sharedResource;
    private final DatabaseUtils _databaseUtils;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final ManifestJsonReader _manifestJsonReader;
    private final File _staging;
    private final String _id;

    public SharedResourceDownloadOperation(SharedResource sharedResource, DownloadTaskProgressListener downloadTaskProgressListener,
            DpsDownloadManager downloadManager, BackgroundExecutor backgroundExecutor, ThreadUtils threadUtils, SettingsService settingsService,
            DatabaseUtils databaseUtils, FileUtils fileUtils, StreamFactory streamFactory, ManifestJsonReader manifestJsonReader)
            throws IOException {
        super(true, new File(sharedResource.getTempRoot(), "parts"), new File(sharedResource.getTempRoot(), "content"),
                downloadTaskProgressListener, downloadManager, threadUtils, backgroundExecutor, settingsService);
        _sharedResource = sharedResource;
        _databaseUtils = databaseUtils;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _manifestJsonReader = manifestJsonReader;
        _staging = _destRoot;
        _id = sharedResource.getId();
    }

    @Override
    protected Purgeable getPurgeable() {
        return _sharedResource;
    }

    @Override
    protected boolean shouldDownload(String destRoot) {
        return !_sharedResource.isInstalled();
    }

    @Override
    protected void startDownloads() throws Exception {
        _fileUtils.delete(_staging);
        ManifestJsonReader.Manifest manifest;
        try (InputStream in = _streamFactory.createFileInputStream(new File(_sharedResource.getTempRoot(), ManifestJsonDownloadOperation.MANIFEST_JSON))) {
            manifest = _manifestJsonReader.read(in);
        }
        String contentUrl = _settingsService.createDeliveryUrl(_sharedResource.getSelfHref() + SharedResourceJsonDownloadOperation.CONTENTS);
        for (Resource file : manifest.files) {
            prepareAndStartDownload(contentUrl + file.href, _tempRoot, _staging, file.href, file.md5, true, _sharedResource, null, true);
        }
    }

    @Override
    protected void onOperationSuccess() throws Exception {
        if (_staging.exists()) {
            _fileUtils.moveDirectory(_staging, _sharedResource.getRoot());
            _databaseUtils.persistInTransaction(_sharedResource);
            DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "Installed %s", _id);
        }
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
