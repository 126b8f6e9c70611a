/*
 * Checks the manifest.xml that ManifestXmlDownloadOperation saved, through the base class, which
 * opens it and deletes it on any exception. Only the count of listed files is used: zero fails the
 * operation, and any other count is logged before the content is persisted in a transaction.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.articlemodel.parser.DynamicContentManifestXmlReader;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.utils.DatabaseUtils;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.StreamFactory;

import java.io.InputStream;

/**
 * Reads the downloaded manifest.xml, which must list a file, and persists the dynamic content it
 * belongs to.
 */
public class ManifestXmlParseOperation extends ManifestParseOperation {

    private final DatabaseUtils _databaseUtils;
    private final DynamicContentManifestXmlReader _manifestXmlReader;

    public ManifestXmlParseOperation(DynamicContent dynamicContent, FileUtils fileUtils, DatabaseUtils databaseUtils,
            StreamFactory streamFactory, DynamicContentManifestXmlReader manifestXmlReader) {
        super(dynamicContent, ManifestXmlDownloadOperation.MANIFEST_XML, fileUtils, streamFactory);
        _databaseUtils = databaseUtils;
        _manifestXmlReader = manifestXmlReader;
    }

    @Override
    void read(InputStream in) throws Exception {
        // The reader's list is only counted; its entries are not kept.
        int count = _manifestXmlReader.read(in).size();
        // Throwing here makes the base class delete the file, so an empty manifest is not kept for
        // the next attempt.
        if (count == 0) {
            throw new IllegalStateException("manifest.xml of " + _entity.getId() + " lists no file");
        }
        DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "manifest.xml of %s lists %d files", _entity.getId(), count);
        // Reached only when the check passes, so this operation never stores content whose
        // manifest lists nothing.
        _databaseUtils.persistInTransaction(_entity);
    }
}
