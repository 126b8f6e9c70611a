package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.articlemodel.parser.DynamicContentManifestXmlReader;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.utils.DatabaseUtils;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.StreamFactory;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Reads the downloaded manifest.xml and persists the dynamic content it belongs to. A manifest
 * that cannot be read, or lists no file, is deleted so the next attempt downloads it again.
 */
public class ManifestXmlParseOperation extends Operation<OperationProgress> {

    private final DynamicContent _dynamicContent;
    private final FileUtils _fileUtils;
    private final DatabaseUtils _databaseUtils;
    private final StreamFactory _streamFactory;
    private final DynamicContentManifestXmlReader _manifestXmlReader;
    private final String _id;

    public ManifestXmlParseOperation(DynamicContent dynamicContent, FileUtils fileUtils, DatabaseUtils databaseUtils,
            StreamFactory streamFactory, DynamicContentManifestXmlReader manifestXmlReader) {
        super(true);
        _dynamicContent = dynamicContent;
        _fileUtils = fileUtils;
        _databaseUtils = databaseUtils;
        _streamFactory = streamFactory;
        _manifestXmlReader = manifestXmlReader;
        _id = dynamicContent.getId();
    }

    @Override
    protected void doWork() throws Throwable {
        File manifest = new File(_dynamicContent.getTempRoot(), ManifestXmlDownloadOperation.MANIFEST_XML);
        try (InputStream in = _streamFactory.createFileInputStream(manifest)) {
            List<DynamicContentManifestXmlReader.Resource> resources = _manifestXmlReader.read(in);
            if (resources.isEmpty()) {
                throw new IllegalStateException("manifest.xml of " + _id + " lists no file");
            }
            DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "manifest.xml of %s lists %d files", _id, resources.size());
        } catch (Exception e) {
            _fileUtils.delete(manifest);
            throw e;
        }
        _databaseUtils.persistInTransaction(_dynamicContent);
    }

    @Override
    public String getThreadDescription() {
        return _id;
    }
}
