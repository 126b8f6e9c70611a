package br.com.normerio.revplacarnoandroid3.operation.purge;

import br.com.normerio.revplacarnoandroid3.model.FilteredCollection;

/**
 * Purges the downloaded files of a collection (its browse page images).
 */
public class CollectionPurgeOperation extends AbstractPurgeOperation {

    public CollectionPurgeOperation(FilteredCollection collection) {
        super(collection);
    }
}
