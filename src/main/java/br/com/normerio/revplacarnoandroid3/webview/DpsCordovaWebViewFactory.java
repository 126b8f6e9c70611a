package br.com.normerio.revplacarnoandroid3.webview;

import javax.inject.Inject;

/**
 * Injected into CollectionViewController; the first commit calls nothing on it.
 */
public class DpsCordovaWebViewFactory {

    @Inject
    public DpsCordovaWebViewFactory() {
    }
}
