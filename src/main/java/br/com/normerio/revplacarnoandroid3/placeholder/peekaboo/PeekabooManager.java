package br.com.normerio.revplacarnoandroid3.placeholder.peekaboo;

import javax.inject.Inject;

/**
 * Injected into CollectionViewController, which calls nothing on it yet.
 */
public class PeekabooManager {

    @Inject
    public PeekabooManager() {
    }
}
