package br.com.normerio.revplacarnoandroid3.operation.purge;

import br.com.normerio.revplacarnoandroid3.model.DynamicContent;

/**
 * Purges the downloaded files of a dynamic content (an article or a banner).
 */
public class DynamicContentPurgeOperation extends AbstractPurgeOperation {

    public DynamicContentPurgeOperation(DynamicContent dynamicContent) {
        super(dynamicContent);
    }
}
