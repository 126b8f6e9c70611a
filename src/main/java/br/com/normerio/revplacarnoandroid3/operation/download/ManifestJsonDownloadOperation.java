/*
 * Fetches one manifest file of an entity through FileListDownloadOperation, with the entity's temp
 * root as both staging and destination directory. The public constructor uses the content's
 * manifest href and the name manifest.json. The package constructor lets subclasses choose any
 * href and file name. startDownloads turns the relative href into a delivery URL and hands a
 * single file to prepareAndStartDownload. Success and failure only log, and the parse operations
 * later open the file by the same name from the same temp root.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.model.Purgeable;
import br.com.normerio.revplacarnoandroid3.operation.FileListDownloadOperation;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;

import java.io.IOException;

/**
 * Downloads the manifest.json of a dynamic content, which lists its shared resources, into its temp
 * root. Subclasses download another manifest of an entity the same way.
 */
public class ManifestJsonDownloadOperation extends FileListDownloadOperation {

    /**
     * File name shared with ManifestJsonParseOperation and the shared-resource operations, which
     * open temp root plus this name; renaming it moves where all of them read.
     */
    public static final String MANIFEST_JSON = "manifest.json";

    private final Entity<?> _entity;
    private final Collection _parentCollection;
    private final String _href;
    private final String _fileName;

    public ManifestJsonDownloadOperation(DynamicContent dynamicContent, Collection parentCollection, DpsDownloadManager downloadManager,
            ThreadUtils threadUtils, SettingsService settingsService) throws IOException {
        // No background executor is passed for a content's manifest, while
        // SharedResourceJsonDownloadOperation supplies one.
        this(dynamicContent, parentCollection, dynamicContent.getManifestHref(), MANIFEST_JSON, downloadManager, threadUtils, null, settingsService);
    }

    /**
     * The file at href is saved as fileName in the entity's temp root.
     */
    ManifestJsonDownloadOperation(Entity<?> entity, Collection parentCollection, String href, String fileName, DpsDownloadManager downloadManager,
            ThreadUtils threadUtils, BackgroundExecutor backgroundExecutor, SettingsService settingsService) throws IOException {
        // Temp root is given as both roots, so the file stays where ManifestParseOperation opens
        // it.
        super(true, entity.getTempRoot(), entity.getTempRoot(), null, downloadManager, threadUtils, backgroundExecutor, settingsService);
        _entity = entity;
        _parentCollection = parentCollection;
        _href = href;
        _fileName = fileName;
    }

    @Override
    protected Purgeable getPurgeable() {
        // The entity must implement Purgeable, or this cast throws ClassCastException.
        return (Purgeable) _entity;
    }

    @Override
    protected void startDownloads() throws Exception {
        // One download only: from the delivery URL built from the href to fileName in the temp
        // root, tagged with the entity and parent collection.
        prepareAndStartDownload(_settingsService.createDeliveryUrl(_href), _tempRoot, _destRoot, _fileName, null, true, _entity, _parentCollection, true);
    }

    @Override
    protected boolean shouldDownload(String destRoot) {
        // Downloads whatever already lies at destRoot, so an existing manifest is fetched again
        // each time this runs; whether to run it is left to the enclosing step.
        return true;
    }

    @Override
    protected void onOperationSuccess() {
        // Only logs; the file itself is read later by a parse operation.
        DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "Downloaded %s of %s", _fileName, _entity.getId());
    }

    @Override
    protected void onOperationFailure() {
        DpsLog.w(DpsLogCategory.CONTENT_UPDATE, "Failed to download %s of %s", _fileName, _entity.getId());
    }

    @Override
    public String getThreadDescription() {
        // Entity id, the same label the matching parse operation uses.
        return _entity.getId();
    }
}
