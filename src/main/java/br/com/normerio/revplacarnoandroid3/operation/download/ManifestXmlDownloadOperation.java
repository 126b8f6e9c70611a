package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.Purgeable;
import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;

import java.io.IOException;

/**
 * Downloads the manifest.xml of a dynamic content's content folder into its temp root.
 */
public class ManifestXmlDownloadOperation extends FileListDownloadOperation {

    public static final String MANIFEST_XML = "manifest.xml";

    private final DynamicContent _dynamicContent;
    private final Collection _parentCollection;
    private final String _id;

    public ManifestXmlDownloadOperation(DynamicContent dynamicContent, Collection parentCollection, DpsDownloadManager downloadManager,
            ThreadUtils threadUtils, SettingsService settingsService) throws IOException {
        super(true, dynamicContent.getTempRoot(), dynamicContent.getTempRoot(), null, downloadManager, threadUtils, null, settingsService);
        _dynamicContent = dynamicContent;
        _parentCollection = parentCollection;
        _id = dynamicContent.getId();
    }

    @Override
    protected Purgeable getPurgeable() {
        return _dynamicContent;
    }

    @Override
    protected void startDownloads() throws Exception {
        prepareAndStartDownload(_settingsService.createDeliveryUrl(_dynamicContent.getContentUrl() + MANIFEST_XML), _tempRoot, _destRoot,
                MANIFEST_XML, null, true, _dynamicContent, _parentCollection, true);
    }

    @Override
    protected boolean shouldDownload(String destRoot) {
        return true;
    }

    @Override
    protected void onOperationSuccess() {
        DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "Downloaded manifest.xml of %s", _id);
    }

    @Override
    protected void onOperationFailure() {
        DpsLog.w(DpsLogCategory.CONTENT_UPDATE, "Failed to download manifest.xml of %s", _id);
    }

    @Override
    public String getThreadDescription() {
        return _id;
    }
}
