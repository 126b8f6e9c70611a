package br.com.normerio.revplacarnoandroid3.placeholder.peekaboo;

import javax.inject.Inject;

/**
 * Injected into CollectionViewController; the first commit calls nothing on it.
 */
public class PeekabooManager {

    @Inject
    public PeekabooManager() {
    }
}
