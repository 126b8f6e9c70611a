package br.com.normerio.revplacarnoandroid3.collectionview.controller;

import javax.inject.Inject;

/**
 * Injected into CollectionViewController, which calls nothing on it yet.
 */
public class CollectionViewUtils {

    @Inject
    public CollectionViewUtils() {
    }
}
