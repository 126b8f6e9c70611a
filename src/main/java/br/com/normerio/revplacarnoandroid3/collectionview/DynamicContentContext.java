package br.com.normerio.revplacarnoandroid3.collectionview;

import br.com.normerio.revplacarnoandroid3.model.DynamicContent;

/**
 * The dynamic content (article or banner) an article content controller shows.
 */
public class DynamicContentContext {

    private final DynamicContent _dynamicContent;

    public DynamicContentContext(DynamicContent dynamicContent) {
        _dynamicContent = dynamicContent;
    }

    public DynamicContent getDynamicContent() {
        return _dynamicContent;
    }
}
