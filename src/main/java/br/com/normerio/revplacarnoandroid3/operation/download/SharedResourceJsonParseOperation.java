package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.articlemodel.parser.ManifestJsonReader;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.StreamFactory;

import java.io.File;
import java.io.InputStream;

/**
 * Reads the downloaded manifest.json of a shared resource before its files are downloaded. A
 * manifest that cannot be read, or lists no file, is deleted and the operation fails.
 */
public class SharedResourceJsonParseOperation extends Operation<OperationProgress> {

    private final SharedResource _sharedResource;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final ManifestJsonReader _manifestJsonReader;
    private final String _id;

    public SharedResourceJsonParseOperation(SharedResource sharedResource, FileUtils fileUtils, StreamFactory streamFactory,
            ManifestJsonReader manifestJsonReader) {
        super(true);
        _sharedResource = sharedResource;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _manifestJsonReader = manifestJsonReader;
        _id = sharedResource.getId();
    }

    @Override
    protected void doWork() throws Throwable {
        File file = new File(_sharedResource.getTempRoot(), ManifestJsonDownloadOperation.MANIFEST_JSON);
        try (InputStream in = _streamFactory.createFileInputStream(file)) {
            int count = _manifestJsonReader.read(in).files.size();
            if (count == 0) {
                throw new IllegalStateException("manifest.json of " + _id + " lists no file");
            }
            DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "manifest.json of %s lists %d files", _id, count);
        } catch (Exception e) {
            _fileUtils.delete(file);
            throw e;
        }
    }

    @Override
    public String getThreadDescription() {
        return _id;
    }
}
