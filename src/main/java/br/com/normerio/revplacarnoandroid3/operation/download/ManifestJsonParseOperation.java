package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.articlemodel.parser.ManifestJsonReader;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.joins.DynamicContentSharedResource;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.StreamFactory;

import java.io.File;
import java.io.InputStream;
import java.util.Map;

import javax.inject.Inject;

/**
 * Reads the downloaded manifest.json of a dynamic content and gives the content its manifest: each
 * listed shared resource is found or created, stored, and its unversioned reference points at the
 * listed version. A manifest that cannot be read is deleted so the next attempt downloads it again.
 */
public class ManifestJsonParseOperation extends Operation<OperationProgress> {

    @Inject EntityFactory _entityFactory;

    private final DynamicContent _dynamicContent;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final ManifestJsonReader _manifestJsonReader;
    private final String _id;

    /**
     * The collection element only places the content; the manifest does not depend on it.
     */
    public ManifestJsonParseOperation(CollectionElement collectionElement, DynamicContent dynamicContent, FileUtils fileUtils,
            StreamFactory streamFactory, ManifestJsonReader manifestJsonReader) {
        super(true);
        _dynamicContent = dynamicContent;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _manifestJsonReader = manifestJsonReader;
        _id = dynamicContent.getId();
    }

    @Override
    protected void doWork() throws Throwable {
        File file = new File(_dynamicContent.getTempRoot(), ManifestJsonDownloadOperation.MANIFEST_JSON);
        ManifestJsonReader.Manifest manifest;
        try (InputStream in = _streamFactory.createFileInputStream(file)) {
            manifest = _manifestJsonReader.read(in);
        } catch (Exception e) {
            _fileUtils.delete(file);
            throw e;
        }

        DynamicContent.ManifestJson manifestJson = new DynamicContent.ManifestJson();
        for (Map.Entry<String, String> entry : manifest.sharedResources.entrySet()) {
            EntityDescriptor desc = new EntityDescriptor();
            desc.readHref(entry.getValue());
            SharedResource sharedResource = (SharedResource) _entityFactory.getOrCreateEntity(desc);
            sharedResource.persist();
            UnversionedReference<SharedResource> reference = _entityFactory.getOrCreateUnversionedReference(desc.entityId, sharedResource);
            if (reference.getLatest() != sharedResource) {
                reference.setLatest(sharedResource);
            } else {
                reference.persist();
            }
            manifestJson.sharedResourcesMap.put(entry.getKey(), new DynamicContentSharedResource(reference));
        }
        _dynamicContent.setManifestJson(manifestJson);
    }

    @Override
    public String getThreadDescription() {
        return _id;
    }
}
