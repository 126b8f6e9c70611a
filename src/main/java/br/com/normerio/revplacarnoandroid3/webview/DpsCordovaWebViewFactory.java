package br.com.normerio.revplacarnoandroid3.webview;

import javax.inject.Inject;

/**
 * Injected into CollectionViewController, which calls nothing on it yet.
 */
public class DpsCordovaWebViewFactory {

    @Inject
    public DpsCordovaWebViewFactory() {
    }
}
