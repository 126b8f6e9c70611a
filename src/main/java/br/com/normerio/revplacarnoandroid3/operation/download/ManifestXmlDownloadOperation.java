/*
 * Reuses the manifest download with another source and file name. The file comes from the content
 * URL plus manifest.xml and is saved as manifest.xml in the content's temp root, where
 * ManifestXmlParseOperation reads it.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.configuration.SettingsService;
import br.com.normerio.revplacarnoandroid3.downloadmanager.DpsDownloadManager;
import br.com.normerio.revplacarnoandroid3.model.Collection;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.utils.concurrent.ThreadUtils;

import java.io.IOException;

/**
 * Downloads the manifest.xml of a dynamic content's content folder into its temp root.
 */
public class ManifestXmlDownloadOperation extends ManifestJsonDownloadOperation {

    /**
     * Name shared with ManifestXmlParseOperation, which opens this file from the temp root.
     */
    public static final String MANIFEST_XML = "manifest.xml";

    public ManifestXmlDownloadOperation(DynamicContent dynamicContent, Collection parentCollection, DpsDownloadManager downloadManager,
            ThreadUtils threadUtils, SettingsService settingsService) throws IOException {
        // No separator is added, so the content URL must already end in one: "c/" gives
        // "c/manifest.xml". No background executor is passed.
        super(dynamicContent, parentCollection, dynamicContent.getContentUrl() + MANIFEST_XML, MANIFEST_XML, downloadManager, threadUtils, null,
                settingsService);
    }
}
