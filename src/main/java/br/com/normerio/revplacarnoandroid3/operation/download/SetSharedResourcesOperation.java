/*
 * Runs once a dynamic content's shared resources are meant to be in place. It checks that the
 * manifest read earlier is set, and that each resource it references, followed to its latest
 * version, is installed. Any gap throws before anything is written. Otherwise the content and all
 * those resources are passed together to DatabaseUtils.
 */
package br.com.normerio.revplacarnoandroid3.operation.download;

import br.com.normerio.revplacarnoandroid3.model.DynamicContent;
import br.com.normerio.revplacarnoandroid3.model.SharedResource;
import br.com.normerio.revplacarnoandroid3.model.joins.DynamicContentSharedResource;
import br.com.normerio.revplacarnoandroid3.operation.Operation;
import br.com.normerio.revplacarnoandroid3.operation.OperationProgress;
import br.com.normerio.revplacarnoandroid3.persistence.Persistent;
import br.com.normerio.revplacarnoandroid3.utils.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Ends the shared resource download of a dynamic content: every shared resource its manifest lists
 * must now be installed, and the content is persisted with them in one transaction.
 */
public class SetSharedResourcesOperation extends Operation<OperationProgress> {

    @Inject DatabaseUtils _databaseUtils;

    private final DynamicContent _dynamicContent;
    private final String _id;

    public SetSharedResourcesOperation(DynamicContent dynamicContent) {
        super(true);
        _dynamicContent = dynamicContent;
        // Id read once at construction and reused for the error messages and the thread
        // description.
        _id = dynamicContent.getId();
    }

    @Override
    protected void doWork() throws Throwable {
        DynamicContent.ManifestJson manifestJson = _dynamicContent.getManifestJson();
        // Null means no manifest has been set on this content, so there is nothing to check the
        // resources against.
        if (manifestJson == null) {
            throw new IllegalStateException("The manifest of " + _id + " has not been read");
        }
        List<Persistent> items = new ArrayList<>();
        // Content goes first in the array, followed by the resources in the map's value order.
        items.add(_dynamicContent);
        for (DynamicContentSharedResource dcsr : manifestJson.sharedResourcesMap.values()) {
            // Follows the unversioned reference to its latest resource, the one
            // ManifestJsonParseOperation set while reading the manifest.
            SharedResource sharedResource = dcsr.getSharedResource().getLatest();
            // One resource not installed fails the whole operation before the persist call, so
            // this operation never stores the content with part of its resources.
            if (!sharedResource.isInstalled()) {
                throw new IllegalStateException("Shared resource " + sharedResource.getId() + " of " + _id + " is not installed");
            }
            items.add(sharedResource);
        }
        // With an empty manifest the array holds only the content.
        _databaseUtils.persistInTransaction(items.toArray(new Persistent[items.size()]));
    }

    @Override
    public String getThreadDescription() {
        return _id;
    }
}
