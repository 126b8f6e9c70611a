/*
 * Checks a shared resource's downloaded manifest: the base operation opens that file in the
 * resource's temp root and passes the stream to read, which parses it with the injected reader and
 * counts the listed files. Any throw from read, the empty-list case included, makes the base
 * operation delete the file and rethrow, so the operation fails.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.articlemodel.parser.ManifestJsonReader;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLog;
import br.com.normerio.revplacarnoandroid3.debug.log.DpsLogCategory;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.StreamFactory;

import java.io.InputStream;

/**
 * Reads the downloaded manifest.json of a shared resource, which must list a file, before its files
 * are downloaded.
 */
public class SharedResourceJsonParseOperation extends ManifestParseOperation {

    private final ManifestJsonReader _manifestJsonReader;

    public SharedResourceJsonParseOperation(SharedResource sharedResource, FileUtils fileUtils, StreamFactory streamFactory,
            ManifestJsonReader manifestJsonReader) {
        // The file name is the same constant the download operation builds its url and file from,
        // so both look for the same file.
        super(sharedResource, ManifestJsonDownloadOperation.MANIFEST_JSON, fileUtils, streamFactory);
        _manifestJsonReader = manifestJsonReader;
    }

    @Override
    void read(InputStream in) throws Exception {
        int count = _manifestJsonReader.read(in).files.size();
        if (count == 0) {
            throw new IllegalStateException("manifest.json of " + _entity.getId() + " lists no file");
        }
        DpsLog.d(DpsLogCategory.CONTENT_UPDATE, "manifest.json of %s lists %d files", _entity.getId(), count);
    }
}
