package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import javax.inject.Inject;

/**
 * Injected into CollectionViewController; the first commit calls nothing on it.
 */
public class CollectionViewUtils {

    @Inject
    public CollectionViewUtils() {
    }
}
