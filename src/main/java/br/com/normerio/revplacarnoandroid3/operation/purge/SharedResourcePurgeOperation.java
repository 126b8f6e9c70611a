package br.com.normerio.revplacarnoandroid3.operation.purge;

import br.com.normerio.revplacarnoandroid3.model.SharedResource;

/**
 * Purges the downloaded files of a shared resource.
 */
public class SharedResourcePurgeOperation extends AbstractPurgeOperation {

    public SharedResourcePurgeOperation(SharedResource sharedResource) {
        super(sharedResource);
    }
}
