package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.articlemodel.parser.DynamicContentManifestXmlReader.Resource;
import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.Purgeable;
import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.StreamFactory;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Downloads every file that an entity's downloaded manifest lists into a staging folder, then moves
 * the folder into the entity's root, which makes it installed, and calls onInstalled.
 */
abstract class StagedDownloadOperation extends FileListDownloadOperation {

    private final Entity<?> _entity;
    private final Collection _parentCollection;
    final FileUtils _fileUtils;
    final StreamFactory _streamFactory;

    StagedDownloadOperation(Entity<?> entity, Collection parentCollection, DownloadTaskProgressListener downloadTaskProgressListener,
            DpsDownloadManager downloadManager, ThreadUtils threadUtils, BackgroundExecutor backgroundExecutor, SettingsService settingsService,
            FileUtils fileUtils, StreamFactory streamFactory) throws IOException {
        super(true, new File(entity.getTempRoot(), "parts"), new File(entity.getTempRoot(), "content"), downloadTaskProgressListener,
                downloadManager, threadUtils, backgroundExecutor, settingsService);
        _entity = entity;
        _parentCollection = parentCollection;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
    }

    /**
     * The files the manifest in the entity's temp root lists.
     */
    abstract List<Resource> readManifest() throws Exception;

    /**
     * The href the listed files' paths are relative to.
     */
    abstract String getContentHref();

    /**
     * Runs once the files are in the root; a throw fails the operation.
     */
    abstract void onInstalled(File root) throws Exception;

    @Override
    protected Purgeable getPurgeable() {
        return (Purgeable) _entity;
    }

    @Override
    protected void startDownloads() throws Exception {
        // Files left by an earlier attempt are not taken over.
        _fileUtils.delete(_destRoot);
        String contentUrl = _settingsService.createDeliveryUrl(getContentHref());
        for (Resource file : readManifest()) {
            prepareAndStartDownload(contentUrl + file.href, _tempRoot, _destRoot, file.href, file.md5, true, _entity, _parentCollection, true);
        }
    }

    @Override
    protected void onOperationSuccess() throws Exception {
        if (_destRoot.exists()) {
            _fileUtils.moveDirectory(_destRoot, _entity.getRoot());
            onInstalled(_entity.getRoot());
            DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "Installed %s", _entity.getId());
        }
    }

    @Override
    protected void onOperationFailure() {
        DpsLog.w(DpsLogCategory.CONTENT_UPDATE, "Failed to download the files of %s", _entity.getId());
    }

    @Override
    public String getThreadDescription() {
        return _entity.getId();
    }
}
