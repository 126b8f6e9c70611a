package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.model.Entity;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.StreamFactory;

import java.io.File;
import java.io.InputStream;

/**
 * Reads a manifest that a download left in the entity's temp root. A manifest that cannot be read
 * or used is deleted, so the next attempt downloads it again.
 */
abstract class ManifestParseOperation extends Operation<OperationProgress> {

    final Entity<?> _entity;
    private final String _fileName;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;

    ManifestParseOperation(Entity<?> entity, String fileName, FileUtils fileUtils, StreamFactory streamFactory) {
        super(true);
        _entity = entity;
        _fileName = fileName;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
    }

    abstract void read(InputStream in) throws Exception;

    @Override
    protected void doWork() throws Throwable {
        File file = new File(_entity.getTempRoot(), _fileName);
        try (InputStream in = _streamFactory.createFileInputStream(file)) {
            read(in);
        } catch (Exception e) {
            _fileUtils.delete(file);
            throw e;
        }
    }

    @Override
    public String getThreadDescription() {
        return _entity.getId();
    }
}
