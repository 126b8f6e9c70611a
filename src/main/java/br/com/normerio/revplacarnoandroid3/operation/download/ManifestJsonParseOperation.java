/*
 * Turns the manifest.json left in a dynamic content's temp root into a new
 * DynamicContent.ManifestJson. ManifestParseOperation opens the file and calls read. For each
 * shared-resource entry, whose value is an href, the entity factory finds or creates the resource,
 * persists it, and points its unversioned reference at it. The map keeps the manifest's own keys
 * and is set on the content only after every entry succeeds.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.articlemodel.parser.ManifestJsonReader;
import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.model.factory.EntityFactory;
import br.com.normerio.revplacarnoandroid3.model.joins.CollectionElement;
import br.com.normerio.revplacarnoandroid3.model.joins.DynamicContentSharedResource;
import br.com.normerio.revplacarnoandroid3.model.joins.UnversionedReference;
import br.com.normerio.revplacarnoandroid3.model.vo.EntityDescriptor;
import br.com.normerio.revplacarnoandroid3.utils.FileUtils;
import br.com.normerio.revplacarnoandroid3.utils.factories.StreamFactory;

import java.io.InputStream;
import java.util.Map;

import javax.inject.Inject;

/**
 * Reads the downloaded manifest.json of a dynamic content and gives the content its manifest: each
 * listed shared resource is found or created, stored, and its unversioned reference points at the
 * listed version.
 */
public class ManifestJsonParseOperation extends ManifestParseOperation {

    @Inject EntityFactory _entityFactory;

    private final DynamicContent _dynamicContent;
    private final ManifestJsonReader _manifestJsonReader;

    /**
     * The collection element only places the content; the manifest does not depend on it.
     */
    public ManifestJsonParseOperation(CollectionElement collectionElement, DynamicContent dynamicContent, FileUtils fileUtils,
            StreamFactory streamFactory, ManifestJsonReader manifestJsonReader) {
        // The file name ties this to what ManifestJsonDownloadOperation saved in the same temp
        // root.
        super(dynamicContent, ManifestJsonDownloadOperation.MANIFEST_JSON, fileUtils, streamFactory);
        _dynamicContent = dynamicContent;
        _manifestJsonReader = manifestJsonReader;
    }

    @Override
    void read(InputStream in) throws Exception {
        // Built new rather than edited, so the content ends up with exactly the entries of this
        // file.
        DynamicContent.ManifestJson manifestJson = new DynamicContent.ManifestJson();
        for (Map.Entry<String, String> entry : _manifestJsonReader.read(in).sharedResources.entrySet()) {
            EntityDescriptor desc = new EntityDescriptor();
            desc.readHref(entry.getValue());
            // The cast assumes the href names a shared resource; any other entity type throws
            // ClassCastException, and the base class then deletes the file.
            SharedResource sharedResource = (SharedResource) _entityFactory.getOrCreateEntity(desc);
            sharedResource.persist();
            // Keyed by the entity id read from the href, so every version of one resource shares
            // one reference.
            UnversionedReference<SharedResource> reference = _entityFactory.getOrCreateUnversionedReference(desc.entityId, sharedResource);
            // Identity check: a reference already holding this very object is persisted as it is;
            // one pointing elsewhere is moved with setLatest.
            if (reference.getLatest() != sharedResource) {
                reference.setLatest(sharedResource);
            } else {
                reference.persist();
            }
            // Stores the reference, not the resource, so SetSharedResourcesOperation later follows
            // it to its latest resource.
            manifestJson.sharedResourcesMap.put(entry.getKey(), new DynamicContentSharedResource(reference));
        }
        // Set only after the loop, so an exception on any entry leaves the content's previous
        // manifest in place.
        _dynamicContent.setManifestJson(manifestJson);
    }
}
