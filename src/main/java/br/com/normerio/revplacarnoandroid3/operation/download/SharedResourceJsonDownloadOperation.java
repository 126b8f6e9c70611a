package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.Purgeable;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;

import java.io.IOException;

/**
 * Downloads a shared resource's manifest.json, which lists its files, into its temp root. A shared
 * resource's files lie under its self href plus "/contents/".
 */
public class SharedResourceJsonDownloadOperation extends FileListDownloadOperation {

    public static final String CONTENTS = "/contents/";

    private final Collection _parentCollection;
    private final DynamicContent _parentDynamicContent;
    private final SharedResource _sharedResource;
    private final String _id;

    public SharedResourceJsonDownloadOperation(Collection parentCollection, DynamicContent parentDynamicContent, SharedResource sharedResource,
            DpsDownloadManager downloadManager, ThreadUtils threadUtils, BackgroundExecutor backgroundExecutor, SettingsService settingsService)
            throws IOException {
        super(true, sharedResource.getTempRoot(), sharedResource.getTempRoot(), null, downloadManager, threadUtils, backgroundExecutor, settingsService);
        _parentCollection = parentCollection;
        _parentDynamicContent = parentDynamicContent;
        _sharedResource = sharedResource;
        _id = sharedResource.getId();
    }

    @Override
    protected Purgeable getPurgeable() {
        return _sharedResource;
    }

    @Override
    protected void startDownloads() throws Exception {
        prepareAndStartDownload(_settingsService.createDeliveryUrl(_sharedResource.getSelfHref() + CONTENTS + ManifestJsonDownloadOperation.MANIFEST_JSON),
                _tempRoot, _destRoot, ManifestJsonDownloadOperation.MANIFEST_JSON, null, true, _sharedResource, _parentCollection, true);
    }

    @Override
    protected boolean shouldDownload(String destRoot) {
        return true;
    }

    @Override
    protected void onOperationSuccess() {
        DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "Downloaded manifest.json of %s for %s", _id, DpsLog.getName(_parentDynamicContent));
    }

    @Override
    protected void onOperationFailure() {
        DpsLog.w(DpsLogCategory.CONTENT_UPDATE, "Failed to download manifest.json of %s for %s", _id, DpsLog.getName(_parentDynamicContent));
    }

    @Override
    public String getThreadDescription() {
        return _id;
    }
}
