package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.BackgroundExecutor;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;

import java.io.IOException;

/**
 * Downloads a shared resource's manifest.json, which lists its files, into its temp root. A shared
 * resource's files lie under its self href plus "/contents/". The dynamic content that asked for it
 * is not needed.
 */
public class SharedResourceJsonDownloadOperation extends ManifestJsonDownloadOperation {

    public static final String CONTENTS = "/contents/";

    public SharedResourceJsonDownloadOperation(Collection parentCollection, DynamicContent parentDynamicContent, SharedResource sharedResource,
            DpsDownloadManager downloadManager, ThreadUtils threadUtils, BackgroundExecutor backgroundExecutor, SettingsService settingsService)
            throws IOException {
        super(sharedResource, parentCollection, sharedResource.getSelfHref() + CONTENTS + MANIFEST_JSON, MANIFEST_JSON, downloadManager, threadUtils,
                backgroundExecutor, settingsService);
    }
}
