package br.com.normerio.revplacarnoandroid3.utils;

import br.com.normerio.revplacarnoandroid3.model.DynamicContent;

import javax.inject.Inject;

public class SharedResourceUtils {

    @Inject
    public SharedResourceUtils() {
    }

    /**
     * True while the content's manifest.json has not been read into its manifest: the list of
     * shared resources it uses is then unknown or out of date.
     */
    public boolean shouldUpdateManifestJson(DynamicContent dynamicContent) {
        return dynamicContent.getManifestJson() == null;
    }
}
